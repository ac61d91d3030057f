// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage;

import net.minecraft.SharedConstants;

/** What the world list shows about a save, and whether this game can open it. */
public class LevelSummary {
    /** The storage format of the Anvil region layout; others need a conversion first. */
    public static final int ANVIL_VERSION = 19133;

    private final String levelId;
    private final String levelName;
    private final LevelVersion levelVersion;

    public LevelSummary(String levelId, String levelName, LevelVersion levelVersion) {
        this.levelId = levelId;
        this.levelName = levelName;
        this.levelVersion = levelVersion;
    }

    public String getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public LevelVersion levelVersion() {
        return levelVersion;
    }

    /** A save in a storage format older than Anvil. */
    public boolean requiresManualConversion() {
        return levelVersion.levelDataVersion() != ANVIL_VERSION;
    }

    /** Written by the same series of the game as the running one. */
    public boolean isCompatible() {
        return levelVersion.minecraftVersion().series()
                .equals(SharedConstants.getCurrentVersion().dataVersion().series());
    }

    /** Written by a newer game than the running one. */
    public boolean isDowngrade() {
        return levelVersion.minecraftVersion().version() > SharedConstants.getCurrentVersion().dataVersion().version();
    }
}
