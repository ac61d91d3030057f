/*
 * A record of what to generate for one dimension: a kind plus amplified and large-biome flags. It
 * comes with a codec used by saved data. Kind serialises as its lowercase name. The record codec
 * requires "kind" and reads a missing "amplified" or "large_biomes" as false.
 */
package dev.bellaren.mc.stargate.world.level.levelgen.presets;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.StringRepresentable;

public record StargatePresetSpec(
        StargatePresetSpec.Kind kind,
        boolean amplified,
        boolean largeBiomes
) {
    public enum Kind implements StringRepresentable {
        FLOATING_ISLANDS("floating_islands"),
        DESERT("desert"),
        OCEAN("ocean"),
        TROPICS("tropics"),
        FROZEN("frozen"),
        MELTED("melted"),
        OVERWORLD("overworld"),
        DARK("dark"),
        VANILLA_OVERWORLD("vanilla_overworld"),
        /**
         * rollSpec never picks this kind by weight; it arises only from the coin flip after
         * VANILLA_OVERWORLD is drawn.
         */
        VANILLA_NETHER("vanilla_nether");

        /**
         * Encodes and decodes by the names below, so renaming one breaks stored specs that use the
         * old name, and decoding an unknown name fails.
         */
        public static final Codec<StargatePresetSpec.Kind> CODEC = StringRepresentable.fromEnum(StargatePresetSpec.Kind::values);

        private final String name;

        Kind(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    /**
     * The optional fields mean specs saved without the flags still decode, and false values may be
     * left out when encoding.
     */
    public static final Codec<StargatePresetSpec> CODEC = RecordCodecBuilder.create(b -> b.group(
            StargatePresetSpec.Kind.CODEC.fieldOf("kind").forGetter(StargatePresetSpec::kind),
            Codec.BOOL.optionalFieldOf("amplified", false).forGetter(StargatePresetSpec::amplified),
            Codec.BOOL.optionalFieldOf("large_biomes", false).forGetter(StargatePresetSpec::largeBiomes)
    ).apply(b, StargatePresetSpec::new));
}
