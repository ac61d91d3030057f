package dev.bellaren.mc.stargate.address;

import dev.bellaren.mc.stargate.glyph.CoordGlyph;
import dev.bellaren.mc.stargate.glyph.GlyphCatalog38;
import dev.bellaren.mc.stargate.glyph.GlyphCatalogManager;
import dev.bellaren.mc.stargate.util.RandomUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Util;
import net.minecraft.world.phys.Vec3;

/**
 * Valid Address Generator
 * 
 * Generates random coordinate-only addresses and validates them:
 * - Draws 6 distinct coordinate glyphs from the catalog
 * - Validates each candidate with AddressValidator
 * - Caches invalid candidates and counts repeats
 * - Gives up after the time limit or too many repeated invalid candidates
 */
public class ValidAddressGenerator {
    
    /**
     * Result of address generation
     */
    public record Result(
        boolean ok,
        StargateAddress address,
        Vec3 destination,
        double residual,
        GenerationStats stats,
        String reason
    ) {
        public static Result success(StargateAddress address, Vec3 destination, double residual, GenerationStats stats) {
            // Result is the only carrier of the outcome; callers must test ok() first.
            return new Result(true, address, destination, residual, stats, null);
        }
        
        public static Result failure(String reason, GenerationStats stats) {
            // On failure, address and destination are null and residual is 0.0.
            return new Result(false, null, null, 0.0, stats, reason);
        }
    }
    
    /**
     * Statistics about the generation process
     */
    public record GenerationStats(
        int totalAttempts,
        int geometryFailures,
        int repeatFailures,
        long generationTimeNanos
    ) {}
    
    // Configuration constants
    /**
     * DEFAULT_MAX_TIME_MS = 10 gives maxTimeNanos = 10 * 1_000_000 = 10_000_000 ns.
     */
    public static final long DEFAULT_MAX_TIME_MS = 10;
    public static final int DEFAULT_MAX_REPEATS = 5; // Stop after 5 repeated invalid candidates
    
    private static final String ANCHOR_GENERATION_SALT = "anchor-generation";
    private static final AtomicLong GENERATION_COUNTER = new AtomicLong(0);
    
    /**
     * Generate an address deterministically from the level seed and dimension, without validation
     */
    public static Result generateAddress(ServerLevel level) {
        var catalog = GlyphCatalogManager.getCatalog(level);
        var originGlyph = OriginGlyph.from(level);
        // The same level seed and dimension always give the same draws.
        var random = RandomUtils.createDeterministicRandom(level.getSeed(), level.dimension().toString());
        
        // Random destination drawn from the same deterministic source
        var destination = new Vec3(random.nextDouble(), random.nextDouble(), random.nextDouble());
        
        var coordinates = generateCoordinateGlyphs(catalog, random);
        var address = new StargateAddress(coordinates, originGlyph);
        
        // This path never validates, so the stats report one attempt and the residual is 0.0.
        return Result.success(address, destination, 0.0, new GenerationStats(1, 0, 0, 0));
    }
    
    /**
     * Generate a valid address for a dimension
     * 
     * @param catalog The glyph catalog for coordinate glyphs
     * @param originGlyph The origin dimension glyph
     * @param config The immutable engine configuration
     * @return Generation result with success/failure and statistics
     */
    public static Result generateAddress(GlyphCatalog38 catalog, OriginGlyph originGlyph, AddressConfig config) {
        return generateValidAddress(catalog, originGlyph, config, false, 0L);
    }
    
    /**
     * Generate a valid address for a dimension with a specific salt
     * 
     * @param catalog The glyph catalog for coordinate glyphs
     * @param originGlyph The origin dimension glyph
     * @param config The immutable engine configuration
     * @param salt The salt for deterministic generation
     * @return Generation result with success/failure and statistics
     */
    public static Result generateAddress(GlyphCatalog38 catalog, OriginGlyph originGlyph, AddressConfig config, long salt) {
        return generateValidAddress(catalog, originGlyph, config, true, salt);
    }
    
