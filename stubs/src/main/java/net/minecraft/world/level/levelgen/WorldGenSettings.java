// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.util.datafix.DataFixTypes;

/** A save's generation settings, kept as saved data: its options and its dimensions. */
public final class WorldGenSettings extends SavedData {
    private static final Codec<WorldGenSettings> CODEC = RecordCodecBuilder.create(builder -> builder.group(
            WorldOptions.CODEC.forGetter(WorldGenSettings::options),
            Codec.unboundedMap(ResourceKey.codec(Registries.LEVEL_STEM), LevelStem.CODEC)
                    .fieldOf("dimensions").forGetter(settings -> settings.dimensions().dimensions())
    ).apply(builder, (options, dimensions) -> new WorldGenSettings(options, new WorldDimensions(dimensions))));
    public static final SavedDataType<WorldGenSettings> TYPE = new SavedDataType<>(
            Identifier.withDefaultNamespace("world_gen_settings"), () -> null, CODEC,
            DataFixTypes.SAVED_DATA_WORLD_GEN_SETTINGS);

    private final WorldOptions options;
    private final WorldDimensions dimensions;

    public WorldGenSettings(WorldOptions options, WorldDimensions dimensions) {
        this.options = options;
        this.dimensions = dimensions;
    }

    public WorldOptions options() {
        return options;
    }

    public WorldDimensions dimensions() {
        return dimensions;
    }
}
