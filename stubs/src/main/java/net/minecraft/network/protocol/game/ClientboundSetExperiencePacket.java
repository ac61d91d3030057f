// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.protocol.game;

/** The packet telling a client a player's experience; a plain holder of its arguments. */
public record ClientboundSetExperiencePacket(float experienceProgress, int totalExperience, int experienceLevel) {
}
