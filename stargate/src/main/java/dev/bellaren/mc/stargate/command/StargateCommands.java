/*
 * Registers the /stargate root command for admin-level sources, with a debug literal that holds
 * the givebook subtree built by GiveBookCommand.
 */
package dev.bellaren.mc.stargate.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

public class StargateCommands {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.literal("stargate")
                .requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
                .then(Commands.literal("debug")
                    .then(GiveBookCommand.build())));
    }
}
