// Stand-in for the game's Button: a labelled widget whose press runs its handler while it is active.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button {
    private final Component message;
    private final OnPress onPress;
    private final int x, y, width, height;
    public boolean active = true;
    public boolean visible = true;

    private Button(Component message, OnPress onPress, int x, int y, int width, int height) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public Component getMessage() { return message; }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    /**
     * Runs the handler only while the button is active and visible, whereas the game's
     * Button.onPress runs it unconditionally and leaves those checks to click handling.
     */
    public void onPress() {
        if (active && visible) onPress.onPress(this);
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (visible) g.drawButton(this);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button b);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, w = 150, h = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            return this;
        }

        public Button build() { return new Button(message, onPress, x, y, w, h); }
    }
}
