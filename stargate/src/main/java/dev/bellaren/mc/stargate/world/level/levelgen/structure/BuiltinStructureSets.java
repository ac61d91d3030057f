/*
 * Holds the resource key for the stargates structure set, namespaced through StargateMod.id in the
 * structure set registry; creating the key itself registers nothing.
 */
package dev.bellaren.mc.stargate.world.level.levelgen.structure;

import dev.bellaren.mc.stargate.StargateMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public interface BuiltinStructureSets {
    ResourceKey<StructureSet> STARGATES = register("stargates");


    private static ResourceKey<StructureSet> register(String name) {
        return ResourceKey.create(Registries.STRUCTURE_SET, StargateMod.id(name));
    }
}
