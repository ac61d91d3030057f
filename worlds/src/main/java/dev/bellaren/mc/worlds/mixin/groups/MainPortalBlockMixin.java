/*
 * Wraps the nether and end portals' lookup of their destination level on the server, so that in a
 * group they lead through WorldGroups.portalDestination to the group's main nether or end, or from
 * a world of that kind to the group's main overworld; outside a group the game's own lookup decides.
 */
package dev.bellaren.mc.worlds.mixin.groups;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.bellaren.mc.worlds.manager.group.WorldGroups;
import dev.bellaren.mc.worlds.manager.group.WorldKind;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EndPortalBlock;
import net.minecraft.world.level.block.NetherPortalBlock;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Sends an entity in a group's nether or end portal to the group's own main world of the kind the game's rule picks.
 */
@Mixin({NetherPortalBlock.class, EndPortalBlock.class})
public abstract class MainPortalBlockMixin {

    @WrapOperation(method = "getPortalDestination", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/MinecraftServer;getLevel(Lnet/minecraft/resources/ResourceKey;)Lnet/minecraft/server/level/ServerLevel;"))
    private @Nullable ServerLevel mcworlds$groupMain(MinecraftServer server, ResourceKey<Level> key, Operation<ServerLevel> original,
                                                     @Local(argsOnly = true) ServerLevel level, @Local(argsOnly = true) Entity entity) {
        // The game's rule by kind: a nether portal leads to the nether and an end portal to the
        // end, or back to the overworld from a world of that kind. The game's key and lookup stay
        // for levels outside a group.
        WorldKind portal = (Object) this instanceof EndPortalBlock ? WorldKind.END : WorldKind.NETHER;
        WorldKind kind = WorldKind.of(level.dimensionTypeRegistration()) == portal ? WorldKind.OVERWORLD : portal;
        return WorldGroups.portalDestination(server, level, entity, kind, key, target -> original.call(server, target));
    }
}
