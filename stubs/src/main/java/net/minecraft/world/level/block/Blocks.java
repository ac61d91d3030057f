// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * The game's blocks that this project names, each registered in the block registry under its
 * vanilla id. Stairs and slabs carry their state properties; water and lava hold their fluid.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().air()));
    public static final Block BASALT = register("basalt");
    public static final Block CHISELED_SANDSTONE = register("chiseled_sandstone");
    public static final Block CHISELED_STONE_BRICKS = register("chiseled_stone_bricks");
    public static final Block CHISELED_TUFF_BRICKS = register("chiseled_tuff_bricks");
    public static final Block COBBLESTONE = register("cobblestone");
    public static final Block COBBLESTONE_SLAB = register("cobblestone_slab", new SlabBlock(BlockBehaviour.Properties.of()));
    public static final Block COBBLESTONE_STAIRS = register("cobblestone_stairs", new StairBlock(BlockBehaviour.Properties.of()));
    public static final Block COBBLESTONE_WALL = register("cobblestone_wall");
    public static final Block COPPER_ORE = register("copper_ore");
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks");
    public static final Block DEEPSLATE = register("deepslate");
    public static final Block GRANITE = register("granite");
    public static final Block IRON_BARS = register("iron_bars");
    public static final Block IRON_CHAIN = register("iron_chain");
    public static final Block IRON_ORE = register("iron_ore");
    public static final Block JUNGLE_LEAVES = register("jungle_leaves");
    public static final Block LAVA = register("lava", liquid(Fluids.LAVA));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone");
    public static final Block NETHERRACK = register("netherrack");
    /**
     * The portal block here defines no state properties, while the game's nether portal block
     * carries an x or z axis property.
     */
    public static final Block NETHER_PORTAL = register("nether_portal", new NetherPortalBlock(BlockBehaviour.Properties.of()));
    public static final Block MOSSY_COBBLESTONE_SLAB = register("mossy_cobblestone_slab", new SlabBlock(BlockBehaviour.Properties.of()));
    public static final Block MOSSY_COBBLESTONE_STAIRS = register("mossy_cobblestone_stairs", new StairBlock(BlockBehaviour.Properties.of()));
    public static final Block MOSSY_COBBLESTONE_WALL = register("mossy_cobblestone_wall");
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks");
    public static final Block MOSSY_STONE_BRICK_SLAB = register("mossy_stone_brick_slab", new SlabBlock(BlockBehaviour.Properties.of()));
    public static final Block MOSSY_STONE_BRICK_STAIRS = register("mossy_stone_brick_stairs", new StairBlock(BlockBehaviour.Properties.of()));
    public static final Block MOSSY_STONE_BRICK_WALL = register("mossy_stone_brick_wall");
    public static final Block POLISHED_TUFF_SLAB = register("polished_tuff_slab", new SlabBlock(BlockBehaviour.Properties.of()));
    public static final Block RAW_COPPER_BLOCK = register("raw_copper_block");
    public static final Block RAW_IRON_BLOCK = register("raw_iron_block");
    public static final Block SANDSTONE = register("sandstone");
    public static final Block SANDSTONE_SLAB = register("sandstone_slab", new SlabBlock(BlockBehaviour.Properties.of()));
    public static final Block SANDSTONE_STAIRS = register("sandstone_stairs", new StairBlock(BlockBehaviour.Properties.of()));
    public static final Block SANDSTONE_WALL = register("sandstone_wall");
    public static final Block SMOOTH_SANDSTONE = register("smooth_sandstone");
    public static final Block SMOOTH_SANDSTONE_SLAB = register("smooth_sandstone_slab", new SlabBlock(BlockBehaviour.Properties.of()));
    public static final Block SMOOTH_SANDSTONE_STAIRS = register("smooth_sandstone_stairs", new StairBlock(BlockBehaviour.Properties.of()));
    public static final Block SMOOTH_STONE_SLAB = register("smooth_stone_slab", new SlabBlock(BlockBehaviour.Properties.of()));
    public static final Block STONE = register("stone");
    public static final Block STONE_BRICKS = register("stone_bricks");
    public static final Block STONE_BRICK_SLAB = register("stone_brick_slab", new SlabBlock(BlockBehaviour.Properties.of()));
    public static final Block STONE_BRICK_STAIRS = register("stone_brick_stairs", new StairBlock(BlockBehaviour.Properties.of()));
    public static final Block STONE_BRICK_WALL = register("stone_brick_wall");
    public static final Block STONE_SLAB = register("stone_slab", new SlabBlock(BlockBehaviour.Properties.of()));
    public static final Block STONE_STAIRS = register("stone_stairs", new StairBlock(BlockBehaviour.Properties.of()));
    public static final Block TUFF = register("tuff");
    public static final Block TUFF_BRICKS = register("tuff_bricks");
    public static final Block TUFF_BRICK_SLAB = register("tuff_brick_slab", new SlabBlock(BlockBehaviour.Properties.of()));
    public static final Block TUFF_BRICK_STAIRS = register("tuff_brick_stairs", new StairBlock(BlockBehaviour.Properties.of()));
    public static final Block TUFF_BRICK_WALL = register("tuff_brick_wall");
    public static final Block TUFF_SLAB = register("tuff_slab", new SlabBlock(BlockBehaviour.Properties.of()));
    public static final Block TUFF_STAIRS = register("tuff_stairs", new StairBlock(BlockBehaviour.Properties.of()));
    public static final Block TUFF_WALL = register("tuff_wall");
    public static final Block VINE = register("vine");
    public static final Block WATER = register("water", liquid(Fluids.WATER));

    private Blocks() {
    }

    /**
     * Every block made here is a plain Block with default properties and no state properties,
     * unlike the game, where walls, iron bars, chains, leaves and vines have their own block
     * classes with connection, axis or other state properties and behaviour.
     */
    private static Block register(String name) {
        return register(name, new Block(BlockBehaviour.Properties.of()));
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }

    /** A block filled with {@code fluid}. */
    private static Block liquid(Fluid fluid) {
        return new Block(BlockBehaviour.Properties.of()) {
            @Override
            protected FluidState getFluidState(BlockState state) {
                return fluid.defaultFluidState();
            }
        };
    }
}
