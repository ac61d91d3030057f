// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * An entity that lives: it carries status effects, at most one per kind (effects do not tick down here),
 * and equipment by slot (empty where nothing is worn); both are saved with the entity.
 */
public class LivingEntity extends Entity {
    private static final Codec<Map<EquipmentSlot, ItemStack>> EQUIPMENT_CODEC =
            Codec.unboundedMap(EquipmentSlot.CODEC, ItemStack.CODEC);
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    public LivingEntity(Level level) {
        super(level);
    }

    /**
     * Gives the entity {@code effect}. An effect of the same kind already on the entity stays when it
     * is stronger, or as strong and at least as long. Returns whether the effect was applied.
     */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffect kind = effect.getEffect().value();
        MobEffectInstance current = activeEffects.get(kind);
        if (current != null && (current.getAmplifier() > effect.getAmplifier()
                || current.getAmplifier() == effect.getAmplifier() && current.getDuration() >= effect.getDuration())) {
            return false;
        }
        activeEffects.put(kind, effect);
        return true;
    }

    /** Whether an effect of kind {@code effect} is on the entity. */
    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect.value());
    }

    /** What the entity wears in {@code slot}; the empty stack when nothing. */
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.store("active_effects", MobEffectInstance.CODEC.listOf(), List.copyOf(activeEffects.values()));
        output.store("equipment", EQUIPMENT_CODEC, equipment);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        activeEffects.clear();
        input.read("active_effects", MobEffectInstance.CODEC.listOf()).orElse(List.of()).forEach(this::addEffect);
        equipment.clear();
        input.read("equipment", EQUIPMENT_CODEC).ifPresent(equipment::putAll);
    }
}
