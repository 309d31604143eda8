/*
 * Builds a one-off welcome room high above the overworld spawn, runs the scripted scene in which
 * the player's chosen perk is granted, and then sends the player to the city and takes the room
 * down. The room's center in WorldRpgData.afterlife is the shared state: ensure sets it, cleanup
 * clears it, and find, hostName and speak read it to locate the NPCs. The call order is enter,
 * then cutscene, which sets the intro_cutscene flag and schedules chat lines, effects and finish.
 * finish clears that flag, turns aqua_chosen into aqua_pending and calls cleanup. The room is
 * removed only when no player is left in it.
 */
package com.beldatro.world;

import com.beldatro.data.PlayerRpgData;
import com.beldatro.data.WorldRpgData;
import com.beldatro.entity.TownNpcEntity;
import com.beldatro.quest.QuestManager;
import com.beldatro.registry.ModEntities;
import com.beldatro.rpg.Perks;
import com.beldatro.rpg.RpgManager;
import com.beldatro.util.Lang;
import com.beldatro.util.Scheduler;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Intro cutscene: the room of death (Y 240, lit by sea lanterns). The host is
 * Aqua, or Eris once Aqua has been taken. After the perk is chosen the player
 * gets particles, a title and chat messages and is sent to the city.
 */
public final class AfterlifeRoom {

    /**
     * Floor level of the room. cleanup's occupancy box is measured from it: players above Y 237
     * and below Y 252 count as inside.
     */
    private static final int Y = 240;

    private static BlockState defaultState(Block block) {
        return block.defaultBlockState();
    }

