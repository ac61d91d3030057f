// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

/** Lets codecs read and write NBT tags. Booleans are bytes; maps are compounds with string keys. */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    public Tag empty() {
        return EndTag.INSTANCE;
    }

    public Tag emptyMap() {
        return new CompoundTag();
    }

    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        return switch (input) {
            case EndTag end -> outOps.empty();
            case ByteTag tag -> outOps.createByte(tag.value());
            case ShortTag tag -> outOps.createShort(tag.value());
            case IntTag tag -> outOps.createInt(tag.value());
            case LongTag tag -> outOps.createLong(tag.value());
            case FloatTag tag -> outOps.createFloat(tag.value());
            case DoubleTag tag -> outOps.createDouble(tag.value());
            case StringTag tag -> outOps.createString(tag.value());
            case ByteArrayTag tag -> outOps.createByteList(ByteBuffer.wrap(tag.getAsArray()));
            case IntArrayTag tag -> outOps.createIntList(IntStream.of(tag.getAsArray()));
            case LongArrayTag tag -> outOps.createLongList(LongStream.of(tag.getAsArray()));
            case ListTag tag -> outOps.createList(tag.stream().map(element -> convertTo(outOps, element)));
            case CompoundTag tag -> outOps.createMap(tag.keySet().stream().map(key ->
                    Pair.of(outOps.createString(key), convertTo(outOps, tag.get(key)))));
            default -> throw new IllegalStateException("Unknown tag type: " + input);
        };
    }

    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag number
                ? DataResult.success(number.box())
                : DataResult.error(() -> "Not a number: " + input);
    }

    public Tag createByte(byte value) {
        return ByteTag.valueOf(value);
    }

    public Tag createShort(short value) {
        return ShortTag.valueOf(value);
    }

    public Tag createInt(int value) {
        return IntTag.valueOf(value);
    }

    public Tag createLong(long value) {
        return LongTag.valueOf(value);
    }

    public Tag createFloat(float value) {
        return FloatTag.valueOf(value);
    }

    public Tag createDouble(double value) {
        return DoubleTag.valueOf(value);
    }

    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf((byte) (value ? 1 : 0));
    }

    public DataResult<Boolean> getBooleanValue(Tag input) {
        return input instanceof NumericTag number
                ? DataResult.success(number.box().byteValue() != 0)
                : DataResult.error(() -> "Not a boolean: " + input);
    }

    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag string
                ? DataResult.success(string.value())
                : DataResult.error(() -> "Not a string: " + input);
    }

    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        return input instanceof CompoundTag compound
                ? DataResult.success(compound.keySet().stream()
                        .map(key -> Pair.of((Tag) StringTag.valueOf(key), compound.get(key))))
                : DataResult.error(() -> "Not a map: " + input);
    }

    public Tag createMap(Stream<Pair<Tag, Tag>> map) {
        CompoundTag compound = new CompoundTag();
        map.forEach(entry -> {
            if (entry.getFirst() instanceof StringTag key) {
                compound.put(key.value(), entry.getSecond());
            } else {
                throw new UnsupportedOperationException("Cannot create map with non-string key: " + entry.getFirst());
            }
        });
        return compound;
    }

    public DataResult<Stream<Tag>> getStream(Tag input) {
        return switch (input) {
            case ListTag list -> DataResult.success(list.stream());
            case ByteArrayTag array -> DataResult.success(IntStream.range(0, array.size())
                    .mapToObj(i -> (Tag) ByteTag.valueOf(array.getAsArray()[i])));
            case IntArrayTag array -> DataResult.success(IntStream.of(array.getAsArray()).mapToObj(IntTag::valueOf));
            case LongArrayTag array -> DataResult.success(LongStream.of(array.getAsArray()).mapToObj(LongTag::valueOf));
            default -> DataResult.error(() -> "Not a list: " + input);
        };
    }

    /**
     * This always builds a ListTag, unlike Minecraft's NbtOps, which turns a stream made only of
     * byte, int or long tags into the matching byte, int or long array tag.
     */
    public Tag createList(Stream<Tag> input) {
        ListTag list = new ListTag();
        input.forEach(list::add);
        return list;
    }

    public Tag createByteList(ByteBuffer input) {
        ByteBuffer copy = input.duplicate().clear();
        byte[] bytes = new byte[input.capacity()];
        copy.get(bytes);
        return new ByteArrayTag(bytes);
    }

    public Tag createIntList(IntStream input) {
        return new IntArrayTag(input.toArray());
    }

    public Tag createLongList(LongStream input) {
        return new LongArrayTag(input.toArray());
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
