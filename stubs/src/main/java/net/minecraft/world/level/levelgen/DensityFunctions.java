// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen;

/** Density functions that are computed. */
public final class DensityFunctions {
    private DensityFunctions() {
    }

    /** The end islands mask of {@code seed}: see {@link EndIslands}. */
    public static DensityFunction endIslands(long seed) {
        return new EndIslands(seed);
    }

    /**
     * Islands in the void, by x and z only (y is ignored). A central island of radius 100 lies around
     * the origin; beyond 700 blocks, each 96-block cell holds, by a hash of the seed and the cell, an
     * island of radius 20 to 56 with one chance in three. The density is (radius - distance) / 64 for
     * the nearest-reaching island, held within [-1, 1]: positive inside an island, negative in the void.
     */
    public record EndIslands(long seed) implements DensityFunction {
        private static final double CENTRAL_RADIUS = 100.0;
        private static final double OUTER_START = 700.0;
        private static final int CELL = 96;
        private static final double SCALE = 64.0;

        @Override
        public double compute(FunctionContext context) {
            int x = context.blockX();
            int z = context.blockZ();
            double density = (CENTRAL_RADIUS - Math.sqrt((double) x * x + (double) z * z)) / SCALE;
            int cellX = Math.floorDiv(x, CELL);
            int cellZ = Math.floorDiv(z, CELL);
            for (int cx = cellX - 1; cx <= cellX + 1; cx++) {
                for (int cz = cellZ - 1; cz <= cellZ + 1; cz++) {
                    density = Math.max(density, islandDensity(cx, cz, x, z));
                }
            }
            return Math.clamp(density, -1.0, 1.0);
        }

        /** The density of cell ({@code cx}, {@code cz})'s island at (x, z), or -1 if the cell has none. */
        private double islandDensity(int cx, int cz, int x, int z) {
            long hash = mix(seed ^ mix(cx * 0x9E3779B97F4A7C15L + cz));
            if (Long.remainderUnsigned(hash, 3) != 0) {
                return -1.0;
            }
            double centreX = cx * (double) CELL + (hash >>> 8 & 0xFF) * CELL / 256.0;
            double centreZ = cz * (double) CELL + (hash >>> 16 & 0xFF) * CELL / 256.0;
            if (Math.sqrt(centreX * centreX + centreZ * centreZ) < OUTER_START) {
                return -1.0;
            }
            double radius = 20.0 + (hash >>> 24 & 0xFF) * 36.0 / 255.0;
            double dx = x - centreX;
            double dz = z - centreZ;
            return (radius - Math.sqrt(dx * dx + dz * dz)) / SCALE;
        }

        /** Scrambles the bits of {@code value} (a 64-bit finalizer). */
        private static long mix(long value) {
            value = (value ^ value >>> 30) * 0xBF58476D1CE4E5B9L;
            value = (value ^ value >>> 27) * 0x94D049BB133111EBL;
            return value ^ value >>> 31;
        }
    }
}
