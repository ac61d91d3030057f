// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/** A player's 36 main inventory slots. */
public class Inventory {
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
}
