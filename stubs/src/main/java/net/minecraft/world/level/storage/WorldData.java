// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage;

import java.util.UUID;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;

import org.jspecify.annotations.Nullable;

/** The save-wide data of level.dat. */
public interface WorldData {

    /** The owner of a single-player save, or null. */
    @Nullable UUID getSinglePlayerUUID();

    Difficulty getDifficulty();

    /** The game mode new players get. */
    GameType getGameType();

    /** The overworld's level data. */
    ServerLevelData overworldData();
}
