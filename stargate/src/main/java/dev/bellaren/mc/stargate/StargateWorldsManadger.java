/*
 * Keeps a shared table of built-in stargate addresses and hands out server levels by key.
 * registerBuiltinWorld generates an address and destination for a level and stores them under that
 * level's key, and removeBuiltinWorld drops the entry by the same key. getOrCreateLevel returns a
 * level the server already has loaded, or else builds a new one from the worlds mod. The new
 * level's seed comes from the host level's seed and the key's text, so the same key on the same
 * host seed always gets the same seed.
 */
package dev.bellaren.mc.stargate;

import dev.bellaren.mc.stargate.address.BuiltInAddresses;
import dev.bellaren.mc.stargate.address.ValidAddressGenerator;
import dev.bellaren.mc.stargate.server.level.StargateLevelProvider;
import dev.bellaren.mc.stargate.util.RandomUtils;
import dev.bellaren.mc.stargate.world.level.levelgen.presets.ModWorldPresets;
import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.manager.WorldHandle;
import dev.bellaren.mc.worlds.manager.level.data.WorldsLevelData;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

public class StargateWorldsManadger {
    public final static BuiltInAddresses BUILTIN_ADDRESSES = new BuiltInAddresses();

    public static void registerBuiltinWorld(MinecraftServer server, class_3218 level) {
        ValidAddressGenerator.Result result = ValidAddressGenerator.generateAddress(level);
        BUILTIN_ADDRESSES.registerWorld(level.method_27983(), result.address(), result.destination());
    }

    public static void removeBuiltinWorld(MinecraftServer server, class_3218 level) {
        BUILTIN_ADDRESSES.unregisterWorld(level.method_27983());
    }

    public static class_3218 getOrCreateLevel(MinecraftServer server, class_5321<class_1937> levelKey) {
        class_3218 level = server.method_3847(levelKey);
        if (level != null) {
            return level;
        }
        return createNewLevel(server, levelKey);
    }

    private static class_3218 createNewLevel(MinecraftServer server, class_5321<class_1937> levelKey) {
        var registry = server.method_30611();
        var hostLevel = server.method_30002();
        // Seeding a random source with the host seed plus the key string makes the new level's
        // seed repeatable for a given key, while different keys get unrelated seeds.
        var seed = RandomUtils.createDeterministicRandom(hostLevel.method_8412(), levelKey.toString()).method_43055();

        var customLevelStem = ModWorldPresets.customOverworld(registry, seed);

        var levelData = WorldsLevelData.getDefault(StargateLevelProvider.MY_PROVIDER, levelKey.method_29177(), customLevelStem, seed, true);
        // orElseThrow makes this fail at once if the worlds mod has no manager for this server,
        // rather than returning a null level.
        WorldHandle handle = McWorldMod.getMcWorld(server).orElseThrow().loadOrCreate(levelKey.method_29177(), levelData);
        return handle.getServerLevel();
    }
}
