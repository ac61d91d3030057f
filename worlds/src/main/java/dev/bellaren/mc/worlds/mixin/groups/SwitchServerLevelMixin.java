/*
 * At the start of ServerLevel.addPlayer, passes the player and the receiving level to the server's
 * GroupTransitions for a check, and does nothing when the server has none.
 */
package dev.bellaren.mc.worlds.mixin.groups;

import dev.bellaren.mc.worlds.manager.group.transition.GroupTransitions;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Verifies, whenever a player is added to a level, that the player's profile belongs to that level's group.
 */
@Mixin(ServerLevel.class)
public abstract class SwitchServerLevelMixin {

    @Inject(method = "addPlayer", at = @At("HEAD"))
    private void mcworlds$verifyProfileGroup(ServerPlayer player, CallbackInfo ci) {
        // The mixin's this is the target ServerLevel, reached by casting through Object.
        ServerLevel level = (ServerLevel) (Object) this;
        GroupTransitions transitions = GroupTransitions.of(level.getServer());
        if (transitions != null) {
            // verify returns nothing and the injector is not cancellable, so any refusal has to
            // come from verify itself.
            transitions.verify(player, level);
        }
    }
}
