/*
 * Persists, per dimension id, the StargatePresetSpec chosen for that dimension as server saved
 * data under the mod's "world_presets" id. The codec saves it as a plain map from identifier to
 * spec. get(server) loads the data from the server's storage or creates an empty instance. put
 * marks it dirty so the change is written on the next save.
 */
package dev.bellaren.mc.stargate.world.level.levelgen.presets;

import com.mojang.serialization.Codec;

import dev.bellaren.mc.stargate.StargateMod;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.Nullable;

public class StargatePresetData extends SavedData {
    private final Map<Identifier, StargatePresetSpec> specs;

    private static final Codec<StargatePresetData> CODEC = Codec.unboundedMap(
            Identifier.CODEC,
            StargatePresetSpec.CODEC
    ).xmap(StargatePresetData::new, d -> d.specs);

    public static final SavedDataType<StargatePresetData> TYPE = new SavedDataType<>(
            StargateMod.id("world_presets"),
            StargatePresetData::new,
            CODEC,
            null
    );

    private StargatePresetData() {
        this.specs = new HashMap<>();
    }

    private StargatePresetData(Map<Identifier, StargatePresetSpec> specs) {
        // Copies into a HashMap so that put works whatever kind of map the codec decodes.
        this.specs = new HashMap<>(specs);
    }

    public static StargatePresetData get(MinecraftServer server) {
        return server.getDataStorage().computeIfAbsent(TYPE);
    }

    @Nullable
    public StargatePresetSpec get(Identifier dimension) {
        // Returns null when no spec has been recorded for that dimension.
        return this.specs.get(dimension);
    }

    public void put(Identifier dimension, StargatePresetSpec spec) {
        this.specs.put(dimension, spec);
        // Without marking it dirty the new entry would stay in memory and never reach disk.
        setDirty();
    }
}
