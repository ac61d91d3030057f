/*
 * Registers the portal particle type in the built-in particle registry when the class loads. The
 * anonymous subclass passes itself to both codec factories, so every decoded
 * StargatePortalParticleOptions carries this registered type.
 */
package dev.bellaren.mc.stargate.world.level.particle;

import com.mojang.serialization.MapCodec;

import dev.bellaren.mc.stargate.StargateMod;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class ModParticleTypes {
    public static final ParticleType<StargatePortalParticleOptions> STARGATE_PORTAL = Registry.register(
            BuiltInRegistries.PARTICLE_TYPE,
            StargateMod.id("stargate_portal"),
            new ParticleType<StargatePortalParticleOptions>(false) {
                @Override
                public MapCodec<StargatePortalParticleOptions> codec() {
                    return StargatePortalParticleOptions.codec(this);
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, StargatePortalParticleOptions> streamCodec() {
                    return StargatePortalParticleOptions.streamCodec(this);
                }
            });

    /**
     * Empty on purpose: calling it forces class loading and with it the registration above.
     */
    public static void bootstrap() {
    }
}
