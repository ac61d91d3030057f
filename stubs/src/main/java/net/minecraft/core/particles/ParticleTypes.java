// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/** The game's particle types used here, registered in the particle type registry. */
public final class ParticleTypes {
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<DustParticleOptions>(false) {
        private final MapCodec<DustParticleOptions> codec = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.INT.fieldOf("color").forGetter(DustParticleOptions::getColor),
                Codec.FLOAT.fieldOf("scale").forGetter(DustParticleOptions::getScale)
        ).apply(instance, DustParticleOptions::new));

        @Override
        public MapCodec<DustParticleOptions> codec() {
            return codec;
        }

        /** Particles are not sent over a network here: none. */
        @Override
        public StreamCodec<? super RegistryFriendlyByteBuf, DustParticleOptions> streamCodec() {
            return null;
        }
    });
    public static final SimpleParticleType SMOKE = register("smoke", new SimpleParticleType(false));

    private ParticleTypes() {
    }

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, Identifier.withDefaultNamespace(name), type);
    }
}
