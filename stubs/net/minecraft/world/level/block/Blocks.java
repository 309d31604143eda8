// Stand-in for the game's Blocks: the vanilla blocks the mod builds with.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    /**
     * Air here only lacks collision; the game also marks it as air and gives it no loot table.
     */
    public static final Block AIR = reg("air", new Block(BlockBehaviour.Properties.of().noCollission()));
    public static final Block AZURE_BLUET = reg("azure_bluet", new Block(BlockBehaviour.Properties.of().noCollission()));
    /**
     * A plain block here, so Level.setBlock makes no block entity for it; the game's barrel is a
     * block entity block with its own inventory.
     */
    public static final Block BARREL = reg("barrel", new Block(BlockBehaviour.Properties.of()));
    public static final Block BOOKSHELF = reg("bookshelf", new Block(BlockBehaviour.Properties.of()));
    /**
     * The slabs, fences, log, carpets, chain, flowers and short grass are plain blocks here,
     * without the game's state properties such as slab type, fence connections or log axis, and
     * the carpets are full solid blocks rather than thin ones.
     */
    public static final Block BRICK_SLAB = reg("brick_slab", new Block(BlockBehaviour.Properties.of()));
    public static final Block CHAIN = reg("chain", new Block(BlockBehaviour.Properties.of()));
    public static final ChestBlock CHEST = reg("chest", new ChestBlock(BlockBehaviour.Properties.of()));
    public static final Block CHISELED_QUARTZ_BLOCK = reg("chiseled_quartz_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block CHISELED_STONE_BRICKS = reg("chiseled_stone_bricks", new Block(BlockBehaviour.Properties.of()));
    public static final Block COBBLESTONE = reg("cobblestone", new Block(BlockBehaviour.Properties.of()));
    public static final Block CORNFLOWER = reg("cornflower", new Block(BlockBehaviour.Properties.of().noCollission()));
    public static final Block CRAFTING_TABLE = reg("crafting_table", new Block(BlockBehaviour.Properties.of()));
    public static final Block DANDELION = reg("dandelion", new Block(BlockBehaviour.Properties.of().noCollission()));
    public static final Block DARK_OAK_LOG = reg("dark_oak_log", new Block(BlockBehaviour.Properties.of()));
    public static final Block DARK_OAK_PLANKS = reg("dark_oak_planks", new Block(BlockBehaviour.Properties.of()));
    public static final Block DEEPSLATE_TILE_SLAB = reg("deepslate_tile_slab", new Block(BlockBehaviour.Properties.of()));
    public static final Block DIRT = reg("dirt", new Block(BlockBehaviour.Properties.of()));
    public static final Block GLASS = reg("glass", new Block(BlockBehaviour.Properties.of()));
    public static final Block GRASS_BLOCK = reg("grass_block", new Block(BlockBehaviour.Properties.of()));
    public static final LanternBlock LANTERN = reg("lantern", new LanternBlock(BlockBehaviour.Properties.of()));
    public static final Block LIGHT_BLUE_CARPET = reg("light_blue_carpet", new Block(BlockBehaviour.Properties.of()));
    public static final Block MOSSY_STONE_BRICKS = reg("mossy_stone_bricks", new Block(BlockBehaviour.Properties.of()));
    public static final ButtonBlock OAK_BUTTON = reg("oak_button", new ButtonBlock(BlockBehaviour.Properties.of().noCollission()));
    public static final Block OAK_FENCE = reg("oak_fence", new Block(BlockBehaviour.Properties.of()));
    public static final Block POLISHED_ANDESITE = reg("polished_andesite", new Block(BlockBehaviour.Properties.of()));
    public static final Block POPPY = reg("poppy", new Block(BlockBehaviour.Properties.of().noCollission()));
    public static final Block QUARTZ_BLOCK = reg("quartz_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block QUARTZ_SLAB = reg("quartz_slab", new Block(BlockBehaviour.Properties.of()));
    public static final StairBlock QUARTZ_STAIRS = reg("quartz_stairs", new StairBlock(BlockBehaviour.Properties.of()));
    public static final BedBlock RED_BED = reg("red_bed", new BedBlock(BlockBehaviour.Properties.of()));
    public static final Block RED_CARPET = reg("red_carpet", new Block(BlockBehaviour.Properties.of()));
    public static final Block SEA_LANTERN = reg("sea_lantern", new Block(BlockBehaviour.Properties.of()));
    public static final Block SHORT_GRASS = reg("short_grass", new Block(BlockBehaviour.Properties.of().noCollission()));
    public static final Block SMOOTH_SANDSTONE = reg("smooth_sandstone", new Block(BlockBehaviour.Properties.of()));
    public static final Block SPRUCE_FENCE = reg("spruce_fence", new Block(BlockBehaviour.Properties.of()));
    public static final Block SPRUCE_PLANKS = reg("spruce_planks", new Block(BlockBehaviour.Properties.of()));
    public static final Block SPRUCE_PRESSURE_PLATE = reg("spruce_pressure_plate", new Block(BlockBehaviour.Properties.of().noCollission()));
    public static final Block SPRUCE_SLAB = reg("spruce_slab", new Block(BlockBehaviour.Properties.of()));
    public static final Block STONE = reg("stone", new Block(BlockBehaviour.Properties.of()));
    public static final Block STONE_BRICKS = reg("stone_bricks", new Block(BlockBehaviour.Properties.of()));
    public static final Block STONE_BRICK_SLAB = reg("stone_brick_slab", new Block(BlockBehaviour.Properties.of()));
    /**
     * Water is a plain block without collision here; the game's water is a liquid block with a
     * fluid and a level property.
     */
    public static final Block WATER = reg("water", new Block(BlockBehaviour.Properties.of().noCollission()));
    public static final Block WHITE_CONCRETE = reg("white_concrete", new Block(BlockBehaviour.Properties.of()));
    public static final Block WHITE_TERRACOTTA = reg("white_terracotta", new Block(BlockBehaviour.Properties.of()));

    private static <B extends Block> B reg(String id, B block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(id), block);
    }

    private Blocks() {}
}
