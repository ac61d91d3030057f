// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;

/** The server; here only its overworld, set once it exists. */
public class MinecraftServer {
    /** Plain field: set once the overworld exists (it needs its server first). */
    public ServerLevel overworld;

    public ServerLevel overworld() {
        return overworld;
    }
}
