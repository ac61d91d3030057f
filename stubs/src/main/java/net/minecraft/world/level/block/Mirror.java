// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** A reflection of a structure or block: none, or front to back (across the x axis). */
public enum Mirror {
    NONE,
    FRONT_BACK;

    /** The rotation that has the same effect as this mirror on something facing {@code direction}. */
    public Rotation getRotation(Direction direction) {
        return this == FRONT_BACK && direction.getAxis() == Direction.Axis.X ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
