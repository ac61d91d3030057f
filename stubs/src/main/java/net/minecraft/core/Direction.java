// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;

/** One of the six block faces, with its axis and its unit step along x and z. */
public enum Direction implements StringRepresentable {
    DOWN("down", Axis.Y, 0, 0),
    UP("up", Axis.Y, 0, 0),
    NORTH("north", Axis.Z, 0, -1),
    SOUTH("south", Axis.Z, 0, 1),
    WEST("west", Axis.X, -1, 0),
    EAST("east", Axis.X, 1, 0);

    private final String name;
    private final Axis axis;
    private final int stepX;
    private final int stepZ;

    Direction(String name, Axis axis, int stepX, int stepZ) {
        this.name = name;
        this.axis = axis;
        this.stepX = stepX;
        this.stepZ = stepZ;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Axis getAxis() {
        return axis;
    }

    /** The face pointing the other way. */
    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** The horizontal face a quarter turn clockwise seen from above; up and down have none. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** One of the three coordinate axes. */
    public enum Axis implements StringRepresentable {
        X("x"),
        Y("y"),
        Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
