// Stand-in for the host (Fabric API): the /gamerule command of enum game rules; only what the project's mixin targets.
package net.fabricmc.fabric.impl.gamerule;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.gamerules.GameRule;

/** Adds {@code /gamerule <rule> <value>} for each registered enum rule; the value is set in the source's level. */
public final class EnumRuleCommand {
    private static final DynamicCommandExceptionType INVALID = new DynamicCommandExceptionType(
            text -> Component.translatable("argument.enum.invalid", text));

    private EnumRuleCommand() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        for (Identifier id : BuiltInRegistries.GAME_RULE.keySet()) {
            GameRule rule = BuiltInRegistries.GAME_RULE.getValue(id);
            if (!(rule.defaultValue() instanceof Enum<?>)) {
                continue;
            }
            // Here the value is one free word parsed by the rule, so no values are suggested;
            // Fabric API instead adds one literal argument for each value the enum rule supports.
            dispatcher.register(Commands.literal("gamerule").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                    .then(Commands.literal(id.toString()).then(Commands.argument("value", StringArgumentType.word())
                            .executes(context -> {
                                String text = StringArgumentType.getString(context, "value");
                                Object value = rule.deserialize(text).result().orElse(null);
                                if (value == null) {
                                    throw INVALID.create(text);
                                }
                                return executeAndSetEnum(context, (Enum) value, rule);
                            }))));
        }
    }

    private static <E extends Enum<E>> int executeAndSetEnum(CommandContext<CommandSourceStack> context, E value,
                                                             GameRule<E> rule) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        source.getLevel().getGameRules().set(rule, value, source.getServer());
        source.sendSuccess(() -> Component.translatable("commands.gamerule.set", rule.serialize(value)), true);
        return 1;
    }
}
