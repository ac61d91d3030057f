/*
 * Replaces the server's spawn protection radius where the dedicated server's spawn protection check reads it:
 * PerWorldGameRules.spawnProtectionRadius is asked with the checked level and the server's radius,
 * which it returns unchanged outside a group and while the group's rule is -1.
 */
package dev.bellaren.mc.worlds.mixin.groups;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import dev.bellaren.mc.worlds.server.level.PerWorldGameRules;

import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Lets the per-world game rules decide a level's spawn protection radius, keeping the server's when they give none.
 */
@Mixin(DedicatedServer.class)
public abstract class SpawnProtectionDedicatedServerMixin {

    @ModifyExpressionValue(method = "isUnderSpawnProtection", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/dedicated/DedicatedServer;getSpawnProtectionRadius()I"))
    private int mcworlds$groupSpawnProtection(int serverRadius, @Local(argsOnly = true) ServerLevel level) {
        return PerWorldGameRules.spawnProtectionRadius(level, serverRadius);
    }
}
