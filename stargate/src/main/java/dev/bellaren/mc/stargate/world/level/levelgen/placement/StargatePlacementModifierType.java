package dev.bellaren.mc.stargate.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;

import dev.bellaren.mc.stargate.StargateMod;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;

public interface StargatePlacementModifierType {
    /**
     * Stored under the mod's "dimension_type_filter" id, which is the type name data files use to
     * select DimensionTypeFilter.
     */
    MapCodec<DimensionTypeFilter> DIMENSION_TYPE_FILTER = register("dimension_type_filter", DimensionTypeFilter.CODEC);

    private static <P extends PlacementModifier> MapCodec<P> register(
            String name, MapCodec<P> codec
    ) {
        return Registry.register(BuiltInRegistries.PLACEMENT_MODIFIER_TYPE, StargateMod.id(name), codec);
    }

    /**
     * Empty on purpose: calling it loads the interface, which runs the register call above, and
     * that has to happen before the built-in registries are frozen.
     */
    static void bootstrap() {}
}
