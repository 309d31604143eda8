// Stand-in for the game's BossEvent.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    private final Component name;
    protected float progress = 1;

    /**
     * The game's constructor also takes an id, a colour and an overlay.
     */
    protected BossEvent(Component name) { this.name = name; }

    public Component getName() { return name; }

    public float getProgress() { return progress; }

    public void setProgress(float p) { progress = p; }

    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }

    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }
}
