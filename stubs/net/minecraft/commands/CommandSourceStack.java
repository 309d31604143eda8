// Stand-in for the game's CommandSourceStack: who runs a command (a player or the server console) and at what permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permission;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permission) {
        this.server = server;
        this.player = player;
        this.permission = permission;
    }

    public MinecraftServer getServer() { return server; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public boolean hasPermission(int level) { return permission >= level; }

    /**
     * Ignores broadcastToOps, whereas the game's version also relays the message to other
     * operators when the flag is set.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) { send(message.get()); }

    public void sendFailure(Component message) { send(message); }

    private void send(Component c) {
        if (player != null) player.sendSystemMessage(c);
        else LOGGER.info(c.getString());
    }
}
