/*
 * Builds lists of biome selectors for named biome groups: melted, desert, ocean, tropics and
 * frozen. Each entry is an Either: left holds a biome tag that covers all biomes in that tag, and
 * right holds one specific biome key. Each getter builds a new immutable list from List.of on
 * every call. Lists may overlap; BADLANDS, for example, appears in both the melted and desert
 * lists.
 */
package dev.bellaren.mc.stargate.world.level.biome;

import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

/**
 * Lists with more than ten entries use the varargs List.of, which would otherwise raise an
 * unchecked generic array warning for Either elements.
 */
@SuppressWarnings("unchecked")
public class StargateBiomePresets {

    /**
     * Melted uses fourteen single-biome keys and no tags, and it mixes overworld biomes with
     * nether biomes such as BASALT_DELTAS.
     */
    public static List<Either<TagKey<Biome>, ResourceKey<Biome>>> getMeltedBiomeFilter() {
        return List.of(
                Either.right(Biomes.STONY_PEAKS),
                Either.right(Biomes.BADLANDS),
                Either.right(Biomes.ERODED_BADLANDS),
                Either.right(Biomes.DRIPSTONE_CAVES),
                Either.right(Biomes.STONY_SHORE),
                Either.right(Biomes.WINDSWEPT_GRAVELLY_HILLS),
                Either.right(Biomes.WINDSWEPT_HILLS),
                Either.right(Biomes.JAGGED_PEAKS),
                Either.right(Biomes.BASALT_DELTAS),
                Either.right(Biomes.WARPED_FOREST),
                Either.right(Biomes.CRIMSON_FOREST),
                Either.right(Biomes.SOUL_SAND_VALLEY),
                Either.right(Biomes.PALE_GARDEN),
                Either.right(Biomes.DEEP_DARK)
        );
    }

    /**
     * Desert uses seven single-biome keys and no tags, and it shares most of them with the melted
     * list.
     */
    public static List<Either<TagKey<Biome>, ResourceKey<Biome>>> getDesertBiomeFilter() {
        return List.of(
                Either.right(Biomes.DESERT),
                Either.right(Biomes.BADLANDS),
                Either.right(Biomes.STONY_PEAKS),
                Either.right(Biomes.ERODED_BADLANDS),
                Either.right(Biomes.DRIPSTONE_CAVES),
                Either.right(Biomes.STONY_SHORE),
                Either.right(Biomes.DEEP_DARK)
        );
    }

    /**
     * Ocean uses two tags, IS_OCEAN and IS_BEACH, for broad coverage, plus six specific biomes
     * those tags may not include. A biome matched by both a tag and a key simply appears twice in
     * effect.
     */
    public static List<Either<TagKey<Biome>, ResourceKey<Biome>>> getOceanBiomeFilter() {
        return List.of(
                Either.left(BiomeTags.IS_OCEAN),
                Either.left(BiomeTags.IS_BEACH),
                Either.right(Biomes.STONY_SHORE),
                Either.right(Biomes.ICE_SPIKES),
                Either.right(Biomes.DRIPSTONE_CAVES),
                Either.right(Biomes.LUSH_CAVES),
                Either.right(Biomes.DEEP_DARK),
                Either.right(Biomes.MUSHROOM_FIELDS)
        );
    }

    /**
     * Tropics mixes six tags with eight keys, fourteen entries in all, so it goes through the
     * varargs overload.
     */
    public static List<Either<TagKey<Biome>, ResourceKey<Biome>>> getTropicsBiomeFilter() {
        return List.of(
                Either.left(BiomeTags.IS_SAVANNA),
                Either.left(BiomeTags.IS_TAIGA),
                Either.left(BiomeTags.SPAWNS_SNOW_FOXES),
                Either.left(BiomeTags.SPAWNS_WHITE_RABBITS),
                Either.left(BiomeTags.SPAWNS_COLD_VARIANT_FARM_ANIMALS),
                Either.left(BiomeTags.IS_RIVER),
                Either.right(Biomes.MEADOW),
                Either.right(Biomes.FOREST),
                Either.right(Biomes.FLOWER_FOREST),
                Either.right(Biomes.BIRCH_FOREST),
                Either.right(Biomes.OLD_GROWTH_BIRCH_FOREST),
                Either.right(Biomes.PLAINS),
                Either.right(Biomes.SUNFLOWER_PLAINS),
                Either.right(Biomes.DESERT)
        );
    }

    /**
     * Frozen is the largest list, with eight tags and twenty-three keys for thirty-one entries.
     * Overlapping entries, such as the OCEAN key alongside ocean-related tags, add coverage but
     * change nothing for a biome already matched.
     */
    public static List<Either<TagKey<Biome>, ResourceKey<Biome>>> getFrozenBiomeFilter() {
        return List.of(
                Either.left(BiomeTags.IS_SAVANNA),
                Either.left(BiomeTags.IS_BADLANDS),
                Either.left(BiomeTags.IS_JUNGLE),
                Either.left(BiomeTags.HAS_OCEAN_RUIN_WARM),
                Either.left(BiomeTags.SPAWNS_WARM_VARIANT_FROGS),
                Either.left(BiomeTags.SPAWNS_WARM_VARIANT_FARM_ANIMALS),
                Either.left(BiomeTags.ALLOWS_TROPICAL_FISH_SPAWNS_AT_ANY_HEIGHT),
                Either.left(BiomeTags.ALLOWS_SURFACE_SLIME_SPAWNS),
                Either.right(Biomes.OCEAN),
                Either.right(Biomes.WARM_OCEAN),
                Either.right(Biomes.DEEP_OCEAN),
                Either.right(Biomes.DEEP_LUKEWARM_OCEAN),
                Either.right(Biomes.BEACH),
                Either.right(Biomes.RIVER),
                Either.right(Biomes.MEADOW),
                Either.right(Biomes.JAGGED_PEAKS),
                Either.right(Biomes.FOREST),
                Either.right(Biomes.FLOWER_FOREST),
                Either.right(Biomes.BIRCH_FOREST),
                Either.right(Biomes.OLD_GROWTH_BIRCH_FOREST),
                Either.right(Biomes.WINDSWEPT_FOREST),
                Either.right(Biomes.WINDSWEPT_HILLS),
                Either.right(Biomes.STONY_PEAKS),
                Either.right(Biomes.CHERRY_GROVE),
                Either.right(Biomes.MUSHROOM_FIELDS),
                Either.right(Biomes.DESERT),
                Either.right(Biomes.PLAINS),
                Either.right(Biomes.SUNFLOWER_PLAINS),
                Either.right(Biomes.SWAMP),
                Either.right(Biomes.MANGROVE_SWAMP),
                Either.right(Biomes.LUSH_CAVES)
        );
    }
}