    /**
     * Generate a valid address for a dimension
     * 
     * @param catalog The glyph catalog for coordinate glyphs
     * @param originGlyph The origin dimension glyph
     * @param config The immutable engine configuration
     * @param stable Whether to seed from the config instead of the current time
     * @param salt Salt for deterministic generation
     * @return Generation result with success/failure and statistics
     */
    public static Result generateValidAddress(GlyphCatalog38 catalog, OriginGlyph originGlyph, AddressConfig config, boolean stable, long salt) {
        long startTime = System.nanoTime();
        long maxTimeNanos = DEFAULT_MAX_TIME_MS * 1_000_000L;
        
        // Create deterministic random for anchor generation
        long baseSeed = stable ? config.seed() : (System.nanoTime() + GENERATION_COUNTER.incrementAndGet());
        // In stable mode the candidate sequence is fixed by seed and salt. How far along it the
        // loop gets still depends on the time limit.
        var random = RandomUtils.createDeterministicRandom(baseSeed, ANCHOR_GENERATION_SALT, salt);
        
        int totalAttempts = 0;
        int geometryFailures = 0;
        int repeatFailures = 0;
        HashSet<StargateAddress> invalidCache = new HashSet<>();
        
        // The loop ends on the first of two limits: 10 ms elapsed, or 5 repeated invalid
        // candidates.
        while (System.nanoTime() - startTime < maxTimeNanos && repeatFailures < DEFAULT_MAX_REPEATS) {
            totalAttempts++;
            
            // Generate random coordinate address
            var coordinates = generateCoordinateGlyphs(catalog, random);
            var address = new StargateAddress(coordinates, originGlyph);
            
            // Check cache to avoid repeating invalid candidates
            if (invalidCache.contains(address)) {
                repeatFailures++;
                continue;
            }
            
            // Validate against AddressValidator
            AddressValidator.ValidationResult result = AddressValidator.validate(address, originGlyph, catalog, config);
            if (result.valid()) {
                var stats = new GenerationStats(totalAttempts, geometryFailures, repeatFailures, System.nanoTime() - startTime);
                return Result.success(address, result.destination(), result.residual(), stats);
            }
            
            // Track failure type
            AddressValidator.ValidationResult.ErrorType errorType = result.errorType();
            if (errorType == AddressValidator.ValidationResult.ErrorType.GEOMETRIC_FAILURE) {
                geometryFailures++;
            } else {
                // Other errors are counted as geometry failures too
                geometryFailures++;
            }
            
            // Add to invalid cache
            invalidCache.add(address);
        }
        
        // Generation failed
        if (repeatFailures >= DEFAULT_MAX_REPEATS) {
            var stats = new GenerationStats(totalAttempts, geometryFailures, repeatFailures, System.nanoTime() - startTime);
            return Result.failure("Exceeded maximum repeat failures (" + DEFAULT_MAX_REPEATS + ")", stats);
        } else {
            var stats = new GenerationStats(totalAttempts, geometryFailures, repeatFailures, System.nanoTime() - startTime);
            return Result.failure("Time limit exceeded (" + DEFAULT_MAX_TIME_MS + "ms)", stats);
        }
    }
    
    /**
     * Generate random coordinate glyphs from a catalog
     */
    private static List<CoordGlyph> generateCoordinateGlyphs(GlyphCatalog38 catalog, RandomSource random) {
        // The outcome depends on the key set's iteration order as well as on the random state.
        var allGlyphs = new ArrayList<>(catalog.getCatalog().keySet());
        Util.shuffle(allGlyphs, random);
        // Taking the first 6 of a shuffled list yields 6 distinct glyphs. A catalog with fewer
        // than 6 entries makes subList throw IndexOutOfBoundsException.
        return allGlyphs.subList(0, 6);
    }
}
