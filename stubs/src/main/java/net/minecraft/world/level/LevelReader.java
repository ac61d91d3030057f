// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level;

/** Read access to a level's blocks. */
public interface LevelReader extends BlockGetter {
}
