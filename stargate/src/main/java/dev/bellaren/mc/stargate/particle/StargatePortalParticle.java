package dev.bellaren.mc.stargate.particle;

import dev.bellaren.mc.stargate.world.level.particle.StargatePortalParticleOptions;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;

/**
 * The client particle of an open gate. Drawing is the game client's work; only its provider, made
 * from the particle's sprites, is registered here.
 */
public class StargatePortalParticle {
    public static class Provider implements ParticleProvider<StargatePortalParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }
    }
}
