/*
 * Periodically spawns small flocks of parrots in the air around each non-spectator player, paced
 * by one countdown shared by all players of the level it ticks. When the countdown runs out, the
 * next interval is scheduled first. The whole attempt is then dropped if the sky is dark in a
 * sky-lit dimension. Otherwise each player gets a 10 percent roll, a random spot above them must
 * be a valid empty parrot spawn block, and one to three parrots are placed around that spot.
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
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class BirdsSpawner implements CustomSpawner {
    private int nextTick;

    @Override
    public void tick(ServerLevel serverLevel, boolean spawnEnemies) {
        if (!spawnEnemies) {
            return;
        }

        RandomSource randomSource = serverLevel.getRandom();
        // The countdown starts at 0, so the first enabled tick runs at once. It does not advance
        // while spawnEnemies is false.
        this.nextTick--;
        if (this.nextTick > 0) {
            return;
        }

        // The next wait is 30 to 59 seconds (600 to 1180 ticks). It is scheduled before the
        // darkness check, so a dark sky still restarts the timer instead of retrying on every
        // tick.
        this.nextTick += (30 + randomSource.nextInt(30)) * 20;
        // Spawning goes ahead only while sky darkness is below 5, or in a dimension without sky
        // light.
        if (serverLevel.getSkyDarken() >= 5 && serverLevel.dimensionType().hasSkyLight()) {
            return;
        }

        for (ServerPlayer serverPlayer : serverLevel.players()) {
            if (serverPlayer.isSpectator()) {
                continue;
            }
            BlockPos playerPos = serverPlayer.blockPosition();
            DifficultyInstance difficulty = serverLevel.getCurrentDifficultyAt(playerPos);

            if (randomSource.nextFloat() >= 0.1f) {
                continue;
            }

            // Heights run 5 to 24 blocks above the player, and the horizontal offsets run -15..15
            // on each axis.
            BlockPos spawnPos = playerPos
                .above(5 + randomSource.nextInt(20))
                .east(-15 + randomSource.nextInt(31))
                .south(-15 + randomSource.nextInt(31));

            BlockState blockState = serverLevel.getBlockState(spawnPos);
            FluidState fluidState = serverLevel.getFluidState(spawnPos);
            if (!NaturalSpawner.isValidEmptySpawnBlock(
                serverLevel, spawnPos, blockState, fluidState, EntityTypes.PARROT
            )) {
                continue;
            }

            SpawnGroupData spawnGroupData = null;
            int parrotCount = 1 + randomSource.nextInt(3);
            for (int i = 0; i < parrotCount; i++) {
                Parrot parrot = EntityTypes.PARROT.create(serverLevel, EntitySpawnReason.NATURAL);
                if (parrot == null) {
                    // A failed create skips just this parrot, and the rest of the flock is still
                    // tried.
                    continue;
                }
                // Each parrot is offset by -1..1 on every axis from the checked spot, and group
                // data is carried from one parrot to the next.
                BlockPos individualPos = spawnPos.offset(
                    randomSource.nextInt(3) - 1, randomSource.nextInt(3) - 1, randomSource.nextInt(3) - 1
                );
                parrot.snapTo(individualPos, randomSource.nextFloat() * 360.0f, 0.0f);
                spawnGroupData = parrot.finalizeSpawn(
                    serverLevel, difficulty, EntitySpawnReason.NATURAL, spawnGroupData
                );
                serverLevel.addFreshEntityWithPassengers(parrot);
            }
        }
    }
}
