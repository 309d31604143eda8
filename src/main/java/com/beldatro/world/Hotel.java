/*
 * Builds four rentable rooms once, in a row east of spawn, and stores the row's base in
 * WorldRpgData.hotel. rent clamps the bed count, turns away a player already inside and charges
 * the price. It then picks a room from the player's UUID hash, rearranges its beds, records where
 * the player stood and teleports them in. checkout removes that record and sends the player back,
 * or to the plaza if no record exists. Return positions live only in the in-memory RETURN map, not
 * in WorldRpgData.
 */
package com.beldatro.world;

import com.beldatro.data.WorldRpgData;
import com.beldatro.rpg.RpgManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BedPart;

/**
 * Inn with 4 rooms at Y 250. Renting places 1 to 6 beds in the player's room
 * (the remaining spots become air) and teleports the player there. Check-out
 * returns the player to where they rented the room.
 */
public final class Hotel {

    private static final int Y = 250;
    /**
     * Equal to the number of bed slots in BEDS; rent clamps requests to this value.
     */
    public static final int MAX_BEDS = 6;

    /**
     * Maps each player to the block where they rented; it is overwritten on each rental and
     * removed at checkout.
     */
    private static final Map<UUID, BlockPos> RETURN = new HashMap<>();

    // Relative positions of the 6 beds ({headX, headZ, footZ, facing(0=N 1=S)}), relative to the room center.
    private static final int[][] BEDS = {
            {-3, -3, -2, 0}, {3, -3, -2, 0},
            {-1, -3, -2, 0}, {1, -3, -2, 0},
            {-3, 2, 1, 1}, {3, 2, 1, 1},
    };

    private static BlockState defaultState(Block block) {
        return block.defaultBlockState();
    }

    /** Cost of a room with the given number of beds. */
    public static int price(int beds) {
        // Each bed after the first adds 60: 1 bed costs 100, 3 cost 220 and 6 cost 400.
        return 100 + 60 * (beds - 1);
    }

    private static BlockPos ensure(MinecraftServer server) {
        WorldRpgData wdata = WorldRpgData.get(server);
        if (wdata.hotel != null) return wdata.hotel;
        ServerLevel level = server.overworld();
        BlockPos sp = level.getSharedSpawnPos();
        BlockPos base = new BlockPos(sp.getX() + 90, Y, sp.getZ());
        // The room centers lie at base+0 to base+30, each spanning ±4, so the X range from -8 to
        // +48 covers them with margin.
        for (int x = (base.getX() - 8) >> 4; x <= (base.getX() + 48) >> 4; x++) {
            for (int z = (base.getZ() - 8) >> 4; z <= (base.getZ() + 8) >> 4; z++) {
                level.getChunk(x, z);
            }
        }
        // With 10-block spacing and walls at ±4, neighbouring rooms keep a one-block gap between
        // their walls.
        for (int i = 0; i < 4; i++) {
            BlockPos c = base.offset(i * 10, 0, 0);
            // Room: 9x9 with spruce walls, dark oak planks floor and lantern.
            for (int x = -4; x <= 4; x++) {
                for (int z = -4; z <= 4; z++) {
                    for (int y = -1; y <= 5; y++) {
                        boolean shell = Math.abs(x) == 4 || Math.abs(z) == 4 || y == -1 || y == 5;
                        BlockState s = !shell ? defaultState(Blocks.AIR)
                                : y == -1 ? defaultState(Blocks.DARK_OAK_PLANKS) : defaultState(Blocks.SPRUCE_PLANKS);
                        level.setBlock(c.offset(x, y, z), s, Block.UPDATE_CLIENTS);
                    }
                }
            }
            // The lantern hangs from the ceiling, which is at y=5.
            level.setBlock(c.offset(0, 4, 0), defaultState(Blocks.LANTERN).setValue(LanternBlock.HANGING, true), Block.UPDATE_CLIENTS);
            // Check-out button on the south wall.
            level.setBlock(c.offset(0, 1, 3),
                    defaultState(Blocks.OAK_BUTTON).setValue(ButtonBlock.FACE, AttachFace.WALL).setValue(ButtonBlock.FACING, Direction.NORTH), Block.UPDATE_CLIENTS);
            // Carpet at the center of the room.
            level.setBlock(c.offset(0, 0, 0), defaultState(Blocks.RED_CARPET), Block.UPDATE_CLIENTS);
        }
        wdata.hotel = base;
        wdata.setDirty();
        return base;
    }

