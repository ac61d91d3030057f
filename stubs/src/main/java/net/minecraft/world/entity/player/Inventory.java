// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity.player;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

/** A player's 36 main inventory slots. */
public class Inventory {
    /** The filled slots as saved: each its slot number beside the stack's entries. */
    public static final Codec<List<Map.Entry<Integer, ItemStack>>> SAVED_CODEC =
            RecordCodecBuilder.<Map.Entry<Integer, ItemStack>>create(instance -> instance.group(
                    Codec.INT.fieldOf("Slot").forGetter(Map.Entry::getKey),
                    ItemStack.MAP_CODEC.forGetter(Map.Entry::getValue)
            ).apply(instance, Map::entry)).listOf();

    private final ItemStack[] items = new ItemStack[36];

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    /** The stack in {@code slot} (empty when none). */
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    /**
     * Moves {@code stack} into the first empty slot (stacks are not merged here), leaving it empty;
     * false, and the stack untouched, if it is empty or no slot is free.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot].isEmpty()) {
                items[slot] = stack.split(stack.getCount());
                return true;
            }
        }
        return false;
    }

    /** The filled slots with their slot numbers. */
    public List<Map.Entry<Integer, ItemStack>> save() {
        List<Map.Entry<Integer, ItemStack>> filled = new ArrayList<>();
        for (int slot = 0; slot < items.length; slot++) {
            if (!items[slot].isEmpty()) {
                filled.add(Map.entry(slot, items[slot]));
            }
        }
        return filled;
    }

    /** Empties every slot, then puts each saved stack back in its slot. */
    public void load(List<Map.Entry<Integer, ItemStack>> saved) {
        Arrays.fill(items, ItemStack.EMPTY);
        saved.forEach(entry -> items[entry.getKey()] = entry.getValue());
    }
}
