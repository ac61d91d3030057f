// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.player.Abilities;

/** The packet telling a client a player's abilities; a plain holder of its arguments. */
public record ClientboundPlayerAbilitiesPacket(Abilities abilities) {
}
