// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.item.enchantment;

/** An enchantment, a value of the enchantment registry (see {@link Enchantments} for the keys used here). */
public final class Enchantment {
}
