/*
 * Applies periodic hazards to players in StargateLevel worlds, chosen by the level's dimension
 * type: fire, darkness, slowness, mining fatigue, slow falling or hunger drain. One server tick
 * callback checks the game time against a per-hazard interval and, when it divides evenly, goes
 * through the level's players. Players in creative or spectator mode are always exempt, and each
 * hazard has its own gear or effect that softens or prevents it. The enchantment holders are
 * resolved from the level's registry each time a hazard fires, so nothing is cached between ticks.
 */
package dev.bellaren.mc.stargate;

import dev.bellaren.mc.stargate.server.level.StargateLevel;
import dev.bellaren.mc.stargate.world.level.dimension.StargateDimensionTypes;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Stateless holder of the hazard logic; register() must run once during mod initialization so the
 * tick callback exists.
 */
public class DimensionalHazards {

    /**
     * Hazard intervals in ticks. Most effects last at least as long as their interval, so they
     * stay on without gaps. For example, darkness lasts 200 ticks and is reapplied every 80.
     */
    private static final int FIRE_INTERVAL = 200; // 10 seconds
    private static final int DARKNESS_INTERVAL = 4 * 20; // 4 seconds
    private static final int FREEZE_INTERVAL = 60; // 3 seconds
    private static final int PRESSURE_INTERVAL = 100; // 5 seconds
    private static final int THIRST_INTERVAL = 40; // 2 seconds
    private static final int UPDRAFT_INTERVAL = 20; // 1 second

    /**
     * Resolves an enchantment key to its holder through the level's registry access; getOrThrow
     * throws when the key is absent from that registry.
     */
    private static Holder<Enchantment> enchantment(ServerLevel level, ResourceKey<Enchantment> enchantmentKey) {
        return level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(enchantmentKey);
    }

