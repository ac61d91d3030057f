/*
 * Assigns each known dimension type an opaque ARGB portal colour and exposes its channels as
 * floats. Lookup goes through a fixed map. Null, or any unmapped type including the overworld
 * itself, resolves to OVERWORLD.
 */
package dev.bellaren.mc.stargate.world.level.portal;

import dev.bellaren.mc.stargate.world.level.dimension.StargateDimensionTypes;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.util.ARGB;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;

import org.jetbrains.annotations.Nullable;

public enum StargatePortalSignature {
    OVERWORLD(0xFF33CCFF),
    NETHER(0xFFFF7A1A),
    FLOATING_ISLANDS(0xFF7DE8FF),
    DESERT(0xFFDDB65A),
    OCEAN(0xFF2FD7C8),
    TROPICS(0xFF31D79E),
    FROZEN(0xFFA8E8FF),
    MELTED(0xFFFF5A36),
    DARK(0xFF3E214F);

    private final int color;

    /**
     * Has no OVERWORLD entry: that signature is reached only through the default in
     * fromDimensionType.
     */
    private static final Map<ResourceKey<DimensionType>, StargatePortalSignature> BY_DIMENSION_TYPE = Map.of(
            BuiltinDimensionTypes.NETHER, NETHER,
            StargateDimensionTypes.FLOATING_ISLANDS, FLOATING_ISLANDS,
            StargateDimensionTypes.DESERT, DESERT,
            StargateDimensionTypes.OCEAN, OCEAN,
            StargateDimensionTypes.TROPICS, TROPICS,
            StargateDimensionTypes.FROZEN, FROZEN,
            StargateDimensionTypes.MELTED, MELTED,
            StargateDimensionTypes.DARK, DARK);

    StargatePortalSignature(int color) {
        this.color = color;
    }

    public int color() {
        return this.color;
    }

    /**
     * Each channel is returned as a fraction of 255; OVERWORLD's red byte 0x33 gives 51/255, about
     * 0.2.
     */
    public float red() {
        return ARGB.redFloat(this.color);
    }

    public float green() {
        return ARGB.greenFloat(this.color);
    }

    public float blue() {
        return ARGB.blueFloat(this.color);
    }

    public static StargatePortalSignature fromDimensionType(@Nullable ResourceKey<DimensionType> dimensionType) {
        // Map.of maps throw on null lookups, so null is handled before the map is consulted.
        if (dimensionType == null) {
            return OVERWORLD;
        }
        return BY_DIMENSION_TYPE.getOrDefault(dimensionType, OVERWORLD);
    }
}
