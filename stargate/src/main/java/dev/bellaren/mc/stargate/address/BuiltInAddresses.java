/*
 * Holds the addresses and destination points of built-in worlds and answers lookups by world or by
 * address. The world-to-address map is a BiMap, so each address belongs to at most one world.
 * Destinations sit in a second map under the same world key.
 */
package dev.bellaren.mc.stargate.address;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class BuiltInAddresses {

    private final BiMap<ResourceKey<Level>, StargateAddress> worldToAddress = HashBiMap.create();
    private final Map<ResourceKey<Level>, Vec3> worldDestinations = new HashMap<>();

    public void registerWorld(ResourceKey<Level> world, StargateAddress address, Vec3 spawnPoint) {
        // forcePut replaces this world's old address and also drops any other world already mapped
        // to this address in the address map.
        worldToAddress.forcePut(world, address);
        worldDestinations.put(world, spawnPoint);
    }

    public void unregisterWorld(ResourceKey<Level> world) {
        worldToAddress.remove(world);
        worldDestinations.remove(world);
    }

    public Optional<StargateAddress> getAddressForWorld(ResourceKey<Level> world) {
        return Optional.ofNullable(worldToAddress.get(world));
    }

    public Optional<ResourceKey<Level>> getWorldForAddress(StargateAddress address) {
        return Optional.ofNullable(worldToAddress.inverse().get(address));
    }

    public Optional<Vec3> getDestination(StargateAddress address) {
        // An unknown address gives a null key; the HashMap lookup then returns null, so the result
        // is empty.
        return getDestination(getWorldForAddress(address).orElse(null));
    }

    public Optional<Vec3> getDestination(ResourceKey<Level> world) {
        return Optional.ofNullable(worldDestinations.get(world));
    }

    public boolean isRegisteredAddress(StargateAddress address) {
        return worldToAddress.containsValue(address);
    }
}
