// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.Difficulty;

/** Settings a world is made with; here only its difficulty settings. */
public final class LevelSettings {
    private LevelSettings() {
    }

    /** The difficulty and whether it is locked. */
    public record DifficultySettings(Difficulty difficulty, boolean locked) {
        public static final Codec<DifficultySettings> CODEC = RecordCodecBuilder.create(builder -> builder.group(
                Difficulty.CODEC.fieldOf("difficulty").forGetter(DifficultySettings::difficulty),
                Codec.BOOL.optionalFieldOf("locked", false).forGetter(DifficultySettings::locked)
        ).apply(builder, DifficultySettings::new));
    }
}
