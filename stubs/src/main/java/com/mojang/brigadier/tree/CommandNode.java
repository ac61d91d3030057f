// Stand-in for the host (Brigadier): a node of the command tree, a literal word or an argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    final String name;
    final ArgumentType<?> type;
    Command<S> command;
    final Predicate<S> requirement;
    final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    SuggestionProvider<S> suggestionsProvider;

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
    }

    public void setSuggestionsProvider(SuggestionProvider<S> provider) {
        this.suggestionsProvider = provider;
    }

    /** The completions an argument node offers, or null (literals and plain arguments). */
    public SuggestionProvider<S> getCustomSuggestions() {
        return suggestionsProvider;
    }

    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
        } else {
            if (node.command != null) existing.command = node.command;
            node.children.values().forEach(existing::addChild);
        }
    }

    /**
     * Follows the rest of the line from this node, literals before arguments (a word that matches a
     * literal is only read as that literal), and runs the command of the node where the line ends.
     * Returns null when no path takes the whole line.
     */
    public Integer run(StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) {
            return command == null ? null : command.run(new CommandContext<>(source, Map.copyOf(arguments)));
        }
        CommandSyntaxException failure = null;
        List<CommandNode<S>> ordered = new ArrayList<>(children.values());
        ordered.sort(Comparator.comparing(child -> child.type != null));
        for (CommandNode<S> child : ordered) {
            if (!child.requirement.test(source)) continue;
            int start = reader.getCursor();
            try {
                if (child.type == null) {
                    if (!reader.readString().equals(child.name)) {
                        reader.setCursor(start);
                        continue;
                    }
                } else {
                    arguments.put(child.name, child.type.parse(reader));
                }
                if (reader.canRead() && reader.getRemaining().charAt(0) != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                }
                Integer result = child.run(reader, source, arguments);
                if (result != null || child.type == null) return result;
            } catch (CommandSyntaxException e) {
                if (child.type == null || failure != null) throw e;
                failure = e;
            }
            arguments.remove(child.name);
            reader.setCursor(start);
        }
        if (failure != null) throw failure;
        return null;
    }
}
