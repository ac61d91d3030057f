/*
 * Redirects vanilla's /random command so that, when the command source stands in a
 * CustomServerLevel, resets, suggestions and named samples use that level's RandomSequences
 * instead of the server's. Each hook checks the source's level and otherwise calls the original
 * operation unchanged, so other levels behave as in vanilla. The reset and sample hooks wrap
 * server calls inside the command methods, while the suggestion hook swaps the suggestion provider
 * once, when the class is initialised.
 */
package dev.bellaren.mc.worlds.mixin.fixes;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.bellaren.mc.worlds.server.level.CustomServerLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.suggestions.ServerOnlyCustomSuggestion;
import net.minecraft.commands.suggestions.SuggestionContext;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.commands.RandomCommand;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomSequences;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** Routes vanilla's {@code /random} command to the level's own random sequences. */
@Mixin(RandomCommand.class)
public class RandomCommandMixin {

    /**
     * JVM descriptor of MinecraftServer.getRandomSequences, the call wrapped in all three reset
     * methods.
     */
    private static final String GET_RANDOM_SEQUENCES =
            "Lnet/minecraft/server/MinecraftServer;getRandomSequences()Lnet/minecraft/world/RandomSequences;";

    /**
     * Retargets the reset commands to the level's own sequences and marks them dirty.
     */
    @WrapOperation(method = {"resetSequence", "resetAllSequences", "resetAllSequencesAndSetNewDefaults"}, at = @At(value = "INVOKE", target = GET_RANDOM_SEQUENCES))
    private static RandomSequences mcworlds$worldSequences(MinecraftServer server,
                                                           Operation<RandomSequences> original,
                                                           @Local(argsOnly = true) CommandSourceStack source) {
        // The command source argument of the wrapped method, captured through @Local, decides
        // which sequences are returned.
        if (source.getLevel() instanceof CustomServerLevel level) {
            RandomSequences sequences = level.getRandomSequences();
            // setDirty flags the level's sequences for saving, since the reset methods change the
            // object returned here.
            sequences.setDirty();
            return sequences;
        }
        // Other levels get the server-wide sequences exactly as vanilla would.
        return original.call(server);
    }

    /**
     * Suggests the level's own sequences instead of the server-wide ones; other levels keep vanilla's suggestions.
     */
    @ModifyArg(method = "<clinit>", at = @At(value = "INVOKE", target = "Lnet/minecraft/commands/suggestions/SuggestionProviders;serverOnly(Lnet/minecraft/commands/suggestions/ServerOnlyCustomSuggestion;)Lcom/mojang/brigadier/suggestion/SuggestionProvider;"))
    private static ServerOnlyCustomSuggestion mcworlds$suggestWorldSequences(ServerOnlyCustomSuggestion original) {
        // The provider is built once in the static initialiser but checks the level on every
        // suggestion request, so it follows wherever each source stands.
        return (server, context, builder) -> {
            // The suggestion source is cast to SuggestionContext to read its level.
            Level level = ((SuggestionContext) context.getSource()).level();
            if (level instanceof CustomServerLevel world) {
                List<String> ids = new ArrayList<>();
                // Collects every sequence id of the level as a string; a level with no sequences
                // yields no suggestions.
                world.getRandomSequences().forAllSequences((id, sequence) -> ids.add(id.toString()));
                return SuggestionContext.suggest(ids, builder);
            }
            return original.generate(server, context, builder);
        };
    }

    /**
     * Draws named {@code /random} samples from the level's own random sequence.
     */
    @WrapOperation(method = "randomSample", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/MinecraftServer;getRandomSequence(Lnet/minecraft/resources/Identifier;)Lnet/minecraft/util/RandomSource;"))
    private static RandomSource mcworlds$worldSequence(MinecraftServer server, Identifier key,
                                                       Operation<RandomSource> original,
                                                       @Local(argsOnly = true) CommandSourceStack source) {
        // Named samples follow the same routing: a custom level draws from its own sequence for
        // the key, others from the server's.
        return source.getLevel() instanceof CustomServerLevel level ? level.getRandomSequence(key) : original.call(server, key);
    }
}
