// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** The game's natural mob spawning; only the spot check is kept here. */
public final class NaturalSpawner {
    private NaturalSpawner() {
    }

    /**
     * Whether an entity of {@code type} could spawn inside the block at {@code pos}: here, the block
     * is air and holds no fluid (block shapes are not simulated).
     */
    public static boolean isValidEmptySpawnBlock(Level level, BlockPos pos, BlockState blockState, FluidState fluidState,
                                                 EntityType<?> type) {
        return blockState.isAir() && fluidState.getType() == Fluids.EMPTY;
    }
}
