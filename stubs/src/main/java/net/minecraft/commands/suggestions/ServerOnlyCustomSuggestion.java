// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.commands.suggestions;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;
import net.minecraft.server.MinecraftServer;

/** Completions that only the server can work out. */
@FunctionalInterface
public interface ServerOnlyCustomSuggestion {
    CompletableFuture<Suggestions> generate(MinecraftServer server, CommandContext<?> context, SuggestionsBuilder builder);
}
