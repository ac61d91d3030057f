// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.client.color.block;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Gives the ARGB tint of a block's state, alone or in place in a level. */
public interface BlockTintSource {
    /** The tint of {@code state} outside any level. */
    int color(BlockState state);

    /** The tint of {@code state} at {@code pos} in {@code level}; by default the same as outside. */
    default int colorInWorld(BlockState state, BlockAndTintGetter level, BlockPos pos) {
        return color(state);
    }
}
