// Stand-in for the host (DataFixerUpper): only the members this project calls.
package com.mojang.datafixers.util;

/** Two values. */
public record Pair<F, S>(F first, S second) {
    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first, second);
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
