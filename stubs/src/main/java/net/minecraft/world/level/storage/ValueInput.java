// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

/** Where an object reads its saved fields from. */
public interface ValueInput {

    boolean getBooleanOr(String key, boolean fallback);

    Optional<Integer> getInt(String key);

    int getIntOr(String key, int fallback);

    Optional<Long> getLong(String key);

    long getLongOr(String key, long fallback);

    float getFloatOr(String key, float fallback);

    double getDoubleOr(String key, double fallback);

    Optional<String> getString(String key);

    String getStringOr(String key, String fallback);

    /** The nested input under {@code key}, if it is a compound. */
    Optional<ValueInput> child(String key);

    ValueInput childOrEmpty(String key);

    /** Reads {@code key} with {@code codec}; a failure is reported and gives empty. */
    <T> Optional<T> read(String key, Codec<T> codec);
}
