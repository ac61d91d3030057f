// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** One status effect as given to an entity: its kind, duration in ticks, amplifier (0 is level I) and looks. */
public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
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
