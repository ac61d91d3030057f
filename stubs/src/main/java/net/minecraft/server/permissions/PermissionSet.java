// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.server.permissions;

/** What a command source may do. */
public interface PermissionSet {
    /** Whether these permissions reach the operator level (0 all, 1 moderators, 2 game masters, 3 admins, 4 owners). */
    boolean hasPermission(int level);
}
