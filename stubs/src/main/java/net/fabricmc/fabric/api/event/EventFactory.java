// Stand-in for the host (Fabric API): only the members this project calls.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.function.Function;

public final class EventFactory {
    private EventFactory() {
    }

    /** An event whose invoker is built by {@code invokerFactory} from the listeners as an array. */
    public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        return new Event<>(list -> invokerFactory.apply(toArray(type, list)));
    }

    /** As above; with no listeners the invoker is {@code emptyInvoker}. */
    public static <T> Event<T> createArrayBacked(Class<T> type, T emptyInvoker, Function<T[], T> invokerFactory) {
        return new Event<>(list -> list.isEmpty() ? emptyInvoker : invokerFactory.apply(toArray(type, list)));
    }

    @SuppressWarnings("unchecked")
    private static <T> T[] toArray(Class<? super T> type, java.util.List<T> list) {
        return list.toArray((T[]) Array.newInstance(type, list.size()));
    }
}
