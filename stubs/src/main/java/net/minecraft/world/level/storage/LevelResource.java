// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage;

/** A file or folder inside a world folder, by its path relative to that folder. */
public record LevelResource(String id) {
    public static final LevelResource LEVEL_DATA_FILE = new LevelResource("level.dat");
    public static final LevelResource OLD_LEVEL_DATA_FILE = new LevelResource("level.dat_old");
    public static final LevelResource DATA = new LevelResource("data");
    public static final LevelResource LOCK_FILE = new LevelResource("session.lock");
    public static final LevelResource PLAYER_DATA_DIR = new LevelResource("players/data");
    public static final LevelResource ROOT = new LevelResource(".");

    @Override
    public String toString() {
        return "/" + id;
    }
}
