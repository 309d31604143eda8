// Stand-in for the game's ServerBossEvent: a boss bar and the players who see it.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    /** Every bar some player sees, for the client to show. */
    public static final Set<ServerBossEvent> SHOWN = new LinkedHashSet<>();
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { super(name); }

    public void addPlayer(ServerPlayer p) {
        players.add(p);
        SHOWN.add(this);
    }

    public void removePlayer(ServerPlayer p) {
        players.remove(p);
        if (players.isEmpty()) SHOWN.remove(this);
    }

    public Set<ServerPlayer> getPlayers() { return players; }
}
