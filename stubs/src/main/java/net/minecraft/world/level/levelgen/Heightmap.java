// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** The highest blocks of a column, by kind of heightmap. */
public final class Heightmap {
    private Heightmap() {
    }

    /** The kinds of heightmap, each with the blocks it counts as the top. */
    public enum Types {
        /** Any block but air, while the world generates. */
        WORLD_SURFACE_WG(state -> !state.isAir()),
        /** Any block but air. */
        WORLD_SURFACE(state -> !state.isAir()),
        /** Any block but air and fluids, while the world generates. */
        OCEAN_FLOOR_WG(Types::solid),
        /** Any block but air and fluids. */
        OCEAN_FLOOR(Types::solid);

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        /** Which blocks this heightmap counts as the top of a column. */
        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }

        private static boolean solid(BlockState state) {
            return !state.isAir() && !state.is(Blocks.WATER) && !state.is(Blocks.LAVA);
        }
    }
}
