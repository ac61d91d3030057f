/*
 * Before a loot context is built, fills in a missing random source from the CustomServerLevel's
 * own random sequence for the key the caller named, so named loot rolls use that level's
 * sequences.
 */
package dev.bellaren.mc.worlds.mixin.fixes;

import dev.bellaren.mc.worlds.server.level.CustomServerLevel;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.LootContext;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Routes loot contexts that name a random sequence but have no random source set to the level's own sequence.
 */
@Mixin(LootContext.Builder.class)
public abstract class LootContextBuilderMixin {

    /**
     * Shadow of the builder's chosen random source; null means no caller set one.
     */
    @Shadow
    private @Nullable RandomSource random;

    @Shadow
    public abstract ServerLevel getLevel();

    @Inject(method = "create", at = @At("HEAD"))
    private void mcworlds$useWorldSequence(Optional<Identifier> randomSequenceKey, CallbackInfoReturnable<LootContext> cir) {
        // An explicitly set random source wins, an absent key changes nothing, and levels that are
        // not CustomServerLevel keep vanilla's choice.
        if (random == null
                && randomSequenceKey.isPresent()
                && getLevel() instanceof CustomServerLevel level) {
            // Assigned at HEAD so the rest of create sees a non-null random and builds the context
            // with it.
            random = level.getRandomSequence(randomSequenceKey.get());
        }
    }
}
