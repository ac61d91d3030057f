// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.util.datafix;

import com.mojang.datafixers.DataFixer;
import com.mojang.serialization.Dynamic;

import net.minecraft.nbt.CompoundTag;

/**
 * The kinds of stored data that get upgraded between versions. The stand-in's fixer has no fixes,
 * so upgrading returns the data unchanged.
 */
public enum DataFixTypes {
    LEVEL,
    PLAYER,
    CHUNK,
    ENTITY_CHUNK,
    SAVED_DATA_MAP_DATA,
    SAVED_DATA_WORLD_GEN_SETTINGS;

    public CompoundTag updateToCurrentVersion(DataFixer fixer, CompoundTag tag, int version) {
        return tag;
    }

    public CompoundTag update(DataFixer fixer, CompoundTag tag, int fromVersion, int toVersion) {
        return tag;
    }

    public <T> Dynamic<T> update(DataFixer fixer, Dynamic<T> input, int fromVersion, int toVersion) {
        return input;
    }
}
