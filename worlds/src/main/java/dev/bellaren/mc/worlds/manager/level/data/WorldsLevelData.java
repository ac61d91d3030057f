/*
 * Everything the mod keeps about one of its worlds, stored in WorldsData: how it is generated
 * (WorldGeneratorData), its settings (WorldSettingsData), its game time, and whether it is lazy,
 * that is loaded only when first needed instead of on server startup. Every change marks the
 * owning WorldsData dirty so it is saved.
 */
package dev.bellaren.mc.worlds.manager.level.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.bellaren.mc.worlds.manager.DefaultServerLevelProvider;
import dev.bellaren.mc.worlds.manager.ServerLevelProvider;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.storage.LevelData;

import org.jspecify.annotations.Nullable;

/**
 * The stored data of a world.
 */
public class WorldsLevelData {
    public static final Codec<WorldsLevelData> CODEC = RecordCodecBuilder.create(builder -> builder.group(
            WorldGeneratorData.CODEC.fieldOf("generator").forGetter(data -> data.generator),
            WorldSettingsData.CODEC.fieldOf("settings").forGetter(data -> data.settings),
            Codec.LONG.optionalFieldOf("game_time", 0L).forGetter(data -> data.gameTime),
            Codec.BOOL.optionalFieldOf("lazy", false).forGetter(data -> data.lazy)
    ).apply(builder, (generator, settings, gameTime, lazy) -> {
        var data = new WorldsLevelData(generator, settings, gameTime);
        data.lazy = lazy;
        return data;
    }));

    private final WorldGeneratorData generator;
    private WorldSettingsData settings;
    private long gameTime;
    private boolean lazy;
    /** Marks the owning WorldsData dirty; nothing until the data is registered. */
    private Runnable onChange = () -> {};

    public WorldsLevelData(WorldGeneratorData generator, WorldSettingsData settings, long gameTime) {
        this.generator = generator;
        this.settings = settings;
        this.gameTime = gameTime;
    }

    /** The data of a new world from {@code levelStem}, built by the default provider. */
    public static WorldsLevelData getDefault(Identifier id, LevelStem levelStem, long seed, boolean lazy) {
        return getDefault(DefaultServerLevelProvider.DEFAULT, id, levelStem, seed, lazy);
    }

    /**
     * The data of a new world built by {@code provider}; a null stem is made by the provider from
     * the seed whenever the world loads. The spawn starts at the default position in the world.
     */
    public static WorldsLevelData getDefault(ResourceKey<ServerLevelProvider<?>> provider, Identifier id,
                                             @Nullable LevelStem levelStem, long seed, boolean lazy) {
        var spawn = LevelData.RespawnData.of(ResourceKey.create(Registries.DIMENSION, id),
                LevelData.RespawnData.DEFAULT.pos(), 0f, 0f);
        var data = new WorldsLevelData(new WorldGeneratorData(levelStem, seed, true, true, true, provider),
                new WorldSettingsData(spawn, false), 0L);
        data.lazy = lazy;
        return data;
    }

    /** Called by WorldsData when it takes this data in. */
    public void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }

    public WorldGeneratorData getGeneratorData() {
        return generator;
    }

    public WorldSettingsData getSettingsData() {
        return settings;
    }

    /** The stored stem, or null when the provider makes it. */
    public @Nullable LevelStem getLevelStem() {
        return generator.levelStem();
    }

    public long getSeed() {
        return generator.seed();
    }

    public ResourceKey<ServerLevelProvider<?>> getProvider() {
        return generator.provider();
    }

    public LevelData.@Nullable RespawnData getRespawnData() {
        return settings.spawn();
    }

    public void setSpawn(LevelData.RespawnData spawn) {
        settings = settings.withSpawn(spawn);
        onChange.run();
    }

    public boolean isInitialized() {
        return settings.initialized();
    }

    public void setInitialized(boolean initialized) {
        settings = settings.withInitialized(initialized);
        onChange.run();
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
        onChange.run();
    }

    /** Lazy worlds are not loaded on server startup, only when first needed. */
    public boolean isLazy() {
        return lazy;
    }

    public void setLazy(boolean lazy) {
        this.lazy = lazy;
        onChange.run();
    }
}
