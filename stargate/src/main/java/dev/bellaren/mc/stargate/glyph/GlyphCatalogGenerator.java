package dev.bellaren.mc.stargate.glyph;

import dev.bellaren.mc.stargate.address.AddressGeometryUtils;
import dev.bellaren.mc.stargate.util.RandomUtils;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Generates an immutable, well-separated set of 38 glyph coordinates.
 *
 * Algorithm:
 * 1. Create a deterministic random source from the seed
 * 2. Generate random candidate positions in a cube, or on the unit sphere
 * 3. Accept a candidate if its distance to all accepted points is >= epsilon (checked with a spatial grid)
 * 4. Every 1000 rejections, reduce epsilon
 * 5. Throw exception after exhausting retries
 */
public class GlyphCatalogGenerator {

    /**
     * This counts only rejected candidates, summed across all glyphs. With a reduction every 1000
     * rejections, epsilon shrinks at most 10 times: 0.15 × 0.9^10 ≈ 0.052.
     */
    private static final int MAX_RETRIES = 10000;
    private static final float EPSILON_REDUCTION_FACTOR = 0.9f;
    private static final String GLYPH_CATALOG_SALT = "glyph-catalog-38";

    /**
     * Configuration for glyph catalog generation.
     */
    public static class Config {
        public final long seed;
        public final int glyphCount;
        public final float bound;
        public final boolean normalizeToUnitSphere;
        public final float epsilon;

        public Config(long seed, int glyphCount, float bound, boolean normalizeToUnitSphere, float epsilon) {
            this.seed = seed;
            this.glyphCount = glyphCount;
            this.bound = bound;
            this.normalizeToUnitSphere = normalizeToUnitSphere;
            this.epsilon = epsilon;
        }

        /**
         * Creates a default configuration for 38 glyphs.
         * @param seed The master seed
         * @return Default config with bound=1.0, no normalization, epsilon=0.15
         */
        public static Config defaultConfig(long seed) {
            return new Config(seed, 38, 1.0f, false, 0.15f);
        }

        /**
         * Creates a configuration with unit sphere normalization.
         * @param seed The master seed
         * @return Config with normalized coordinates on unit sphere
         */
        public static Config normalizedConfig(long seed) {
            return new Config(seed, 38, 1.0f, true, 0.15f);
        }
    }

    /**
     * Efficient spatial partitioning for collision detection.
     */
    private static class SpatialGrid {
        private final float cellSize;
        private final Long2ObjectMap<List<Vec3>> grid = new Long2ObjectOpenHashMap<>();

        /**
         * A cell size of at least epsilon puts any point closer than epsilon in the same or an
         * adjacent cell, so the 3x3x3 scan in hasCollision sees it. The 0.1 floor stops cells from
         * shrinking further as epsilon is reduced.
         */
        public SpatialGrid(float epsilon) {
            // Cell size should be large enough to catch all potential collisions
            // but not too large to reduce efficiency
            this.cellSize = Math.max(epsilon, 0.1f);
        }

        public void add(Vec3 point) {
            // Integer cell coordinates are packed with BlockPos.asLong. hasCollision must build
            // its neighbour keys the same way or lookups miss.
            long key = AddressGeometryUtils.getGridCoordinates(point, cellSize).asLong();
            grid.computeIfAbsent(key, k -> new ArrayList<>()).add(point);
        }

