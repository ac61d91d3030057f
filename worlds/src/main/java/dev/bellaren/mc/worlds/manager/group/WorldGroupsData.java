/*
 * Holds every world group as saved data, keyed by identifier, in a concurrent map. The codec from
 * type() decodes each entry with a codec chosen by its own key and encodes only the groups whose
 * id is not temporary, so temporary groups exist only in memory. put and remove mark the data
 * dirty so the next save writes the change.
 */
package dev.bellaren.mc.worlds.manager.group;

import com.google.common.collect.Maps;
import com.mojang.serialization.Codec;

import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.manager.TemporaryIds;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jspecify.annotations.Nullable;

public class WorldGroupsData extends SavedData {
    private final Map<Identifier, WorldGroup> groups;
    
    /**
     * Codec.dispatchedMap builds each value's codec from its key, so every WorldGroup is decoded
     * knowing its own id and the shared WorldGroups; the no-argument constructor supplies the
     * empty data for a save that has none yet.
     */
    static SavedDataType<WorldGroupsData> type(WorldGroups groups) {
        Codec<WorldGroupsData> dataCodec = Codec.dispatchedMap(Identifier.CODEC, id -> WorldGroup.codec(groups, id))
            .xmap(WorldGroupsData::new, WorldGroupsData::persistent);
        return new SavedDataType<>(McWorldMod.id("world_groups"),WorldGroupsData::new, dataCodec, null);
    }

    
    private WorldGroupsData() {
        this.groups = new ConcurrentHashMap<>();
    }
    
    private WorldGroupsData(Map<Identifier, WorldGroup> groups) {
        this.groups = new ConcurrentHashMap<>(groups);
    }

    /**
     * A read-only view, not a snapshot: later put and remove calls show through it.
     */
    public Map<Identifier, WorldGroup> groups() {
        return Collections.unmodifiableMap(groups);
    }

    public @Nullable WorldGroup get(Identifier id) {
        return groups.get(id);
    }

    public @Nullable WorldGroup put(Identifier id, WorldGroup group) {
        setDirty();
        return groups.put(id, group);
    }

    /**
     * Maps.filterKeys returns a live filtered view, so temporary ids are skipped at encode time
     * without copying the map.
     */
    private Map<Identifier, WorldGroup> persistent() {
        return Maps.filterKeys(groups, id -> !TemporaryIds.isTemporary(id));
    }
    
    public @Nullable WorldGroup remove(Identifier id) {
        setDirty();
        return groups.remove(id);
    }
}
