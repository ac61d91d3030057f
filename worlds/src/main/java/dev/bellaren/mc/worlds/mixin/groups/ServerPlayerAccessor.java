/*
 * Accessor and invoker that expose a ServerPlayer's private requested debug subscriptions and its
 * dimension change triggers to transition code.
 */
package dev.bellaren.mc.worlds.mixin.groups;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.debug.DebugSubscription;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the server player internals that cross-level transitions drive directly. */
@Mixin(ServerPlayer.class)
public interface ServerPlayerAccessor {

    @Accessor("requestedDebugSubscriptions")
    Set<DebugSubscription<?>> mcworlds$getRequestedDebugSubscriptions();

    /**
     * Takes the level the player left and fires the player's own dimension change triggers for
     * that move.
     */
    @Invoker("triggerDimensionChangeTriggers")
    void mcworlds$triggerDimensionChangeTriggers(ServerLevel from);
}
