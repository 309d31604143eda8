/*
 * Builds a walled town once per world at a point offset from the overworld spawn, then records its
 * key positions in persistent world data. ensureCity chooses the center and a base height. build
 * then runs fixed steps: levelling and paving, wall and gates, plaza, guild hall, shops, inn and
 * tavern, houses, lamp posts, flowers and finally townspeople. Every placement goes through set
 * and fill, which take coordinates relative to the center and base height and share one mutable
 * position. house appends resident and bed spots to a list that npcs reads, so houses must be
 * placed before townspeople spawn.
 */
package com.beldatro.world;

import com.beldatro.Config;
import com.beldatro.BeldaTro;
import com.beldatro.block.QuestBoardBlock;
import com.beldatro.data.WorldRpgData;
import com.beldatro.entity.TownNpcEntity;
import com.beldatro.registry.ModBlocks;
import com.beldatro.registry.ModEntities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Builds the walled "Axel" city once per world: plaza, guild hall, shops, inn, tavern,
 * residential houses, gates, and all the town NPCs.
 */
public final class CityBuilder {

    /**
     * Half-width of the town. The wall runs at ±(R−1) = ±49 from the center, and terrain work
     * covers ±(R+2) = ±52, a 105×105 column area.
     */
    private static final int R = 50;          // city is (2R+1)² ≈ 101×101

    private final ServerLevel level;
    /**
     * cx and cz are the world coordinates of the center. y0 is the walking level; paving lies one
     * block below it, at relative y −1.
     */
    private final int cx, y0, cz;
    /**
     * Scratch position shared by set, terrain, gardens and npc. Its value only means something
     * right after it is set, so no step may rely on it across calls.
     */
    private final BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
    /**
     * Entries are relative coordinates, appended in house-build order. The list index becomes the
     * resident's number in npcs.
     */
    private final List<int[]> houseSpots = new ArrayList<>(); // {spotX, spotZ, bedX, bedZ}

    private CityBuilder(ServerLevel level, int cx, int y0, int cz) {
        this.level = level;
        this.cx = cx;
        this.y0 = y0;
        this.cz = cz;
    }

    /** Builds the city if it hasn't been built yet. Returns true if built (or already built). */
    public static boolean ensureCity(MinecraftServer server) {
        WorldRpgData w = WorldRpgData.get(server);
        // The persisted flag makes later calls return at once, so the town is generated a single
        // time per world.
        if (w.cityBuilt) return true;
        ServerLevel level = server.overworld();
        BlockPos spawn = level.getSharedSpawnPos();
        int cx = spawn.getX() + Config.CITY_DISTANCE.get();
        // The center sits the configured distance east of spawn and 40 blocks south. The loop
        // below loads every chunk of the ±56 area; for example, cx = 100 gives chunk X from
        // (100−56)>>4 = 2 to (100+56)>>4 = 9.
        int cz = spawn.getZ() + 40;
        // force-load the footprint plus a small margin
        for (int x = (cx - R - 6) >> 4; x <= (cx + R + 6) >> 4; x++)
            for (int z = (cz - R - 6) >> 4; z <= (cz + R + 6) >> 4; z++)
                level.getChunk(x, z);
        // median terrain height of a 3×3 sample grid around the center
        int[] hs = new int[9];
        // Nine samples are taken at offsets −20, 0 and 20 on each axis. After sorting, hs[4] is
        // the median, so one hill or pit under a sample does not decide the town height.
        int k = 0;
        for (int dx = -20; dx <= 20; dx += 20)
            for (int dz = -20; dz <= 20; dz += 20)
                hs[k++] = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, cx + dx, cz + dz);
        Arrays.sort(hs);
        // The base is kept at least one block above sea level and at most 200. For example, a
        // median of 58 with sea level 63 gives 64.
        int y0 = Math.max(hs[4], level.getSeaLevel() + 1);
        y0 = Math.min(y0, 200);

        CityBuilder b = new CityBuilder(level, cx, y0, cz);
        // Building happens before the flag is set, so if it throws, the flag stays false and the
        // next call starts over.
        b.build();

