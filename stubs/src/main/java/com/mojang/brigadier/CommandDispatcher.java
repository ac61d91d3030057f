// Stand-in for the host (Brigadier): holds the command tree and runs command lines through it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashMap;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs one command line (without the leading slash) as {@code source}. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Integer result = root.run(new StringReader(input), source, new HashMap<>());
        if (result == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return result;
    }
}
