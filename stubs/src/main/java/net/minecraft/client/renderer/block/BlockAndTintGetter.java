// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jspecify.annotations.Nullable;

/** A view of a level's blocks, read when tinting them. */
public interface BlockAndTintGetter {
    @Nullable BlockEntity getBlockEntity(BlockPos pos);
}
