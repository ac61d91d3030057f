/*
 * Defines biome tag keys in the mod's namespace, one group under dimension/ and one under
 * has_structure/, all built by the same private helper.
 */
package dev.bellaren.mc.stargate.tags;

import dev.bellaren.mc.stargate.StargateMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

public class ModBiomeTags {
    public static final TagKey<Biome> DIMENSION_MELTED = create("dimension/melted");
    public static final TagKey<Biome> DIMENSION_DESERT = create("dimension/desert");
    public static final TagKey<Biome> DIMENSION_OCEAN = create("dimension/ocean");
    public static final TagKey<Biome> DIMENSION_TROPICS = create("dimension/tropics");
    public static final TagKey<Biome> DIMENSION_FROZEN = create("dimension/frozen");

    /**
     * These keys only name tags. Which biomes belong to each tag comes from tag data, not from
     * this class.
     */
    public static final TagKey<Biome> HAS_STARGATES = create("has_structure/stargates");
    public static final TagKey<Biome> HAS_STARGATE_STANDARD = create("has_structure/stargate_standard");
    public static final TagKey<Biome> HAS_STARGATE_DESERT = create("has_structure/stargate_desert");
    public static final TagKey<Biome> HAS_STARGATE_JUNGLE = create("has_structure/stargate_jungle");
    public static final TagKey<Biome> HAS_STARGATE_OCEAN = create("has_structure/stargate_ocean");
    public static final TagKey<Biome> HAS_STARGATE_SWAMP = create("has_structure/stargate_swamp");
    public static final TagKey<Biome> HAS_STARGATE_MOUNTAIN = create("has_structure/stargate_mountain");
    public static final TagKey<Biome> HAS_STARGATE_NETHER = create("has_structure/stargate_nether");

    /**
     * Resolves the path through StargateMod.id and binds it to the biome registry, so
     * dimension/melted becomes a namespaced id under Registries.BIOME.
     */
    private static TagKey<Biome> create(String string) {
        return TagKey.create(Registries.BIOME, StargateMod.id(string));
    }

    /**
     * The body is empty, but calling it still forces class initialization, which creates every
     * static key above.
     */
    public static void bootstrap() {

    }
}
