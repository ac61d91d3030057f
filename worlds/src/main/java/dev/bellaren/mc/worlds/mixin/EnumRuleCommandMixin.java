/*
 * Hooks Fabric's enum game rule command so each rule is passed to
 * WorldGameRuleCommand.requireGroup, with the command's source, before a value is applied.
 */
package dev.bellaren.mc.worlds.mixin;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.bellaren.mc.worlds.command.WorldGameRuleCommand;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.level.gamerules.GameRule;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Rejects Fabric's enum game rule command for rules that only a world group may set. If Fabric's class is absent
 * this has no effect.
 */
@Pseudo
@Mixin(targets = "net.fabricmc.fabric.impl.gamerule.EnumRuleCommand", remap = false)
public class EnumRuleCommandMixin {

    /**
     * Runs at the head of the method and neither cancels nor returns, so a refusal can only come
     * from an exception thrown by requireGroup.
     */
    @Inject(method = "executeAndSetEnum", at = @At("HEAD"))
    private static <E extends Enum<E>> void mcworlds$refuseGroupOnlyRules(CommandContext<CommandSourceStack> context,
            E value, GameRule<E> rule, CallbackInfoReturnable<Integer> cir) throws CommandSyntaxException {
        // A CommandSyntaxException from requireGroup propagates out of executeAndSetEnum, so the
        // command fails before the rule is changed.
        WorldGameRuleCommand.requireGroup(context.getSource(), rule);
    }
}
