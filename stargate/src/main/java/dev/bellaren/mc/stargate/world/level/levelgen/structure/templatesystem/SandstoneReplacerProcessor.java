/*
 * Rewrites stone, cobblestone and stone-brick blocks, with their stairs, slabs and walls, into
 * sandstone counterparts while a structure template is placed, and turns iron bars into iron
 * chain. A lookup table filled once by the private constructor drives processBlock, which swaps
 * each matched block for its target's default state and carries over stair facing, stair half and
 * slab type. Unmatched blocks pass through untouched. The codec decodes to the single shared
 * instance, so every use of this processor shares one table.
 */
package dev.bellaren.mc.stargate.world.level.levelgen.structure.templatesystem;

import com.google.common.collect.Maps;
import com.mojang.serialization.MapCodec;

import java.util.Map;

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

public class SandstoneReplacerProcessor implements StructureProcessor {
    /**
     * The unit codec stores no fields, and the supplier defers reading INSTANCE until decode time,
     * after static initialization has assigned it, even though INSTANCE is declared below.
     */
    public static final MapCodec<SandstoneReplacerProcessor> CODEC =
            MapCodec.unit(() -> SandstoneReplacerProcessor.INSTANCE);

    public static final SandstoneReplacerProcessor INSTANCE = new SandstoneReplacerProcessor();
    /**
     * Keyed by source block, and a missing key means the block is left as is. Each target must
     * support every copied property its source has, because processBlock sets them as soon as the
     * source has them.
     */
    private final Map<Block, Block> replacements;

    private SandstoneReplacerProcessor() {
        this.replacements = Util.make(Maps.newHashMap(), map -> {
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

            map.put(Blocks.IRON_BARS, Blocks.IRON_CHAIN);
        });
    }

    /**
     * Only the block type, position and NBT of the incoming info are used; the level and placement
     * arguments are not read.
     */
    public StructureTemplate.StructureBlockInfo processBlock(LevelReader levelReader, BlockPos offset, BlockPos pos, BlockPos relativePos, StructureTemplate.StructureBlockInfo relativeBlockInfo, StructurePlaceSettings structurePlaceSettings) {
        Block block = replacements.get(relativeBlockInfo.state().getBlock());

        if (block == null) {
            return relativeBlockInfo;
        }

        BlockState initialState = relativeBlockInfo.state();
        // Starting from the default state drops every source property except the three copied
        // below, so waterlogging, stair shape and wall connections take the target's defaults.
        BlockState newState = block.defaultBlockState();

        if (initialState.hasProperty(StairBlock.FACING)) {
            // For example, a stone-brick stair facing north on the top half becomes a sandstone
            // stair facing north on the top half.
            newState = newState.setValue(StairBlock.FACING, initialState.getValue(StairBlock.FACING));
        }

        if (initialState.hasProperty(StairBlock.HALF)) {
            newState = newState.setValue(StairBlock.HALF, initialState.getValue(StairBlock.HALF));
        }

        if (initialState.hasProperty(SlabBlock.TYPE)) {
            newState = newState.setValue(SlabBlock.TYPE, initialState.getValue(SlabBlock.TYPE));
        }

        // The original template position and NBT are reused, so only the block state differs from
        // the input.
        return new StructureTemplate.StructureBlockInfo(relativeBlockInfo.pos(), newState, relativeBlockInfo.nbt());
    }

    @Override
    public MapCodec<? extends StructureProcessor> codec() {
        return CODEC;
    }
}
