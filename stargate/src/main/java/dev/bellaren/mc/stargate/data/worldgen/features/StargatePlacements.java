/*
 * Builds fixed resource keys into the placed feature registry, one per constant; nothing is
 * registered here, and the keys only name entries.
 */
package dev.bellaren.mc.stargate.data.worldgen.features;

import dev.bellaren.mc.stargate.StargateMod;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Keys of the mod's extra ores and geode, which StargateMod adds to every overworld biome; their
 * placed features come from the mod's data under these ids.
 */
public class StargatePlacements {
    /**
     * Each path is the constant's name in lower case, so ORE_DIAMOND_BURIED names
     * StargateMod.id("ore_diamond_buried"); keep the two in step when adding a key.
     */
    public static final ResourceKey<PlacedFeature> ORE_DIAMOND = create("ore_diamond");
    public static final ResourceKey<PlacedFeature> ORE_DIAMOND_BURIED = create("ore_diamond_buried");
    public static final ResourceKey<PlacedFeature> ORE_DIAMOND_LARGE = create("ore_diamond_large");
    public static final ResourceKey<PlacedFeature> ORE_DIAMOND_MEDIUM = create("ore_diamond_medium");
    public static final ResourceKey<PlacedFeature> ORE_EMERALD = create("ore_emerald");
    public static final ResourceKey<PlacedFeature> ORE_GOLD = create("ore_gold");
    public static final ResourceKey<PlacedFeature> ORE_GOLD_EXTRA = create("ore_gold_extra");
    public static final ResourceKey<PlacedFeature> ORE_GOLD_LOWER = create("ore_gold_lower");
    public static final ResourceKey<PlacedFeature> ORE_IRON_MIDDLE = create("ore_iron_middle");
    public static final ResourceKey<PlacedFeature> ORE_IRON_SMALL = create("ore_iron_small");
    public static final ResourceKey<PlacedFeature> ORE_IRON_UPPER = create("ore_iron_upper");
    public static final ResourceKey<PlacedFeature> AMETHYST_GEODE = create("amethyst_geode");

    /**
     * Pairs Registries.PLACED_FEATURE with the mod's id for the path, so two calls with the same
     * path give equal keys.
     */
    private static ResourceKey<PlacedFeature> create(String path) {
        return ResourceKey.create(Registries.PLACED_FEATURE, StargateMod.id(path));
    }
}