    /** Places `beds` beds in the room and removes the rest. */
    private static void configure(ServerLevel level, BlockPos c, int beds) {
        // Slots past the requested count are set to air, so renting a room again with fewer beds
        // removes the earlier extra beds. With beds=3, slots 0 to 2 are filled: (-3,-3), (3,-3)
        // and (-1,-3).
        for (int i = 0; i < BEDS.length; i++) {
            int[] b = BEDS[i];
            BlockPos head = c.offset(b[0], 0, b[1]);
            BlockPos foot = c.offset(b[0], 0, b[2]);
            if (i < beds) {
                Direction face = b[3] == 0 ? Direction.NORTH : Direction.SOUTH;
                BlockState bed = defaultState(Blocks.RED_BED).setValue(BedBlock.FACING, face);
                // The head lies in the facing direction from the foot.
                level.setBlock(foot, bed.setValue(BedBlock.PART, BedPart.FOOT), Block.UPDATE_CLIENTS);
                level.setBlock(head, bed.setValue(BedBlock.PART, BedPart.HEAD), Block.UPDATE_CLIENTS);
            } else {
                level.setBlock(foot, defaultState(Blocks.AIR), Block.UPDATE_CLIENTS);
                level.setBlock(head, defaultState(Blocks.AIR), Block.UPDATE_CLIENTS);
            }
        }
    }

    /** Rents a room with `beds` beds. Charges the price and teleports the player. */
    public static boolean rent(ServerPlayer player, int beds) {
        // Out-of-range requests are clamped: 0 becomes 1 and 9 becomes 6.
        beds = Math.max(1, Math.min(MAX_BEDS, beds));
        if (isInside(player)) {
            RpgManager.msg(player, "You are already in a room.");
            return false;
        }
        int cost = price(beds);
        // The price is shown only when spend refuses the charge; the room is not touched in that
        // case.
        if (!RpgManager.spend(player, cost)) {
            RpgManager.msg(player, "That room costs %d Eris.", cost);
            return false;
        }
        BlockPos base = ensure(player.server);
        // floorMod keeps the index between 0 and 3 even for negative hashes; players whose hashes
        // fall in the same bucket get the same room.
        int room = Math.floorMod(player.getUUID().hashCode(), 4);
        BlockPos c = base.offset(room * 10, 0, 0);
        configure(player.server.overworld(), c, beds);
        RETURN.put(player.getUUID(), player.blockPosition());
        // The player arrives on the center carpet facing north, toward the beds at z=-3.
        player.teleportTo(player.server.overworld(), c.getX() + 0.5, c.getY(), c.getZ() + 0.5, 180, 0);
        RpgManager.msg(player, "Room rented with %d bed(s)! Sleep in one and let your companions use the others. Check-out: the button by the wall, or in the morning.", beds);
        return true;
    }

    public static boolean isInside(ServerPlayer player) {
        WorldRpgData wdata = WorldRpgData.get(player.server);
        // There is no upper Y limit. The X window is centered 15 blocks east of the base: a base X
        // of 100 accepts 75 < X < 155.
        return wdata.hotel != null && player.getY() >= Y - 3
                && Math.abs(player.getX() - wdata.hotel.getX() - 15) < 40
                && Math.abs(player.getZ() - wdata.hotel.getZ()) < 10;
    }

    /** Whether the block lies in the hotel area. */
    public static boolean isHotelBlock(ServerPlayer player, BlockPos pos) {
        WorldRpgData wdata = WorldRpgData.get(player.server);
        // This is the same box as isInside, applied to a block position instead of the player.
        return wdata.hotel != null && pos.getY() >= Y - 3
                && Math.abs(pos.getX() - wdata.hotel.getX() - 15) < 40
                && Math.abs(pos.getZ() - wdata.hotel.getZ()) < 10;
    }

    public static void checkout(ServerPlayer player) {
        // remove both reads and drops the record, so a second checkout falls back to the plaza.
        BlockPos back = RETURN.remove(player.getUUID());
        if (back == null) {
            CityBuilder.teleportToPlaza(player);
        } else {
            player.teleportTo(player.server.overworld(), back.getX() + 0.5, back.getY(), back.getZ() + 0.5, player.getYRot(), 0);
        }
        RpgManager.msg(player, "Checked out. Good morning!");
    }

    private Hotel() {}
}
