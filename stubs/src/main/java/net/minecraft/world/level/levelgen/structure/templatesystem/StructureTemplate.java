// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jspecify.annotations.Nullable;

/** A saved build: its size in blocks (x, y, z); where it would stand once turned and mirrored. */
public class StructureTemplate {
    private final BlockPos size;

    public StructureTemplate(BlockPos size) {
        this.size = size;
    }

    /** The size of the template in blocks along x, y and z. */
    public BlockPos getSize() {
        return size;
    }

    /**
     * The box the template covers placed at {@code pos}, mirrored, then turned by {@code rotation}
     * about {@code pivot} (relative to the template).
     */
    public BoundingBox getBoundingBox(BlockPos pos, Rotation rotation, BlockPos pivot, Mirror mirror) {
        int sizeX = size.getX();
        int sizeY = size.getY();
        int sizeZ = size.getZ();
        BlockPos first = transform(new BlockPos(0, 0, 0), mirror, rotation, pivot);
        BlockPos last = transform(new BlockPos(Math.max(sizeX - 1, 0), Math.max(sizeY - 1, 0), Math.max(sizeZ - 1, 0)),
                mirror, rotation, pivot);
        return new BoundingBox(pos.getX() + first.getX(), pos.getY() + first.getY(), pos.getZ() + first.getZ(),
                pos.getX() + last.getX(), pos.getY() + last.getY(), pos.getZ() + last.getZ());
    }

    /** {@code relative} mirrored (front to back flips x), then turned about the pivot's x and z. */
    private static BlockPos transform(BlockPos relative, Mirror mirror, Rotation rotation, BlockPos pivot) {
        int x = mirror == Mirror.FRONT_BACK ? -relative.getX() : relative.getX();
        int y = relative.getY();
        int z = relative.getZ();
        int px = pivot.getX();
        int pz = pivot.getZ();
        return switch (rotation) {
            case NONE -> new BlockPos(x, y, z);
            case CLOCKWISE_90 -> new BlockPos(px + pz - z, y, pz - px + x);
            case CLOCKWISE_180 -> new BlockPos(px + px - x, y, pz + pz - z);
            case COUNTERCLOCKWISE_90 -> new BlockPos(px - pz + z, y, pz + px - x);
        };
    }

    /** One block of a template: its position (relative to the template), its state and its block entity data. */
    public record StructureBlockInfo(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) {
    }
}
