// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

/** Saved data of an entity or block entity of type {@code type}, carried by an item. */
public record TypedEntityData<T>(T type, CompoundTag tag) {
    /** Whether the data has an entry named {@code key}. */
    public boolean contains(String key) {
        return tag.contains(key);
    }
}
