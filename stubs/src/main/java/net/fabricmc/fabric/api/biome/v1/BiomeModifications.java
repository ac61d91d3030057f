// Stand-in for the host (Fabric API): only the members this project calls.
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Changes made to biomes as they load. They are recorded here; the game's biome loading, which would
 * apply them, is not rebuilt.
 */
public final class BiomeModifications {
    /** A feature to add, in {@code step}, to the biomes {@code selector} accepts. */
    private record FeatureAddition(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step,
            ResourceKey<PlacedFeature> feature) {
    }

    private static final List<FeatureAddition> FEATURE_ADDITIONS = new ArrayList<>();

    private BiomeModifications() {
    }

    /** Adds the placed feature {@code feature} to the chosen biomes, in decoration step {@code step}. */
    public static synchronized void addFeature(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step,
            ResourceKey<PlacedFeature> feature) {
        FEATURE_ADDITIONS.add(new FeatureAddition(selector, step, feature));
    }
}
