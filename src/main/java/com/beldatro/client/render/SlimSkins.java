package com.beldatro.client.render;

import java.util.Set;

/** Skin names that use the slim (3px arm) player model; any other skin uses the classic model. */
public final class SlimSkins {
    /**
     * Empty, so is() returns false for every skin name.
     */
    private static final Set<String> SLIM = Set.of();
    private SlimSkins() {}
    public static boolean is(String skin) { return SLIM.contains(skin); }
}
