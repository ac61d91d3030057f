/*
 * The saved data holding the WorldsLevelData of every world this mod made, keyed by world id, in
 * the server's data storage, so worlds and their load-on-startup flag survive a restart. An
 * imported save made by this mod carries one too, which the importer reads.
 */
package dev.bellaren.mc.worlds.manager;

import com.mojang.serialization.Codec;

import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.manager.level.data.WorldsLevelData;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jspecify.annotations.Nullable;

public class WorldsData extends SavedData {
    private static final Codec<WorldsData> CODEC = Codec.unboundedMap(Identifier.CODEC, WorldsLevelData.CODEC)
            .xmap(WorldsData::new, data -> data.worlds);
    public static final SavedDataType<WorldsData> TYPE = new SavedDataType<>(McWorldMod.id("worlds"), WorldsData::new, CODEC, null);

    private final Map<Identifier, WorldsLevelData> worlds = new ConcurrentHashMap<>();

    private WorldsData() {
    }

    private WorldsData(Map<Identifier, WorldsLevelData> stored) {
        stored.forEach(this::bind);
    }

    /** The data of {@code id}, or null when the world is not one of ours. */
    public @Nullable WorldsLevelData getLevelData(Identifier id) {
        return worlds.get(id);
    }

    /** Registers (or replaces) the data of {@code id}. */
    public void addLevelData(Identifier id, WorldsLevelData data) {
        bind(id, data);
        setDirty();
    }

    /** Unregisters {@code id}, returning its data or null when it had none. */
    public @Nullable WorldsLevelData removeLevelData(Identifier id) {
        var removed = worlds.remove(id);
        if (removed != null) {
            removed.setOnChange(() -> {});
            setDirty();
        }
        return removed;
    }

    /** A live view of the registered world ids. */
    public Set<Identifier> ids() {
        return worlds.keySet();
    }

    private void bind(Identifier id, WorldsLevelData data) {
        worlds.put(id, data);
        data.setOnChange(this::setDirty);
    }
}
