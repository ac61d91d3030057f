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
        // reached, at most c.
        Map<Vec3, Integer> duplicates = new HashMap<>();
        Map<String, Integer> reasons = new HashMap<>();
        long t = 0;
        long tt = 0;
        int c = 1000;
        for (int i = 0 ; i < c ; ++i) {
            var r = generateAndValidateAddress(catalog, origin, cfg, false, true);

            if (r.destination != null) {
                duplicates.put(r.destination, duplicates.getOrDefault(r.destination, 0) + 1);
            } else {
                // Caps distinct failure reasons at 100. Once 100 are held, even reasons already
                // present stop being counted.
                if (reasons.size() < 100) {
                    reasons.put(r.reason, reasons.getOrDefault(r.reason, 0) + 1);
                }
            }
            t += r.attempts;
            tt += r.totalTime;
        }

        reasons.entrySet().stream().limit(1000).forEach(e -> LOGGER.info("Failure reason: '{}' occurred {} times", e.getKey(), e.getValue()));

        // t is the attempt total summed across all c runs, not a per-run average.
        LOGGER.info("Total unique destinations: {}/{} ({})", duplicates.size(), c, t);
        // tt is in nanoseconds: dividing by 1e6 gives ms, then by c gives the mean. For example,
        // 2,500,000,000 ns over 1000 runs gives 2.5 ms.
        LOGGER.info("AVG time: {}", ((tt / 1e6) / c) + " ms");
        
    }

    private static State generateAndValidateAddress(GlyphCatalog38 catalog, OriginGlyph origin, AddressConfig cfg, boolean stable, boolean silent) {
        var r = ValidAddressGenerator.generateValidAddress(catalog, origin, cfg, stable, 0L);

        if (!silent) {
            // Integer division truncates to whole milliseconds, so runs shorter than 1 ms log as 0
            // ms.
            LOGGER.info("Result: " + (r.ok() ? "SUCCESS" : "FAILED") + " (" + (r.stats().generationTimeNanos() / 1000000L) + " ms)");
            LOGGER.info("Attempts (Geometry): {} ({})", r.stats().totalAttempts(), r.stats().geometryFailures());

            if (r.ok()) {
                LOGGER.info("Address: " + r.address());
                LOGGER.info("Destination: " + r.destination().toString());
            } else {
                //noinspection DataFlowIssue
                LOGGER.info("Failure reason: " + r.reason());
            }
        }

        if (r.ok()) {
            return new State(r.destination(), null, r.stats().totalAttempts(), r.stats().generationTimeNanos());
        }

        return new State(null, r.reason(), r.stats().totalAttempts(), r.stats().generationTimeNanos());
    }

    /**
     * Exactly one of destination and reason is set: destination on success, reason on failure.
     */
    record State(Vec3 destination, String reason, long attempts, long totalTime) {
    }
}
