// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** The last map id handed out, so that each new map gets the next one. */
public class MapIndex extends SavedData {
    public static final SavedDataType<MapIndex> TYPE = new SavedDataType<>(Identifier.withDefaultNamespace("map_index"),
            MapIndex::new, TagCodecs.compound(MapIndex::load, MapIndex::save), null);

    private int lastMapId = -1;

    public MapId getNextMapId() {
        setDirty();
        return new MapId(++lastMapId);
    }

    private static MapIndex load(CompoundTag tag) {
        MapIndex index = new MapIndex();
        index.lastMapId = tag.getIntOr("map", -1);
        return index;
    }

    private CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("map", lastMapId);
        return tag;
    }
}
