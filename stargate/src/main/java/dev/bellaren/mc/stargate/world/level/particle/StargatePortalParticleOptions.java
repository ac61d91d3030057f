/*
 * Particle options carrying one packed ARGB color integer together with the particle type they
 * belong to. The map codec reads and writes it as a single "color" field, the stream codec as a
 * plain int, and both rebuild options with the type they were created with. Renderers can read the
 * color packed or as red, green and blue floats.
 */
package dev.bellaren.mc.stargate.world.level.particle;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ARGB;
import net.minecraft.util.ExtraCodecs;

public class StargatePortalParticleOptions implements ParticleOptions {

    /**
     * Supplied by the codec factories rather than looked up, so options decoded from data or
     * network share the type those factories were built with.
     */
    private final ParticleType<StargatePortalParticleOptions> type;
    private final int color;

    public static MapCodec<StargatePortalParticleOptions> codec(ParticleType<StargatePortalParticleOptions> type) {
        // Round trip: decoding a color gives new options with the fixed type, and encoding reads
        // back only the color field.
        return ExtraCodecs.ARGB_COLOR_CODEC.xmap(color -> new StargatePortalParticleOptions(type, color), options -> options.color).fieldOf("color");
    }

    public static StreamCodec<? super RegistryFriendlyByteBuf, StargatePortalParticleOptions> streamCodec(ParticleType<StargatePortalParticleOptions> type) {
        return ByteBufCodecs.INT.map(color -> new StargatePortalParticleOptions(type, color), options -> options.color);
    }

    public StargatePortalParticleOptions(ParticleType<StargatePortalParticleOptions> type, int color) {
        this.type = type;
        this.color = color;
    }

    @Override
    public ParticleType<StargatePortalParticleOptions> getType() {
        return this.type;
    }

    public int color() {
        return this.color;
    }

    /**
     * Each channel is scaled from 0 to 255 into 0 to 1; for color 0xFF3366CC red is 0.2, green 0.4
     * and blue 0.8. Alpha is kept in the packed value but has no float accessor.
     */
    public float red() {
        return ARGB.redFloat(this.color);
    }

    public float green() {
        return ARGB.greenFloat(this.color);
    }

    public float blue() {
        return ARGB.blueFloat(this.color);
    }
}
