// Stand-in for the host (DataFixerUpper): only the members this project calls.
package com.mojang.serialization;

/** A {@link Dynamic} that may be missing, as a map lookup gives it. */
public class OptionalDynamic<T> {
    private final DynamicOps<T> ops;
    private final DataResult<Dynamic<T>> delegate;

    public OptionalDynamic(DynamicOps<T> ops, DataResult<Dynamic<T>> delegate) {
        this.ops = ops;
        this.delegate = delegate;
    }

    public OptionalDynamic<T> get(String key) {
        return new OptionalDynamic<>(ops, delegate.flatMap(dynamic -> dynamic.get(key).delegate));
    }

    public <A> DataResult<A> read(Codec<A> codec) {
        return delegate.flatMap(dynamic -> codec.parse(ops, dynamic.getValue()));
    }

    public float asFloat(float fallback) {
        return number().map(Number::floatValue).orElse(fallback);
    }

    public long asLong(long fallback) {
        return number().map(Number::longValue).orElse(fallback);
    }

    private java.util.Optional<Number> number() {
        return delegate.flatMap(dynamic -> ops.getNumberValue(dynamic.getValue())).result();
    }
}
