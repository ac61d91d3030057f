/*
 * Resource keys in the structure registry, one per stargate variant, each built by namespacing its
 * name with StargateMod.id. Creating a key only names an entry and registers nothing, so each key
 * matches a structure only if one is registered under that id.
 */
package dev.bellaren.mc.stargate.world.level.levelgen.structure;

import dev.bellaren.mc.stargate.StargateMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.Structure;

public interface BuiltinStructures {
    ResourceKey<Structure> STARGATE_STANDARD = createKey("stargate");
    ResourceKey<Structure> STARGATE_DESERT = createKey("stargate_desert");
    ResourceKey<Structure> STARGATE_JUNGLE = createKey("stargate_jungle");
    ResourceKey<Structure> STARGATE_SWAMP = createKey("stargate_swamp");
    ResourceKey<Structure> STARGATE_MOUNTAIN = createKey("stargate_mountain");
    ResourceKey<Structure> STARGATE_OCEAN = createKey("stargate_ocean");
    ResourceKey<Structure> STARGATE_NETHER = createKey("stargate_nether");

    /**
     * Shared by every key above, so all variants sit under the mod's namespace.
     */
    private static ResourceKey<Structure> createKey(String name) {
        return ResourceKey.create(Registries.STRUCTURE, StargateMod.id(name));
    }
}
