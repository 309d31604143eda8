// Stand-in for the game's ClientLevel: the client's view of the server's level, which it reads through.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ServerLevel server;

    /**
     * Reads the server level directly, whereas the game's ClientLevel holds its own packet-fed
     * copy.
     */
    public ClientLevel(ServerLevel server) {
        super(server.dimension(), true);
        this.server = server;
    }

    @Override
    public long getGameTime() { return server.getGameTime(); }

    @Override
    public long getDayTime() { return server.getDayTime(); }

    @Override
    public BlockState getBlockState(BlockPos pos) { return server.getBlockState(pos); }

    @Override
    public List<? extends Player> players() { return server.players(); }
}
