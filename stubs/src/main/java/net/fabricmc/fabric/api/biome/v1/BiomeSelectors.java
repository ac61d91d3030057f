// Stand-in for the host (Fabric API): only the members this project calls.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;

import net.minecraft.world.level.dimension.LevelStem;

/** Ready-made choices of biomes for {@link BiomeModifications}. */
public final class BiomeSelectors {
    private BiomeSelectors() {
    }

    /** The biomes that generate in the overworld. */
    public static Predicate<BiomeSelectionContext> foundInOverworld() {
        return context -> context.canGenerateIn(LevelStem.OVERWORLD);
    }
}
