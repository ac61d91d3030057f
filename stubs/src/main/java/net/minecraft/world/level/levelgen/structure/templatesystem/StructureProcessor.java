// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

import org.jspecify.annotations.Nullable;

/**
 * Changes the blocks of a template as it is placed, one block at a time. Its codec is registered in
 * BuiltInRegistries.STRUCTURE_PROCESSOR.
 */
public interface StructureProcessor {
    /**
     * The block to place for {@code blockInfo} (its position relative to the template), or null to
     * place none; this default keeps the block as it is.
     */
    default StructureTemplate.@Nullable StructureBlockInfo processBlock(LevelReader level, BlockPos offset, BlockPos pos,
            BlockPos pivot, StructureTemplate.StructureBlockInfo blockInfo, StructurePlaceSettings settings) {
        return blockInfo;
    }

    MapCodec<? extends StructureProcessor> codec();
}