    public static void register() {
        // Runs after every level's tick, so the instanceof check limits the work to stargate
        // levels; other levels pass through untouched.
        ServerTickEvents.END_LEVEL_TICK.register(level -> {
            if (level instanceof StargateLevel) {
                final long gameTime = level.getGameTime();
                final List<ServerPlayer> players = level.players();

                // A level has one dimension type, so at most one branch can match. When the type
                // matches but the tick is off-interval, the later branches are still tested, but
                // their type checks fail.
                if (level.dimensionTypeRegistration().is(StargateDimensionTypes.MELTED) &&
                    gameTime % FIRE_INTERVAL == 0L) {
                    for (ServerPlayer player : players) {
                        // Fire Resistance blocks the ignition entirely rather than shortening it.
                        if (!player.isCreative() && !player.isSpectator() &&
                            !player.hasEffect(MobEffects.FIRE_RESISTANCE)) {
                            player.igniteForSeconds(5.0F);
                        }
                    }
                } else if (level.dimensionTypeRegistration().is(StargateDimensionTypes.DARK) &&
                    gameTime % DARKNESS_INTERVAL == 0L) {
                    for (ServerPlayer player : players) {
                        if (!player.isCreative() && !player.isSpectator() &&
                            !player.hasEffect(MobEffects.NIGHT_VISION)) {
                            // Darkness at amplifier 0 with ambient off and particles hidden; Night
                            // Vision exempts the player.
                            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 200, 0, false, false));
                        }
                    }
                } else if (level.dimensionTypeRegistration().is(StargateDimensionTypes.FROZEN) &&
                    gameTime % FREEZE_INTERVAL == 0L) {
                    // Looked up once per firing, outside the player loop.
                    final Holder<Enchantment> frostWalker = enchantment(level, Enchantments.FROST_WALKER);

                    for (ServerPlayer player : players) {
                        if (!player.isCreative() && !player.isSpectator()) {
                            final ItemStack boots = player.getItemBySlot(EquipmentSlot.FEET);
                            // Boots in the freeze-immune wearables tag or with any Frost Walker
                            // level protect the player. An empty boot slot is neither, so a
                            // barefoot player is always hit.
                            if (!boots.is(ItemTags.FREEZE_IMMUNE_WEARABLES) &&
                                EnchantmentHelper.getItemEnchantmentLevel(frostWalker, boots) == 0) {
                                // Slowness II (amplifier 1) for 100 ticks with particles shown,
                                // reapplied every 60 ticks.
                                player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 100, 1, false, true));

                                // Having no boots at all adds Mining Fatigue II on top of the
                                // slowness.
                                if (boots.isEmpty()) {
                                    player.addEffect(new MobEffectInstance(MobEffects.MINING_FATIGUE, 100, 1, false, true));
                                }
                            }
                        }
                    }
                } else if (level.dimensionTypeRegistration().is(StargateDimensionTypes.OCEAN) &&
                    gameTime % PRESSURE_INTERVAL == 0L) {
                    final Holder<Enchantment> aquaAffinity = enchantment(level, Enchantments.AQUA_AFFINITY);
                    final Holder<Enchantment> depthStrider = enchantment(level, Enchantments.DEPTH_STRIDER);

                    for (ServerPlayer player : players) {
                        // Only players whose eyes are under water and who lack Water Breathing are
                        // affected.
                        if (!player.isCreative() && !player.isSpectator() &&
                            player.isUnderWater() && !player.hasEffect(MobEffects.WATER_BREATHING)) {
                            int amplifier = 1;
                            int duration = 200;

                            if (EnchantmentHelper.getItemEnchantmentLevel(aquaAffinity,
                                player.getItemBySlot(EquipmentSlot.HEAD)) > 0) {
                                amplifier = 0;
                            }
                            if (EnchantmentHelper.getItemEnchantmentLevel(depthStrider,
                                player.getItemBySlot(EquipmentSlot.FEET)) > 0) {
                                duration = 100;
                            }

                            player.addEffect(new MobEffectInstance(MobEffects.MINING_FATIGUE, duration, amplifier, false, true));
                        }
                    }
                } else if (level.dimensionTypeRegistration().is(StargateDimensionTypes.FLOATING_ISLANDS) &&
                    gameTime % UPDRAFT_INTERVAL == 0L) {
                    for (ServerPlayer player : players) {
                        if (!player.isCreative() && !player.isSpectator()) {
                            // Below Y 96 slow falling is given regardless of motion; at or above
                            // 96 it is given only while falling faster than 0.1 blocks per tick.
                            if (player.getY() < 96.0D) {
                                // 60 ticks outlasts the 20-tick interval, so the effect stays on
                                // continuously while the player remains low.
                                player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 60, 0, false, false));
                            } else if (player.getDeltaMovement().y < -0.1D) {
                                player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 40, 0, false, false));
                            }
                        }
                    }
                } else if (level.dimensionTypeRegistration().is(StargateDimensionTypes.DESERT) &&
                    gameTime % THIRST_INTERVAL == 0L && level.getSkyDarken() < 5) {
                    for (ServerPlayer player : players) {
                        if (!player.isCreative() && !player.isSpectator()) {
                            // Counts golden armor pieces, one per matching slot, giving a value
                            // from 0 to 4.
                            int goldPieces = 0;
                            if (player.getItemBySlot(EquipmentSlot.HEAD).is(Items.GOLDEN_HELMET)) {
                                goldPieces++;
                            }
                            if (player.getItemBySlot(EquipmentSlot.CHEST).is(Items.GOLDEN_CHESTPLATE)) {
                                goldPieces++;
                            }
                            if (player.getItemBySlot(EquipmentSlot.LEGS).is(Items.GOLDEN_LEGGINGS)) {
                                goldPieces++;
                            }
                            if (player.getItemBySlot(EquipmentSlot.FEET).is(Items.GOLDEN_BOOTS)) {
                                goldPieces++;
                            }

                            if (goldPieces < 4) { // Not wearing full armor
                                // Each gold piece removes a quarter of the 0.5 exhaustion: 0
                                // pieces gives 0.5, 2 give 0.25 and 3 give 0.125, while 4 are
                                // skipped by the check above.
                                final float exhaustion = 0.5F * (1.0F - goldPieces * 0.25F);
                                player.causeFoodExhaustion(exhaustion);
                            }
                        }
                    }
                }
            }
        });
    }
}
