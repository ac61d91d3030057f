/*
 * Refuses Entity.canTeleport for any non-player entity moving between levels that
 * WorldGroups.sameGroup reports as belonging to different world groups.
 */
package dev.bellaren.mc.worlds.mixin.groups;

import dev.bellaren.mc.worlds.manager.group.WorldGroups;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Rejects a cross-level teleport that would move an entity into a level of another world group.
 *
 * <p>Server players are exempt.</p>
 */
@Mixin(Entity.class)
public abstract class SwitchEntityMixin {

    @Inject(method = "canTeleport", at = @At("HEAD"), cancellable = true)
    private void mcworlds$keepEntitiesInGroup(Level from, Level to, CallbackInfoReturnable<Boolean> cir) {
        // Only non-players are checked; for them, sameGroup on the source and target level
        // decides.
        if (!((Object) this instanceof ServerPlayer) && !WorldGroups.sameGroup(from, to)) {
            // Setting the return value cancels vanilla's check and refuses the teleport; otherwise
            // vanilla decides as usual.
            cir.setReturnValue(false);
        }
    }
}
