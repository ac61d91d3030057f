/*
 * Registers one boolean game rule in the misc category, off by default. The control panel reads it
 * from the overworld. The empty bootstrap only forces the static registration.
 */
package dev.bellaren.mc.stargate.world.level;

import dev.bellaren.mc.stargate.StargateMod;

import net.fabricmc.fabric.api.gamerule.v1.GameRuleBuilder;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;

public class StargateGameRules {
    public static final GameRule<Boolean> STARGATE_DEBUG_ADDRESS_GENERATION = GameRuleBuilder.forBoolean(false)
            .category(GameRuleCategory.MISC)
            .buildAndRegister(StargateMod.id("stargate-debug-address-generation"));

    public static void bootstrap() {

    }
}
