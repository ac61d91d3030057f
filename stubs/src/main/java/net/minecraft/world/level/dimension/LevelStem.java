// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** A dimension as a save lists it: its type and its generator. */
public record LevelStem(Holder<DimensionType> type, ChunkGenerator generator) {
    public static final ResourceKey<LevelStem> OVERWORLD = key("overworld");
    public static final ResourceKey<LevelStem> NETHER = key("the_nether");
    public static final ResourceKey<LevelStem> END = key("the_end");

    /** A registered dimension type as its id; reading looks the id up in the RegistryOps' dimension types. */
    private static final Codec<Holder<DimensionType>> TYPE_CODEC = new Codec<>() {
        // Only a registered id is read here, and without RegistryOps it fails, unlike the game's
        // codec, which also reads a dimension type written inline.
        public <T> DataResult<Holder<DimensionType>> parse(DynamicOps<T> ops, T input) {
            return Identifier.CODEC.parse(ops, input).flatMap(id -> {
                if (!(ops instanceof RegistryOps<T> registryOps)) {
                    return DataResult.error(() -> "No registries to look up dimension type " + id);
                }
                return registryOps.registries().lookupOrThrow(Registries.DIMENSION_TYPE).get(id)
                        .<DataResult<Holder<DimensionType>>>map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown dimension type " + id));
            });
        }

        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Holder<DimensionType> value) {
            // A direct holder gives an error here, where the game writes it inline.
            return value instanceof Holder.Reference<DimensionType> ref
                    ? Identifier.CODEC.encodeStart(ops, ref.key().identifier())
                    : DataResult.error(() -> "Unregistered dimension type");
        }
    };

    public static final Codec<LevelStem> CODEC = RecordCodecBuilder.create(builder -> builder.group(
            TYPE_CODEC.fieldOf("type").forGetter(LevelStem::type),
            ChunkGenerator.CODEC.fieldOf("generator").forGetter(LevelStem::generator)
    ).apply(builder, LevelStem::new));

    private static ResourceKey<LevelStem> key(String path) {
        return ResourceKey.create(Registries.LEVEL_STEM, Identifier.withDefaultNamespace(path));
    }
}
