/*
 * Checks individual address rules against a fixed catalog and an origin made from a slug.
 * Addresses are refused for a foreign origin, survive a dialing-string round trip and fail
 * geometry with a specific reason for each threshold. Further tests show that hard mode accepts a
 * known address, that a registered built-in address skips geometry, and that the generator reports
 * a time-out when no candidate can pass.
 */
package dev.bellaren.mc.stargate.address;

import static org.junit.jupiter.api.Assertions.*;

import dev.bellaren.mc.stargate.StargateWorldsManager;
import dev.bellaren.mc.stargate.address.AddressValidator.ValidationResult.ErrorType;
import dev.bellaren.mc.stargate.glyph.CoordGlyph;
import dev.bellaren.mc.stargate.glyph.GlyphCatalog38;
import dev.bellaren.mc.stargate.glyph.GlyphCatalogManager;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class AddressRulesTest {
    static final long SEED = -7L;
    final GlyphCatalog38 catalog = GlyphCatalogManager.getCatalog(SEED);
    /**
     * Every address built by the helper carries this origin, so validating against any other
     * origin exercises the mismatch path.
     */
    final OriginGlyph origin = OriginGlyph.fromSlug("abcde");

    /**
     * Maps each index to a coordinate glyph; the constructor demands exactly six of them.
     */
    StargateAddress address(int... glyphs) {
        return new StargateAddress(java.util.Arrays.stream(glyphs).mapToObj(CoordGlyph::of).toList(), origin);
    }

    @Test
    void otherGateOriginIsRejected() {
        var r = AddressValidator.validate(address(0, 1, 2, 3, 4, 5), OriginGlyph.fromSlug("zzzzz"), catalog,
                AddressConfig.defaultConfig(SEED));
        assertEquals(ErrorType.ORIGIN_MISMATCH, r.errorType());
        assertEquals("Origin glyph mismatch. Expected: zzzzz, got: abcde", r.errorMessage());
    }

    @Test
    void dialingStringRoundTripsAndUnknownGlyphIsRejectedWithItsPosition() {
        // Indices 35 to 37 reach the top of the catalog's 38 glyphs, so the round trip covers high
        // glyphs as well as 0.
        assertEquals(address(0, 10, 35, 36, 37, 5), StargateAddress.fromDialingString(address(0, 10, 35, 36, 37, 5).toDialingString()));
        // In "01a345" the 'a' is the third character, and the message names position 3, so
        // positions are counted from 1.
        var e = assertThrows(IllegalArgumentException.class, () -> StargateAddress.fromDialingString("01a345-abcde"));
        assertEquals("Invalid coordinate at position 3: a", e.getMessage());
    }

    /**
     * Each row pairs a config with the reason the same fixed address fails under it; the bound
     * quoted in the reason is the config value, 3.0 for dmin and 1e-9 for eps, printed as 1.0E-9.
     */
    @ParameterizedTest
    @CsvSource({
        "0.3, 3.0, 0.9, Pair distance too small:  <3.0",
        "0.3, 0.0, 1.5, Lines too parallel",
        "1e-9, 0.0, 0.01, Convergence tolerance exceeded:  >1.0E-9"})
    void geometryRulesGiveTheirReason(double eps, double dmin, double tau, String reason) {
        var r = AddressValidator.validate(address(0, 1, 2, 3, 4, 5), origin, catalog,
                new AddressConfig(SEED, eps, dmin, tau));
        assertEquals(ErrorType.GEOMETRIC_FAILURE, r.errorType());
        assertEquals("Geometric validation failed: " + reason, r.errorMessage());
    }

    @Test
    void hardModeValidatesAnAddressWhoseLinesAreNearlyPerpendicular() {
        // Under hardConfig, this fixed set of indices must validate.
        assertTrue(AddressValidator.validate(address(15, 19, 1, 4, 6, 17), origin, catalog,
                AddressConfig.hardConfig(SEED)).valid());
    }

    @Test
    void builtInAddressSkipsGeometryAndGoesToItsDestination() {
        var world = ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("test", "builtin"));
        var spawn = new Vec3(1, 2, 3);
        // Registering the address in the static built-in registry makes it a built-in one; the
        // config used next fails geometry for ordinary addresses (dmin 3.0), so a pass here shows
        // geometry is skipped.
        StargateWorldsManager.BUILTIN_ADDRESSES.registerWorld(world, address(0, 1, 2, 3, 4, 5), spawn);
        try {
            var r = AddressValidator.validate(address(0, 1, 2, 3, 4, 5), origin, catalog,
                    new AddressConfig(SEED, 0.3, 3.0, 0.9));
            assertTrue(r.valid());
            assertEquals(spawn, r.destination());
        } finally {
            // Unregistering in finally keeps the static registry from carrying this world into
            // later tests even when an assertion fails.
            StargateWorldsManager.BUILTIN_ADDRESSES.unregisterWorld(world);
        }
    }

    @Test
    void generatorGivesUpAtTheTimeLimitWhenNoCandidateCanPass() {
        // With dmin 3.0 every candidate fails geometry, so the run ends at its time limit instead
        // of returning an address.
        var r = ValidAddressGenerator.generateAddress(catalog, origin, new AddressConfig(SEED, 0.3, 3.0, 0.9), 1L);
        assertFalse(r.ok());
        assertNull(r.address());
        assertEquals("Time limit exceeded (10ms)", r.reason());
        // Every attempt counted must be a geometry failure, which shows no other rule stopped any
        // candidate.
        assertEquals(r.stats().totalAttempts(), r.stats().geometryFailures());
    }
}
