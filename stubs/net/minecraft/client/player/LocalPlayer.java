// Stand-in for the game's LocalPlayer: the client's player, mirroring the server's player it stands for.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Player {
    private final ServerPlayer mirror;

    /**
     * Takes health, inventory, equipment and position from the server player, whereas the game's
     * LocalPlayer keeps its own state synced by packets.
     */
    public LocalPlayer(ClientLevel level, ServerPlayer mirror) {
        super(level, mirror.getGameProfile());
        this.mirror = mirror;
    }

    @Override
    public float getHealth() { return mirror == null ? super.getHealth() : mirror.getHealth(); }

    @Override
    public float getMaxHealth() { return mirror == null ? super.getMaxHealth() : mirror.getMaxHealth(); }

    @Override
    public Inventory getInventory() { return mirror.getInventory(); }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) { return mirror.getItemBySlot(slot); }

    @Override
    public Vec3 position() { return mirror.position(); }

    @Override
    public double getX() { return mirror.getX(); }

    @Override
    public double getY() { return mirror.getY(); }

    @Override
    public double getZ() { return mirror.getZ(); }
}
