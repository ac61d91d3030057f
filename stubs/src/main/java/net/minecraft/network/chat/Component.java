// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import net.minecraft.network.chat.contents.TranslatableContents;

/** Chat text. There is no language bundle here: a translatable one renders as its key and arguments. */
public interface Component extends Message {

    /**
     * The rendered text: a literal's text, or `key` alone or `key[arg, arg]` for a translatable one
     * (component arguments rendered in turn), followed by the appended siblings.
     */
    @Override
    String getString();

    Style getStyle();

    static MutableComponent literal(String text) {
        return MutableComponent.ofLiteral(text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    /** Like translatable, but an argument that is neither a component nor an allowed primitive becomes its text. */
    static MutableComponent translatableEscape(String key, Object... args) {
        Object[] escaped = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            escaped[i] = arg instanceof Component || TranslatableContents.isAllowedPrimitiveArgument(arg) ? arg : String.valueOf(arg);
        }
        return translatable(key, escaped);
    }
}
