// Stand-in for the host (DataFixerUpper): only the members this project calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.nio.ByteBuffer;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

/** How values of a serialized form {@code T} are made and read. */
public interface DynamicOps<T> {
    T empty();

    T emptyMap();

    <U> U convertTo(DynamicOps<U> outOps, T input);

    DataResult<Number> getNumberValue(T input);

    T createByte(byte value);

    T createShort(short value);

    T createInt(int value);

    T createLong(long value);

    T createFloat(float value);

    T createDouble(double value);

    T createBoolean(boolean value);

    DataResult<Boolean> getBooleanValue(T input);

    T createString(String value);

    DataResult<String> getStringValue(T input);

    T createMap(Stream<Pair<T, T>> map);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    T createList(Stream<T> input);

    DataResult<Stream<T>> getStream(T input);

    T createByteList(ByteBuffer input);

    T createIntList(IntStream input);

    T createLongList(LongStream input);
}
