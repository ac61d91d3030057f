// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.CustomSpawner;

/** Spawns pillager patrols. Mob spawning is not simulated here: ticking does nothing. */
public class PatrolSpawner implements CustomSpawner {
    @Override
    public void tick(ServerLevel level, boolean spawnEnemies) {
    }
}
