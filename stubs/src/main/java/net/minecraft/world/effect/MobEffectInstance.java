// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.effect;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** One status effect as given to an entity: its kind, duration in ticks, amplifier (0 is level I) and looks. */
public class MobEffectInstance {
    private static final Codec<Holder<MobEffect>> EFFECT_CODEC = Identifier.CODEC.comapFlatMap(id ->
            BuiltInRegistries.MOB_EFFECT.get(id).<DataResult<Holder<MobEffect>>>map(DataResult::success)
                    .orElseGet(() -> DataResult.error(() -> "Unknown effect: " + id)),
            effect -> effect.unwrapKey().orElseThrow().identifier());

    /** An effect: its kind's id, amplifier, duration, and whether it is ambient and shows particles. */
    public static final Codec<MobEffectInstance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            EFFECT_CODEC.fieldOf("id").forGetter(MobEffectInstance::getEffect),
            Codec.INT.optionalFieldOf("duration", 0).forGetter(MobEffectInstance::getDuration),
            Codec.INT.optionalFieldOf("amplifier", 0).forGetter(MobEffectInstance::getAmplifier),
            Codec.BOOL.optionalFieldOf("ambient", false).forGetter(effect -> effect.ambient),
            Codec.BOOL.optionalFieldOf("show_particles", true).forGetter(effect -> effect.visible)
    ).apply(instance, MobEffectInstance::new));

    private final Holder<MobEffect> effect;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    /**
     * The game's effect also has a show_icon flag and a hidden underlying effect, both read and
     * written by its codec; this stub keeps and reads neither.
     */
    private final boolean visible;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    @Override
    public String toString() {
        return effect.unwrapKey().map(key -> key.identifier().toString()).orElse("effect") + " x " + (amplifier + 1)
                + ", Duration: " + duration + (ambient ? ", Ambient" : "") + (visible ? "" : ", Hidden");
    }
}
