// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.saveddata.maps;

/** A kind of map marker, a value of the map decoration type registry. */
public final class MapDecorationType {
}
