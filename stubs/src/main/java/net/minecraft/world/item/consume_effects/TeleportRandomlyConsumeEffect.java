// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.item.consume_effects;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The effect of eating a chorus fruit: a random teleport nearby (mixins hook {@link #apply}). */
public class TeleportRandomlyConsumeEffect {
    /**
     * Applies the effect to {@code entity}; returns whether it teleported. The random teleport is game
     * simulation, not rebuilt here: nobody is moved and the result is false.
     */
    public boolean apply(Level level, ItemStack stack, LivingEntity entity) {
        return false;
    }
}
