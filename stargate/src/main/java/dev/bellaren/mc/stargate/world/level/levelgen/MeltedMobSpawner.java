/*
 * Periodically spawns blazes or magma cubes around each non-spectator player of the level it
 * ticks, as a custom spawner. One countdown field paces the attempts for all players. When it runs
 * out, each player has a 70 percent chance, a random spot near them is picked, and a coin flip
 * chooses the mob type. The spot must be a valid empty spawn block for that type. A group is then
 * created, placed at the same height around the spot, finalized with group data carried from one
 * member to the next, and added to the level.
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
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.NotNull;

/**
 * Spawns Blazes and Magma Cubes near players.
 */
public class MeltedMobSpawner implements CustomSpawner {
    /**
     * Ticks until the next attempt, decremented only while spawnEnemies is true. From the initial
     * 0, the first enabled tick runs an attempt.
     */
    private int nextTick;

    @Override
    public void tick(@NotNull ServerLevel level, boolean spawnEnemies) {
        if (!spawnEnemies) return;

        RandomSource random = level.getRandom();
        nextTick--;
        if (nextTick > 0) return;
        // The wait is 15 to 39 seconds, that is 300 to 780 ticks; for example, a roll of 5 gives
        // (15 + 5) * 20 = 400.
        nextTick += (15 + random.nextInt(25)) * 20;

        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) continue;
            // Each player's roll is independent, so in one attempt some players may get a group
            // while others get none.
            if (random.nextFloat() >= 0.7f) continue;

            BlockPos playerPos = player.blockPosition();
            DifficultyInstance difficulty = level.getCurrentDifficultyAt(playerPos);
            // The spot is 0 to 5 blocks above the player and -16..16 blocks off on each horizontal
            // axis.
            BlockPos spawnPos = playerPos
                .above(random.nextInt(6))
                .east(-16 + random.nextInt(33))
                .south(-16 + random.nextInt(33));

            // These states are read once and checked against whichever type the coin flip picks
            // below.
            BlockState blockState = level.getBlockState(spawnPos);
            FluidState fluidState = level.getFluidState(spawnPos);

            // The two types have even odds, and only the chosen type's validity check runs, so a
            // spot rejected for blazes is not retried for magma cubes.
            if (random.nextBoolean()) {
                if (NaturalSpawner.isValidEmptySpawnBlock(level, spawnPos, blockState, fluidState, EntityTypes.BLAZE)) {
                    SpawnGroupData spawnGroupData = null;
                    // One or two blazes are placed within 1 block horizontally, at the same height
                    // as the checked spot, each only where its own spot is a valid empty spawn
                    // block.
                    int count = 1 + random.nextInt(2);
                    for (int i = 0; i < count; i++) {
                        Blaze blaze = EntityTypes.BLAZE.create(level, EntitySpawnReason.NATURAL);
                        // A failed create ends this group only; the loop still goes on to the
                        // remaining players.
                        if (blaze == null) break;
                        BlockPos pos = spawnPos.offset(random.nextInt(3) - 1, 0, random.nextInt(3) - 1);
                        if (!NaturalSpawner.isValidEmptySpawnBlock(level, pos, level.getBlockState(pos), level.getFluidState(pos), EntityTypes.BLAZE)) continue;
                        blaze.snapTo(pos, random.nextFloat() * 360.0f, 0.0f);
                        spawnGroupData = blaze.finalizeSpawn(level, difficulty, EntitySpawnReason.NATURAL, spawnGroupData);
                        level.addFreshEntityWithPassengers(blaze);
                    }
                }
            } else {
                if (NaturalSpawner.isValidEmptySpawnBlock(level, spawnPos, blockState, fluidState, EntityTypes.MAGMA_CUBE)) {
                    SpawnGroupData spawnGroupData = null;
                    // One to three magma cubes are placed within 2 blocks horizontally, at the
                    // same height as the checked spot, each only where its own spot is a valid
                    // empty spawn block.
                    int count = 1 + random.nextInt(3);
                    for (int i = 0; i < count; i++) {
                        MagmaCube magmaCube = EntityTypes.MAGMA_CUBE.create(level, EntitySpawnReason.NATURAL);
                        if (magmaCube == null) break;
                        BlockPos pos = spawnPos.offset(random.nextInt(5) - 2, 0, random.nextInt(5) - 2);
                        if (!NaturalSpawner.isValidEmptySpawnBlock(level, pos, level.getBlockState(pos), level.getFluidState(pos), EntityTypes.MAGMA_CUBE)) continue;
                        magmaCube.snapTo(pos, random.nextFloat() * 360.0f, 0.0f);
                        spawnGroupData = magmaCube.finalizeSpawn(level, difficulty, EntitySpawnReason.NATURAL, spawnGroupData);
                        level.addFreshEntityWithPassengers(magmaCube);
                    }
                }
            }
        }
    }
}