    /**
     * Returns the stored center if the room already exists; otherwise it builds the room at spawn
     * X/Z and spawns the host. Chunk loading uses the 12-block reach shifted to chunk indexes, so
     * a spawn X of 0 loads chunks -1 to 0, covering the room's ±8 block span.
     */
    public static BlockPos ensure(MinecraftServer server) {
        WorldRpgData wdata = WorldRpgData.get(server);
        if (wdata.afterlife != null) return wdata.afterlife;
        ServerLevel level = server.overworld();
        BlockPos sp = level.getSharedSpawnPos();
        BlockPos c = new BlockPos(sp.getX(), Y, sp.getZ());
        for (int x = (c.getX() - 12) >> 4; x <= (c.getX() + 12) >> 4; x++) {
            for (int z = (c.getZ() - 12) >> 4; z <= (c.getZ() + 12) >> 4; z++) {
                level.getChunk(x, z);
            }
        }
        BlockState wall = defaultState(Blocks.WHITE_CONCRETE);
        BlockState floor = defaultState(Blocks.QUARTZ_BLOCK);
        BlockState lamp = defaultState(Blocks.SEA_LANTERN);
        BlockState air = defaultState(Blocks.AIR);
        // Each position in the 17x17x10 volume is written, so the interior is cleared to air and
        // the walls, floor and ceiling are replaced wherever the room lands.
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                for (int y = -1; y <= 8; y++) {
                    boolean shell = Math.abs(x) == 8 || Math.abs(z) == 8 || y == -1 || y == 8;
                    BlockState s = shell ? wall : air;
                    // Ceiling lamps sit where both |x| and |z| are 0, 3 or 6, which gives a 5x5
                    // grid of 25 sea lanterns.
                    if (y == 8 && Math.abs(x) % 3 == 0 && Math.abs(z) % 3 == 0) s = lamp;
                    // Java's % keeps the sign, so an odd sum such as x=-1, z=0 gives -1 and stays
                    // concrete, and only even sums become quartz; the floor is a checkerboard.
                    if (y == -1 && (x + z) % 2 == 0) s = floor;
                    // The change is sent to clients without notifying neighbouring blocks.
                    level.setBlock(c.offset(x, y, z), s, Block.UPDATE_CLIENTS);
                }
            }
        }
        // Carpet path and quartz altar.
        for (int x = -2; x <= 2; x++) {
            // The carpet runs from the center to z=6, under the spot where enter places the player
            // (z+4.5).
            for (int z = 0; z <= 6; z++) {
                level.setBlock(c.offset(x, 0, z), defaultState(Blocks.LIGHT_BLUE_CARPET), Block.UPDATE_CLIENTS);
            }
        }
        // The altar row lies at z=-3, one block in front of the host, who stands in block z=-4.
        for (int x = -3; x <= 3; x++) {
            level.setBlock(c.offset(x, 0, -3), floor, Block.UPDATE_CLIENTS);
            level.setBlock(c.offset(x, 1, -3), defaultState(Blocks.QUARTZ_SLAB), Block.UPDATE_CLIENTS);
        }
        level.setBlock(c.offset(0, 0, -5),
                defaultState(Blocks.QUARTZ_STAIRS).setValue(StairBlock.FACING, Direction.SOUTH), Block.UPDATE_CLIENTS);
        level.setBlock(c.offset(0, 0, 2),
                defaultState(Blocks.QUARTZ_STAIRS).setValue(StairBlock.FACING, Direction.NORTH), Block.UPDATE_CLIENTS);
        // Pillars sit one block inside each corner, from the floor up to y=6, just below the
        // ceiling.
        for (int[] corner : new int[][]{{-7, -7}, {7, -7}, {-7, 7}, {7, 7}}) {
            for (int y = 0; y <= 6; y++) {
                level.setBlock(c.offset(corner[0], y, corner[1]), defaultState(Blocks.CHISELED_QUARTZ_BLOCK), Block.UPDATE_CLIENTS);
            }
        }
        // The center is saved before the host is spawned, so later ensure calls return early and
        // spawn no second host until cleanup resets it.
        wdata.afterlife = c;
        wdata.setDirty();
        // Host: Eris (if Aqua went with someone) or Aqua.
        TownNpcEntity host = ModEntities.TOWN_NPC.get().create(level);
        if (host != null) {
            // The host is chosen only when the room is built; refreshHost swaps an existing Aqua
            // for Eris later.
            boolean erisHost = wdata.aquaTaken;
            host.setup("room_host", erisHost ? "Eris" : "Aqua",
                    erisHost ? "mulher_2" : "aqua", erisHost ? 1.0f : 0.93f,
                    "static", "", "", BlockPos.ZERO);
            // In Minecraft a yaw of 0 faces south, toward the player, who arrives at yaw 180
            // facing north.
            host.moveTo(c.getX() + 0.5, c.getY(), c.getZ() - 3.5, 0, 0);
            host.setPersistenceRequired();
            level.addFreshEntity(host);
        }
        return c;
    }

    /** When Aqua has been taken, turns a host still shown as Aqua into Eris. */
    private static void refreshHost(MinecraftServer server) {
        WorldRpgData wdata = WorldRpgData.get(server);
        // Nothing changes unless a room exists and Aqua has already been taken.
        if (wdata.afterlife == null || !wdata.aquaTaken) return;
        ServerLevel level = server.overworld();
        // While a player is in the middle of choosing Aqua, keep the host as it is.
        for (ServerPlayer other : level.players()) {
            // This looks only at overworld players; if any of them carries aqua_chosen, the Aqua
            // host is kept.
            if (RpgManager.data(other).flags.contains("aqua_chosen")) return;
        }
        TownNpcEntity host = find(level, wdata.afterlife, "room_host");
        if (host != null && host.npcName().equals("Aqua")) {
            host.setup("room_host", "Eris", "mulher_2", 1.0f, "static", "", "", BlockPos.ZERO);
        }
    }

    public static void enter(ServerPlayer player) {
        // The room is built first, because both refreshHost and the teleport need its center.
        BlockPos c = ensure(player.server);
        refreshHost(player.server);
        player.teleportTo(player.server.overworld(), c.getX() + 0.5, c.getY(), c.getZ() + 4.5, 180, 0);
    }

    private static TownNpcEntity find(ServerLevel level, BlockPos c, String id) {
        // The search box reaches 10 blocks from the center, which covers the room's ±8 span; the
        // first NPC with a matching id is returned, or null if none matches.
        for (TownNpcEntity npc : level.getEntitiesOfClass(TownNpcEntity.class, new AABB(c).inflate(10))) {
            if (npc.npcId().equals(id)) return npc;
        }
        return null;
    }

    /** Name of the room's host ("Aqua" if the entity is not found). */
    private static String hostName(ServerPlayer player) {
        BlockPos c = WorldRpgData.get(player.server).afterlife;
        TownNpcEntity host = c == null ? null : find(player.serverLevel(), c, "room_host");
        // A missing room or host gives "Aqua", so speak and cutscene still have a name.
        return host == null ? "Aqua" : host.npcName();
    }

    /** Intro state: whether Aqua was already taken. */
    public static CompoundTag introTag(MinecraftServer server) {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("aquaTaken", WorldRpgData.get(server).aquaTaken);
        return tag;
    }

    /** Removes the room once no player is inside it. */
    public static void cleanup(MinecraftServer server) {
        // The occupancy box is a little larger than the room (±12 blocks); one player inside it
        // keeps the whole room standing.
        WorldRpgData wdata = WorldRpgData.get(server);
        BlockPos c = wdata.afterlife;
        if (c == null) return;
        ServerLevel level = server.overworld();
        for (ServerPlayer p : level.players()) {
            if (p.getY() > Y - 3 && p.getY() < Y + 12
                    && Math.abs(p.getX() - c.getX()) < 12 && Math.abs(p.getZ() - c.getZ()) < 12) return;
        }
        // Only NPCs whose id starts with room_ are removed, which covers both room_host and
        // room_eris.
        for (TownNpcEntity npc : level.getEntitiesOfClass(TownNpcEntity.class, new AABB(c).inflate(12))) {
            if (npc.npcId().startsWith("room_")) npc.discard();
        }
        BlockState air = defaultState(Blocks.AIR);
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                for (int y = -1; y <= 8; y++) {
                    level.setBlock(c.offset(x, y, z), air, Block.UPDATE_CLIENTS);
                }
            }
        }
        // Clearing the center lets the next ensure rebuild the room and spawn a fresh host.
        wdata.afterlife = null;
        wdata.setDirty();
    }

    private static void speak(ServerPlayer player, String who, ChatFormatting color,
                              String enText, Object... args) {
        // The text is translated for this player, with the arguments applied, before it is used
        // for both the chat line and the bubble.
        String text = Lang.tr(player, enText, args);
        player.sendSystemMessage(Component.literal("<" + who + "> ").withStyle(color)
                .append(Component.literal(text).withStyle(ChatFormatting.WHITE)));
        // Bubble over the speaker.
        ServerLevel level = player.serverLevel();
        BlockPos c = WorldRpgData.get(player.server).afterlife;
        // Eris speaking while the host is still Aqua means the extra room_eris NPC is talking;
        // otherwise the bubble goes to the host.
        TownNpcEntity npc = find(level, c, who.equals("Eris") && hostName(player).equals("Aqua") ? "room_eris" : "room_host");
        // Bubbles are capped at 40 characters: a 50-character line shows its first 40 followed by
        // "...".
        if (npc != null) npc.say(text.length() > 40 ? text.substring(0, 40) + "..." : text);
    }

    /** Picks a perk and runs the cutscene. */
    public static void cutscene(ServerPlayer player, String perkId) {
        // The host name is read once, at the start, so the whole scene keeps the same speaker even
        // if the host changes later. The delays given to Scheduler.later place finish last: at 260
        // in the Aqua branch and at 150 otherwise.
        PlayerRpgData d = RpgManager.data(player);
        d.flags.add("intro_cutscene"); // finish() only runs while this flag is set
        WorldRpgData wdata = WorldRpgData.get(player.server);
        BlockPos c = wdata.afterlife;
        String perkName = Perks.ALL.get(perkId).name();
        String host = hostName(player);
        ChatFormatting hostColor = host.equals("Eris") ? ChatFormatting.GREEN : ChatFormatting.AQUA;

        if (perkId.equals("aqua")) {
            speak(player, "Aqua", ChatFormatting.AQUA, "Sure, sure, here you go... wait a second...");
            Scheduler.later(50, () -> speak(player, "Aqua", ChatFormatting.AQUA,
                    "ME?!?! You want to take ME with you?!"));
            Scheduler.later(100, () -> {
                ServerLevel level = player.serverLevel();
                // Eris appears in the room.
                TownNpcEntity eris = ModEntities.TOWN_NPC.get().create(level);
                if (eris != null) {
                    eris.setup("room_eris", "Eris", "mulher_2", 1.0f, "static", "", "", BlockPos.ZERO);
                    eris.moveTo(c.getX() + 3.5, c.getY(), c.getZ() - 3.5, 0, 0);
                    eris.setPersistenceRequired();
                    level.addFreshEntity(eris);
                    level.sendParticles(ParticleTypes.END_ROD, eris.getX(), eris.getY() + 1, eris.getZ(),
                            40, 0.4, 0.8, 0.4, 0.05);
                }
                speak(player, "Eris", ChatFormatting.GREEN, "Aqua, the rule is clear: whoever chooses the goddess takes the goddess. I will take your place here.");
            });
            Scheduler.later(160, () -> speak(player, "Aqua", ChatFormatting.AQUA,
                    "NO!! I do not want to go! Hey, let go of me!! I am a goddess!!"));
            Scheduler.later(220, () -> magic(player, c));
            Scheduler.later(260, () -> finish(player));
        } else {
            // The perk name is translated by itself and passed as the %s argument of the
            // translated sentence.
            speak(player, host, hostColor, "Hmm, \"%s\"? Great choice! Consider yourself blessed by a goddess.", Lang.tr(player, perkName));
            Scheduler.later(60, () -> speak(player, host, hostColor,
                    "Now stay still... I am going to cast the teleport spell!"));
            Scheduler.later(110, () -> magic(player, c));
            Scheduler.later(150, () -> finish(player));
        }
    }

    private static void magic(ServerPlayer player, BlockPos c) {
        ServerLevel level = player.serverLevel();
        // A null player argument sends the sound to every nearby client, including this player's.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 2.0f, 0.8f);
        level.sendParticles(ParticleTypes.PORTAL,
                player.getX(), player.getY() + 1, player.getZ(), 200, 0.8, 1.2, 0.8, 0.5);
        level.sendParticles(ParticleTypes.END_ROD,
                player.getX(), player.getY() + 1, player.getZ(), 80, 0.6, 1.2, 0.6, 0.1);
    }

    /** Ends the cutscene: removes the extra Eris, sends the player to the city, clears the room and starts the first quests. */
    public static void finish(ServerPlayer player) {
        if (player.hasDisconnected()) return; // logged off during the cutscene
        // An early return leaves intro_cutscene set, so a player who disconnected still has the
        // flag.
        PlayerRpgData d = RpgManager.data(player);
        if (!d.flags.remove("intro_cutscene")) return; // already finished
        WorldRpgData w = WorldRpgData.get(player.server);
        ServerLevel level = player.server.overworld();
        // Removes the Eris that appeared when Aqua was chosen.
        if (w.afterlife != null) {
            TownNpcEntity eris = find(level, w.afterlife, "room_eris");
            if (eris != null) eris.discard();
        }
        // The city is ensured before teleportToPlaza, so the plaza exists when the player arrives.
        CityBuilder.ensureCity(player.server);
        CityBuilder.teleportToPlaza(player);
        // Replacing aqua_chosen with aqua_pending also stops that player from blocking
        // refreshHost.
        if (d.flags.remove("aqua_chosen")) d.flags.add("aqua_pending");
        // cleanup runs after the teleport so this player is no longer counted as inside the room.
        cleanup(player.server);
        QuestManager.accept(player, "main_01_guild", true);
        QuestManager.accept(player, "main_02_class", true);
        RpgManager.title(player, "Welcome to Axel", "Find the Adventurers Guild (the big building north of the square)");
        RpgManager.msg(player, "You were reborn in another world! Go to the Guild, talk to Luna and register. Press K to open your panel.");
        RpgManager.sync(player);
    }

    private AfterlifeRoom() {}
}
