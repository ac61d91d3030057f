// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

/** Makes the client-side particles of one type; no particles are made here. */
public interface ParticleProvider<T extends ParticleOptions> {
}
