// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;

/** Reads enchantments off item stacks. */
public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /**
     * The level of {@code enchantment} on {@code stack}. The stand-in has no enchantments component, so no
     * stack is enchanted: always 0.
     */
    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return 0;
    }
}
