// Stand-in for Brigadier's StringArgumentType: a single word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    public static StringArgumentType word() { return new StringArgumentType(); }

    public static String getString(CommandContext<?> ctx, String name) { return ctx.getArgument(name, String.class); }

    /**
     * Any word is accepted, whereas Brigadier's word() stops at characters other than letters,
     * digits and _-.+.
     */
    @Override
    public String parse(String word) { return word; }
}
