/*
 * Defines seven dimension type resource keys under the mod's namespace, each built once when the
 * class is loaded.
 */
package dev.bellaren.mc.stargate.world.level.dimension;

import dev.bellaren.mc.stargate.StargateMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.DimensionType;

public class StargateDimensionTypes {
    public static final ResourceKey<DimensionType> FLOATING_ISLANDS = register("floating_islands");
    public static final ResourceKey<DimensionType> DESERT = register("desert");
    public static final ResourceKey<DimensionType> OCEAN = register("ocean");
    public static final ResourceKey<DimensionType> TROPICS = register("tropics");
    public static final ResourceKey<DimensionType> FROZEN = register("frozen");
    public static final ResourceKey<DimensionType> MELTED = register("melted");
    public static final ResourceKey<DimensionType> DARK = register("dark");

    /**
     * Only builds a key. ResourceKey.create adds nothing to any registry, so lookups by these keys
     * succeed only if dimension types with these ids exist.
     */
    private static ResourceKey<DimensionType> register(final String name) {
        return ResourceKey.create(Registries.DIMENSION_TYPE, StargateMod.id(name));
    }
}
