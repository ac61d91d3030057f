// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** A namespaced id such as {@code minecraft:overworld}; without a namespace it is {@code minecraft}. */
public class IdentifierArgument implements ArgumentType<Identifier> {

    public static IdentifierArgument id() {
        return new IdentifierArgument();
    }

    public static Identifier getId(CommandContext<?> context, String name) {
        return context.getArgument(name, Identifier.class);
    }

    @Override
    public Identifier parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readUnquotedString();
        int colon = text.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : text.substring(0, colon);
        String path = colon < 0 ? text : text.substring(colon + 1);
        if (text.isEmpty() || !valid(namespace, false) || !valid(path, true)) {
            reader.setCursor(start);
            throw new CommandSyntaxException(null, Component.translatable("argument.id.invalid"));
        }
        return Identifier.fromNamespaceAndPath(namespace, path);
    }

    /** Lower-case letters, digits, '_', '-', '.', and in a path also '/'. */
    private static boolean valid(String part, boolean path) {
        if (part.isEmpty()) return false;
        for (char c : part.toCharArray()) {
            boolean ok = c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.'
                    || path && c == '/';
            if (!ok) return false;
        }
        return true;
    }
}
