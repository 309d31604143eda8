/*
 * Registers the /beldatro command tree with Brigadier when commands are registered. Every
 * subcommand acts on the player who runs it, through getPlayerOrException, so a source with no
 * player fails. city and hub have no requires check, while intro, xp, money, quest and reset need
 * permission level 2. Each executor returns 1, except quest, which returns 0 when the quest cannot
 * be accepted.
 */
package com.beldatro.event;

import com.beldatro.data.PlayerRpgData;
import com.beldatro.network.Net;
import com.beldatro.quest.QuestManager;
import com.beldatro.rpg.RpgManager;
import com.beldatro.world.AfterlifeRoom;
import com.beldatro.world.CityBuilder;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * {@code /beldatro city | hub | intro | xp <n> | money <n> | quest <id> | reset}.
 * city and hub are open to everyone; the rest need permission level 2.
 */
@EventBusSubscriber(modid = "beldatro")
public final class ModCommands {

    private ModCommands() {}

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("beldatro")
                .then(Commands.literal("city").executes(c -> {
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    CityBuilder.ensureCity(p.server);
                    CityBuilder.teleportToPlaza(p);
                    return 1;
                }))
                .then(Commands.literal("hub").executes(c -> {
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    Net.openHub(p, "status");
                    return 1;
                }))
                .then(Commands.literal("intro").requires(s -> s.hasPermission(2)).executes(c -> {
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    // Clearing introDone before entering the room lets a player who has already
                    // finished the intro replay it.
                    RpgManager.data(p).introDone = false;
                    AfterlifeRoom.enter(p);
                    // The intro screen receives the tag that AfterlifeRoom.introTag builds for
                    // this server.
                    Net.openScreen(p, "intro", AfterlifeRoom.introTag(p.server));
                    return 1;
                }))
                .then(Commands.literal("xp").requires(s -> s.hasPermission(2))
                        .then(Commands.argument("amount", IntegerArgumentType.integer(1, 1_000_000)).executes(c -> {
                            RpgManager.grantXp(c.getSource().getPlayerOrException(),
                                    IntegerArgumentType.getInteger(c, "amount"));
                            return 1;
                        })))
                .then(Commands.literal("money").requires(s -> s.hasPermission(2))
                        .then(Commands.argument("amount", IntegerArgumentType.integer(-1_000_000, 1_000_000)).executes(c -> {
                            ServerPlayer p = c.getSource().getPlayerOrException();
                            // Negative amounts down to -1,000,000 pass straight to addMoney, and
                            // sync is called after the change.
                            RpgManager.addMoney(p, IntegerArgumentType.getInteger(c, "amount"));
                            RpgManager.sync(p);
                            return 1;
                        })))
                .then(Commands.literal("quest").requires(s -> s.hasPermission(2))
                        .then(Commands.argument("id", StringArgumentType.word()).executes(c -> {
                            ServerPlayer p = c.getSource().getPlayerOrException();
                            // The true flag is passed to accept as is. The message treats any
                            // false result as an unknown quest or one that is already active.
                            boolean ok = QuestManager.accept(p, StringArgumentType.getString(c, "id"), true);
                            c.getSource().sendSuccess(() -> Component.literal(
                                    ok ? "Quest started." : "Invalid quest or already active."), false);
                            return ok ? 1 : 0;
                        })))
                .then(Commands.literal("reset").requires(s -> s.hasPermission(2)).executes(c -> {
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    // Wipe all RPG data (keeps nothing - full reset).
                    PlayerRpgData d = RpgManager.data(p);
                    // A newly constructed PlayerRpgData is serialized and loaded into the existing
                    // object. This resets every saved field to its default while keeping the same
                    // attached instance.
                    var fresh = new PlayerRpgData().serializeNBT(p.registryAccess());
                    d.deserializeNBT(p.registryAccess(), fresh);
                    // Attributes are refreshed after the data is replaced and before sync, so both
                    // work from the reset values.
                    RpgManager.refreshAttributes(p);
                    RpgManager.sync(p);
                    c.getSource().sendSuccess(() -> Component.literal("RPG data reset."), false);
                    return 1;
                })));
    }
}
