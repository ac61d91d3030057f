// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.server.permissions;

/** Permissions given by one operator level: a level reaches itself and every lower one. */
public record LevelBasedPermissionSet(int level) implements PermissionSet {
    public static final LevelBasedPermissionSet ALL = new LevelBasedPermissionSet(0);
    public static final LevelBasedPermissionSet MODERATOR = new LevelBasedPermissionSet(1);
    public static final LevelBasedPermissionSet GAMEMASTER = new LevelBasedPermissionSet(2);
    public static final LevelBasedPermissionSet ADMIN = new LevelBasedPermissionSet(3);
    public static final LevelBasedPermissionSet OWNER = new LevelBasedPermissionSet(4);

    public static LevelBasedPermissionSet forLevel(int level) {
        return new LevelBasedPermissionSet(level);
    }

    @Override
    public boolean hasPermission(int level) {
        return this.level >= level;
    }
}
