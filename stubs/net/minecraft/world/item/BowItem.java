// Stand-in for the game's BowItem; drawing and shooting are not modelled.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) { super(properties); }
}
