/*
 * Wraps the look-at step of /tp's performTeleport so that, for a player,
 * GroupTransitions.afterSwitch can take it as a callback and apply it to the entity it hands back.
 */
package dev.bellaren.mc.worlds.mixin.groups;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.bellaren.mc.worlds.manager.group.transition.GroupTransitions;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.commands.LookAt;
import net.minecraft.server.commands.TeleportCommand;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Applies the {@code /tp} look-at to the player after a group switch, when group transitions take it over;
 * otherwise it is applied as in vanilla.
 */
@Mixin(TeleportCommand.class)
public abstract class SwitchTeleportCommandMixin {

    @WrapOperation(method = "performTeleport", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/commands/LookAt;perform(Lnet/minecraft/commands/CommandSourceStack;Lnet/minecraft/world/entity/Entity;)V"))
    private static void mcworlds$lookAtAfterSwitch(LookAt lookAt, CommandSourceStack source, Entity victim, Operation<Void> original) {
        // Only server players are routed; any other entity, or a server without transitions,
        // leaves transitions null.
        GroupTransitions transitions = victim instanceof ServerPlayer player
                ? GroupTransitions.of(player.level().getServer()) : null;
        // The cast holds because transitions is non-null only for a ServerPlayer; afterSwitch
        // returning false means it did not take over the look-at.
        if (transitions == null || !transitions.afterSwitch((ServerPlayer) victim, lookedAt -> original.call(lookAt, source, lookedAt))) {
            // The look-at then runs at once on the original victim, as vanilla does.
            original.call(lookAt, source, victim);
        }
    }
}
