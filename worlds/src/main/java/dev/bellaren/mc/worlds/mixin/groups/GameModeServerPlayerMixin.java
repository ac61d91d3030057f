/*
 * Wraps the whole choice of a new player's game mode: PerWorldGameRules.newPlayerMode is asked
 * first with the player and the loaded mode, and vanilla's calculation runs only if it returns
 * null.
 */
package dev.bellaren.mc.worlds.mixin.groups;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.bellaren.mc.worlds.server.level.PerWorldGameRules;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;

/**
 * Lets the per-world game rules decide a new player's game mode, falling back to vanilla when they give none.
 */
@Mixin(ServerPlayer.class)
public abstract class GameModeServerPlayerMixin {

    @WrapMethod(method = "calculateGameModeForNewPlayer")
    private GameType mcworlds$groupGameMode(@Nullable GameType loadedGameType, Operation<GameType> original) {
        GameType mode = PerWorldGameRules.newPlayerMode((ServerPlayer) (Object) this, loadedGameType);
        // Null from the rules means no preference; the original method then receives the same
        // loadedGameType, which may itself be null.
        return mode != null ? mode : original.call(loadedGameType);
    }
}
