// Stand-in for the host (DataFixerUpper): only the members this project calls.
package com.mojang.datafixers.util;

import java.util.Optional;

/** One of two values: a left one or a right one. */
public sealed interface Either<L, R> {
    static <L, R> Either<L, R> left(L value) {
        return new Left<>(value);
    }

    static <L, R> Either<L, R> right(R value) {
        return new Right<>(value);
    }

    /** The left value, or empty for a right one. */
    Optional<L> left();

    /** The right value, or empty for a left one. */
    Optional<R> right();

    record Left<L, R>(L value) implements Either<L, R> {
        @Override
        public Optional<L> left() {
            return Optional.of(value);
        }

        @Override
        public Optional<R> right() {
            return Optional.empty();
        }
    }

    record Right<L, R>(R value) implements Either<L, R> {
        @Override
        public Optional<L> left() {
            return Optional.empty();
        }

        @Override
        public Optional<R> right() {
            return Optional.of(value);
        }
    }
}
