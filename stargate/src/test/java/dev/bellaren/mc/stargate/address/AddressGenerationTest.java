/*
 * Derives a glyph catalog and an origin glyph from a world seed and checks that both can be
 * rebuilt the same way from that seed. It then generates an address, runs it through the validator
 * and expects a pass with the same destination the generator reported. Last, it corrupts the
 * address with a repeated glyph, expecting a coordinate error, and cuts it to five glyphs,
 * expecting the constructor to throw. The public generate helper lets other tests obtain a passing
 * address for a given catalog, origin and config.
 */
package dev.bellaren.mc.stargate.address;

import static org.junit.jupiter.api.Assertions.*;

import dev.bellaren.mc.stargate.address.AddressValidator.ValidationResult.ErrorType;
import dev.bellaren.mc.stargate.glyph.CoordGlyph;
import dev.bellaren.mc.stargate.glyph.GlyphCatalog38;
import dev.bellaren.mc.stargate.glyph.GlyphCatalogGenerator;
import dev.bellaren.mc.stargate.glyph.GlyphCatalogManager;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Seed -> catalog and origin; generated addresses pass the validator, changed or short ones fail. */
public class AddressGenerationTest {

    /**
     * Tries salts 0 through 99 in order and returns the first result whose ok() is true; a failed
     * run moves on to the next salt instead of failing the test.
     */
    public static ValidAddressGenerator.Result generate(GlyphCatalog38 catalog, OriginGlyph origin, AddressConfig cfg) {
        // A single run is capped at 10 ms, so a few salts are tried.
        for (long salt = 0; salt < 100; salt++) {
            var r = ValidAddressGenerator.generateAddress(catalog, origin, cfg, salt);
            if (r.ok()) return r;
        }
        // fail throws, so its generic return value is never produced; the return statement exists
        // only to satisfy the compiler when all 100 salts fail.
        return fail("no valid address generated");
    }

    @Test
    void seedGivesCatalogAndOriginAndGeneratedAddressesValidate() {
        long seed = -7L;
        GlyphCatalog38 catalog = GlyphCatalogManager.getCatalog(seed);
        assertEquals(38, catalog.size());
        // The catalog the manager returns must equal one built directly by the generator from the
        // same seed's normalized config.
        assertEquals(catalog.getCatalog(),
                GlyphCatalogGenerator.generate(GlyphCatalogGenerator.Config.normalizedConfig(seed)).getCatalog());
        OriginGlyph origin = OriginGlyph.fromAnchor(seed, new Vec3(0, 0, 0));
        // Two origins built from the same seed and anchor must be equal, so origin derivation is
        // repeatable.
        assertEquals(origin, OriginGlyph.fromAnchor(seed, new Vec3(0, 0, 0)));
        // The id must be exactly five lowercase letters; it is also passed as the failure message
        // so a bad id shows in the report.
        assertTrue(origin.getId().matches("[a-z]{5}"), origin.getId());

        AddressConfig cfg = AddressConfig.defaultConfig(seed);
        var generated = generate(catalog, origin, cfg);
        var check = AddressValidator.validate(generated.address(), origin, catalog, cfg);
        assertTrue(check.valid(), check.errorMessage());
        assertEquals(generated.destination(), check.destination());

        List<CoordGlyph> changed = new ArrayList<>(generated.address().getCoordinateGlyphs());
        // Overwrites the sixth glyph with the first, which keeps six entries and so passes the
        // constructor's length check while adding a duplicate for the validator to find.
        changed.set(5, changed.get(0));
        var bad = AddressValidator.validate(new StargateAddress(changed, origin), origin, catalog, cfg);
        assertEquals(ErrorType.COORDINATE_INVALID, bad.errorType());
        assertEquals("Duplicate coordinate glyphs found", bad.errorMessage());

        // The repeated glyph sits at index 5, so the first five entries are distinct and the
        // exception comes from the glyph count alone.
        var shortAddress = assertThrows(IllegalArgumentException.class,
                () -> new StargateAddress(changed.subList(0, 5), origin));
        assertEquals("Address must have exactly 6 coordinate glyphs, got: 5", shortAddress.getMessage());
    }
}
