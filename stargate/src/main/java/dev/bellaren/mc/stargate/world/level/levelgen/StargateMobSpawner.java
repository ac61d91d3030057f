/*
 * Periodically spawns small mob groups near players in a level, driven by a Settings preset. tick
 * counts down a timer in ticks; when it expires it re-arms the timer with a randomized interval,
 * optionally skips dark skylit levels, then gives each non-spectator player a chance roll. A
 * passing roll picks a variant, findSpawnPos and isSpawnPosValid search for an anchor position,
 * and spawnGroup places a few mobs around it. The timer is the only mutable state, so each spawner
 * instance keeps its own schedule.
 */
package dev.bellaren.mc.stargate.world.level.levelgen;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StargateMobSpawner implements CustomSpawner {
    /**
     * Used only when a preset respects vanilla placement rules; otherwise a single candidate is
     * tried.
     */
    private static final int GUIDED_PLACEMENT_ATTEMPTS = 10;

    /**
     * A group has 1 to countSpread mobs, each offset from the anchor by up to spreadXZ on X and Z
     * and up to spreadY on Y; countSpread must be at least 1 because it is a nextInt bound.
     */
    public record Variant(EntityType<? extends Mob> type, int countSpread, int spreadXZ, int spreadY) {
    }

    /**
     * intervalSecondsSpread and heightSpread are nextInt bounds and must be positive, and variants
     * must not be empty.
     */
    public record Settings(
            int intervalSeconds,
            int intervalSecondsSpread,
            float chancePerPlayer,
            int minHeightAbovePlayer,
            int heightSpread,
            int horizontalRadius,
            boolean requiresDaylight,
            boolean respectsVanillaPlacement,
            List<Variant> variants) {

        private int placementAttempts() {
            return respectsVanillaPlacement ? GUIDED_PLACEMENT_ATTEMPTS : 1;
        }
    }

    /**
     * In Settings order: every 60 s plus up to 59 s, a 40% chance per player, 2 to 9 blocks above
     * the player and within 12 blocks horizontally.
     */
    public static final Settings ALLAY = new Settings(
            60, 60, 0.4f, 2, 8, 12,
            false, false,
            List.of(new Variant(EntityTypes.ALLAY, 2, 1, 1)));

    public static final Settings PARROTS = new Settings(
            30, 30, 0.1f, 5, 20, 15,
            true, false,
            List.of(new Variant(EntityTypes.PARROT, 3, 1, 1)));

    public static final Settings ENDERMEN = new Settings(
            20, 40, 0.6f, 0, 4, 16,
            false, true,
            List.of(new Variant(EntityTypes.ENDERMAN, 3, 2, 1)));

    public static final Settings MELTED_MOBS = new Settings(
            15, 25, 0.7f, 0, 6, 16,
            false, true,
            List.of(
                    new Variant(EntityTypes.BLAZE, 2, 1, 0),
                    new Variant(EntityTypes.MAGMA_CUBE, 3, 2, 0)));

    private final Settings settings;
    /**
     * Starts at 0, so the first tick after creation already runs a spawn round.
     */
    private int nextTick;

    public StargateMobSpawner(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void tick(@NotNull ServerLevel level, boolean spawnEnemies) {
        // Returning before the countdown leaves the timer frozen while enemy spawning is off.
        if (!spawnEnemies) return;

        RandomSource random = level.getRandom();

        // Interval is configured in seconds; 20 ticks per second.
        if (--this.nextTick > 0) return;
        // Adding to the decremented value keeps the remainder. For ALLAY starting from 0 this
        // gives -1 + (60 + 0..59) * 20, so the next round comes after 1199 to 2379 ticks.
        this.nextTick += (this.settings.intervalSeconds() + random.nextInt(this.settings.intervalSecondsSpread())) * 20;

        // The timer is already re-armed, so a round skipped for darkness waits a full interval
        // rather than retrying on the next tick.
        if (this.settings.requiresDaylight()
                && level.getSkyDarken() >= 5
                && level.dimensionType().hasSkyLight()) {
            return;
        }

        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) continue;
            // Each player rolls independently; with chance 0.4 the round goes ahead for that
            // player when nextFloat falls below 0.4.
            if (random.nextFloat() >= this.settings.chancePerPlayer()) continue;

            BlockPos playerPos = player.blockPosition();
            Variant variant = pickVariant(random);
            BlockPos spawnPos = findSpawnPos(level, random, playerPos, variant.type());
            if (spawnPos == null) continue;

            // Difficulty is sampled at the player, not at the spawn position.
            spawnGroup(level, random, level.getCurrentDifficultyAt(playerPos), variant, spawnPos);
        }
    }

    private Variant pickVariant(RandomSource random) {
        List<Variant> variants = this.settings.variants();
        // The single-variant shortcut consumes no random number; otherwise each variant is equally
        // likely.
        return variants.size() == 1 ? variants.getFirst() : variants.get(random.nextInt(variants.size()));
    }

    private @Nullable BlockPos findSpawnPos(ServerLevel level, RandomSource random, BlockPos playerPos,
                                            EntityType<? extends Mob> type) {
        int radius = this.settings.horizontalRadius();
        for (int attempt = 0; attempt < this.settings.placementAttempts(); attempt++) {
            // The Y offset is minHeightAbovePlayer plus 0 to heightSpread - 1, and X and Z each
            // range over -radius..radius. For PARROTS that is 5 to 24 blocks up and -15..15
            // sideways.
            BlockPos candidate = playerPos
                    .above(this.settings.minHeightAbovePlayer() + random.nextInt(this.settings.heightSpread()))
                    .east(random.nextInt(radius * 2 + 1) - radius)
                    .south(random.nextInt(radius * 2 + 1) - radius);
            if (isSpawnPosValid(level, random, candidate, type)) {
                return candidate;
            }
        }
        return null;
    }

    private boolean isSpawnPosValid(ServerLevel level, RandomSource random, BlockPos pos,
                                    EntityType<? extends Mob> type) {
        BlockState blockState = level.getBlockState(pos);
        // Every preset must first find an empty block the type can occupy. The vanilla placement
        // and spawn rule checks below apply only when respectsVanillaPlacement is set.
        if (!NaturalSpawner.isValidEmptySpawnBlock(level, pos, blockState, blockState.getFluidState(), type)) {
            return false;
        }

        if (!this.settings.respectsVanillaPlacement()) return true;

        return SpawnPlacements.isSpawnPositionOk(type, level, pos)
                && SpawnPlacements.checkSpawnRules(type, level, EntitySpawnReason.NATURAL, pos, random);
    }

    private void spawnGroup(ServerLevel level, RandomSource random, DifficultyInstance difficulty,
                            Variant variant, BlockPos spawnPos) {
        // Passed through each finalizeSpawn call, so later group members receive the data returned
        // for earlier ones.
        SpawnGroupData spawnGroupData = null;
        // For example, MAGMA_CUBE with countSpread 3 gives 1 to 3 mobs.
        int count = 1 + random.nextInt(variant.countSpread());

        for (int i = 0; i < count; i++) {
            Mob mob = variant.type().create(level, EntitySpawnReason.NATURAL);
            // A failed creation ends the group early instead of skipping just that member.
            if (mob == null) break;

            // With spreadY 0 the middle term is nextInt(1) - 0, always 0, so MELTED_MOBS members
            // stay at the anchor's height.
            BlockPos pos = spawnPos.offset(
                    random.nextInt(variant.spreadXZ() * 2 + 1) - variant.spreadXZ(),
                    random.nextInt(variant.spreadY() * 2 + 1) - variant.spreadY(),
                    random.nextInt(variant.spreadXZ() * 2 + 1) - variant.spreadXZ());

            // Random yaw with zero pitch.
            mob.snapTo(pos, random.nextFloat() * 360.0f, 0.0f);
            spawnGroupData = mob.finalizeSpawn(level, difficulty, EntitySpawnReason.NATURAL, spawnGroupData);
            level.addFreshEntityWithPassengers(mob);
        }
    }
}
