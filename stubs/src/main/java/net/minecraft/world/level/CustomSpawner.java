// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

/** Spawns mobs of a level once per tick, beside the natural spawning. */
public interface CustomSpawner {
    void tick(ServerLevel level, boolean spawnEnemies);
}
