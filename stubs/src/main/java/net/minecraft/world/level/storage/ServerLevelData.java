// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage;

/** The level data the server keeps and saves for a level. */
public interface ServerLevelData extends LevelData {
}
