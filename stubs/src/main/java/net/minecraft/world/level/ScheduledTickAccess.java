// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

/** Where block ticks are scheduled; handed to a block's shape update. */
public interface ScheduledTickAccess {
    void scheduleTick(BlockPos pos, Block block, int delay);
}
