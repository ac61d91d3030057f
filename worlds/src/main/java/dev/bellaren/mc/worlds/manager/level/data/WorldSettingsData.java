/*
 * The settings of a world that change while it lives: its own spawn, and whether the level has
 * been initialized (its spawn placed), so a loaded or imported world keeps the spawn it has.
 */
package dev.bellaren.mc.worlds.manager.level.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.storage.LevelData;

public record WorldSettingsData(LevelData.RespawnData spawn, boolean initialized) {

    public static final Codec<WorldSettingsData> CODEC = RecordCodecBuilder.create(builder -> builder.group(
            LevelData.RespawnData.CODEC.optionalFieldOf("spawn", LevelData.RespawnData.DEFAULT).forGetter(WorldSettingsData::spawn),
            Codec.BOOL.optionalFieldOf("initialized", false).forGetter(WorldSettingsData::initialized)
    ).apply(builder, WorldSettingsData::new));

    public WorldSettingsData withSpawn(LevelData.RespawnData spawn) {
        return new WorldSettingsData(spawn, initialized);
    }

    public WorldSettingsData withInitialized(boolean initialized) {
        return new WorldSettingsData(spawn, initialized);
    }
}
