// Stand-in for the game's Commands: builders for command trees, and running a typed command line.
package net.minecraft.commands;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;

public final class Commands {
    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs "/..." as the source; a refused or failing command tells the source why and gives 0. */
    public static int performPrefixedCommand(CommandSourceStack source, String line) {
        String cmd = line.startsWith("/") ? line.substring(1) : line;
        try {
            return source.getServer().getCommands().execute(cmd, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }

    private Commands() {}
}
