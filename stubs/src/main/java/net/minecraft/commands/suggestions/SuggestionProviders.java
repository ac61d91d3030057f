// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.commands.suggestions;

import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import net.minecraft.commands.CommandSourceStack;

public final class SuggestionProviders {
    private SuggestionProviders() {
    }

    /** Runs the custom completions with the server of a server-side source; other sources get none. */
    public static <S> SuggestionProvider<S> serverOnly(ServerOnlyCustomSuggestion suggestion) {
        return (context, builder) -> context.getSource() instanceof CommandSourceStack source
                ? suggestion.generate(source.getServer(), context, builder)
                : Suggestions.empty();
    }
}
