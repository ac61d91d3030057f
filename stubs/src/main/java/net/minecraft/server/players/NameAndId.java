// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.server.players;

import java.util.UUID;

/** A player's id and name. */
public record NameAndId(UUID id, String name) {
}
