// Stand-in for the game's GuiGraphics: records the text, items and buttons drawn instead of painting them.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** One drawn string, item or button, at its position. */
    public record Drawn(int x, int y, String text, Button button) {
    }

    public final List<Drawn> drawn = new ArrayList<>();

    /**
     * Paints nothing here, unlike the game's GuiGraphics, which fills the rectangle; renderOutline
     * below is likewise empty.
     */
    public void fill(int x1, int y1, int x2, int y2, int argb) {
    }

    public void renderOutline(int x, int y, int w, int h, int argb) {
    }

    public int drawString(Font font, String s, int x, int y, int color, boolean shadow) {
        if (!s.isBlank()) drawn.add(new Drawn(x, y, s, null));
        return x + font.width(s);
    }

    public int drawString(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) {
        return drawString(font, s.text(), x, y, color, shadow);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) drawn.add(new Drawn(x, y, "[" + stack.getHoverName().getString() + "]", null));
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.getCount() > 1) drawn.add(new Drawn(x, y, "x" + stack.getCount(), null));
    }

    public void drawButton(Button b) { drawn.add(new Drawn(b.getX(), b.getY(), b.getMessage().getString(), b)); }
}
