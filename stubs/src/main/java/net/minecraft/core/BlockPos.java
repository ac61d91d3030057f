// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;

/** An integer block position; packs into a long as 26 bits x, 26 bits z, 12 bits y. */
public class BlockPos {
    /** Written as a list of three ints: x, y, z. */
    public static final Codec<BlockPos> CODEC = Codec.INT.listOf().comapFlatMap(list -> list.size() == 3
            ? DataResult.success(new BlockPos(list.get(0), list.get(1), list.get(2)))
            : DataResult.error(() -> "Block position needs 3 ints: " + list), pos -> List.of(pos.x, pos.y, pos.z));

    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The block containing {@code position}. */
    public static BlockPos containing(Vec3 position) {
        return containing(position.x, position.y, position.z);
    }

    /** The block containing the point: each component floored. */
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos above(int distance) {
        return offset(0, distance, 0);
    }

    public BlockPos below() {
        return offset(0, -1, 0);
    }

    /** The neighbouring block on {@code direction}'s side. */
    public BlockPos relative(Direction direction) {
        return offset(direction.getStepX(), direction == Direction.UP ? 1 : direction == Direction.DOWN ? -1 : 0, direction.getStepZ());
    }

    /** Towards positive x. */
    public BlockPos east(int distance) {
        return offset(distance, 0, 0);
    }

    /** Towards positive z. */
    public BlockPos south(int distance) {
        return offset(0, 0, distance);
    }

    /** Squared distance between the two blocks' centres. */
    public double distSqr(BlockPos other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Whether this block's centre is strictly closer than {@code distance} to {@code point}. */
    public boolean closerToCenterThan(Vec3 point, double distance) {
        return Vec3.atCenterOf(this).distanceToSqr(point) < distance * distance;
    }

    public long asLong() {
        return asLong(x, y, z);
    }

    public static long asLong(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos other && x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(asLong());
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
