// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage;

public class LevelStorageSource {

    /** An open session on one world's folder. */
    public class LevelStorageAccess {
    }
}
