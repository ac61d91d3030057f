// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.client.particle;

/** The sprites of a particle type; no textures exist here. */
public interface SpriteSet {
}
