/*
 * Reads the player's chosen game language and passes it to Lang.tr, so client-side text follows
 * that setting.
 */
package com.beldatro.client;

import com.beldatro.util.Lang;

import net.minecraft.client.Minecraft;

/** Client-side translation helper using the player's game language. */
public final class ClientLang {

    public static String code() {
        return Minecraft.getInstance().options.languageCode;
    }

    public static String tr(String en, Object... args) {
        return Lang.tr(code(), en, args);
    }

    private ClientLang() {
    }
}
