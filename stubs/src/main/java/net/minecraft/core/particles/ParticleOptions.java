// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.core.particles;

/** One particle to show: its type and the values that type needs. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
