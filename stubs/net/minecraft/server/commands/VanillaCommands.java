// Stand-in for the game's own commands that the console offers for play: give, summon, tp, time, gamerule doMobSpawning, kill and reload.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class VanillaCommands {
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // Item and entity arguments are brigadier words, which admit no colon, so a namespaced id
        // cannot be typed and tryParse fills in the default namespace; the game uses resource
        // location arguments here.
        d.register(Commands.literal("give").requires(s -> s.hasPermission(2))
                .then(Commands.argument("item", StringArgumentType.word()).executes(c -> give(c, 1))
                        .then(Commands.argument("count", IntegerArgumentType.integer(1, 6400))
                                .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count"))))));
        d.register(Commands.literal("summon").requires(s -> s.hasPermission(2))
                .then(Commands.argument("entity", StringArgumentType.word()).executes(c -> summon(c, false))
                        .then(Commands.argument("x", StringArgumentType.word()).then(Commands.argument("y", StringArgumentType.word())
                                .then(Commands.argument("z", StringArgumentType.word()).executes(c -> summon(c, true)))))));
        d.register(Commands.literal("tp").requires(s -> s.hasPermission(2))
                .then(Commands.argument("x", StringArgumentType.word()).then(Commands.argument("y", StringArgumentType.word())
                        .then(Commands.argument("z", StringArgumentType.word()).executes(VanillaCommands::tp)))));
        d.register(Commands.literal("time").requires(s -> s.hasPermission(2)).then(Commands.literal("set")
                .then(Commands.argument("time", StringArgumentType.word()).executes(VanillaCommands::time))));
        d.register(Commands.literal("gamerule").requires(s -> s.hasPermission(2)).then(Commands.literal("doMobSpawning")
                .then(Commands.argument("value", StringArgumentType.word()).executes(c -> {
                    // parseBoolean turns any word but true, in any letter case, into false, where
                    // the game's bool argument rejects anything other than true or false.
                    boolean on = Boolean.parseBoolean(StringArgumentType.getString(c, "value"));
                    c.getSource().getServer().overworld().doMobSpawning = on;
                    c.getSource().sendSuccess(() -> Component.literal("Gamerule doMobSpawning is now set to: " + on), true);
                    return 1;
                }))));
        d.register(Commands.literal("kill").requires(s -> s.hasPermission(2)).executes(c -> {
            ServerPlayer p = c.getSource().getPlayerOrException();
            p.kill();
            c.getSource().sendSuccess(() -> Component.literal("Killed " + p.getName().getString()), true);
            return 1;
        }));
        d.register(Commands.literal("reload").requires(s -> s.hasPermission(2)).executes(c -> {
            c.getSource().sendSuccess(() -> Component.literal("Reloading!"), true);
            c.getSource().getServer().reload();
            return 1;
        }));
    }

    private static ResourceLocation id(String s) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocation.tryParse(s);
        if (id == null) throw new CommandSyntaxException("Invalid ID: " + s);
        return id;
    }

    private static double coord(CommandContext<CommandSourceStack> c, String name, double here) throws CommandSyntaxException {
        String s = StringArgumentType.getString(c, name);
        try {
            // A whole number is used as given; the game's position argument centres a whole x or z
            // on its block by adding 0.5.
            return s.startsWith("~") ? here + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0) : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected a coordinate, found " + s);
        }
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        ResourceLocation id = id(StringArgumentType.getString(c, "item"));
        Item item = BuiltInRegistries.ITEM.get(id);
        if (item == Items.AIR) throw new CommandSyntaxException("Unknown item '" + id + "'");
        ItemStack s = new ItemStack(item, count);
        String name = s.getHoverName().getString();
        // The result of add is ignored, so nothing is dropped for what does not fit; the game
        // drops the rest at the player.
        p.getInventory().add(s);
        c.getSource().sendSuccess(() -> Component.literal("Gave " + count + " [" + name + "] to " + p.getName().getString()), true);
        return 1;
    }

    private static int summon(CommandContext<CommandSourceStack> c, boolean at) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id(StringArgumentType.getString(c, "entity")));
        Entity e = type == null ? null : type.create(p.serverLevel());
        if (e == null) throw new CommandSyntaxException("Unable to summon entity");
        e.moveTo(at ? coord(c, "x", p.getX()) : p.getX(), at ? coord(c, "y", p.getY()) : p.getY(), at ? coord(c, "z", p.getZ()) : p.getZ(), 0, 0);
        if (e instanceof Mob m) m.finalizeSpawn(p.serverLevel(), p.serverLevel().getCurrentDifficultyAt(e.blockPosition()), MobSpawnType.COMMAND, null);
        p.serverLevel().addFreshEntity(e);
        c.getSource().sendSuccess(() -> Component.literal("Summoned new " + e.getName().getString() + " (id " + e.getId() + ")"), true);
        return 1;
    }

    private static int tp(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        double x = coord(c, "x", p.getX()), y = coord(c, "y", p.getY()), z = coord(c, "z", p.getZ());
        p.teleportTo(p.serverLevel(), x, y, z, p.getYRot(), p.getXRot());
        c.getSource().sendSuccess(() -> Component.literal(String.format("Teleported %s to %.1f, %.1f, %.1f", p.getName().getString(), x, y, z)), true);
        return 1;
    }

    private static int time(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        String s = StringArgumentType.getString(c, "time");
        long t;
        try {
            // Only day and night are named here and a number takes no unit; the game also knows
            // noon and midnight and accepts d, s and t suffixes.
            t = s.equals("day") ? 1000 : s.equals("night") ? 13000 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid time '" + s + "'");
        }
        // Only the overworld's time changes; the game sets the time in every level.
        c.getSource().getServer().overworld().setDayTime(t);
        c.getSource().sendSuccess(() -> Component.literal("Set the time to " + t), true);
        return 1;
    }

    private VanillaCommands() {}
}
