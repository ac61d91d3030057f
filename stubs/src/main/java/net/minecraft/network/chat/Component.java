// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import java.util.List;

import net.minecraft.network.chat.contents.TranslatableContents;

/** Chat text. There is no language bundle here: a translatable one renders as its key and arguments. */
public interface Component extends Message {

    /**
     * The rendered text: a literal's text, or `key` alone or `key[arg, arg]` for a translatable one
     * (component arguments rendered in turn), followed by the appended siblings.
     */
    @Override
    String getString();

    /** The rendered text cut to at most {@code maxLength} characters. */
    default String getString(int maxLength) {
        String text = getString();
        return text.length() <= maxLength ? text : text.substring(0, maxLength);
    }

    Style getStyle();

    /** The components appended after this one's own text. */
    List<Component> getSiblings();

    static MutableComponent literal(String text) {
        return MutableComponent.ofLiteral(text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    /**
     * A translatable whose {@code fallback} is shown where the key has no translation: with no
     * language bundle here, it renders as the fallback, its %s / %1$s filled with the arguments.
     */
    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return MutableComponent.ofFallback(key, fallback, args);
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
