// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/** Keys of the registered noises. */
public final class Noises {
    public static final ResourceKey<NormalNoise> JAGGED = key("jagged");
    public static final ResourceKey<NormalNoise> GRAVEL = key("gravel");
    public static final ResourceKey<NormalNoise> PILLAR = key("pillar");
    public static final ResourceKey<NormalNoise> ORE_VEININESS = key("ore_veininess");
    public static final ResourceKey<NormalNoise> ORE_VEIN_A = key("ore_vein_a");
    public static final ResourceKey<NormalNoise> ORE_VEIN_B = key("ore_vein_b");

    private Noises() {
    }

    private static ResourceKey<NormalNoise> key(String path) {
        return ResourceKey.create(Registries.NOISE, Identifier.withDefaultNamespace(path));
    }
}
