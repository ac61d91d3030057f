/*
 * Builds "tp <world> [targets]", which sends the players to the spawn of a world through
 * McWorld.teleport, and the clickable link other messages append to offer that command.
 */
package dev.bellaren.mc.worlds.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.commands.suggestions.SuggestionContext;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Teleports players to the spawn of a world.
 */
public class TeleportCommand {
    private static final String KEY = "dev.bellaren.mc.worlds.command.tp.";

    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.literal("tp")
                .then(Commands.argument("world", IdentifierArgument.id())
                        .suggests((c, builder) -> SuggestionContext.suggestResource(
                                WorldsCommands.worlds(c.getSource()).worlds(), builder))
                        .executes(c -> teleport(c.getSource(), IdentifierArgument.getId(c, "world"),
                                List.of(c.getSource().getPlayerOrException())))
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(c -> teleport(c.getSource(), IdentifierArgument.getId(c, "world"),
                                        EntityArgument.getPlayers(c, "targets")))));
    }

    /** Sends each target to the world's spawn; the count of players moved is the result. */
    public static int teleport(CommandSourceStack source, Identifier world, Collection<ServerPlayer> targets)
            throws CommandSyntaxException {
        var worlds = WorldsCommands.worlds(source);
        int moved = 0;
        for (ServerPlayer player : targets) {
            if (WorldsCommands.call(() -> worlds.teleport(player, world))) {
                moved++;
            }
        }
        int count = moved;
        source.sendSuccess(() -> Component.translatable(KEY + "success", count, world.toString()), true);
        return count;
    }

    /** A clickable " [teleport]" that suggests the command to go to {@code world}. */
    public static Component link(Identifier world) {
        String command = "/worlds tp " + world;
        return Component.literal(" ").append(ComponentUtils.wrapInSquareBrackets(
                Component.translatable(KEY + "link")).withStyle(style -> style
                .withColor(ChatFormatting.GREEN)
                .withHoverEvent(new HoverEvent.ShowText(Component.literal(command)))
                .withClickEvent(new ClickEvent.SuggestCommand(command))));
    }
}
