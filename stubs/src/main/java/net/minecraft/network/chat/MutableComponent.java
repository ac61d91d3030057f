// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

/** A literal text or a translatable key with arguments, then its appended siblings, with a style. */
public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final String fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String key, Object[] args) {
        this(null, key, null, args);
    }

    private MutableComponent(String literal, String key, String fallback, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.args = args.clone();
    }

    static MutableComponent ofLiteral(String text) {
        return new MutableComponent(text, null, null, new Object[0]);
    }

    static MutableComponent ofFallback(String key, String fallback, Object[] args) {
        return new MutableComponent(null, key, fallback, args);
    }

    private static String render(Object arg) {
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    /** {@code format} with %s (next argument), %N$s (argument N) and %% filled in. */
    private String fill(String format) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 >= format.length()) {
                out.append(c);
                continue;
            }
            int end = i + 1;
            while (end < format.length() && Character.isDigit(format.charAt(end))) end++;
            if (format.charAt(i + 1) == '%') {
                out.append('%');
                i++;
            } else if (format.charAt(i + 1) == 's') {
                // An argument number past the last gives an empty string here, where the game's
                // translatable text shows the whole format unfilled instead.
                out.append(next < args.length ? render(args[next]) : "");
                next++;
                i++;
            } else if (end > i + 1 && end + 1 < format.length() && format.charAt(end) == '$' && format.charAt(end + 1) == 's') {
                int index = Integer.parseInt(format.substring(i + 1, end)) - 1;
                out.append(index >= 0 && index < args.length ? render(args[index]) : "");
                i = end + 1;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) style = style.applyFormat(format);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    /**
     * This replaces the whole style, where the game's withStyle(Style) lays the given style over
     * the current one and keeps what it leaves unset.
     */
    public MutableComponent withStyle(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (literal != null) {
            out.append(literal);
        } else if (fallback != null) {
            out.append(fill(fallback));
        } else {
            // With no fallback, the stub prints the key and then its arguments in brackets, where
            // the game looks the key up in the loaded language and fills it as a format.
            out.append(key);
            if (args.length > 0) {
                out.append(Arrays.stream(args)
                        .map(arg -> arg instanceof Component component ? component.getString() : String.valueOf(arg))
                        .collect(Collectors.joining(", ", "[", "]")));
            }
        }
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
