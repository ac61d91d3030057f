// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.CustomSpawner;

/** Spawns phantoms over sleepless players. Mob spawning is not simulated here: ticking does nothing. */
public class PhantomSpawner implements CustomSpawner {
    @Override
    public void tick(ServerLevel level, boolean spawnEnemies) {
    }
}
