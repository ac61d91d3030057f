// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

/** A level as world generation sees it. */
public interface WorldGenLevel extends LevelAccessor {
    ServerLevel getLevel();
}
