package dev.bellaren.mc.stargate.glyph;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

/**
 * Immutable catalog of 3D coordinates for the 38 glyphs.
 *
 * Each glyph G[i] maps to a 3D point generated deterministically from the
 * master seed. The catalog provides O(1) lookup from glyph identity to
 * immutable 3D coordinates.
 *
 * All vectors guarantee:
 * - Finite components (no NaN/Inf)
 * - Pairwise distance >= epsilon (geometric separation)
 * - Deterministic derivation from the master seed
 * - Exactly 38 glyphs
 */
public class GlyphCatalog38 {

    /** Immutable map from glyph to 3D coordinate */
    private final Map<CoordGlyph, Vec3> catalog;

    /** Master seed used for generation */
    private final long seed;

    /** Default bound used during generation */
    private final float bound;

    /** Whether coordinates are normalized to unit sphere */
    private final boolean normalizeToUnitSphere;

    /** Final epsilon achieved after retries */
    private final float finalEpsilon;

    /**
     * Creates a new immutable glyph catalog.
     * Should only be called by GlyphCatalogGenerator.
     */
    GlyphCatalog38(Map<CoordGlyph, Vec3> catalog, long seed, float bound,
                   boolean normalizeToUnitSphere, float finalEpsilon) {
        // Store immutable copy
        this.catalog = Collections.unmodifiableMap(new HashMap<>(catalog));
        // The copy above means later changes to the caller's map cannot show up in this catalog,
        // and the unmodifiable wrapper stops changes through getCatalog.
        this.seed = seed;
        this.bound = bound;
        this.normalizeToUnitSphere = normalizeToUnitSphere;
        this.finalEpsilon = finalEpsilon;
    }

    /**
     * Returns the 3D coordinate for the given glyph.
     *
     * @param glyph The glyph to look up
     * @return The immutable 3D coordinate
     * @throws IllegalArgumentException if glyph not in catalog
     */
    public Vec3 getCoordinate(CoordGlyph glyph) {
        // A missing glyph throws instead of returning null, so callers never get a null coordinate
        // from this method.
        Vec3 coord = catalog.get(glyph);
        if (coord == null) {
            throw new IllegalArgumentException("Glyph not found in catalog: " + glyph);
        }
        return coord;
    }

    /**
     * Returns an immutable view of the entire catalog.
     * @return Immutable map of all glyph->coordinate mappings
     */
    public Map<CoordGlyph, Vec3> getCatalog() {
        return catalog; // Already immutable
    }

    /**
     * @return The master seed used to generate this catalog
     */
    public long getSeed() {
        return seed;
    }

    /**
     * @return The default bound for coordinates
     */
    public float getBound() {
        return bound;
    }

    /**
     * @return Whether coordinates are normalized to unit sphere
     */
    public boolean isNormalizeToUnitSphere() {
        return normalizeToUnitSphere;
    }

    /**
     * @return The final epsilon achieved (may be reduced from initial)
     */
    public float getFinalEpsilon() {
        return finalEpsilon;
    }

    /**
     * @return Number of glyphs in catalog (always 38)
     */
    public int size() {
        // This is the map's real size, not a constant. The generator calls validate before
        // returning, and validate rejects any count other than 38.
        return catalog.size();
    }

    /**
     * Checks if a glyph exists in the catalog.
     * @param glyph The glyph to check
     * @return true if glyph is in catalog
     */
    public boolean containsGlyph(CoordGlyph glyph) {
        return catalog.containsKey(glyph);
    }

    /**
     * Validation method to ensure catalog integrity.
     * Checks:
     * - Exactly 38 glyphs
     * - All coordinates finite (no NaN/Inf)
     * - Unit length, if normalized
     * - Pairwise distance >= final epsilon
     *
     * @return true if catalog is valid
     * @throws IllegalStateException if validation fails
     */
    public boolean validate() {
        if (catalog.size() != 38) {
            throw new IllegalStateException("Expected exactly 38 glyphs, got: " + catalog.size());
        }

        // Check all glyphs present
        for (int i = 0; i < 38; i++) {
            // Along with the size check, finding every index 0 to 37 means no stray key can take
            // one of the 38 slots.
            CoordGlyph glyph = CoordGlyph.of(i);
            if (!catalog.containsKey(glyph)) {
                throw new IllegalStateException("Missing glyph: " + glyph);
            }
        }

        // Validate coordinates
        Vec3[] coords = new Vec3[38];
        for (int i = 0; i < 38; i++) {
            Vec3 coord = catalog.get(CoordGlyph.of(i));
            coords[i] = coord;

            // Check for finite coordinates
            if (!Double.isFinite(coord.x) || !Double.isFinite(coord.y) || !Double.isFinite(coord.z)) {
                throw new IllegalStateException("Invalid coordinate with NaN/Inf: " + coord);
            }

            // Check unit length if normalized
            if (normalizeToUnitSphere) {
                double lengthSqr = coord.lengthSqr();
                // The tolerance applies to the squared length. Since lengthSqr is about 1 + 2δ for
                // a length of 1 + δ, 1e-5 here allows about 5e-6 on the length.
                if (Math.abs(lengthSqr - 1.0) > 1e-5) {
                    throw new IllegalStateException("Vector not normalized to unit length: " + coord +
                                                  " (lengthSqr: " + lengthSqr + ")");
                }
            }
        }

        // Check pairwise epsilon
        double finalEpsilonSqr = finalEpsilon * finalEpsilon;
        // finalEpsilon * finalEpsilon is a float product, the same form SpatialGrid.hasCollision
        // uses. Points it accepted are therefore compared against the same threshold here, and the
        // 1e-12 slack absorbs rounding.
        for (int i = 0; i < coords.length; i++) {
            // Starting j at i + 1 checks each unordered pair once: 38 × 37 / 2 = 703 pairs.
            for (int j = i + 1; j < coords.length; j++) {
                double distanceSqr = coords[i].distanceToSqr(coords[j]);
                if (distanceSqr < finalEpsilonSqr - 1e-12) { // Small numerical tolerance
                    double distance = Math.sqrt(distanceSqr);
                    throw new IllegalStateException("Pairwise distance violation between glyph " + i + " and " + j +
                                                  ": distance=" + distance + ", required>=" + finalEpsilon);
                }
            }
        }

        return true;
    }
}
