/*
 * Periodically tries to spawn small groups of allays near each non-spectator player of the level
 * it ticks, as a custom spawner. A single countdown field paces the attempts for all players. When
 * the countdown runs out, each player gets an independent 40 percent roll and a random spot near
 * them is checked as a valid empty spawn block. If the spot passes, one or two allays are created,
 * positioned, finalized and added to the level.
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
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.NotNull;

/**
 * Spawns Allays near players.
 */
public class AllaySpawner implements CustomSpawner {
    /**
     * Ticks left until the next spawn attempt, counted down once per enabled tick.
     */
    private int nextTick;

    @Override
    public void tick(@NotNull ServerLevel level, boolean spawnEnemies) {
        if (!spawnEnemies) return;

        RandomSource random = level.getRandom();
        // The countdown starts at 0, so the first enabled tick spawns at once. While spawnEnemies
        // is false the timer is frozen.
        nextTick--;
        if (nextTick > 0) return;
        // The wait is 60 to 119 seconds at 20 ticks per second, because nextInt(60) yields 0..59;
        // for example, a roll of 30 gives (60 + 30) * 20 = 1800 ticks.
        nextTick += (60 + random.nextInt(60)) * 20;

        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) continue;
            // Each player independently has a 40 percent chance per attempt.
            if (random.nextFloat() >= 0.4f) continue;

            BlockPos playerPos = player.blockPosition();
            DifficultyInstance difficulty = level.getCurrentDifficultyAt(playerPos);
            // The spot is 2 to 9 blocks above the player and up to 12 blocks off on each
            // horizontal axis, since -12 + nextInt(25) spans -12..12.
            BlockPos spawnPos = playerPos
                .above(2 + random.nextInt(8))
                .east(-12 + random.nextInt(25))
                .south(-12 + random.nextInt(25));

            BlockState blockState = level.getBlockState(spawnPos);
            FluidState fluidState = level.getFluidState(spawnPos);

            if (NaturalSpawner.isValidEmptySpawnBlock(level, spawnPos, blockState, fluidState, EntityTypes.ALLAY)) {
                // Group data starts null and is handed from one finalizeSpawn call to the next, so
                // the allays in one group share it.
                SpawnGroupData spawnGroupData = null;
                int count = 1 + random.nextInt(2);
                for (int i = 0; i < count; i++) {
                    Allay allay = EntityTypes.ALLAY.create(level, EntitySpawnReason.NATURAL);
                    if (allay == null) break;
                    // Each allay lands within one block of the checked spot on every axis, and is
                    // left out where its own spot is no valid empty spawn block.
                    BlockPos pos = spawnPos.offset(random.nextInt(3) - 1, random.nextInt(3) - 1, random.nextInt(3) - 1);
                    if (!NaturalSpawner.isValidEmptySpawnBlock(level, pos, level.getBlockState(pos), level.getFluidState(pos), EntityTypes.ALLAY)) continue;
                    allay.snapTo(pos, random.nextFloat() * 360.0f, 0.0f);
                    spawnGroupData = allay.finalizeSpawn(level, difficulty, EntitySpawnReason.NATURAL, spawnGroupData);
                    level.addFreshEntityWithPassengers(allay);
                }
            }
        }
    }
}
