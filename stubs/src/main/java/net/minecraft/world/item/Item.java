// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.item;

/** A kind of item; stacks of it are {@link ItemStack}s. Items are registered in the item registry. */
public class Item {
    public Item(Properties properties) {
    }

    /** The settings an item is made with; none are used here. */
    public static class Properties {
    }
}
