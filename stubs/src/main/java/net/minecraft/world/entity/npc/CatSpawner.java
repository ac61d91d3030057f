// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity.npc;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.CustomSpawner;

/** Spawns cats in villages and huts. Mob spawning is not simulated here: ticking does nothing. */
public class CatSpawner implements CustomSpawner {
    @Override
    public void tick(ServerLevel level, boolean spawnEnemies) {
    }
}
