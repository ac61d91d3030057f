/*
 * Periodically spawns groups of endermen around each non-spectator player of the level it ticks,
 * as a custom spawner. One countdown field paces the attempts for all players. When it runs out,
 * each player has a 60 percent chance, and a random spot near their feet level is checked as a
 * valid empty enderman spawn block. If it passes, one to three endermen are created, spread around
 * the spot, finalized with shared group data and added to the level.
 */
package dev.bellaren.mc.stargate.world.level.levelgen;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.NotNull;

/**
 * Spawns Endermen near players.
 */
public class EndermanSpawner implements CustomSpawner {
    /**
     * Ticks until the next attempt. It starts at 0, so the first enabled tick runs an attempt, and
     * it does not move while spawnEnemies is false.
     */
    private int nextTick;

    @Override
    public void tick(@NotNull ServerLevel level, boolean spawnEnemies) {
        if (!spawnEnemies) return;

        RandomSource random = level.getRandom();
        nextTick--;
        if (nextTick > 0) return;
        // The wait is 20 to 59 seconds, that is 400 to 1180 ticks; for example, a roll of 10 gives
        // (20 + 10) * 20 = 600.
        nextTick += (20 + random.nextInt(40)) * 20;

        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) continue;
            if (random.nextFloat() >= 0.6f) continue;

            BlockPos playerPos = player.blockPosition();
            DifficultyInstance difficulty = level.getCurrentDifficultyAt(playerPos);
            // The spot is 0 to 3 blocks above the player and -16..16 blocks off on each horizontal
            // axis.
            BlockPos spawnPos = playerPos
                .above(random.nextInt(4))
                .east(-16 + random.nextInt(33))
                .south(-16 + random.nextInt(33));

            BlockState blockState = level.getBlockState(spawnPos);
            FluidState fluidState = level.getFluidState(spawnPos);

            if (NaturalSpawner.isValidEmptySpawnBlock(level, spawnPos, blockState, fluidState, EntityTypes.ENDERMAN)) {
                SpawnGroupData spawnGroupData = null;
                int count = 1 + random.nextInt(3);
                for (int i = 0; i < count; i++) {
                    EnderMan enderman = EntityTypes.ENDERMAN.create(level, EntitySpawnReason.NATURAL);
                    // A failed create ends the whole group instead of skipping a single enderman.
                    if (enderman == null) break;
                    // Each enderman is spread up to 2 blocks horizontally and 1 block vertically
                    // from the checked spot, and is left out where its own spot is no valid empty
                    // spawn block.
                    BlockPos pos = spawnPos.offset(random.nextInt(5) - 2, random.nextInt(3) - 1, random.nextInt(5) - 2);
                    if (!NaturalSpawner.isValidEmptySpawnBlock(level, pos, level.getBlockState(pos), level.getFluidState(pos), EntityTypes.ENDERMAN)) continue;
                    enderman.snapTo(pos, random.nextFloat() * 360.0f, 0.0f);
                    spawnGroupData = enderman.finalizeSpawn(level, difficulty, EntitySpawnReason.NATURAL, spawnGroupData);
                    level.addFreshEntityWithPassengers(enderman);
                }
            }
        }
    }
}
