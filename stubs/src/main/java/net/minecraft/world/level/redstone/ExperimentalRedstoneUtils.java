// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.redstone;

import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** Helpers for redstone updates that carry an orientation. */
public final class ExperimentalRedstoneUtils {
    private ExperimentalRedstoneUtils() {
    }

    /** The orientation of an update sent towards {@code front} with {@code up} as up. */
    public static @Nullable Orientation initialOrientation(Level level, @Nullable Direction front, @Nullable Direction up) {
        return front == null || up == null ? null : new Orientation(front, up);
    }
}
