// Stand-in for the game's MutableComponent: text with appended siblings and a kept style.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final String fallback;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(String literal, String key, String fallback) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
    }

    public MutableComponent withStyle(ChatFormatting f) {
        style.add(f);
        return this;
    }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent append(String s) { return append(Component.literal(s)); }

    @Override
    public String getString() {
        // A translated part with no entry and no fallback takes Language's made-up name, such as
        // Iron Ingot, where the game shows the key.
        StringBuilder b = new StringBuilder(literal != null ? literal : Language.getInstance().getOrDefault(key, fallback));
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(literal, key, fallback);
        c.siblings.addAll(siblings);
        c.style.addAll(style);
        return c;
    }

    @Override
    public String toString() { return getString(); }
}
