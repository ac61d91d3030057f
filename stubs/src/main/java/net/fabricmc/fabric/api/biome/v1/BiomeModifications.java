// Stand-in for the host (Fabric API): only the members this project calls.
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Changes made to biomes as they load. They are recorded here; at start the host resolves each added
 * feature's key (the game's biome loading, which would then add the features to the biomes, is not rebuilt).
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

    /**
     * The host's part, at server start: the placed feature of each added key, in the order added, looked up
     * in {@code features}; an IllegalStateException, which stops the start as in the game, when one is missing.
     */
    public static synchronized List<Holder.Reference<PlacedFeature>> resolveFeatures(HolderGetter<PlacedFeature> features) {
        return FEATURE_ADDITIONS.stream().map(addition -> features.getOrThrow(addition.feature())).toList();
    }
}
