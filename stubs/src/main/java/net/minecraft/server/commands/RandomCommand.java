// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.server.commands;

import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.suggestions.SuggestionContext;
import net.minecraft.commands.suggestions.SuggestionProviders;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

import org.jspecify.annotations.Nullable;

/** The {@code /random} command's steps: draw a value, reset one or all random sequences. */
public final class RandomCommand {
    /** Suggests the ids of the server's random sequences. */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_RANDOM_SEQUENCE =
            SuggestionProviders.serverOnly((server, context, builder) -> {
                List<String> ids = new ArrayList<>();
                server.getRandomSequences().forAllSequences((id, sequence) -> ids.add(id.toString()));
                return SuggestionContext.suggest(ids, builder);
            });

    private RandomCommand() {
    }

    /** Draws a value between {@code min} and {@code max}, from the named sequence or a fresh random. */
    public static int randomSample(CommandSourceStack source, int min, int max, @Nullable Identifier sequence) {
        RandomSource random = sequence != null ? source.getServer().getRandomSequence(sequence)
                : RandomSource.create(System.nanoTime());
        // The range is not checked here, unlike the game's /random, which rejects a range that is
        // too small or too large with a command error before drawing; here, a max below min makes
        // the bound zero or negative.
        int value = min + random.nextInt(max - min + 1);
        source.sendSuccess(() -> Component.translatable("commands.random.sample.success", value), false);
        return value;
    }

    public static int resetSequence(CommandSourceStack source, Identifier sequence) {
        source.getServer().getRandomSequences().reset(sequence);
        source.sendSuccess(() -> Component.translatable("commands.random.reset.success", sequence.toString()), false);
        return 1;
    }

    public static int resetAllSequences(CommandSourceStack source) {
        source.getServer().getRandomSequences().clear();
        source.sendSuccess(() -> Component.translatable("commands.random.reset.all.success"), false);
        return 1;
    }

    public static int resetAllSequencesAndSetNewDefaults(CommandSourceStack source, int salt, boolean includeWorldSeed,
                                                         boolean includeSequenceId) {
        source.getServer().getRandomSequences().setSeedDefaults(salt, includeWorldSeed, includeSequenceId);
        source.getServer().getRandomSequences().clear();
        source.sendSuccess(() -> Component.translatable("commands.random.reset.all.success"), false);
        return 1;
    }
}
