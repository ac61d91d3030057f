// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.util.datafix.DataFixTypes;

import org.jspecify.annotations.Nullable;

/**
 * A kind of saved data: its id (the file is {@code data/<namespace>/<path>.dat}), how to make an
 * empty one, how to encode it, and how to upgrade old files (null for none).
 */
public record SavedDataType<T extends SavedData>(Identifier id, Supplier<T> constructor, Codec<T> codec,
        @Nullable DataFixTypes dataFixType) {
}
