/*
 * Creates item tag keys in the mod's namespace from a path, plus an empty bootstrap hook that
 * forces the class to load.
 */
package dev.bellaren.mc.stargate.tags;

import dev.bellaren.mc.stargate.StargateMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public class ModItemTags {

    private static TagKey<Item> create(String path) {
        return TagKey.create(Registries.ITEM, StargateMod.id(path));
    }

    public static void bootstrap() {
    }
}