        w.cityBuilt = true;
        w.city = new BlockPos(cx, y0, cz);
        w.cityY = y0;
        // All stored positions are at base height: the guild hall center, the plaza quest board
        // column and the south gate gap in the wall line.
        w.guildHall = new BlockPos(cx, y0, cz - 22);
        w.board = new BlockPos(cx + 4, y0, cz - 11);
        w.gate = new BlockPos(cx, y0, cz + R - 1);
        // Marks the saved data as changed so the flag and positions get written out.
        w.setDirty();
        CityInfo.set(w.city);
        BeldaTro.LOGGER.info("City of Axel built at {} {} {}", cx, y0, cz);
        return true;
    }

    /** Teleports a player to the city plaza. */
    public static void teleportToPlaza(ServerPlayer p) {
        WorldRpgData w = WorldRpgData.get(p.server);
        // Does nothing until the town exists.
        if (w.city == null) return;
        ServerLevel level = p.server.overworld();
        // Lands the player at relative (0, −9), on the plaza between the fountain and the guild
        // hall door. Yaw 180 faces north, toward the hall.
        p.teleportTo(level, w.city.getX() + 0.5, w.city.getY(), w.city.getZ() - 8.5, 180.0F, 0.0F);
    }

    // ── low-level helpers (column coords relative to city center) ────────────

    private void set(int x, int y, int z, BlockState s) {
        // Translates relative coordinates into world ones. UPDATE_CLIENTS sends the change to
        // players but leaves out the neighbour-notification flag.
        level.setBlock(mp.set(cx + x, y0 + y, cz + z), s, Block.UPDATE_CLIENTS);
    }

    private void fill(int x1, int y1, int z1, int x2, int y2, int z2, BlockState s) {
        // Fills an inclusive box whose corners may come in either order; fill(3,0,0,1,0,0,s)
        // places x = 1, 2 and 3.
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++)
                    set(x, y, z, s);
    }

    private static BlockState b(Block bl) { return bl.defaultBlockState(); }

    private static final BlockState AIR = Blocks.AIR.defaultBlockState();

    // ── build steps ──────────────────────────────────────────────────────────

    private void build() {
        // Order matters here. terrain levels and clears first, and each building clears its own
        // interior before it is furnished. gardens runs after all structures so flowers only land
        // on grass still open. npcs runs last because it reads houseSpots and only places
        // workstations into air.
        terrain();
        wall();
        plaza();
        guildHall();
        // shop fronts (several designs) + inn and tavern
        BlockState wallA = b(Blocks.STONE_BRICKS), wallB = b(Blocks.WHITE_TERRACOTTA),
                wallC = b(Blocks.SMOOTH_SANDSTONE), log = b(Blocks.DARK_OAK_LOG),
                roofR = b(Blocks.BRICK_SLAB), roofG = b(Blocks.DEEPSLATE_TILE_SLAB),
                roofS = b(Blocks.SPRUCE_SLAB), pl = b(Blocks.SPRUCE_PLANKS);
        // West-side shops open east and east-side shops open west, both toward the central cross.
        shop(-30, -10, -20, -2, wallB, log, roofR, true);
        shop(-30, 2, -20, 10, wallA, log, roofG, true);
        shop(-30, 14, -20, 22, wallB, log, roofR, true);
        shop(20, -10, 30, -2, wallA, log, roofG, false);
        shop(20, 2, 30, 10, wallC, log, roofS, false);
        shop(20, 14, 30, 22, wallB, log, roofR, false);
        // Inn and tavern open north onto the plaza. barCounter reuses the same footprints, so the
        // counters land inside these shells.
        building(-16, 16, -4, 28, 6, 'N', wallC, log, roofR, pl);      // inn
        building(4, 16, 16, 28, 6, 'N', wallA, log, roofG, pl);        // tavern
        barCounter(-16, 16, -4, 28);
        barCounter(4, 16, 16, 28);
        // residential quarters: column houses along the east & west streets
        for (int[] z : new int[][]{{-42, -34}, {-30, -22}, {-18, -10}, {6, 14}, {18, 26}, {30, 38}}) {
            // Houses flank the west and east streets with their doors facing the street. The +1
            // offset gives facing houses different styles: z −42 gives white terracotta on the
            // west, while −41 gives smooth sandstone on the east.
            house(-44, z[0], -36, z[1], 'E', pickWall(z[0]), pickRoof(z[1]));
            house(36, z[0], 44, z[1], 'W', pickWall(z[0] + 1), pickRoof(z[1] + 1));
        }
        // south & north rows of houses
        for (int x : new int[]{-30, -18, 10, 22}) {
            // South-row houses (z 34..42) open north onto the south street, and the two north-row
            // houses open south onto the north street. houseSpots ends with 18 entries: 12
            // interleaved west/east, then 4 south, then 2 north.
            house(x, 34, x + 8, 42, 'N', pickWall(x), pickRoof(x));
        }
        for (int x : new int[]{-30, 22}) {
            house(x, -46, x + 8, -38, 'S', pickWall(x + 3), pickRoof(x + 3));
        }
        // street-lamp posts (fences + lanterns)
        for (int i = -28; i <= 28; i += 8) {
            // Posts at x −28, −20, …, 28 flank the east–west road, whose paving spans |z| ≤ 1.
            post(i, -2); post(i, 2);
        }
        for (int z = -40; z <= 40; z += 8) {
            // Posts at x ±31 and ±35 line both edges of the west and east streets (|x| 32..34)
            // every 8 blocks.
            post(-35, z); post(35, z); post(-31, z); post(31, z);
        }
        for (int x = -30; x <= 30; x += 10) { post(x, 30); post(x, 32); post(x, -35); }
        gardens();
        npcs();
    }

    private void terrain() {
        BlockState dirt = b(Blocks.DIRT);
        for (int x = -R - 2; x <= R + 2; x++) {
            for (int z = -R - 2; z <= R + 2; z++) {
                // The heightmap gives the first free block above the generated surface, hence top
                // = h − 1.
                int h = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, cx + x, cz + z);
                // dirt fill under the paved/grassy top (y=-1)
                int top = h - 1;
                // Dirt goes down to whichever is lower, 5 below base or 3 below the old top, but
                // never below the world floor. With y0 = 70 and h = 60, top is 59 and drop is −14,
                // filling y 56..68; h = 80 gives drop −5, filling 65..68.
                int drop = Math.max(level.getMinBuildHeight() - y0, Math.min(top - 3 - y0, -5));
                fill(x, drop, z, x, -2, z, dirt);
                // The two-column ring outside R is plain grass; inside it, paving decides between
                // road and grass.
                BlockState grass = (Math.abs(x) > R || Math.abs(z) > R)
                        ? b(Blocks.GRASS_BLOCK) : paving(x, z);
                set(x, -1, z, grass);
                // clear a roomy airspace above ground so nothing pokes through the buildings
                int hi = Math.min(Math.max(h, y0 + 12), y0 + 45);
                for (int y = y0; y <= hi; y++) {
                    mp.set(cx + x, y, cz + z);
                    // Only non-air blocks are rewritten, which avoids needless block updates.
                    if (!level.getBlockState(mp).isAir())
                        level.setBlock(mp, AIR, Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    private static boolean isRoad(int x, int z) {
        int ax = Math.abs(x);
        // Works in relative coordinates. The cross is 5 wide along Z (|x| ≤ 2) and 3 wide along X
        // (|z| ≤ 1). (33, 10) lies on the east street, but (33, 45) does not.
        return ax <= 2 || Math.abs(z) <= 1                                    // center cross
                || (ax >= 32 && ax <= 34 && z >= -45 && z <= 41)              // east & west streets
                || (Math.abs(z - 31) <= 1 && ax <= 34)                        // south street
                || (z >= -36 && z <= -34 && ax <= 34);                        // north street
    }

    private BlockState paving(int x, int z) {
        // The plaza rectangle x −9..9, z −12..8 is paved too, and plaza later overwrites it with
        // its own pattern.
        boolean running = isRoad(x, z) || (x >= -9 && x <= 9 && z >= -12 && z <= 8);
        if (!running) return b(Blocks.GRASS_BLOCK);
        // Gives a fixed pattern: of residues 0..10, six give stone bricks, three cobblestone and
        // two andesite. For example, (1, 0) hashes to 7, which is cobblestone.
        int hsh = Math.floorMod(x * 7 + z * 13 + x * z, 11);
        return hsh < 6 ? b(Blocks.STONE_BRICKS)
                : hsh < 9 ? b(Blocks.COBBLESTONE)
                : b(Blocks.POLISHED_ANDESITE);
    }

    private void wall() {
        BlockState sb = b(Blocks.STONE_BRICKS), mossy = b(Blocks.MOSSY_STONE_BRICKS);
        for (int i = -R + 1; i <= R - 1; i++) {
            for (int y = 0; y <= 4; y++) {
                // Java % keeps the sign, so only sums that are exact multiples of 5 pick mossy,
                // such as i = −3, y = 3.
                BlockState s = ((i + y) % 5 == 0) ? mossy : sb;
                set(i, y, -R + 1, s);
                set(i, y, R - 1, s);
                set(-R + 1, y, i, s);
                set(R - 1, y, i, s);
            }
            // floorMod gives every even i, on both sides of zero, a crenel at y 5.
            if (Math.floorMod(i, 2) == 0) {
                set(i, 5, -R + 1, sb);
                set(i, 5, R - 1, sb);
                set(-R + 1, 5, i, sb);
                set(R - 1, 5, i, sb);
            }
        }
        // corner towers
        for (int sx : new int[]{-1, 1})
            for (int sz : new int[]{-1, 1}) {
                // Tower centers sit at ±48, so each 3×3 tower spans 47..49 and merges into the
                // wall corner.
                int tx = sx * (R - 2), tz = sz * (R - 2);
                fill(tx - 1, 0, tz - 1, tx + 1, 8, tz + 1, sb);
                fill(tx - 1, 9, tz - 1, tx + 1, 9, tz + 1, b(Blocks.STONE_BRICK_SLAB));
                set(tx, 10, tz, b(Blocks.LANTERN));
            }
        // south gate + east gate (entrance arches)
        fill(-2, 0, R - 1, 2, 3, R - 1, AIR);
        // Lintel over the 5-wide south opening at x −2..2, which lines up with the north–south
        // road.
        fill(-3, 4, R - 1, 3, 4, R - 1, b(Blocks.DARK_OAK_PLANKS));
        for (int y = 0; y <= 4; y++) {
            set(-3, y, R - 1, b(Blocks.DARK_OAK_LOG));
            set(3, y, R - 1, b(Blocks.DARK_OAK_LOG));
        }
        set(-3, 5, R - 1, b(Blocks.LANTERN));
        set(3, 5, R - 1, b(Blocks.LANTERN));
        // East gate: a 5-wide opening at z −2..2 in the east wall, with a plank lintel but no
        // posts or lanterns.
        fill(R - 1, 0, -2, R - 1, 3, 2, AIR);
        fill(R - 1, 4, -3, R - 1, 4, 3, b(Blocks.DARK_OAK_PLANKS));
    }

    private void plaza() {
        // checkered paving over the whole plaza
        BlockState pol = b(Blocks.POLISHED_ANDESITE), sb = b(Blocks.STONE_BRICKS);
        // (x+z)%2 is −1 for odd negative sums, which still differs from 0, so the checker stays
        // regular across the center.
        for (int x = -9; x <= 9; x++)
            for (int z = -12; z <= 8; z++)
                set(x, -1, z, ((x + z) % 2 == 0) ? pol : sb);
        // fountain
        fill(-2, 0, -4, 2, 0, 0, sb);
        // 3×3 water sits inside the 5×5 stone rim. The next line puts stone under it at y −1, and
        // the chiseled column then replaces the center water cell.
        fill(-1, 0, -3, 1, 0, -1, b(Blocks.WATER));
        fill(-1, -1, -3, 1, -1, -1, sb);
        fill(0, 0, -2, 0, 2, -2, b(Blocks.CHISELED_STONE_BRICKS));
        set(0, 3, -2, b(Blocks.LANTERN));
        // quest board on a stone pedestal
        set(4, 0, -11, b(Blocks.STONE_BRICKS));
        set(4, 1, -11, ModBlocks.QUEST_BOARD.get().defaultBlockState()
                .setValue(QuestBoardBlock.FACING, Direction.SOUTH));
    }

    /**
     * The hall spans x −10..10 and z −30..−14 and is 7 high. Its door is in the south wall at z
     * −14, facing the plaza edge at z −12.
     */
    private void guildHall() {
        // big hall north of the plaza
        building(-10, -30, 10, -14, 7, 'S', b(Blocks.SMOOTH_SANDSTONE), b(Blocks.DARK_OAK_LOG),
                b(Blocks.BRICK_SLAB), b(Blocks.SPRUCE_PLANKS));
        // Luna's front desk
        fill(-5, 0, -24, 5, 0, -24, b(Blocks.SPRUCE_PLANKS));
        // Slab top on a plank desk row at z −24; Luna stands behind it at z −26.
        fill(-5, 1, -24, 5, 1, -24, b(Blocks.SPRUCE_SLAB));
        set(-4, 2, -24, b(Blocks.LANTERN));
        set(4, 2, -24, b(Blocks.LANTERN));
        // quest boards on the west wall
        for (int bz = -23; bz <= -20; bz++) {
            set(-9, 1, bz, ModBlocks.QUEST_BOARD.get().defaultBlockState()
                    .setValue(QuestBoardBlock.FACING, Direction.EAST));
        }
        // tables (fence + pressure plate)
        for (int[] t : new int[][]{{6, -18}, {8, -21}, {6, -26}}) {
            set(t[0], 0, t[1], b(Blocks.SPRUCE_FENCE));
            set(t[0], 1, t[1], b(Blocks.SPRUCE_PRESSURE_PLATE));
        }
        // hall decorations
        fill(-9, 0, -28, -7, 2, -28, b(Blocks.BOOKSHELF));
        fill(7, 0, -29, 9, 0, -29, b(Blocks.BARREL));
        // Carpet runs from the back wall to the door, skipping the desk row. It also covers z −25
        // in front of Luna, so npc finds no air there and places no workstation for her.
        for (int z = -29; z <= -15; z++)
            if (z != -24) fill(-1, 0, z, 1, 0, z, b(Blocks.RED_CARPET));
        // wall lanterns, a plank beam and a hanging chandelier (chain + lantern)
        set(-8, 3, -16, b(Blocks.LANTERN));
        set(8, 3, -16, b(Blocks.LANTERN));
        // Beam at ceiling-frame height along the inside of the north wall. The chain hangs at y 5
        // with the lantern below it at y 4.
        fill(-9, 6, -29, 9, 6, -29, b(Blocks.DARK_OAK_PLANKS));
        set(0, 5, -20, b(Blocks.CHAIN)); set(0, 4, -20, b(Blocks.LANTERN));
    }

    /** Generic shell: floor, walls, corner posts, roof slabs, windows, one doorway. */
    private void building(int x1, int z1, int x2, int z2, int h, char door, BlockState wall,
                          BlockState frame, BlockState roof, BlockState floor) {
        // The floor replaces paving, and the whole volume is cleared before the walls go up, so
        // nothing from the terrain pass stays inside.
        fill(x1, -1, z1, x2, -1, z2, floor);
        fill(x1, 0, z1, x2, h - 1, z2, AIR); // clear interior
        // walls
        fill(x1, 0, z1, x2, h - 1, z1, wall);
        fill(x1, 0, z2, x2, h - 1, z2, wall);
        fill(x1, 0, z1, x1, h - 1, z2, wall);
        // These four fills make the wall lines; corner posts and the ceiling frame then overwrite
        // their edges.
        fill(x2, 0, z1, x2, h - 1, z2, wall);
        // framed corner posts
        for (int[] c : new int[][]{{x1, z1}, {x1, z2}, {x2, z1}, {x2, z2}})
            fill(c[0], 0, c[1], c[0], h - 1, c[1], frame);
        // ceiling frame
        fill(x1, h - 1, z1, x2, h - 1, z1, frame);
        fill(x1, h - 1, z2, x2, h - 1, z2, frame);
        fill(x1, h - 1, z1, x1, h - 1, z2, frame);
        fill(x2, h - 1, z1, x2, h - 1, z2, frame);
        // glass windows on all four walls
        BlockState glass = b(Blocks.GLASS);
        // Windows go every third column, starting 2 in from each corner. For x1 = −30, x2 = −20
        // that gives x −28, −25 and −22, each 2 high at y 1..2.
        for (int x = x1 + 2; x <= x2 - 2; x += 3) {
            fill(x, 1, z1, x, 2, z1, glass);
            fill(x, 1, z2, x, 2, z2, glass);
        }
        for (int z = z1 + 2; z <= z2 - 2; z += 3) {
            fill(x1, 1, z, x1, 2, z, glass);
            fill(x2, 1, z, x2, 2, z, glass);
        }
        // doorway on the door side (centered)
        int dx = (x1 + x2) / 2, dz = (z1 + z2) / 2;
        // The doorway is 3 wide and 3 high around the wall midpoint, topped by a frame lintel.
        // Integer division truncates toward zero, e.g. (−30 + −20)/2 = −25. 'W' and any other char
        // fall to default, the west wall.
        switch (door) {
            case 'N' -> { fill(dx - 1, 0, z1, dx + 1, 2, z1, AIR); fill(dx - 1, 3, z1, dx + 1, 3, z1, frame); }
            case 'S' -> { fill(dx - 1, 0, z2, dx + 1, 2, z2, AIR); fill(dx - 1, 3, z2, dx + 1, 3, z2, frame); }
            case 'E' -> { fill(x2, 0, dz - 1, x2, 2, dz + 1, AIR); fill(x2, 3, dz - 1, x2, 3, dz + 1, frame); }
            default -> { fill(x1, 0, dz - 1, x1, 2, dz + 1, AIR); fill(x1, 3, dz - 1, x1, 3, dz + 1, frame); }
        }
        // roof (slab overhang + dark-planks underside)
        fill(x1 - 1, h, z1 - 1, x2 + 1, h, z2 + 1, roof);
        // The slab layer overhangs by one, then its inner part is replaced by planks, leaving only
        // a slab rim. Footprints wider than 3 get a second slab layer inset by one. Two lanterns
        // then light opposite inner floor corners.
        fill(x1, h, z1, x2, h, z2, b(Blocks.DARK_OAK_PLANKS));
        if (x2 - x1 > 2 && z2 - z1 > 2)
            fill(x1 + 1, h + 1, z1 + 1, x2 - 1, h + 1, z2 - 1, roof);
        // interior lighting
        set(x1 + 1, 0, z1 + 1, b(Blocks.LANTERN));
        set(x2 - 1, 0, z2 - 1, b(Blocks.LANTERN));
    }

    /** Shop front: a {@link #building} with a counter, shelves and a red carpet by the door. */
    private void shop(int x1, int z1, int x2, int z2, BlockState wall, BlockState frame,
                      BlockState roof, boolean doorEast) {
        // Counter is 4 in and shelves 1 in from the wall opposite the door. For the west shop at
        // x1 = −30, the counter is at −26 and the shelves at −29, so the shopkeeper at x −27
        // stands between them.
        char side = doorEast ? 'E' : 'W';
        building(x1, z1, x2, z2, 6, side, wall, frame, roof, b(Blocks.SPRUCE_PLANKS));
        // counter and bookshelves toward the far side from the door
        int cxs = doorEast ? x1 + 4 : x2 - 4;
        fill(cxs, 0, z1 + 2, cxs, 0, z2 - 2, b(Blocks.SPRUCE_PLANKS));
        fill(cxs, 1, z1 + 2, cxs, 1, z2 - 2, b(Blocks.SPRUCE_SLAB));
        int shelf = doorEast ? x1 + 1 : x2 - 1;
        fill(shelf, 0, z1 + 2, shelf, 2, z2 - 2, b(Blocks.BOOKSHELF));
        // carpet by the door
        int aisle = doorEast ? x2 - 2 : x1 + 2;
        set(aisle, 0, (z1 + z2) / 2, b(Blocks.RED_CARPET));
    }

    /** Bar counter near the back wall, with barrels behind it and tables near the door. */
    private void barCounter(int x1, int z1, int x2, int z2) {
        // The back wall is z2, since inn and tavern open at z1. Counter is 4 in, barrels stand 2
        // high against the back wall, and tables go every 3 blocks, 3 in from the door. Inn x
        // −16..−4, z 16..28: counter z 24 from x −14 to −6, barrels at z 27, tables at x −13, −10,
        // −7 on z 19. The keeper at z 25 stands behind the counter.
        int z = z2 - 4;
        fill(x1 + 2, 0, z, x2 - 2, 0, z, b(Blocks.SPRUCE_PLANKS));
        fill(x1 + 2, 1, z, x2 - 2, 1, z, b(Blocks.SPRUCE_SLAB));
        fill(x1 + 2, 0, z2 - 1, x2 - 2, 1, z2 - 1, b(Blocks.BARREL));
        for (int x = x1 + 3; x <= x2 - 3; x += 3) {
            set(x, 0, z1 + 3, b(Blocks.SPRUCE_FENCE));
            set(x, 1, z1 + 3, b(Blocks.SPRUCE_PRESSURE_PLATE));
        }
    }

    private void house(int x1, int z1, int x2, int z2, char door, BlockState wall, BlockState roof) {
        // Houses are 5 high with dark oak frames and spruce floors. In the 8-deep houses used
        // here, table and barrel at z1+2 and z2−2 stay clear of the bed row at z1+4.
        building(x1, z1, x2, z2, 5, door, wall, b(Blocks.DARK_OAK_LOG), roof, b(Blocks.SPRUCE_PLANKS));
        // furnish: crafting table + barrel along one side wall
        int xs = door == 'E' ? x1 + 1 : x2 - 1;
        set(xs, 0, z1 + 2, b(Blocks.CRAFTING_TABLE));
        set(xs, 0, z2 - 2, b(Blocks.BARREL));
        // bed (foot + head along X)
        int zc = (z1 + z2) / 2;
        // For west-facing doors, the bed foot is 2 in from the east wall with the head toward
        // east. Otherwise the foot is 2 in from the west wall with the head west; house(−44, −42,
        // −36, −34) puts the foot at (−42, −38) and the head at (−43, −38).
        int bx = door == 'W' ? x2 - 2 : x1 + 2;
        Direction bdir = door == 'W' ? Direction.EAST : Direction.WEST;
        BlockState bed = Blocks.RED_BED.defaultBlockState().setValue(BedBlock.FACING, bdir);
        set(bx, 0, zc, bed.setValue(BedBlock.PART, BedPart.FOOT));
        set(bx + bdir.getStepX(), 0, zc, bed.setValue(BedBlock.PART, BedPart.HEAD));
        // resident spawn spot (near the house center) and bed position
        int midX = (x1 + x2) / 2, midZ = (z1 + z2) / 2;
        // The spawn spot is one block south of the center, and the bed is stored as its foot. The
        // house above records {−40, −37, −42, −38}.
        houseSpots.add(new int[]{midX, midZ + 1, bx, zc});
    }

    private BlockState pickWall(int k) {
        // floorMod maps negative keys to 0..2; −30 gives 0, which means white terracotta walls.
        int i = Math.floorMod(k, 3);
        return i == 0 ? b(Blocks.WHITE_TERRACOTTA) : i == 1 ? b(Blocks.SMOOTH_SANDSTONE) : b(Blocks.STONE_BRICKS);
    }

    private BlockState pickRoof(int k) {
        int i = Math.floorMod(k, 3);
        return i == 0 ? b(Blocks.BRICK_SLAB) : i == 1 ? b(Blocks.SPRUCE_SLAB) : b(Blocks.DEEPSLATE_TILE_SLAB);
    }

    private void post(int x, int z) {
        // A 3-high fence column with a lantern on top at y 3.
        fill(x, 0, z, x, 2, z, b(Blocks.SPRUCE_FENCE));
        set(x, 3, z, b(Blocks.LANTERN));
    }

    /** Scatters flowers over the city grass for a lived-in look. */
    private void gardens() {
        BlockState[] flowers = {b(Blocks.POPPY), b(Blocks.DANDELION), b(Blocks.AZURE_BLUET),
                b(Blocks.CORNFLOWER), b(Blocks.SHORT_GRASS)};
        for (int x = -R + 2; x <= R - 2; x++)
            for (int z = -R + 2; z <= R - 2; z++) {
                // Residues 0..3 out of 13 allow a flower, so about 4 columns in 13 qualify, in a
                // fixed pattern.
                int hsh = Math.floorMod(x * 31 + z * 17 + x * z * 3, 13);
                if (hsh > 3) continue;
                mp.set(cx + x, y0 - 1, cz + z);
                // Flowers only go where there is grass below and air above, so roads, floors and
                // furnished spots get none. The species comes from floorMod(x + 2z, 5).
                if (level.getBlockState(mp).is(Blocks.GRASS_BLOCK)) {
                    mp.set(cx + x, y0, cz + z);
                    if (level.getBlockState(mp).isAir())
                        level.setBlock(mp, flowers[Math.floorMod(x + z * 2, flowers.length)],
                                Block.UPDATE_CLIENTS);
                }
            }
        // two small fenced plots beside the guild hall
        for (int x = -20; x <= -12; x++) { set(x, 0, -30, b(Blocks.OAK_FENCE)); set(x, 0, -22, b(Blocks.OAK_FENCE)); }
        // Two 9×9 fence outlines at x −20..−12 and 12..20, z −30..−22, on either side of the hall.
        // They are placed after the flowers and overwrite any flower on their outline.
        for (int z = -30; z <= -22; z++) { set(-20, 0, z, b(Blocks.OAK_FENCE)); set(-12, 0, z, b(Blocks.OAK_FENCE)); }
        for (int x = 12; x <= 20; x++) { set(x, 0, -30, b(Blocks.OAK_FENCE)); set(x, 0, -22, b(Blocks.OAK_FENCE)); }
        for (int z = -30; z <= -22; z++) { set(12, 0, z, b(Blocks.OAK_FENCE)); set(20, 0, z, b(Blocks.OAK_FENCE)); }
    }

    // ── NPC population ───────────────────────────────────────────────────────

    private static final String[] MALE_SKINS =
            {"homem", "homem_2", "homem_3", "homem_4", "homem_5"};
    private static final String[] FEMALE_SKINS =
            {"mulher", "mulher_2", "mulher_3", "mulher_4", "mulher_5", "mulher_6"};
    /**
     * Names and skins are picked by index arithmetic modulo the array length, so the lists repeat
     * when exhausted.
     */
    private static final String[] MALE_NAMES = {"Tom\u00e9", "Beto", "Zeca", "Hugo", "Caio", "Davi",
            "Leo", "Otto", "Rui", "Nico", "Dino", "Teo", "Vitor", "Edu", "Gil", "Ivo", "Max", "Bruno"};
    private static final String[] FEMALE_NAMES = {"Nina", "Rosa", "Lili", "Duda", "Mia", "Bia",
            "Cl\u00e9o", "Nana", "Ana", "Lua", "Vera", "Z\u00e9lia", "Paty", "Rita", "Dora", "Cris", "Gabi", "Mel"};
    /**
     * Favor keys go in as the dialogue argument for villager townspeople.
     */
    private static final String[] FAVORS = {"villager_flowers", "villager_sticks", "villager_sake",
            "villager_wheat", "villager_gossip", "villager_apples"};

    private TownNpcEntity npc(int x, int z, String id, String name, String skin, float scale,
                              String role, String dialogue, String shop) {
        TownNpcEntity n = ModEntities.TOWN_NPC.get().create(level);
        // If entity creation yields null, nothing spawns and null is returned, so callers that use
        // the result must check it.
        if (n == null) return null;
        // The home block is at base height; moveTo centers the entity within it.
        BlockPos home = new BlockPos(cx + x, y0, cz + z);
        n.setup(id, name, skin, scale, role, dialogue, shop, home);
        n.moveTo(cx + x + 0.5, y0, cz + z + 0.5, 0, 0);
        // Marks the townsperson as persistent so it does not despawn.
        n.setPersistenceRequired();
        level.addFreshEntity(n);
        // Every role other than "villager" gets a workstation one block south (+Z), placed only
        // into air, so existing furniture is never replaced.
        if (!role.equals("villager")) {
            // non-villager NPCs get a workstation block next to them
            mp.set(cx + x, y0, cz + z + 1);
            if (level.getBlockState(mp).isAir())
                level.setBlock(mp, ModBlocks.WORKSTATION.get().defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        return n;
    }

    /**
     * Spawns fixed staff first, then residents, then walkers; each npc call adds its entity to the
     * world at once.
     */
    private void npcs() {
        // Luna — receptionist at the guild front desk
        npc(0, -26, "luna", "Luna", "luna", 1.0F, "guild", "luna", "");
        // shop row
        npc(-27, -6,  "bork",   "Bork (Weapons)",  "homem_3",    1.04F, "shop", "shopkeeper", "weapons");
        npc(-27, 6,   "greta",  "Greta (Armor)",   "mulher_3",   1.0F,  "shop", "shopkeeper", "armor");
        npc(-27, 18,  "wiz",    "Wiz (Magic)",     "wiz",        1.0F,  "shop", "shopkeeper", "magic");
        npc(27,  -6,  "tomas",  "Tom\u00e1s (Items)",   "homem",      0.96F, "shop", "shopkeeper", "items");
        npc(27,  6,   "grom",   "Grom (Blacksmith)","blacksmith",1.06F, "shop", "blacksmith",  "smith");
        npc(27,  18,  "lyra",   "Lyra (Alchemist)","mulher_5",   1.0F,  "shop", "alchemist",  "alchemy");
        // inn keeper and tavern host
        npc(-10, 25,  "marta",  "Marta (Inn)",     "mulher_2",   1.0F,  "shop", "innkeeper",  "");
        // Innkeeper and tavern host stand at z 25, between the counter at z 24 and the barrels at
        // z 27. Their workstations go at z 26.
        npc(10,  25,  "joe",    "Joe (Tavern)",    "homem_4",    1.03F, "shop", "tavern",     "tavern");
        // guards on the south street, in the square and at the east gate
        npc(-4, 30, "guard_1", "Guard", "homem_2", 1.0F, "guard", "guard", "");
        npc(4,  30, "guard_2", "Guard", "homem_5", 1.0F, "guard", "guard", "");
        npc(8,  -6, "guard_3", "Square Guard", "homem_2", 1.0F, "guard", "guard", "");
        npc(-8, -6, "guard_4", "Square Guard", "homem_5", 1.0F, "guard", "guard", "");
        // Stands just inside the east gate opening at x 49.
        npc(46, 0,  "guard_5", "East Gate Guard", "homem_3", 1.0F, "guard", "guard", "");
        // residents (one per house) with varied builds and favor requests
        int mi = 0, fi = 0;
        for (int i = 0; i < houseSpots.size(); i++) {
            int[] h = houseSpots.get(i);
            // Even indexes are female and odd ones male, each with its own counter. With 18 houses
            // that makes 9 of each, so fi and mi both end at 9.
            boolean female = i % 2 == 0;
            String name = female ? FEMALE_NAMES[fi % FEMALE_NAMES.length] : MALE_NAMES[mi % MALE_NAMES.length];
            // The skin index mixes the counter with the house index. i = 1 (first male, mi = 0)
            // gives (0 + 1) % 5 = 1.
            String skin = female ? FEMALE_SKINS[(fi * 2 + i) % FEMALE_SKINS.length]
                    : MALE_SKINS[(mi * 2 + i) % MALE_SKINS.length];
            if (female) fi++; else mi++;
            // i % 7 == 3 gives 0.72 (i = 3, 10, 17). Otherwise i % 5 == 2 gives 1.04 (i = 2, 7,
            // 12). Any other i gets 0.96 + 0.02·(i % 3), so i = 4 gives 0.98.
            float sc = (i % 7 == 3) ? 0.72F : (i % 5 == 2) ? 1.04F : 0.96F + (i % 3) * 0.02F;
            TownNpcEntity r = npc(h[0], h[1], "resident_" + i, name, skin, sc, "villager",
                    FAVORS[i % FAVORS.length], "");
            // The bed is passed in world coordinates at base height; this step is skipped when
            // spawning failed.
            if (r != null) r.setBed(new BlockPos(cx + h[2], y0, cz + h[3]));
        }
        // wanderers in the squares and along the main streets
        int[][] street = {{-6, 3}, {6, -3}, {0, 14}, {-14, 31}, {14, 31}, {-33, 0}, {33, 0}, {0, -35}};
        for (int i = 0; i < street.length; i++) {
            // Here odd indexes are female, and name indexes continue from the residents' counters.
            // Walker 0 takes male name (9 + 0) % 18 = 9.
            boolean female = i % 2 == 1;
            String name = female ? FEMALE_NAMES[(fi + i) % FEMALE_NAMES.length]
                    : MALE_NAMES[(mi + i) % MALE_NAMES.length];
            // Skins use (i*5)%6 and (i*3)%5, and walker favors start at index 3 of FAVORS.
            String skin = female ? FEMALE_SKINS[(i * 5) % FEMALE_SKINS.length]
                    : MALE_SKINS[(i * 3) % MALE_SKINS.length];
            npc(street[i][0], street[i][1], "walker_" + i, name, skin, 1.0F,
                    "villager", FAVORS[(i + 3) % FAVORS.length], "");
        }
    }
}
