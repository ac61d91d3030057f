// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.chunk.storage;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Names a region storage for logs: the world folder, the dimension and the kind of data. */
public record RegionStorageInfo(String level, ResourceKey<Level> dimension, String type) {
}
