/*
 * Intercepts the chorus fruit random-teleport effect at its start and, for a server player looking
 * at a stargate portal block, teleports them through that portal instead. getTargetedPortal
 * raycasts from the eyes, the portal block supplies the destination, and withDestinationImmunity
 * appends a step that grants a dimension-specific effect after arrival. Setting the callback's
 * return value to true cancels the vanilla effect. In every other case the current level's effect
 * is granted (if any) and the method returns without a value, so vanilla random teleportation
 * still runs.
 */
package dev.bellaren.mc.stargate.mixin;

import dev.bellaren.mc.stargate.advancement.StargateCriteriaTriggers;
import dev.bellaren.mc.stargate.server.level.StargateLevel;
import dev.bellaren.mc.stargate.world.level.block.ModBlocks;
import dev.bellaren.mc.stargate.world.level.block.StargatePortalBlock;
import dev.bellaren.mc.stargate.world.level.dimension.StargateDimensionTypes;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.consume_effects.TeleportRandomlyConsumeEffect;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to redirect Chorus Fruit teleportation to Stargate portals.
 * Uses @Inject to cancel the original method and execute custom Stargate teleportation.
 */
@Mixin(TeleportRandomlyConsumeEffect.class)
public class ChorusFruitMixin {
    
    /**
     * Effect length in ticks; at 20 ticks per second, 200 is 10 seconds.
     */
    private static final int IMMUNITY_DURATION = 200;
    /**
     * Length of the look ray in blocks, measured from the eye position.
     */
    private static final double PORTAL_TARGET_RANGE = 32.0;
    
    /**
     * Injected at the head of apply and cancellable, so setting the return value skips the whole
     * vanilla body.
     */
    @Inject(at = @At("HEAD"), method = "apply", cancellable = true)
    private void redirectToTargetedStargate(Level level, ItemStack itemStack, LivingEntity user, CallbackInfoReturnable<Boolean> cir) {
        // Only handle server players
        if (!(level instanceof ServerLevel serverLevel) || !(user instanceof ServerPlayer player)) {
            // Returning without touching cir leaves vanilla behaviour untouched for the client
            // side and for non-player users.
            return;
        }
        
        BlockHitResult hitResult = getTargetedPortal(player);
        // Null means the first block on the ray was not a portal, or nothing was hit within range.
        if (hitResult == null) {
            // No portal targeted - apply dimensional immunity
            applyDimensionalImmunity(serverLevel, player);
            // Let original method handle random teleportation
            return;
        }
        
        // Get portal destination and teleport
        BlockState portalState = serverLevel.getBlockState(hitResult.getBlockPos());
        // The cast relies on getTargetedPortal having matched the block against
        // ModBlocks.STARGATE_PORTAL.
        StargatePortalBlock portalBlock = (StargatePortalBlock) portalState.getBlock();
        TeleportTransition destination = portalBlock.getPortalDestination(serverLevel, player, hitResult.getBlockPos());

        // A null destination falls through to vanilla random teleportation, with only the current
        // level's effect granted.
        if (destination != null) {
            // Add dimensional immunity when arriving at stargate
            TeleportTransition withImmunity = withDestinationImmunity(destination);
            player.teleport(withImmunity);
            // Sets the portal cooldown so the player is not pulled straight back into a portal on
            // arrival.
            player.setPortalCooldown();
            // Clears fall distance built up before the jump so it cannot turn into fall damage at
            // the destination.
            player.resetFallDistance();
            
            // Trigger custom chorus fruit advancement
            StargateCriteriaTriggers.CHORUS_FRUIT_TELEPORT.trigger(player);
            
            // SUCCESS - cancel original method and return true
            cir.setReturnValue(true);
        } else {
            // Portal couldn't provide destination - apply immunity
            applyDimensionalImmunity(serverLevel, player);
            // Let original method handle random teleportation
        }
    }
    
    /**
     * Raycasts to find a targeted Stargate portal within range.
     */
    private static BlockHitResult getTargetedPortal(ServerPlayer player) {
        Vec3 eyePosition = player.getEyePosition();
        Vec3 lookDirection = player.getViewVector(1.0F);
        // Eye at (0, 64, 0) looking along +x gives an end point of (32, 64, 0).
        Vec3 endPosition = eyePosition.add(lookDirection.scale(PORTAL_TARGET_RANGE));
        
        // Raycast to the first block in the line of sight
        BlockHitResult hitResult = player.level().clip(new ClipContext(
            eyePosition,
            endPosition,
            ClipContext.Block.OUTLINE,  // Use OUTLINE to detect portal blocks
            ClipContext.Fluid.NONE,
            player
        ));
        
        // Only return if we hit a Stargate portal block
        if (hitResult.getType() == HitResult.Type.BLOCK) {
            BlockState hitBlock = player.level().getBlockState(hitResult.getBlockPos());
            // Only the first block hit counts, so any solid block in front of a portal hides it.
            if (hitBlock.is(ModBlocks.STARGATE_PORTAL)) {
                return hitResult;
            }
        }
        
        return null;
    }
    
    /**
     * Wraps a TeleportTransition with immunity effects applied at destination.
     */
    private static TeleportTransition withDestinationImmunity(TeleportTransition transition) {
        // then chains after the destination's own post-teleport action, so that action still runs
        // first.
        TeleportTransition.PostTeleportTransition postTransition = transition.postTeleportTransition()
            .then(entity -> {
                if (entity instanceof ServerPlayer player) {
                    // The level is read after the teleport, so the effect matches the arrival
                    // dimension, not the departure one.
                    if (entity.level() instanceof ServerLevel serverLevel) {
                        applyDimensionalImmunity(serverLevel, player);
                    }
                }
            });
        
        // Every field is copied from the original; only the post-teleport action changes.
        return new TeleportTransition(
            transition.newLevel(),
            transition.position(),
            transition.deltaMovement(),
            transition.yRot(),
            transition.xRot(),
            transition.relatives(),
            postTransition
        );
    }
    
    /**
     * Applies dimensional immunity based on the dimension type.
     */
    private static void applyDimensionalImmunity(ServerLevel level, ServerPlayer player) {
        // Levels that are not StargateLevel get no effect at all.
        if (!(level instanceof StargateLevel)) {
            return;
        }
        
        Holder<DimensionType> dimType = level.dimensionTypeRegistration();

        // Checked in order and the first matching type wins; a stargate dimension type not listed
        // here gets nothing. Each effect is amplifier 0, not ambient, with visible particles.
        if (dimType.is(StargateDimensionTypes.MELTED)) {
            player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, IMMUNITY_DURATION, 0, false, true));
        } else if (dimType.is(StargateDimensionTypes.DARK)) {
            player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, IMMUNITY_DURATION, 0, false, true));
        } else if (dimType.is(StargateDimensionTypes.FROZEN)) {
            player.addEffect(new MobEffectInstance(MobEffects.SPEED, IMMUNITY_DURATION, 0, false, true));
        } else if (dimType.is(StargateDimensionTypes.OCEAN)) {
            player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, IMMUNITY_DURATION, 0, false, true));
        } else if (dimType.is(StargateDimensionTypes.DESERT)) {
            player.addEffect(new MobEffectInstance(MobEffects.SATURATION, IMMUNITY_DURATION, 0, false, true));
        } else if (dimType.is(StargateDimensionTypes.FLOATING_ISLANDS)) {
            player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, IMMUNITY_DURATION, 0, false, true));
        } else if (dimType.is(StargateDimensionTypes.TROPICS)) {
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, IMMUNITY_DURATION, 0, false, true));
        }
    }
}
