/*
 * Supplies Stargate levels to the worlds framework under the key stargate. createLevelStem picks a
 * preset spec for a level identifier, reusing a stored one when present, and builds the stem from
 * it. create then builds a StargateLevel whose spawner list depends on the dimension type of the
 * stem it is given.
 */
package dev.bellaren.mc.stargate.server.level;

import com.google.common.collect.ImmutableList;

import dev.bellaren.mc.stargate.StargateMod;
import dev.bellaren.mc.stargate.world.level.dimension.StargateDimensionTypes;
import dev.bellaren.mc.stargate.world.level.levelgen.StargateMobSpawner;
import dev.bellaren.mc.stargate.world.level.levelgen.presets.ModWorldPresets;
import dev.bellaren.mc.stargate.world.level.levelgen.presets.StargatePresetData;
import dev.bellaren.mc.stargate.world.level.levelgen.presets.StargatePresetSpec;
import dev.bellaren.mc.worlds.core.registries.WorldsRegistries;
import dev.bellaren.mc.worlds.manager.ServerLevelProvider;
import dev.bellaren.mc.worlds.manager.level.data.WorldsLevelData;

import java.util.List;
import java.util.concurrent.Executor;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.PhantomSpawner;
import net.minecraft.world.level.storage.LevelStorageSource;

public class StargateLevelProvider implements ServerLevelProvider<StargateLevel> {
    /**
     * Registry key for this provider in WorldsRegistries.LEVEL_PROVIDER, using the mod-namespaced
     * id stargate.
     */
    public static final ResourceKey<ServerLevelProvider<?>> MY_PROVIDER = ResourceKey.create(WorldsRegistries.LEVEL_PROVIDER, StargateMod.id("stargate"));

    public LevelStem createLevelStem(MinecraftServer server, ResourceKey<Level> levelKey, long seed) {
        StargatePresetData presets = StargatePresetData.get(server);

        StargatePresetSpec spec = presets.get(levelKey.identifier());
        // A spec is rolled only when none is found for this identifier. Putting it back means a
        // later call with the same key returns the stored spec instead of rolling again, and the
        // seed passed to that call is not used.
        if (spec == null) {
            // RandomSource.create is deterministic, so the same seed gives the same rolled spec.
            spec = ModWorldPresets.rollSpec(RandomSource.create(seed));
            presets.put(levelKey.identifier(), spec);
        }

        return ModWorldPresets.buildLevelStem(server.registryAccess(), spec);
    }

    @Override
    public StargateLevel create(MinecraftServer minecraftServer, Executor executor, LevelStorageSource.LevelStorageAccess levelStorageAccess, WorldsLevelData serverLevelData, ResourceKey<Level> resourceKey, LevelStem levelStem, List<CustomSpawner> customSpawners) {
        // Starts as the caller's list, so any dimension type other than the three checked below
        // keeps the passed-in spawners unchanged.
        List<CustomSpawner> modifiedCustomSpawners = customSpawners;
        Holder<DimensionType> dimensionType = levelStem.type();

        // The dark and melted types drop the caller's spawners entirely. Each keeps only a phantom
        // spawner plus one StargateMobSpawner for its own mob group.
        if (dimensionType.is(StargateDimensionTypes.DARK)) {
            modifiedCustomSpawners = ImmutableList.of(new PhantomSpawner(), new StargateMobSpawner(StargateMobSpawner.ENDERMEN));
        } else if (dimensionType.is(StargateDimensionTypes.MELTED)) {
            modifiedCustomSpawners = ImmutableList.of(new PhantomSpawner(), new StargateMobSpawner(StargateMobSpawner.MELTED_MOBS));
        } else if (dimensionType.is(StargateDimensionTypes.FLOATING_ISLANDS)) {
            // Floating islands keep every passed-in spawner and append the parrot and allay
            // spawners after them.
            modifiedCustomSpawners = ImmutableList.<CustomSpawner>builder()
                    .addAll(customSpawners)
                    .add(new StargateMobSpawner(StargateMobSpawner.PARROTS))
                    .add(new StargateMobSpawner(StargateMobSpawner.ALLAY))
                    .build();
        }

        return new StargateLevel(minecraftServer, executor, levelStorageAccess, serverLevelData, resourceKey, levelStem, modifiedCustomSpawners);
    }
}
