/*
 * Hooks PlayerList where player data meets world storage and hands each point to the server's
 * GroupTransitions. Every hook that needs transitions looks up GroupTransitions.of(server) and
 * leaves vanilla untouched when that is null; respawn and save also fall back to vanilla when the
 * transitions return null or false. Stats are prepared before vanilla reads them, the advancements
 * path is rewritten, and the join broadcast is dropped for a switching player.
 */
package dev.bellaren.mc.worlds.mixin.groups;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.bellaren.mc.worlds.manager.group.transition.GroupTransitions;

import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.PlayerDataStorage;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Routes {@code PlayerList}'s world touching hooks into {@link GroupTransitions}:
 * <ul>
 *   <li>{@code respawn}: the respawn, across groups</li>
 *   <li>{@code getPlayerStats} / {@code getPlayerAdvancements}: those files to the player's group</li>
 *   <li>{@code save}: the player data save, to the group save instead</li>
 *   <li>{@code placeNewPlayer}: no join broadcast for a switching player</li>
 * </ul>
 * Without group transitions all of them keep vanilla behavior.
 */
@Mixin(PlayerList.class)
public abstract class SwitchPlayerListMixin {

    /**
     * The owning server, used to find its GroupTransitions on each call.
     */
    @Shadow
    @Final
    private MinecraftServer server;

    /** Lets group transitions handle the respawn, replacing vanilla's result when they return a player. */
    @Inject(method = "respawn", at = @At("HEAD"), cancellable = true)
    private void mcworlds$respawnAcrossGroups(ServerPlayer player, boolean keepAllPlayerData, Entity.RemovalReason reason, CallbackInfoReturnable<ServerPlayer> cir) {
        // A null removal reason skips group handling entirely, so transitions are looked up only
        // when a reason is given.
        GroupTransitions transitions = reason != null ? GroupTransitions.of(server) : null;
        if (transitions == null) return;

        // A null result means the transitions did not take over this respawn, and vanilla's
        // respawn continues.
        ServerPlayer switched = transitions.respawn(player, keepAllPlayerData, reason);
        if (switched != null) {
            // Setting the return value cancels vanilla's respawn and returns the player the
            // transitions built.
            cir.setReturnValue(switched);
        }
    }

    /** Prepares the player's group stats before vanilla looks them up. */
    @Inject(method = "getPlayerStats", at = @At("HEAD"))
    private void mcworlds$groupStats(Player player, CallbackInfoReturnable<ServerStatsCounter> cir) {
        // Only a preparation step: vanilla's lookup still runs afterwards and produces the
        // returned counter.
        GroupTransitions transitions = GroupTransitions.of(server);
        if (transitions != null) transitions.prepareStats(player);
    }

    /** Redirects the advancements file to the player's group. */
    @ModifyExpressionValue(method = "getPlayerAdvancements", at = @At(value = "INVOKE", target = "Ljava/nio/file/Path;resolve(Ljava/lang/String;)Ljava/nio/file/Path;"))
    private Path mcworlds$groupAdvancementsFile(Path vanillaFile, @Local(argsOnly = true) ServerPlayer player) {
        // Replaces the Path.resolve result inside getPlayerAdvancements; the captured ServerPlayer
        // argument and the vanilla path are both handed to the transitions to choose the file.
        GroupTransitions transitions = GroupTransitions.of(server);
        return transitions != null ? transitions.advancementsFile(player, vanillaFile) : vanillaFile;
    }

    /** Saves the player to the group save; vanilla's save runs only when the group transitions did not handle it. */
    @WrapOperation(method = "save", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/storage/PlayerDataStorage;save(Lnet/minecraft/world/entity/player/Player;)V"))
    private void mcworlds$saveToGroup(PlayerDataStorage storage, Player player, Operation<Void> original) {
        GroupTransitions transitions = GroupTransitions.of(server);
        // save returns true when it handled the write; on false, or with no transitions, vanilla
        // writes through PlayerDataStorage.
        if (transitions == null || !transitions.save((ServerPlayer) player)) {
            original.call(storage, player);
        }
    }

    /** A joining player is placed with the profile of their group, see {@link GroupTransitions#resolveLogin}. */
    @WrapOperation(method = "placeNewPlayer", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/players/PlayerList;loadPlayerData(Lnet/minecraft/server/players/NameAndId;)Ljava/util/Optional;"))
    private Optional<CompoundTag> mcworlds$loadGroupProfile(PlayerList playerList, NameAndId nameAndId, Operation<Optional<CompoundTag>> original) {
        GroupTransitions transitions = GroupTransitions.of(server);
        Optional<CompoundTag> live = original.call(playerList, nameAndId);
        return transitions != null ? transitions.resolveLogin(nameAndId, live) : live;
    }

    /**
     * The "joined the game" broadcast is not sent for a player who is only switching worlds.
     */
    @WrapOperation(method = "placeNewPlayer", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/players/PlayerList;broadcastSystemMessage(Lnet/minecraft/network/chat/Component;Z)V"))
    private void mcworlds$switchIsNoJoin(PlayerList playerList, Component message, boolean overlay, Operation<Void> original, @Local(argsOnly = true) ServerPlayer player) {
        // isSwitching is static and needs no transitions lookup; only the broadcast call is
        // skipped, and the rest of placeNewPlayer still runs.
        if (!GroupTransitions.isSwitching(player)) {
            original.call(playerList, message, overlay);
        }
    }
}
