/*
 * Registers "temp leave <targets>", which tries McWorld.returnHome on each selected player and
 * reports how many were sent. The count is both broadcast and returned as the command result.
 */
package dev.bellaren.mc.worlds.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.bellaren.mc.worlds.McWorld;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Temporary world operations, such as sending a set of players home at once.
 *
 * @see GroupCommand for registering and joining groups
 */
public class GroupTempCommand {
    private static final String KEY = "dev.bellaren.mc.worlds.command.group.temp.";

    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.literal("temp")
                .then(Commands.literal("leave")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(c -> leave(c.getSource(),
                                        EntityArgument.getPlayers(c, "targets")))));
    }

    private static int leave(CommandSourceStack source, Collection<ServerPlayer> targets) {
        McWorld worlds = WorldsCommands.worlds(source);
        // Only players for which returnHome returns true are counted; for example, three targets
        // with one refusal give 2.
        int sent = (int) targets.stream().filter(worlds::returnHome).count();

        // The second argument, true, also broadcasts the message to other operators.
        source.sendSuccess(() -> Component.translatable(KEY + "leave.success", sent), true);
        return sent;
    }
}
