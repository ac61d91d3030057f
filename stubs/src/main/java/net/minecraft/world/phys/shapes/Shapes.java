// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Makes and combines block shapes. */
public final class Shapes {
    private static final VoxelShape BLOCK = box(0.0, 0.0, 0.0, 1.0, 1.0, 1.0);

    private Shapes() {
    }

    /** The full cube. */
    public static VoxelShape block() {
        return BLOCK;
    }

    /** One box, in block coordinates. */
    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new VoxelShape(List.of(new VoxelShape.Box(minX, minY, minZ, maxX, maxY, maxZ)));
    }

    /** The union of the shapes. */
    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        List<VoxelShape.Box> boxes = new ArrayList<>(first.boxes());
        for (VoxelShape other : others) {
            boxes.addAll(other.boxes());
        }
        return new VoxelShape(boxes);
    }

    /**
     * The shape, taken as facing north, turned about the block's vertical centre line to face each
     * horizontal direction.
     */
    public static Map<Direction, VoxelShape> rotateHorizontal(VoxelShape northShape) {
        Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);
        VoxelShape shape = northShape;
        for (Direction direction : List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST)) {
            shapes.put(direction, shape);
            shape = rotateClockwise(shape);
        }
        return shapes;
    }

    /** A quarter turn clockwise seen from above: (x, z) becomes (1 - z, x). */
    private static VoxelShape rotateClockwise(VoxelShape shape) {
        List<VoxelShape.Box> turned = new ArrayList<>();
        for (VoxelShape.Box box : shape.boxes()) {
            turned.add(new VoxelShape.Box(1.0 - box.maxZ(), box.minY(), box.minX(), 1.0 - box.minZ(), box.maxY(), box.maxX()));
        }
        return new VoxelShape(turned);
    }
}
