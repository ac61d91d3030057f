// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.chat;

import java.util.Collection;
import java.util.function.Function;

/** Joins and wraps components. */
public final class ComponentUtils {
    public static final Component DEFAULT_SEPARATOR = Component.literal(", ");

    private ComponentUtils() {
    }

    /** The components one after another, with the separator between each two. */
    public static MutableComponent formatList(Collection<? extends Component> elements, Component separator) {
        MutableComponent result = Component.empty();
        boolean first = true;
        for (Component element : elements) {
            if (!first) result.append(separator);
            result.append(element);
            first = false;
        }
        return result;
    }

    /** Each element turned into a component, joined with {@link #DEFAULT_SEPARATOR}. */
    public static <T> MutableComponent formatList(Collection<? extends T> elements, Function<T, Component> toComponent) {
        return formatList(elements.stream().map(toComponent).toList(), DEFAULT_SEPARATOR);
    }

    public static MutableComponent wrapInSquareBrackets(Component component) {
        return Component.literal("[").append(component).append(Component.literal("]"));
    }
}
