package dev.bellaren.mc.stargate.glyph;

import dev.bellaren.mc.stargate.address.AddressConfig;
import dev.bellaren.mc.stargate.address.OriginGlyph;
import dev.bellaren.mc.stargate.address.ValidAddressGenerator;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SampleApp {
    private static final Logger LOGGER = LoggerFactory.getLogger(SampleApp.class);

    public static void run() {
        // The catalog, origin and address config below are all derived from this one seed.
        long seed = 123456789;

        // demo: show the catalog mapping
        GlyphCatalog38 catalog = GlyphCatalogManager.getCatalog(seed);
        catalog.getCatalog().forEach((glyph, coord) -> {
            LOGGER.info("{} => {}", glyph, coord);
        });

        // demo: set an origin at spawn (Vec3)
        Vec3 spawnWorld = new Vec3(0.0, 0.0, 0.0); // your spawn region
        OriginGlyph origin = OriginGlyph.fromAnchor(seed, spawnWorld);
        LOGGER.info("{}",origin);

        // demo: roll a few valid addresses
        AddressConfig cfg = AddressConfig.defaultConfig(seed);

        // Two logged runs, first with stable set and then without, before the silent batch.
        generateAndValidateAddress(catalog, origin, cfg, true, false);
        generateAndValidateAddress(catalog, origin, cfg, false, false);

        // Keys are successful destinations, so size() is the number of distinct destinations
        // reached, at most runs.
        Map<Vec3, Integer> duplicates = new HashMap<>();
        Map<String, Integer> reasons = new HashMap<>();
        long totalAttempts = 0;
        long totalTimeNanos = 0;
        int runs = 1000;
        for (int i = 0 ; i < runs ; ++i) {
            var state = generateAndValidateAddress(catalog, origin, cfg, false, true);

            if (state.destination != null) {
                duplicates.put(state.destination, duplicates.getOrDefault(state.destination, 0) + 1);
            } else {
                // Caps distinct failure reasons at 100. Once 100 are held, even reasons already
                // present stop being counted.
                if (reasons.size() < 100) {
                    reasons.put(state.reason, reasons.getOrDefault(state.reason, 0) + 1);
                }
            }
            totalAttempts += state.attempts;
            totalTimeNanos += state.totalTime;
        }

        reasons.entrySet().stream().limit(1000).forEach(e -> LOGGER.info("Failure reason: '{}' occurred {} times", e.getKey(), e.getValue()));

        // totalAttempts is the attempt total summed across all runs, not a per-run average.
        LOGGER.info("Total unique destinations: {}/{} ({})", duplicates.size(), runs, totalAttempts);
        // totalTimeNanos is in nanoseconds: dividing by 1e6 gives ms, then by runs gives the
        // mean. For example, 2,500,000,000 ns over 1000 runs gives 2.5 ms.
        LOGGER.info("AVG time: {}", ((totalTimeNanos / 1e6) / runs) + " ms");
        
    }

    private static State generateAndValidateAddress(GlyphCatalog38 catalog, OriginGlyph origin, AddressConfig cfg, boolean stable, boolean silent) {
        var result = ValidAddressGenerator.generateValidAddress(catalog, origin, cfg, stable, 0L);

        if (!silent) {
            // Integer division truncates to whole milliseconds, so runs shorter than 1 ms log as 0
            // ms.
            LOGGER.info("Result: " + (result.ok() ? "SUCCESS" : "FAILED") + " (" + (result.stats().generationTimeNanos() / 1000000L) + " ms)");
            LOGGER.info("Attempts (Geometry): {} ({})", result.stats().totalAttempts(), result.stats().geometryFailures());

            if (result.ok()) {
                LOGGER.info("Address: " + result.address());
                LOGGER.info("Destination: " + result.destination().toString());
            } else {
                //noinspection DataFlowIssue
                LOGGER.info("Failure reason: " + result.reason());
            }
        }

        if (result.ok()) {
            return new State(result.destination(), null, result.stats().totalAttempts(), result.stats().generationTimeNanos());
        }

        return new State(null, result.reason(), result.stats().totalAttempts(), result.stats().generationTimeNanos());
    }

    /**
     * Exactly one of destination and reason is set: destination on success, reason on failure.
     */
    record State(Vec3 destination, String reason, long attempts, long totalTime) {
    }
}
