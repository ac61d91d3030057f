/*
 * Asks GroupTransitions.queue first on a player's teleport, so that a teleport into a world of
 * another group starts a group switch instead of moving the player.
 */
package dev.bellaren.mc.worlds.mixin.groups;

import dev.bellaren.mc.worlds.manager.group.transition.GroupTransitions;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.portal.TeleportTransition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Queues a player's teleport across groups with the group transitions; other teleports go on as in vanilla.
 */
@Mixin(ServerPlayer.class)
public abstract class SwitchServerPlayerMixin {

    @Inject(method = "teleport(Lnet/minecraft/world/level/portal/TeleportTransition;)Lnet/minecraft/server/level/ServerPlayer;",
            at = @At("HEAD"), cancellable = true)
    private void mcworlds$queueGroupSwitch(TeleportTransition transition, CallbackInfoReturnable<ServerPlayer> cir) {
        ServerPlayer player = (ServerPlayer) (Object) this;
        GroupTransitions transitions = GroupTransitions.of(player.level().getServer());
        // True means the transitions took the teleport over: the player stays where they are
        // until the switch, and is returned as the teleported player.
        if (transitions != null && transitions.queue(player, transition)) {
            cir.setReturnValue(player);
        }
    }
}
