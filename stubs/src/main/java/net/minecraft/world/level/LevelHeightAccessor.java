// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level;

/** The vertical extent of a level or chunk: its lowest and highest block y. */
public interface LevelHeightAccessor {
    int getMinY();

    int getMaxY();
}
