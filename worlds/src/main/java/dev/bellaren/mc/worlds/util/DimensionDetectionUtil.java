/*
 * Tells which vanilla level (overworld, nether or end) a dimension or dimension type stands in for.
 * A vanilla key is itself; any other dimension is judged by its dimension type, looked up from the
 * loaded level, the world's stored stem, or the server's registered stem.
 */
package dev.bellaren.mc.worlds.util;

import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.manager.LazyLevelMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;

import org.jspecify.annotations.Nullable;

public final class DimensionDetectionUtil {
    private DimensionDetectionUtil() {
    }

    /**
     * The vanilla level {@code dimension} stands in for: one of the {@link Level} constants, or
     * {@code null} for a dimension of another kind or one the server does not know.
     */
    public static @Nullable ResourceKey<Level> getVanillaDimensionMapping(MinecraftServer server, ResourceKey<Level> dimension) {
        var vanilla = vanillaKey(dimension);
        if (vanilla != null) {
            return vanilla;
        }
        var type = typeOf(server, dimension);
        return type != null ? getVanillaDimensionMapping(type) : null;
    }

    /**
     * The vanilla level a dimension type belongs to: one of the {@link Level} constants, or
     * {@code null} when it is no vanilla type.
     */
    public static @Nullable ResourceKey<Level> getVanillaDimensionMapping(Holder<DimensionType> type) {
        if (type.is(BuiltinDimensionTypes.OVERWORLD) || type.is(BuiltinDimensionTypes.OVERWORLD_CAVES)) {
            return Level.OVERWORLD;
        }
        if (type.is(BuiltinDimensionTypes.NETHER)) {
            return Level.NETHER;
        }
        if (type.is(BuiltinDimensionTypes.END)) {
            return Level.END;
        }
        return null;
    }

    /**
     * The dimension chunk data fixers are told about for a world: the vanilla level its type stands
     * in for, so nether and end chunks get their fixes, or the world's own key.
     */
    public static ResourceKey<Level> chunkFixContextDimension(ResourceKey<Level> dimension, Holder<DimensionType> type) {
        var vanilla = getVanillaDimensionMapping(type);
        return vanilla != null ? vanilla : dimension;
    }

    /** The constant for a vanilla key, so callers may compare with {@code ==}. */
    private static @Nullable ResourceKey<Level> vanillaKey(ResourceKey<Level> dimension) {
        if (Level.OVERWORLD.equals(dimension)) {
            return Level.OVERWORLD;
        }
        if (Level.NETHER.equals(dimension)) {
            return Level.NETHER;
        }
        if (Level.END.equals(dimension)) {
            return Level.END;
        }
        return null;
    }

    private static @Nullable Holder<DimensionType> typeOf(MinecraftServer server, ResourceKey<Level> dimension) {
        // Loaded levels only: a lookup must not load a world.
        var level = LazyLevelMap.loaded(server).get(dimension);
        if (level != null) {
            return level.dimensionTypeRegistration();
        }
        var data = McWorldMod.getManager(server)
                .map(manager -> manager.getWorldsData().getLevelData(dimension.identifier()))
                .orElse(null);
        if (data != null) {
            return data.getLevelStem().type();
        }
        return server.registryAccess().lookupOrThrow(Registries.LEVEL_STEM)
                .get(Registries.levelToLevelStem(dimension))
                .map(stem -> stem.value().type())
                .orElse(null);
    }
}
