// Stand-in for the game's Component: chat text, literal or translated through the stand-in's Language.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, null); }

    static MutableComponent translatable(String key) { return new MutableComponent(null, key, null); }

    static MutableComponent translatableWithFallback(String key, String fallback) {
        return new MutableComponent(null, key, fallback);
    }

    static MutableComponent empty() { return literal(""); }
}
