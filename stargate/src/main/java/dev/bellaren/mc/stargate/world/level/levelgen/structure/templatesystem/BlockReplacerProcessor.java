/*
 * Swaps stone-family blocks for sandstone or tuff counterparts as a structure template is placed,
 * using one of two fixed block-to-block tables. Each of the two shared instances pairs its table
 * with a supplier for the codec registered in StargateStructureProcessorType, whose unit codecs
 * resolve back to these same instances. For each template block, processBlock looks the block up
 * in the table, builds the replacement's default state, copies stair facing, stair half and slab
 * type across, and keeps the position and block-entity data. Blocks missing from the table pass
 * through unchanged.
 */
package dev.bellaren.mc.stargate.world.level.levelgen.structure.templatesystem;

import com.google.common.collect.Maps;
import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Util;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class BlockReplacerProcessor implements StructureProcessor {
    /**
     * Sandstone table: many sources share one target, such as both mossy and plain cobblestone
     * becoming plain sandstone, and both STONE_SLAB and SMOOTH_STONE_SLAB becoming
     * SMOOTH_SANDSTONE_SLAB. Stairs map to stairs and slabs to slabs, which the property copying
     * in processBlock relies on.
     */
    public static final BlockReplacerProcessor SANDSTONE = new BlockReplacerProcessor(() -> StargateStructureProcessorType.SANDSTONE_REPLACE, Util.make(Maps.newHashMap(), map -> {
        map.put(Blocks.COBBLESTONE, Blocks.SANDSTONE);
        map.put(Blocks.MOSSY_COBBLESTONE, Blocks.SANDSTONE);
        map.put(Blocks.STONE, Blocks.SMOOTH_SANDSTONE);
        map.put(Blocks.STONE_BRICKS, Blocks.SANDSTONE);
        map.put(Blocks.MOSSY_STONE_BRICKS, Blocks.SANDSTONE);
        map.put(Blocks.COBBLESTONE_STAIRS, Blocks.SANDSTONE_STAIRS);
        map.put(Blocks.MOSSY_COBBLESTONE_STAIRS, Blocks.SANDSTONE_STAIRS);
        map.put(Blocks.STONE_STAIRS, Blocks.SMOOTH_SANDSTONE_STAIRS);
        map.put(Blocks.STONE_BRICK_STAIRS, Blocks.SANDSTONE_STAIRS);
        map.put(Blocks.MOSSY_STONE_BRICK_STAIRS, Blocks.SANDSTONE_STAIRS);
        map.put(Blocks.COBBLESTONE_SLAB, Blocks.SANDSTONE_SLAB);
        map.put(Blocks.MOSSY_COBBLESTONE_SLAB, Blocks.SANDSTONE_SLAB);
        map.put(Blocks.SMOOTH_STONE_SLAB, Blocks.SMOOTH_SANDSTONE_SLAB);
        map.put(Blocks.STONE_SLAB, Blocks.SMOOTH_SANDSTONE_SLAB);
        map.put(Blocks.STONE_BRICK_SLAB, Blocks.SANDSTONE_SLAB);
        map.put(Blocks.MOSSY_STONE_BRICK_SLAB, Blocks.SANDSTONE_SLAB);
        map.put(Blocks.STONE_BRICK_WALL, Blocks.SANDSTONE_WALL);
        map.put(Blocks.MOSSY_STONE_BRICK_WALL, Blocks.SANDSTONE_WALL);
        map.put(Blocks.COBBLESTONE_WALL, Blocks.SANDSTONE_WALL);
        map.put(Blocks.MOSSY_COBBLESTONE_WALL, Blocks.SANDSTONE_WALL);
        map.put(Blocks.CHISELED_STONE_BRICKS, Blocks.CHISELED_SANDSTONE);
        map.put(Blocks.CRACKED_STONE_BRICKS, Blocks.SANDSTONE);
    }));
    /**
     * Tuff table, keyed by the same source blocks as the sandstone table; stone bricks map to tuff
     * bricks, and smooth stone slabs to polished tuff slabs.
     */
    public static final BlockReplacerProcessor TUFF = new BlockReplacerProcessor(() -> StargateStructureProcessorType.TUFF_REPLACE, Util.make(Maps.newHashMap(), map -> {
        map.put(Blocks.COBBLESTONE, Blocks.TUFF);
        map.put(Blocks.MOSSY_COBBLESTONE, Blocks.TUFF);
        map.put(Blocks.STONE, Blocks.TUFF);
        map.put(Blocks.STONE_BRICKS, Blocks.TUFF_BRICKS);
        map.put(Blocks.MOSSY_STONE_BRICKS, Blocks.TUFF_BRICKS);
        map.put(Blocks.COBBLESTONE_STAIRS, Blocks.TUFF_STAIRS);
        map.put(Blocks.MOSSY_COBBLESTONE_STAIRS, Blocks.TUFF_STAIRS);
        map.put(Blocks.STONE_STAIRS, Blocks.TUFF_STAIRS);
        map.put(Blocks.STONE_BRICK_STAIRS, Blocks.TUFF_BRICK_STAIRS);
        map.put(Blocks.MOSSY_STONE_BRICK_STAIRS, Blocks.TUFF_BRICK_STAIRS);
        map.put(Blocks.COBBLESTONE_SLAB, Blocks.TUFF_SLAB);
        map.put(Blocks.MOSSY_COBBLESTONE_SLAB, Blocks.TUFF_SLAB);
        map.put(Blocks.SMOOTH_STONE_SLAB, Blocks.POLISHED_TUFF_SLAB);
        map.put(Blocks.STONE_SLAB, Blocks.TUFF_SLAB);
        map.put(Blocks.STONE_BRICK_SLAB, Blocks.TUFF_BRICK_SLAB);
        map.put(Blocks.MOSSY_STONE_BRICK_SLAB, Blocks.TUFF_BRICK_SLAB);
        map.put(Blocks.STONE_BRICK_WALL, Blocks.TUFF_BRICK_WALL);
        map.put(Blocks.MOSSY_STONE_BRICK_WALL, Blocks.TUFF_BRICK_WALL);
        map.put(Blocks.COBBLESTONE_WALL, Blocks.TUFF_WALL);
        map.put(Blocks.MOSSY_COBBLESTONE_WALL, Blocks.TUFF_WALL);
        map.put(Blocks.CHISELED_STONE_BRICKS, Blocks.CHISELED_TUFF_BRICKS);
        map.put(Blocks.CRACKED_STONE_BRICKS, Blocks.TUFF_BRICKS);
    }));

    /**
     * codec() calls this supplier on each use, so the StargateStructureProcessorType field is read
     * only when a codec is asked for, not while this class's static fields are being built.
     */
    private final Supplier<MapCodec<BlockReplacerProcessor>> codec;
    /**
     * Keys are compared as exact Block instances, so a block state matches only through its own
     * block, never through a related variant.
     */
    private final Map<Block, Block> replacements;

    /**
     * Private, so SANDSTONE and TUFF are the only instances, and the unit codecs decode to exactly
     * these.
     */
    private BlockReplacerProcessor(Supplier<MapCodec<BlockReplacerProcessor>> codec, Map<Block, Block> replacements) {
        this.codec = codec;
        this.replacements = replacements;
    }

    public StructureTemplate.StructureBlockInfo processBlock(LevelReader level, BlockPos offset, BlockPos pos, BlockPos pivot, StructureTemplate.StructureBlockInfo blockInfo, StructurePlaceSettings settings) {
        Block replacement = this.replacements.get(blockInfo.state().getBlock());
        // A null lookup means the block has no table entry; the original info object is returned
        // untouched.
        if (replacement == null) {
            return blockInfo;
        }

        BlockState state = blockInfo.state();
        // Starting from the default state means only the properties copied below survive; every
        // other property takes the replacement block's default value.
        BlockState newState = replacement.defaultBlockState();

        // Carry stair orientation and slab type over to the replacement block
        if (state.hasProperty(StairBlock.FACING)) {
            // setValue needs the replacement to have the property too, which holds because each
            // stair maps to a stair. Under TUFF, a STONE_BRICK_STAIRS facing north with half top
            // becomes TUFF_BRICK_STAIRS facing north, top.
            newState = newState.setValue(StairBlock.FACING, state.getValue(StairBlock.FACING));
        }
        if (state.hasProperty(StairBlock.HALF)) {
            newState = newState.setValue(StairBlock.HALF, state.getValue(StairBlock.HALF));
        }

        if (state.hasProperty(SlabBlock.TYPE)) {
            // A double SMOOTH_STONE_SLAB under SANDSTONE becomes a double SMOOTH_SANDSTONE_SLAB,
            // not a bottom one, which is the slab default.
            newState = newState.setValue(SlabBlock.TYPE, state.getValue(SlabBlock.TYPE));
        }

        // Only the state changes; position and any block-entity data go through as they were.
        return new StructureTemplate.StructureBlockInfo(blockInfo.pos(), newState, blockInfo.nbt());
    }

    @Override
    public MapCodec<? extends StructureProcessor> codec() {
        return this.codec.get();
    }
}
