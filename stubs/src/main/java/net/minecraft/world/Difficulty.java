// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Arrays;
import java.util.Locale;

/** The game's difficulty levels. */
public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD;

    public static final Codec<Difficulty> CODEC = Codec.STRING.comapFlatMap(name -> Arrays.stream(values())
                    .filter(difficulty -> difficulty.getKey().equals(name)).findFirst()
                    .map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown difficulty: " + name)),
            Difficulty::getKey);

    public int getId() {
        return ordinal();
    }

    public String getKey() {
        return name().toLowerCase(Locale.ROOT);
    }
}
