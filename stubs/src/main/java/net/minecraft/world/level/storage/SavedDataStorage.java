// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage;

/** A world's saved-data store. */
public class SavedDataStorage {
}
