// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage;

import java.util.UUID;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;

import org.jspecify.annotations.Nullable;

/** The overworld's level data, which is also the save-wide data of a dedicated server's world. */
public class PrimaryLevelData implements ServerLevelData, WorldData {
    private final RespawnData respawnData = RespawnData.DEFAULT;
    private final Difficulty difficulty;
    private final GameType gameType;

    public PrimaryLevelData(Difficulty difficulty, GameType gameType) {
        this.difficulty = difficulty;
        this.gameType = gameType;
    }

    @Override
    public RespawnData getRespawnData() {
        return respawnData;
    }

    @Override
    public Difficulty getDifficulty() {
        return difficulty;
    }

    @Override
    public boolean isDifficultyLocked() {
        return false;
    }

    @Override
    public GameType getGameType() {
        return gameType;
    }

    @Override
    public @Nullable UUID getSinglePlayerUUID() {
        return null;
    }

    @Override
    public ServerLevelData overworldData() {
        return this;
    }
}
