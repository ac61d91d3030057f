// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * An ordered list of tags. Elements may differ in type; such a list is written as a list of
 * compounds, each wrapping its element under the empty key, and unwrapped again on read.
 */
public final class ListTag extends AbstractList<Tag> implements Tag {
    /** The key a mixed list wraps each element under. */
    static final String WRAPPER_KEY = "";

    private final List<Tag> list;

    public ListTag() {
        this(new ArrayList<>());
    }

    ListTag(List<Tag> list) {
        this.list = list;
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        List<Tag> copy = new ArrayList<>(list.size());
        list.forEach(tag -> copy.add(tag.copy()));
        return new ListTag(copy);
    }

    /** The one element type of the list, TAG_END when empty, or -1 when the types differ. */
    private byte elementType() {
        byte type = TAG_END;
        for (Tag tag : list) {
            if (type == TAG_END) {
                type = tag.getId();
            } else if (type != tag.getId()) {
                return -1;
            }
        }
        return type;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        byte type = elementType();
        out.writeByte(type < 0 ? TAG_COMPOUND : type);
        out.writeInt(list.size());
        for (Tag tag : list) {
            if (type < 0) {
                CompoundTag wrapper = new CompoundTag();
                wrapper.put(WRAPPER_KEY, tag);
                tag = wrapper;
            }
            tag.write(out);
        }
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    public Optional<String> getString(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof StringTag string
                ? Optional.of(string.value()) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag compound
                ? Optional.of(compound) : Optional.empty();
    }

    /** The compound elements, skipping any other type. */
    public Stream<CompoundTag> compoundStream() {
        return list.stream().filter(CompoundTag.class::isInstance).map(CompoundTag.class::cast);
    }
}
