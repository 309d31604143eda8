// Stand-in for the game's InventoryScreen: lists the player's stacks.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryScreen extends Screen {
    private final Player player;

    public InventoryScreen(Player player) {
        super(Component.literal("Inventory"));
        this.player = player;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Lists non-empty stacks 10 pixels apart at the left edge, not in the game's slot grid.
        int y = 0;
        for (ItemStack s : player.getInventory().items) if (!s.isEmpty()) {
            g.renderItem(s, 0, y += 10);
            g.renderItemDecorations(font, s, 0, y);
        }
        super.render(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
