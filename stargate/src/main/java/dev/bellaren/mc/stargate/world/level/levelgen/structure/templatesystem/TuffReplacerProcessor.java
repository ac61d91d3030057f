/*
 * Swaps stone, cobblestone and stone-brick pieces for tuff equivalents as a structure template is
 * placed, using the same lookup-then-rebuild approach as the sandstone processor. processBlock
 * looks up the incoming block in a table filled once by the private constructor. A hit yields the
 * target's default state with stair facing, stair half and slab type copied over, and a miss
 * returns the input unchanged. Decoding the codec always yields the one shared instance.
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

public class TuffReplacerProcessor implements StructureProcessor {
    public static final MapCodec<TuffReplacerProcessor> CODEC =
            MapCodec.unit(() -> TuffReplacerProcessor.INSTANCE);

    /**
     * Sole instance, since the constructor is private, so the codec supplier and any caller share
     * one table.
     */
    public static final TuffReplacerProcessor INSTANCE = new TuffReplacerProcessor();
    private final Map<Block, Block> replacements;

    private TuffReplacerProcessor() {
        this.replacements = Util.make(Maps.newHashMap(), map -> {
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
            // Smooth stone slabs go to polished tuff slabs, while plain stone slabs go to regular
            // tuff slabs.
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

            // Iron bars map to themselves, so they keep their block but are rebuilt from its
            // default state; none of the copied properties exists on bars, so their connection
            // properties take default values.
            map.put(Blocks.IRON_BARS, Blocks.IRON_BARS);
        });
    }

    public StructureTemplate.StructureBlockInfo processBlock(LevelReader levelReader, BlockPos offset, BlockPos pos, BlockPos relativePos, StructureTemplate.StructureBlockInfo relativeBlockInfo, StructurePlaceSettings structurePlaceSettings) {
        Block block = replacements.get(relativeBlockInfo.state().getBlock());

        // A null lookup means the block is not a key in the table, and returning the same info
        // object leaves that block exactly as the template had it.
        if (block == null) {
            return relativeBlockInfo;
        }

        BlockState initialState = relativeBlockInfo.state();
        BlockState newState = block.defaultBlockState();

        if (initialState.hasProperty(StairBlock.FACING)) {
            newState = newState.setValue(StairBlock.FACING, initialState.getValue(StairBlock.FACING));
        }

        if (initialState.hasProperty(StairBlock.HALF)) {
            newState = newState.setValue(StairBlock.HALF, initialState.getValue(StairBlock.HALF));
        }

        if (initialState.hasProperty(SlabBlock.TYPE)) {
            // For example, a cobblestone slab of type double becomes a tuff slab of type double;
            // without this copy it would take the target's default slab type.
            newState = newState.setValue(SlabBlock.TYPE, initialState.getValue(SlabBlock.TYPE));
        }

        return new StructureTemplate.StructureBlockInfo(relativeBlockInfo.pos(), newState, relativeBlockInfo.nbt());
    }

    @Override
    public MapCodec<? extends StructureProcessor> codec() {
        return CODEC;
    }
}
