// Stand-in for NeoForge's PlayerEvent and the login, logout, respawn and dimension events.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public abstract class PlayerEvent extends Event {
    private final Player player;

    protected PlayerEvent(Player player) { this.player = player; }

    public Player getEntity() { return player; }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player p) { super(p); }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player p) { super(p); }
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
        /**
         * NeoForge gives this flag an isEndConquered getter; this stub keeps it with no getter, so
         * listeners cannot read it.
         */
        private final boolean endConquered;

        public PlayerRespawnEvent(Player p, boolean endConquered) {
            super(p);
            this.endConquered = endConquered;
        }

    }

    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        private final ResourceKey<Level> from, to;

        public PlayerChangedDimensionEvent(Player p, ResourceKey<Level> from, ResourceKey<Level> to) {
            super(p);
            this.from = from;
            this.to = to;
        }

        public ResourceKey<Level> getFrom() { return from; }

        public ResourceKey<Level> getTo() { return to; }
    }
}
