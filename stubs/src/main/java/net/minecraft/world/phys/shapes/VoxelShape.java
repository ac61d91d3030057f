// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.phys.shapes;

import java.util.List;
import java.util.stream.Collectors;

/** A block's shape: a union of boxes in block coordinates (0 to 1 on each axis). */
public final class VoxelShape {
    private final List<Box> boxes;

    VoxelShape(List<Box> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    List<Box> boxes() {
        return boxes;
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes.stream().map(Box::toString).collect(Collectors.joining(", ", "[", "]"));
    }

    /** One box of a shape. */
    record Box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    }
}
