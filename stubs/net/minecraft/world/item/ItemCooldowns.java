// Stand-in for the game's ItemCooldowns: per item, the tick count until it may be used again.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> until = new HashMap<>();
    private int ticks;

    public void addCooldown(Item item, int duration) { until.put(item, ticks + duration); }

    public boolean isOnCooldown(Item item) { return until.getOrDefault(item, 0) > ticks; }

    public void tick() { ticks++; }
}
