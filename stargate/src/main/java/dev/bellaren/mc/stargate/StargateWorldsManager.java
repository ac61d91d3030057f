/*
 * Keeps a shared registry of built-in world addresses and turns dimension keys into server levels.
 * registerBuiltinWorld generates an address and destination for a level and records them in
 * BUILTIN_ADDRESSES, and removeBuiltinWorld drops that level's entry. getOrCreateLevel returns a
 * level the server already has loaded and otherwise creates one, seeding it from the overworld
 * seed and the key.
 */
package dev.bellaren.mc.stargate;

import dev.bellaren.mc.stargate.address.BuiltInAddresses;
import dev.bellaren.mc.stargate.address.ValidAddressGenerator;
import dev.bellaren.mc.stargate.server.level.StargateLevelProvider;
import dev.bellaren.mc.stargate.util.RandomUtils;
import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.manager.WorldHandle;
import dev.bellaren.mc.worlds.manager.level.data.WorldsLevelData;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class StargateWorldsManager {

    /**
     * Static and shared by the whole process; AddressValidator reads it to resolve registered
     * addresses before any geometric check.
     */
    public static final BuiltInAddresses BUILTIN_ADDRESSES = new BuiltInAddresses();

    public static void registerBuiltinWorld(MinecraftServer server, ServerLevel world) {
        var result = ValidAddressGenerator.generateAddress(world);
        BUILTIN_ADDRESSES.registerWorld(world.dimension(), result.address(), result.destination());
    }

    public static void removeBuiltinWorld(MinecraftServer server, ServerLevel world) {
        BUILTIN_ADDRESSES.unregisterWorld(world.dimension());
    }

    public static ServerLevel getOrCreateLevel(MinecraftServer server, ResourceKey<Level> resourceKey) {
        ServerLevel world = server.getLevel(resourceKey);
        if (world != null) {
            return world;
        }
        return createNewLevel(server, resourceKey);
    }

    private static ServerLevel createNewLevel(MinecraftServer server, ResourceKey<Level> resourceKey) {
        // The level seed is drawn from a random source built from the overworld seed and the key's
        // string form, so it depends only on those two inputs.
        var levelSeed = RandomUtils.createDeterministicRandom(server.overworld().getSeed(), resourceKey.toString()).nextLong();
        var worldLevelData = WorldsLevelData.getDefault(StargateLevelProvider.MY_PROVIDER, resourceKey.identifier(), null,
                levelSeed, true);

        // orElseThrow throws NoSuchElementException if no world manager is available for this
        // server.
        WorldHandle handle = McWorldMod.getMcWorld(server).orElseThrow()
                .loadOrCreate(resourceKey.identifier(), worldLevelData);
        return handle.getServerLevel();
    }


}
