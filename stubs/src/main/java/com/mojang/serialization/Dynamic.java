// Stand-in for the host (DataFixerUpper): only the members this project calls.
package com.mojang.serialization;

/** A value together with the ops that read it. */
public class Dynamic<T> {
    private final DynamicOps<T> ops;
    private final T value;

    public Dynamic(DynamicOps<T> ops, T value) {
        this.ops = ops;
        this.value = value;
    }

    public DynamicOps<T> getOps() {
        return ops;
    }

    public T getValue() {
        return value;
    }

    public <U> Dynamic<U> convert(DynamicOps<U> outOps) {
        return new Dynamic<>(outOps, ops.convertTo(outOps, value));
    }

    /** The map entry {@code key}, if this is a map that has it. */
    public OptionalDynamic<T> get(String key) {
        return new OptionalDynamic<>(ops, ops.getMapValues(value).flatMap(entries -> entries
                .filter(entry -> ops.getStringValue(entry.getFirst()).result().filter(key::equals).isPresent())
                .findFirst()
                .<DataResult<Dynamic<T>>>map(entry -> DataResult.success(new Dynamic<>(ops, entry.getSecond())))
                .orElseGet(() -> DataResult.error(() -> "No key " + key + " in " + value))));
    }
}
