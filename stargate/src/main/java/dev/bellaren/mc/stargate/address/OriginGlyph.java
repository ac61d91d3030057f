package dev.bellaren.mc.stargate.address;

import dev.bellaren.mc.stargate.StargateMod;
import dev.bellaren.mc.stargate.glyph.Glyph;
import dev.bellaren.mc.stargate.util.RandomUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * OriginGlyph represents the first (leftmost) glyph in a Stargate address.
 * Origin glyphs can be created from world seed and anchor position with deterministic mapping,
 * or from existing 5-letter slugs composed of lowercase letters.
 *
 * <p>Thread-safety: Immutable and thread-safe.
 */
public final class OriginGlyph extends Glyph {

    // === CONSTANTS ===

    /**
     * ID prefix for dimension anchoring
     */
    private static final String ID_PREFIX = "stargate/";

    /**
     * Hash salt for origin slug generation
     */
    private static final String ORIGIN_SALT = "origin-slug";

    /**
     * Version suffix for salt
     */
    private static final String VERSION_SALT = "v1";

    /**
     * 26-letter alphabet for slug generation
     */
    private static final String BASE26_ALPHABET = "abcdefghijklmnopqrstuvwxyz";

    /**
     * Size of the 26-letter alphabet
     */
    private static final int BASE26_SIZE = 26;

    /**
     * Fixed length for generated slugs (5 characters)
     */
    public static final int SLUG_LENGTH = 5;

    // === INSTANCE FIELDS ===

    private final ResourceKey<Level> dimension;

    // === CONSTRUCTOR ===

    private OriginGlyph(String id) {
        super(id);
        // The dimension key path is "stargate/" followed by the slug, so from() can recover the
        // slug by stripping the prefix.
        this.dimension = ResourceKey.create(Registries.DIMENSION, StargateMod.id(ID_PREFIX + id));
    }

    // === PUBLIC API ===

    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    /**
     * This overload requires the "stargate" namespace as well as the path prefix. The Level
     * overload below checks only the path.
     */
    public static boolean isStargateDimension(ResourceKey<Level> dimension) {
        return dimension.identifier().getNamespace().equals("stargate") &&
                dimension.identifier().getPath().startsWith(ID_PREFIX);
    }

    /**
     * Create OriginGlyph from a level. For Stargate dimensions the slug is taken
     * from the dimension path; other dimensions derive it from the world seed and path.
     *
     * @param level The level
     * @return OriginGlyph instance for the dimension
     */
    public static OriginGlyph from(ServerLevel level) {
        long seed = level.getServer().overworld().getSeed();
        var slug = level.dimension().identifier().getPath();
        // A ServerLevel argument resolves to the Level overload, so only the path prefix is
        // checked here, not the namespace.
        if (!isStargateDimension(level)) {
            // Only the path is hashed, so dimensions with the same path in different namespaces
            // get the same slug.
            return fromAnchorKey(seed, slug);
        }
        // For example, path "stargate/abcde" gives "abcde". Anything that is not exactly 5
        // lowercase letters makes fromSlug throw.
        slug = slug.substring(ID_PREFIX.length());
        return fromSlug(slug);
    }

    /**
     * Checks whether the level's dimension path has the Stargate prefix.
     *
     * @param level The level to check
     * @return true if the dimension path starts with the Stargate prefix
     */
    public static boolean isStargateDimension(Level level) {
        var path = level.dimension().identifier().getPath();
        return path.startsWith(ID_PREFIX);
    }

    /**
     * Create OriginGlyph from world seed and anchor position.
     * Uses deterministic mapping to map to the 26-letter alphabet.
     *
     * @param worldSeed Fixed world seed used throughout the subsystem
     * @param anchorPos Anchor position for deterministic generation
     * @return OriginGlyph instance
     */
    public static OriginGlyph fromAnchor(long worldSeed, Vec3 anchorPos) {
        String slug = computeSlug(worldSeed, anchorPos);
        return new OriginGlyph(slug);
    }

