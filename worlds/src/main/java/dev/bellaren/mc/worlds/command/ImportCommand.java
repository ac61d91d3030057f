/*
 * Builds the "import" command tree, whose branches all end in a Target callback that receives the
 * folder, an optional dimension, the all flag and an optional group. Ordinary ids pass the
 * reserved-id check in importWorld, while temporary names go straight to start. start begins the
 * import through McWorld.importWorld and returns at once, and report relays the outcome once the
 * returned future completes. The tab completions for folders and dimensions run their storage
 * lookups on the IO pool, so they do not run on the calling thread.
 */
package dev.bellaren.mc.worlds.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.manager.WorldsException;
import dev.bellaren.mc.worlds.manager.importer.ArchiveDownload;
import dev.bellaren.mc.worlds.manager.importer.ImportException;
import dev.bellaren.mc.worlds.manager.importer.ImportResult;
import dev.bellaren.mc.worlds.manager.importer.SourceSave;
import dev.bellaren.mc.worlds.mixin.MinecraftServerAccessor;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.commands.arguments.StringArgument;
import net.minecraft.commands.suggestions.SuggestionContext;
import net.minecraft.commands.suggestions.SuggestionProviders;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Util;
import net.minecraft.world.level.storage.LevelStorageSource;

import org.jspecify.annotations.Nullable;

/**
 * Imports existing world data from a source folder into a new world, optionally a temporary one.
 *
 * <p>Usage:
 * <pre>
 * /worlds import &lt;id&gt; &lt;folder&gt; [dimension] [group &lt;group&gt;]
 * /worlds import &lt;id&gt; &lt;folder&gt; all [group &lt;group&gt;]
 * /worlds import temporary &lt;name&gt; &lt;folder&gt; [dimension] [group &lt;group&gt;]
 * </pre>
 */
public class ImportCommand {
    /** Folders found in the server's level storage, looked up on the IO pool. */
    private static final SuggestionProvider<CommandSourceStack> FOLDER_SUGGESTIONS =
            SuggestionProviders.serverOnly((server, ctx, builder) -> {
                // The storage handle is fetched on the calling thread, and only the folder scan is
                // handed to the IO pool.
                LevelStorageSource.LevelStorageAccess storage = storage(server);

                // Folder names that need quoting are escaped, so a completion can be accepted as
                // typed.
                return CompletableFuture.supplyAsync(() -> SourceSave.suggestFolders(storage), Util.ioPool())
                        .thenCompose(suggestions -> SuggestionContext.suggest(
                                suggestions.stream().map(StringArgumentType::escapeIfRequired), builder));
            });

    /**
     * Dimensions present under the folder typed earlier on the line, looked up on the IO pool.
     */
    private static final SuggestionProvider<CommandSourceStack> DIMENSION_SUGGESTIONS =
            SuggestionProviders.serverOnly((server, ctx, builder) -> {
                LevelStorageSource.LevelStorageAccess storage = storage(server);
                // The folder is read from the already-parsed part of the line, so this provider
                // applies only once a folder argument is present.
                String folder = StringArgument.getString(ctx, "folder");

                return CompletableFuture.supplyAsync(() -> SourceSave.suggestDimensions(storage, folder), Util.ioPool())
                        .thenCompose(suggestions -> SuggestionContext.suggestResource(suggestions, builder));
            });

    /**
     * The temporary route has no "all" literal and always passes false for it. The ordinary route
     * adds "all" with an optional group clause, and its executes only read "folder" and "group",
     * never a dimension.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.literal("import")
                .then(Commands.literal("temporary")
                        .then(WorldsCommands.temporaryNameArgument()
                                .then(sources((ctx, folder, dim, all, group) ->
                                        start(ctx.getSource(), WorldsCommands.temporaryId(ctx), folder, dim, false, group)))))
                .then(Commands.argument("id", IdentifierArgument.id())
                        .then(sources(ImportCommand::ordinary)
                                .then(Commands.literal("all")
                                        .executes(run(ImportCommand::ordinary, false, true, false))
                                        .then(group(run(ImportCommand::ordinary, false, true, true))))));
    }

    /** Import into the world named by the {@code id} argument through {@link #importWorld}. */
    private static int ordinary(CommandContext<CommandSourceStack> ctx, String folder,
                                @Nullable Identifier dimension, boolean all, @Nullable Identifier group)
            throws CommandSyntaxException {
        // The "id" argument is read here, which is why this callback is attached only beneath the
        // "id" node.
        return importWorld(ctx.getSource(), IdentifierArgument.getId(ctx, "id"), folder, dimension, all, group);
    }

