// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.Dynamic;

import java.util.function.Function;

/** Codecs for saved data that is read and written as a plain compound tag. */
public final class TagCodecs {
    private TagCodecs() {
    }

    /** Any value as a compound: non-compounds read as empty, so reading never fails. */
    public static CompoundTag asCompound(Dynamic<?> dynamic) {
        return dynamic.convert(NbtOps.INSTANCE).getValue() instanceof CompoundTag compound ? compound.copy() : new CompoundTag();
    }

    /** A codec that hands the stored compound to {@code load} and writes what {@code save} gives. */
    public static <T> Codec<T> compound(Function<CompoundTag, T> load, Function<T, CompoundTag> save) {
        return Codec.PASSTHROUGH.xmap(dynamic -> load.apply(asCompound(dynamic)),
                value -> new Dynamic<>(NbtOps.INSTANCE, save.apply(value)));
    }
}