    /**
     * Create OriginGlyph from world seed and anchor key string.
     * Used for non-Stargate dimensions, giving them a stable identity derived from a string key.
     *
     * @param worldSeed Fixed world seed used throughout the subsystem
     * @param anchorKey String key for the anchor (e.g., dimension identifier)
     * @return OriginGlyph instance
     */
    public static OriginGlyph fromAnchorKey(long worldSeed, String anchorKey) {
        String slug = computeSlugFromKey(worldSeed, anchorKey);
        return new OriginGlyph(slug);
    }
    /**
     * Create OriginGlyph from an existing slug.
     * Validates that the slug is exactly 5 characters from the lowercase alphabet.
     *
     * @param slug The slug identifier
     * @return OriginGlyph instance
     * @throws IllegalArgumentException if slug format is invalid
     */
    public static OriginGlyph fromSlug(String slug) {
        validateSlug(slug);
        return new OriginGlyph(slug);
    }

    /**
     * Validates that a slug has the correct format:
     * - Exactly 5 characters
     * - All characters are lowercase letters
     */
    private static void validateSlug(String slug) {
        // A null slug is rejected with IllegalArgumentException before any character is read.
        if (slug == null || slug.length() != SLUG_LENGTH) {
            throw new IllegalArgumentException(
                    "Slug must be exactly 5 characters, got: " +
                    (slug == null ? "null" : slug.length()));
        }
        for (int i = 0; i < slug.length(); i++) {
            char c = slug.charAt(i);
            // Only a to z are allowed, so uppercase letters and digits are rejected.
            if (BASE26_ALPHABET.indexOf(c) == -1) {
                throw new IllegalArgumentException(
                        "Invalid character in slug: '" + c + "' at position " + i);
            }
        }
    }

    // === IMPLEMENTATION DETAILS ===

    /**
     * Private helper method: Computes slug <- hash(anchorPos.x, anchorPos.y, anchorPos.z, worldSeed) ⊕ hash(salt) ↦ {abcdefghijklmnopqrstuvwxyz}*
     * Uses all three coordinates of the full anchor position for determinism.
     *
     * @param worldSeed World seed for determinism
     * @param anchorPos Point in world space to be used as anchor
     * @return 5-character slug composed of lowercase letters
     */
    private static String computeSlug(long worldSeed, Vec3 anchorPos) {
        String fullSalt = RandomUtils.buildSalt(ORIGIN_SALT, VERSION_SALT);
        long combinedSeed = RandomUtils.hashCoordinates(anchorPos.x, anchorPos.y, anchorPos.z,
                worldSeed);
        // The int hash is sign-extended to long before the XOR, so a negative hash also flips the
        // upper 32 bits.
        combinedSeed ^= fullSalt.hashCode();

        // Use Minecraft's RandomSource for deterministic generation
        RandomSource random = RandomSource.create(combinedSeed);

        // Generate 5 characters deterministically
        return generateSlugFromRandom(random);
    }

    /**
     * Private helper method: Computes slug from world seed and anchor key string.
     * Uses a deterministic hash of the key string for stable identity.
     *
     * @param worldSeed World seed for determinism
     * @param anchorKey String key for the anchor
     * @return 5-character slug composed of lowercase letters
     */
    private static String computeSlugFromKey(long worldSeed, String anchorKey) {
        String fullSalt = RandomUtils.buildSalt(ORIGIN_SALT, VERSION_SALT);
        long combinedSeed = worldSeed;
        combinedSeed ^= fullSalt.hashCode();
        // String.hashCode is fixed by the Java specification, so the same seed and key give the
        // same slug on every run. XOR is order-independent and cancels equal terms.
        combinedSeed ^= anchorKey.hashCode();

        // Use Minecraft's RandomSource for deterministic generation
        RandomSource random = RandomSource.create(combinedSeed);

        // Generate 5 characters deterministically
        return generateSlugFromRandom(random);
    }

    /**
     * Generates a 5-character slug from a random source.
     */
    private static String generateSlugFromRandom(RandomSource random) {
        StringBuilder slug = new StringBuilder(SLUG_LENGTH);
        for (int i = 0; i < SLUG_LENGTH; i++) {
            // Generate a random character from the base-26 alphabet
            // nextInt(bound) returns value in [0, bound)
            int index = random.nextInt(BASE26_SIZE);
            slug.append(BASE26_ALPHABET.charAt(index));
        }

        return slug.toString();
    }

    @Override
    public String toString() {
        return "OriginGlyph{id=" + id + ", name=" + dimension + "}";
    }
}
