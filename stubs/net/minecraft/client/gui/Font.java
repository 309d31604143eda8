// Stand-in for the game's Font: every character is 6 pixels wide, lines are 9 high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;

    public int width(String s) { return s.length() * 6; }

    /** Wraps the text at word breaks so each line fits the width. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                if (line.length() > 0 && width(line + " " + word) > maxWidth) {
                    out.add(new FormattedCharSequence(line.toString()));
                    line.setLength(0);
                }
                line.append(line.length() > 0 ? " " : "").append(word);
            }
            out.add(new FormattedCharSequence(line.toString()));
        }
        return out;
    }
}
