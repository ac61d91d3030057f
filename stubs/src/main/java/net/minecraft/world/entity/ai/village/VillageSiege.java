// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity.ai.village;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.CustomSpawner;

/** Spawns zombie sieges on villages. Mob spawning is not simulated here: ticking does nothing. */
public class VillageSiege implements CustomSpawner {
    @Override
    public void tick(ServerLevel level, boolean spawnEnemies) {
    }
}
