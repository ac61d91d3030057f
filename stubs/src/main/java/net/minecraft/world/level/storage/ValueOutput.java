// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import org.jspecify.annotations.Nullable;

/** Where an object writes its saved fields. */
public interface ValueOutput {

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    void putString(String key, String value);

    /** A nested output stored under {@code key}. */
    ValueOutput child(String key);

    /** Writes {@code value} with {@code codec}; failures are reported, not thrown. */
    <T> void store(String key, Codec<T> codec, T value);

    <T> void storeNullable(String key, Codec<T> codec, @Nullable T value);

    void discard(String key);

    boolean isEmpty();
}
