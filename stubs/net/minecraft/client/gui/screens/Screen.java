// Stand-in for the game's Screen: a titled set of widgets, built by init and drawn by render.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private final Component title;
    private final List<Button> widgets = new ArrayList<>();
    protected Minecraft minecraft;
    protected Font font;
    protected int width, height;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /** Called when the screen opens or the window resizes. */
    public final void init(Minecraft mc, int width, int height) {
        this.minecraft = mc;
        this.font = mc.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        widgets.clear();
        init();
    }

    protected <T extends Button> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<Button> getButtons() { return widgets; }

    /**
     * Draws nothing in this stub, whereas the game's Screen paints its menu background here.
     */
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        for (Button b : new ArrayList<>(widgets)) b.render(g, mouseX, mouseY, partialTick);
    }

    public boolean isPauseScreen() { return true; }

    public boolean shouldCloseOnEsc() { return true; }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }

    /** Escape: closes the screen when it lets itself be closed. */
    public void keyEscape() {
        if (shouldCloseOnEsc()) onClose();
    }

    public void onClose() { minecraft.setScreen(null); }

    public void removed() {
    }
}
