/*
 * Shared helpers of the worlds commands: the temporary-name and group arguments, the lookups of
 * the server's McWorld and WorldsManager, the refusal of reserved ids, and the conversion of a
 * WorldsException into a command failure carrying its message.
 */
package dev.bellaren.mc.worlds.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import dev.bellaren.mc.worlds.McWorld;
import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.manager.WorldsException;
import dev.bellaren.mc.worlds.manager.WorldsManager;

import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.commands.suggestions.SuggestionContext;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class WorldsCommands {
    private static final String TEMPORARY_NAME = "name";

    private WorldsCommands() {
    }

    /** The {@code name} argument of a temporary world or group. */
    public static RequiredArgumentBuilder<CommandSourceStack, String> temporaryNameArgument() {
        return Commands.argument(TEMPORARY_NAME, StringArgumentType.word());
    }

    /** A new temporary id from the {@code name} argument. */
    public static Identifier temporaryId(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        var name = StringArgumentType.getString(context, TEMPORARY_NAME);
        return call(() -> McWorld.temporaryId(name));
    }

    /** The {@code group} argument, suggesting the server's groups. */
    public static RequiredArgumentBuilder<CommandSourceStack, Identifier> groupArgument() {
        return Commands.argument("group", IdentifierArgument.id())
                .suggests((context, builder) -> SuggestionContext.suggestResource(
                        worlds(context.getSource()).groups().keySet(), builder));
    }

    /** The McWorld of the source's server. */
    public static McWorld worlds(CommandSourceStack source) {
        return McWorld.of(source.getServer());
    }

    /** The worlds manager of the source's server. */
    public static WorldsManager manager(CommandSourceStack source) {
        return McWorldMod.getManager(source.getServer())
                .orElseThrow(() -> new IllegalStateException("Worlds has not started on this server yet"));
    }

    /** Refuses ids of the temporary namespace; those are only made through {@code temporary <name>}. */
    public static void refuseReserved(Identifier id) throws CommandSyntaxException {
        if (McWorld.isTemporary(id)) {
            throw failure(Component.translatable("dev.bellaren.mc.worlds.command.exception.reserved", id.toString()));
        }
    }

    /** Runs {@code action}; a WorldsException becomes a command failure with its message. */
    public static <T> T call(Supplier<T> action) throws CommandSyntaxException {
        try {
            return action.get();
        } catch (WorldsException e) {
            throw failure(e.toComponent());
        }
    }

    /** Runs {@code action}; a WorldsException becomes a command failure with its message. */
    public static void call(Runnable action) throws CommandSyntaxException {
        call(() -> {
            action.run();
            return null;
        });
    }

    /** A command failure showing {@code message}. */
    public static CommandSyntaxException failure(Component message) {
        return new SimpleCommandExceptionType(message).create();
    }
}
