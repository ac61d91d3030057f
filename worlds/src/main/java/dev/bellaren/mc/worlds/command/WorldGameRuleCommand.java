/*
 * Builds "worldgamerule <rule> [value]", the game rule command of the issuing world: it reads and
 * sets the rules of the source's level, which are the group's rules while the world is in a group
 * and the world's own overrides otherwise, so other worlds keep their own values. requireGroup is
 * shared with the hooked enum rule command and refuses the group-only rules outside a group.
 */
package dev.bellaren.mc.worlds.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.bellaren.mc.worlds.manager.group.WorldGroups;
import dev.bellaren.mc.worlds.server.level.PerWorldGameRules;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.commands.suggestions.SuggestionContext;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.gamerules.GameRule;

/**
 * Reads and sets the game rules of the issuing world.
 */
public class WorldGameRuleCommand {
    private static final String KEY = "dev.bellaren.mc.worlds.command.gamerule.";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context) {
        dispatcher.register(Commands.literal("worldgamerule")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("rule", IdentifierArgument.id())
                        .suggests((c, builder) -> SuggestionContext.suggestResource(
                                BuiltInRegistries.GAME_RULE.keySet(), builder))
                        .executes(c -> query(c.getSource(), rule(IdentifierArgument.getId(c, "rule"))))
                        .then(Commands.argument("value", StringArgumentType.greedyString())
                                .executes(c -> set(c.getSource(), rule(IdentifierArgument.getId(c, "rule")),
                                        StringArgumentType.getString(c, "value"))))));
    }

    /**
     * Refuses a rule only a world group may set when the source's world is in no group.
     */
    public static void requireGroup(CommandSourceStack source, GameRule<?> rule) throws CommandSyntaxException {
        if (PerWorldGameRules.isGroupOnly(rule) && WorldGroups.groupOf(source.getLevel()) == null) {
            throw WorldsCommands.failure(Component.translatable(KEY + "exception.group_only", name(rule)));
        }
    }

    private static GameRule<?> rule(Identifier id) throws CommandSyntaxException {
        GameRule<?> rule = BuiltInRegistries.GAME_RULE.getValue(id);
        if (rule == null) {
            throw WorldsCommands.failure(Component.translatable(KEY + "exception.unknown", id.toString()));
        }
        return rule;
    }

    private static <T> int query(CommandSourceStack source, GameRule<T> rule) {
        T value = source.getLevel().getGameRules().get(rule);
        source.sendSuccess(() -> Component.translatable(KEY + "query", name(rule),
                world(source), rule.serialize(value)), false);
        return Command.SINGLE_SUCCESS;
    }

    private static <T> int set(CommandSourceStack source, GameRule<T> rule, String text) throws CommandSyntaxException {
        requireGroup(source, rule);
        T value = rule.deserialize(text).result().orElseThrow(() -> WorldsCommands.failure(
                Component.translatable(KEY + "exception.invalid_value", text, name(rule))));
        var level = source.getLevel();
        level.getGameRules().set(rule, value, source.getServer());
        // Read back from the level, so the message shows the value now in effect there.
        String now = rule.serialize(level.getGameRules().get(rule));
        source.sendSuccess(() -> Component.translatable(KEY + "success", name(rule), world(source), now), true);
        return Command.SINGLE_SUCCESS;
    }

    private static String name(GameRule<?> rule) {
        Identifier id = BuiltInRegistries.GAME_RULE.getKey(rule);
        return id != null ? id.toString() : rule.toString();
    }

    private static String world(CommandSourceStack source) {
        return source.getLevel().dimension().identifier().toString();
    }
}
