// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** A living entity with a mind of its own, spawned by spawners. */
public class Mob extends LivingEntity {
    /** The stand-in entity does not keep its type. */
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(level);
    }

    /**
     * Sets the mob up after it was placed, before it is added to the level; returns the group data
     * for the next member of its group. Mob set-up (equipment, variants) is not simulated here, so
     * the group data is passed on unchanged.
     */
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, EntitySpawnReason reason,
                                                  @Nullable SpawnGroupData groupData) {
        return groupData;
    }
}
