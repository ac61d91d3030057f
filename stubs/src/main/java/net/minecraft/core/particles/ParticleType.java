// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.core.particles;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** A kind of particle: whether it ignores the particle limit, and how its options are stored and sent. */
public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    /** How options of this type are stored. */
    public abstract MapCodec<T> codec();

    /** How options of this type are sent to clients. */
    public abstract StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();
}
