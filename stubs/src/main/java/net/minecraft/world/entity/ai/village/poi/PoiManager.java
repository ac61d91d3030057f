// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;

/** A level's points of interest, by position, searched by type around a centre. */
public class PoiManager {
    private final Map<BlockPos, PoiRecord> records = new LinkedHashMap<>();

    /** Which records a search takes, by how occupied they are. */
    public enum Occupancy {
        ANY(record -> true);

        private final Predicate<? super PoiRecord> test;

        Occupancy(Predicate<? super PoiRecord> test) {
            this.test = test;
        }

        public Predicate<? super PoiRecord> getTest() {
            return test;
        }
    }

    /** Adds a record of {@code type} at {@code pos}, as the game does when such a block is set. */
    public void add(BlockPos pos, Holder<PoiType> type) {
        records.put(pos, new PoiRecord(pos, type));
    }

    /** Removes the record at {@code pos}, if any. */
    public void remove(BlockPos pos) {
        records.remove(pos);
    }

    /** Loads the records within {@code radius} of {@code center}; every record is always loaded here, so nothing to do. */
    public void ensureLoadedAndValid(Level level, BlockPos center, int radius) {
    }

    /** The records of a matching type whose x and z are each within {@code radius} of {@code center}'s. */
    public Stream<PoiRecord> getInSquare(Predicate<Holder<PoiType>> type, BlockPos center, int radius, Occupancy occupancy) {
        return List.copyOf(records.values()).stream()
                .filter(record -> Math.abs(record.getPos().getX() - center.getX()) <= radius
                        && Math.abs(record.getPos().getZ() - center.getZ()) <= radius)
                .filter(record -> type.test(record.getPoiType()))
                .filter(occupancy.getTest());
    }

    /** The position of the nearest record of a matching type at most {@code radius} blocks from {@code center}. */
    public Optional<BlockPos> findClosest(Predicate<Holder<PoiType>> type, BlockPos center, int radius, Occupancy occupancy) {
        long maxSqr = (long) radius * radius;
        return getInSquare(type, center, radius, occupancy)
                .map(PoiRecord::getPos)
                .filter(pos -> distSqr(pos, center) <= maxSqr)
                .min(Comparator.comparingLong(pos -> distSqr(pos, center)));
    }

    private static long distSqr(BlockPos a, BlockPos b) {
        long dx = a.getX() - b.getX();
        long dy = a.getY() - b.getY();
        long dz = a.getZ() - b.getZ();
        return dx * dx + dy * dy + dz * dz;
    }
}