        /**
         * Returns true only for a stored point strictly closer than epsilon, so a distance of
         * exactly epsilon passes. The epsilon passed in must not exceed cellSize, or the
         * neighbourhood scan can miss points.
         */
        public boolean hasCollision(Vec3 point, float epsilon) {
            // Check neighboring grid cells
            var base = AddressGeometryUtils.getGridCoordinates(point, cellSize);
            double epsilonSqr = epsilon * epsilon;

            // Check 3x3x3 neighborhood
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        long key = BlockPos.asLong(
                            base.getX() + dx, base.getY() + dy, base.getZ() + dz
                        );

                        List<Vec3> points = grid.get(key);
                        if (points != null) {
                            for (Vec3 existing : points) {
                                if (point.distanceToSqr(existing) < epsilonSqr) {
                                    return true; // Collision detected
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Generates a glyph catalog with the given configuration.
     *
     * @param config The generation configuration
     * @return Immutable glyph catalog
     * @throws IllegalStateException if cannot satisfy epsilon after max retries
     */
    public static GlyphCatalog38 generate(Config config) {
        // GlyphCatalog38 and its validate are fixed at 38 glyphs, so any other count is rejected
        // before generating.
        if (config.glyphCount != 38) {
            throw new IllegalArgumentException("Glyph count must be exactly 38, got: " + config.glyphCount);
        }

        // Create deterministic random number generator
        RandomSource random = createDeterministicRandom(config.seed);
        Map<CoordGlyph, Vec3> catalog = new HashMap<>();
        SpatialGrid grid = new SpatialGrid(config.epsilon);

        float currentEpsilon = config.epsilon;
        int glyphIndex = 0;
        int totalRetries = 0;

        // The loop ends when the catalog is full or after 10000 rejections, whichever comes first.
        while (glyphIndex < config.glyphCount && totalRetries < MAX_RETRIES) {
            // Generate candidate vector
            Vec3 candidate = generateCandidatePosition(random, config.bound, config.normalizeToUnitSphere);

            // Check collision with existing vectors
            if (!grid.hasCollision(candidate, currentEpsilon)) {
                // Indices are given in acceptance order, so the same seed yields the same
                // glyph-to-point mapping.
                CoordGlyph glyph = CoordGlyph.of(glyphIndex);
                catalog.put(glyph, candidate);
                grid.add(candidate);
                glyphIndex++;
            } else {
                totalRetries++;

                // Periodically reduce epsilon to avoid getting stuck
                if (totalRetries % 1000 == 0) {
                    // Points accepted earlier were spaced by a larger epsilon, so they still meet
                    // the smaller one; only new candidates get the looser test. For example, 0.15
                    // becomes 0.135 after the first 1000 rejections.
                    currentEpsilon *= EPSILON_REDUCTION_FACTOR;
                    // The grid is rebuilt because its cell size follows epsilon, down to the 0.1
                    // floor.
                    grid = new SpatialGrid(currentEpsilon);

                    // Re-add all existing points to new grid
                    for (Vec3 existingCoord : catalog.values()) {
                        grid.add(existingCoord);
                    }
                }
            }
        }

        // Reached only when the rejection budget ran out first.
        if (glyphIndex < config.glyphCount) {
            throw new IllegalStateException(
                "Failed to generate " + config.glyphCount + " glyphs after " + MAX_RETRIES +
                " retries. Only generated " + glyphIndex + " glyphs. Try reducing epsilon or increasing bound."
            );
        }

        // currentEpsilon is stored instead of config.epsilon because validate must check against
        // the smallest epsilon actually used.
        GlyphCatalog38 result = new GlyphCatalog38(catalog, config.seed, config.bound,
                                                   config.normalizeToUnitSphere, currentEpsilon);

        // Validate our own work
        result.validate();

        return result;
    }

    /**
     * Creates a deterministic random source from the universe seed.
     */
    private static RandomSource createDeterministicRandom(long universeSeed) {
        return RandomUtils.createDeterministicRandom(universeSeed, GLYPH_CATALOG_SALT);
    }

    /**
     * Generates a candidate position vector.
     * Uses uniform distribution on the unit sphere or in a cube based on configuration.
     *
     * @param random The random source
     * @param bound Maximum coordinate component value
     * @param normalizeToUnitSphere Whether to normalize result to unit length
     * @return Generated position vector
     */
    private static Vec3 generateCandidatePosition(RandomSource random, float bound, boolean normalizeToUnitSphere) {
        if (normalizeToUnitSphere) {
            // Generate uniformly on unit sphere
            double u = Mth.nextDouble(random, -1.0, 1.0);
            double theta = Mth.nextDouble(random, 0.0, 2.0 * Math.PI);

            // Choosing z uniformly in [-1, 1] and the angle uniformly spreads points evenly over
            // the sphere, since equal z bands have equal area. The float casts lose precision,
            // which the rescaling below corrects.
            double sqrt1MinusU2 = Mth.sqrt((float)(1.0 - u * u));
            double x = sqrt1MinusU2 * Mth.cos((float) theta);
            double y = sqrt1MinusU2 * Mth.sin((float) theta);
            double z = u;

            // Ensure exact unit length
            Vec3 vector = new Vec3(x, y, z);
            // Rescaling makes the length 1 to double precision, well inside validate's 1e-5
            // tolerance. The length > 0 guard only prevents a division by zero; at u = ±1 the
            // vector is (0, 0, ±1).
            double length = vector.length();
            if (length > 0) {
                vector = vector.scale(1.0 / length);
            }
            return vector;
        } else {
            // Generate uniformly within bounds
            double x = Mth.nextDouble(random, -bound, bound);
            double y = Mth.nextDouble(random, -bound, bound);
            double z = Mth.nextDouble(random, -bound, bound);
            // Each axis is drawn on its own, so points fill the cube [-bound, bound]^3 and can lie
            // up to bound·√3 from the origin, about 1.73 for bound 1.
            return new Vec3(x, y, z);
        }
    }

}
