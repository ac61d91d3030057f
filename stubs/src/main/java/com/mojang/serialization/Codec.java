// Stand-in for the host (DataFixerUpper): only the members this project calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/** Reads a value from, and writes it to, any serialized form given by a {@link DynamicOps}. */
public interface Codec<A> {
    Codec<Boolean> BOOL = primitive(DynamicOps::getBooleanValue, DynamicOps::createBoolean);
    Codec<Integer> INT = number(Number::intValue, DynamicOps::createInt);
    Codec<Long> LONG = number(Number::longValue, DynamicOps::createLong);
    Codec<Float> FLOAT = number(Number::floatValue, DynamicOps::createFloat);
    Codec<Double> DOUBLE = number(Number::doubleValue, DynamicOps::createDouble);
    Codec<String> STRING = primitive(DynamicOps::getStringValue, DynamicOps::createString);
    /** Keeps the input as it is, with its ops. */
    Codec<Dynamic<?>> PASSTHROUGH = new Codec<>() {
        public <T> DataResult<Dynamic<?>> parse(DynamicOps<T> ops, T input) {
            return DataResult.success(new Dynamic<>(ops, input));
        }

        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Dynamic<?> value) {
            return DataResult.success(value.convert(ops).getValue());
        }
    };

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    /** Reading and writing one kind of value: {@code read} and {@code write} take the ops as first argument. */
    private static <A> Codec<A> primitive(Reader<A> read, Writer<A> write) {
        return new Codec<>() {
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return read.read(ops, input);
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return DataResult.success(write.write(ops, value));
            }
        };
    }

    private static <A> Codec<A> number(Function<Number, A> convert, Writer<A> write) {
        return primitive(new Reader<>() {
            public <T> DataResult<A> read(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(convert);
            }
        }, write);
    }

    interface Reader<A> {
        <T> DataResult<A> read(DynamicOps<T> ops, T input);
    }

    interface Writer<A> {
        <T> T write(DynamicOps<T> ops, A value);
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return comapFlatMap(value -> DataResult.success(to.apply(value)), from);
    }

    default <B> Codec<B> comapFlatMap(Function<? super A, ? extends DataResult<? extends B>> to,
            Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<B> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(value -> to.apply(value).map(Function.<B>identity()));
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, B value) {
                return self.encodeStart(ops, from.apply(value));
            }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> values = new ArrayList<>();
                    // This stub stops at the first element that fails and returns no partial list,
                    // while DataFixerUpper's list codec reads on past failed elements and returns
                    // their errors together with the elements it could read.
                    for (T element : stream.toList()) {
                        DataResult<A> value = self.parse(ops, element);
                        if (value.error().isPresent()) {
                            return DataResult.error(value.error().get().messageSupplier());
                        }
                        values.add(value.getOrThrow());
                    }
                    return DataResult.success(List.copyOf(values));
                });
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> value) {
                List<T> elements = new ArrayList<>();
                // Encoding also stops at the first failing element here, while DataFixerUpper's
                // list codec encodes the remaining elements and reports every error.
                for (A element : value) {
                    DataResult<T> encoded = self.encodeStart(ops, element);
                    if (encoded.error().isPresent()) {
                        return DataResult.error(encoded.error().get().messageSupplier());
                    }
                    elements.add(encoded.getOrThrow());
                }
                return DataResult.success(ops.createList(elements.stream()));
            }
        };
    }

    /** A float that must lie in [min, max], both when read and when written. */
    static Codec<Float> floatRange(float min, float max) {
        Function<Float, DataResult<Float>> check = value -> value >= min && value <= max
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]");
        Codec<Float> checked = FLOAT.comapFlatMap(check, Function.identity());
        return new Codec<>() {
            public <T> DataResult<Float> parse(DynamicOps<T> ops, T input) {
                return checked.parse(ops, input);
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Float value) {
                return check.apply(value).flatMap(v -> FLOAT.encodeStart(ops, v));
            }
        };
    }

    /**
     * Values of several kinds, each read with the map codec its "type" entry (read with this codec) names;
     * {@code type} gives a value's kind, {@code codec} a kind's codec (null for a kind it does not know).
     */
    @SuppressWarnings("unchecked")
    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        Codec<A> self = this;
        return new MapCodec<E>() {
            public <T> DataResult<E> decode(DynamicOps<T> ops, Map<String, T> input) {
                T kind = input.get("type");
                if (kind == null) {
                    return DataResult.error(() -> "No key type in " + input.keySet());
                }
                return self.parse(ops, kind).flatMap(value -> {
                    MapCodec<? extends E> chosen = codec.apply(value);
                    if (chosen == null) {
                        return DataResult.error(() -> "Unknown type " + value);
                    }
                    Map<String, T> fields = new LinkedHashMap<>(input);
                    fields.remove("type");
                    return chosen.decode(ops, fields).map(Function.<E>identity());
                });
            }

            public <T> DataResult<Map<String, T>> encode(E value, DynamicOps<T> ops, Map<String, T> output) {
                A kind = type.apply(value);
                return self.encodeStart(ops, kind).flatMap(encoded -> {
                    output.put("type", encoded);
                    return ((MapCodec<E>) codec.apply(kind)).encode(value, ops, output);
                });
            }
        }.codec();
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.optionalField(name, this);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue),
                value -> value.equals(defaultValue) ? Optional.empty() : Optional.of(value));
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return dispatchedMap(keyCodec, key -> valueCodec);
    }

    /** A map whose value codec is chosen by each key. */
    static <K, V> Codec<Map<K, V>> dispatchedMap(Codec<K> keyCodec, Function<K, Codec<? extends V>> valueCodec) {
        return new Codec<>() {
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(entries -> {
                    Map<K, V> map = new LinkedHashMap<>();
                    // This stub stops at the first entry whose key or value fails and returns no
                    // partial map, while DataFixerUpper's map codecs go through the remaining
                    // entries and return the errors together with the entries they could read.
                    for (Pair<T, T> entry : entries.toList()) {
                        DataResult<K> key = keyCodec.parse(ops, entry.getFirst());
                        DataResult<? extends V> value = key.flatMap(k -> valueCodec.apply(k).parse(ops, entry.getSecond())
                                .map(Function.<V>identity()));
                        if (value.error().isPresent()) {
                            return DataResult.error(value.error().get().messageSupplier());
                        }
                        map.put(key.getOrThrow(), value.getOrThrow());
                    }
                    return DataResult.success(map);
                });
            }

            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> value) {
                List<Pair<T, T>> entries = new ArrayList<>();
                for (Map.Entry<K, V> entry : value.entrySet()) {
                    DataResult<T> key = keyCodec.encodeStart(ops, entry.getKey());
                    DataResult<T> encoded = key.flatMap(k ->
                            ((Codec<V>) valueCodec.apply(entry.getKey())).encodeStart(ops, entry.getValue()));
                    if (encoded.error().isPresent()) {
                        return DataResult.error(encoded.error().get().messageSupplier());
                    }
                    entries.add(Pair.of(key.getOrThrow(), encoded.getOrThrow()));
                }
                return DataResult.success(ops.createMap(entries.stream()));
            }
        };
    }
}
