// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.stats;

import net.minecraft.server.level.ServerPlayer;

/** The recipes a player unlocked; sending them is not modelled. */
public class ServerRecipeBook {
    public void sendInitialRecipeBook(ServerPlayer player) {
    }
}
