/*
 * How a world is generated and built: its level stem (absent when its provider makes it from the
 * seed on each load), seed, structure flag, whether its time advances, whether it gets the
 * vanilla custom spawners (phantoms, patrols, cats, sieges), and the level provider that builds it.
 */
package dev.bellaren.mc.worlds.manager.level.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.bellaren.mc.worlds.core.registries.WorldsRegistries;
import dev.bellaren.mc.worlds.manager.DefaultServerLevelProvider;
import dev.bellaren.mc.worlds.manager.ServerLevelProvider;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;

import org.jspecify.annotations.Nullable;

public record WorldGeneratorData(@Nullable LevelStem levelStem, long seed, boolean generateStructures,
                                 boolean tickTime, boolean customSpawners,
                                 ResourceKey<ServerLevelProvider<?>> provider) {

    public static final Codec<WorldGeneratorData> CODEC = RecordCodecBuilder.create(builder -> builder.group(
            LevelStem.CODEC.optionalFieldOf("level_stem").forGetter(data -> Optional.ofNullable(data.levelStem())),
            Codec.LONG.fieldOf("seed").forGetter(WorldGeneratorData::seed),
            Codec.BOOL.optionalFieldOf("generate_structures", true).forGetter(WorldGeneratorData::generateStructures),
            Codec.BOOL.optionalFieldOf("tick_time", true).forGetter(WorldGeneratorData::tickTime),
            Codec.BOOL.optionalFieldOf("custom_spawners", true).forGetter(WorldGeneratorData::customSpawners),
            ResourceKey.codec(WorldsRegistries.LEVEL_PROVIDER).optionalFieldOf("provider", DefaultServerLevelProvider.DEFAULT)
                    .forGetter(WorldGeneratorData::provider)
    ).apply(builder, (stem, seed, structures, tickTime, spawners, provider) ->
            new WorldGeneratorData(stem.orElse(null), seed, structures, tickTime, spawners, provider)));
}
