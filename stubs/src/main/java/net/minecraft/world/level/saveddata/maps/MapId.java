// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.saveddata.maps;

/** The number of a map item's data; stored as {@code data/minecraft/maps/<id>.dat}. */
public record MapId(int id) {

    /** The saved-data path of this map, under the default namespace. */
    public String key() {
        return "maps/" + id;
    }
}
