// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.item.component;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.level.saveddata.maps.MapDecorationType;

/** Markers a map item shows, each under its own key, at a block x and z. */
public record MapDecorations(Map<String, Entry> decorations) {
    public static final MapDecorations EMPTY = new MapDecorations(Map.of());

    public MapDecorations {
        decorations = Map.copyOf(decorations);
    }

    /** These markers with {@code entry} put under {@code key}. */
    public MapDecorations withDecoration(String key, Entry entry) {
        Map<String, Entry> changed = new LinkedHashMap<>(decorations);
        changed.put(key, entry);
        return new MapDecorations(changed);
    }

    /** One marker: its type and where it is. */
    public record Entry(Holder<MapDecorationType> type, double x, double z) {
    }
}
