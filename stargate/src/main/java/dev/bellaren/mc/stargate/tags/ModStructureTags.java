/*
 * Declares the structure tag key stargate in the mod's namespace, built by a private static
 * interface helper against Registries.STRUCTURE.
 */
package dev.bellaren.mc.stargate.tags;

import dev.bellaren.mc.stargate.StargateMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;

public interface ModStructureTags {
    TagKey<Structure> STARGATE = create("stargate");

    private static TagKey<Structure> create(String string) {
        return TagKey.create(Registries.STRUCTURE, StargateMod.id(string));
    }
}
