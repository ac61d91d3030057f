// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Read and write access to a level's blocks. */
public interface LevelAccessor extends LevelReader {
    /**
     * Puts {@code state} at {@code pos}; {@code flags} says whom to tell (see Block.UPDATE_ALL).
     * Returns whether the block changed.
     */
    boolean setBlock(BlockPos pos, BlockState state, int flags);
}
