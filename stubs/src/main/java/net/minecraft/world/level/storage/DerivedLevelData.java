// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;

/** A secondary dimension's level data: everything is read from the wrapped (overworld) data. */
public class DerivedLevelData implements ServerLevelData {
    private final WorldData worldData;
    private ServerLevelData wrapped;

    public DerivedLevelData(WorldData worldData, ServerLevelData wrapped) {
        this.worldData = worldData;
        this.wrapped = wrapped;
    }

    /** Target of the project's accessor mixin: replaces the wrapped data. */
    public void mcworlds$setWrapped(ServerLevelData wrapped) {
        this.wrapped = wrapped;
    }

    public WorldData worldData() {
        return worldData;
    }

    @Override
    public RespawnData getRespawnData() {
        return wrapped.getRespawnData();
    }

    @Override
    public Difficulty getDifficulty() {
        return wrapped.getDifficulty();
    }

    @Override
    public boolean isDifficultyLocked() {
        return wrapped.isDifficultyLocked();
    }
}
