// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/** A placement step that keeps a position or drops it. */
public interface PlacementFilter extends PlacementModifier {
    /** Whether the feature may be placed at {@code pos}. */
    boolean shouldPlace(PlacementContext context, RandomSource random, BlockPos pos);
}