    /**
     * The folder argument with an optional dimension after it, each allowing a trailing group clause,
     * shared by the ordinary and temporary routes.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> sources(Target target) {
        // This yields four executable forms: folder, folder group, folder dimension and folder
        // dimension group. The run flags for each form match exactly the arguments present on that
        // branch.
        return Commands.argument("folder", StringArgument.string())
                .suggests(FOLDER_SUGGESTIONS)
                .executes(run(target, false, false, false))
                .then(group(run(target, false, false, true)))
                .then(Commands.argument("dimension", IdentifierArgument.id())
                        .suggests(DIMENSION_SUGGESTIONS)
                        .executes(run(target, true, false, false))
                        .then(group(run(target, true, false, true))));
    }

    /** A trailing {@code group <name>} clause that targets the import at that registered group. */
    private static LiteralArgumentBuilder<CommandSourceStack> group(Command<CommandSourceStack> command) {
        return Commands.literal("group").then(WorldsCommands.groupArgument()
                .executes(command));
    }

    /** Pull the optional arguments present on this run out of the context and forward them. */
    private static Command<CommandSourceStack> run(Target target, boolean hasDimension, boolean all,
                                                   boolean hasGroup) {
        // The flags decide which arguments are read, because Brigadier throws when asked for an
        // argument that was not parsed on the current branch.
        return ctx -> target.run(ctx,
                StringArgument.getString(ctx, "folder"),
                hasDimension ? IdentifierArgument.getId(ctx, "dimension") : null,
                all,
                hasGroup ? IdentifierArgument.getId(ctx, "group") : null);
    }

    /**
     * Refuse a reserved world id, then start the import.
     */
    public static int importWorld(CommandSourceStack source, Identifier id, String folder,
                                  @Nullable Identifier dimension, boolean all, @Nullable Identifier group)
            throws CommandSyntaxException {
        // The reserved-id check happens before any import work starts, so a refused id fails
        // synchronously as a command error.
        WorldsCommands.refuseReserved(id);

        return start(source, id, folder, dimension, all, group);
    }

    private static int start(CommandSourceStack source, Identifier id, String folder,
                             @Nullable Identifier dimension, boolean all, @Nullable Identifier group)
            throws CommandSyntaxException {
        // Display form of the source, used in logs and messages.
        String label = ArchiveDownload.label(folder);

        // If starting the import throws, the command fails synchronously and no report is
        // scheduled. The callback receives the world ids once the import begins; for example, ids
        // a:x and a:y are logged and broadcast as "a:x, a:y".
        var future = WorldsCommands.call(() -> WorldsCommands.worlds(source).importWorld(
                id, folder, dimension, all, group,
                ids -> {
                    String names = ids.stream().map(Identifier::toString).collect(Collectors.joining(", "));
                    McWorldMod.LOGGER.info("Importing {} from {}", names, label);
                    source.sendSuccess(() -> Component.translatable("dev.bellaren.mc.worlds.command.import.started",
                            names, label), true);
                }));

        // Report the outcome once the import finishes.
        future.whenComplete((result, error) -> report(source, label, result, error));
        // Success is returned as soon as the import is started, whatever its later outcome; the
        // real result reaches the source only through report.
        return Command.SINGLE_SUCCESS;
    }

    /** Relay an import outcome back to the command source, and record it in the log. */
    private static void report(CommandSourceStack source, String folder, @Nullable ImportResult result,
                               @Nullable Throwable error) {
        // An error becomes a single failure message and ends the report: a WorldsException, also
        // one wrapped in a CompletionException, as its own, anything else as the import's
        // "failed" one. Otherwise each result line is relayed in order. Failure lines are logged
        // as errors and sent as failures, and the rest are logged as info and broadcast as
        // successes.
        if (error != null) {
            Throwable cause = error instanceof CompletionException && error.getCause() != null ? error.getCause() : error;
            WorldsException failure = cause instanceof WorldsException e ? e : ImportException.failed(folder, cause);
            McWorldMod.LOGGER.warn("Import from {} failed: {}", folder, failure.getMessage());
            source.sendFailure(failure.toComponent());
            return;
        }

        for (ImportResult.Line line : result.lines()) {
            if (line.failure()) {
                McWorldMod.LOGGER.error("Import from {}: {}", folder, line.message().getString());
                source.sendFailure(line.message());
            } else {
                McWorldMod.LOGGER.info("Import from {}: {}", folder, line.message().getString());
                source.sendSuccess(line::message, true);
            }
        }
    }

    private static LevelStorageSource.LevelStorageAccess storage(MinecraftServer server) {
        // The server's level storage is reached through the accessor mixin cast.
        return ((MinecraftServerAccessor) server).getStorageSource();
    }

    /** Runs an import with the parsed {@code folder}, optional {@code dimension}, {@code all} flag and optional group. */
    @FunctionalInterface
    private interface Target {
        /**
         * Implemented both by ordinary and by the temporary lambda in build; both receive the same
         * parsed values from run.
         */
        int run(CommandContext<CommandSourceStack> ctx, String folder, @Nullable Identifier dimension,
                boolean all, @Nullable Identifier group) throws CommandSyntaxException;
    }
}
