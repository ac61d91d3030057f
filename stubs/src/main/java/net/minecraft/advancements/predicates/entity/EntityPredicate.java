// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.advancements.predicates.entity;

import com.mojang.serialization.Codec;

import net.minecraft.advancements.predicates.ContextAwarePredicate;

/** Tests on an entity; here only the codec of an advancement's player predicate. */
public final class EntityPredicate {
    /** An advancement's predicate on the entity, written as its list of loot conditions. */
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC = ContextAwarePredicate.CODEC;

    private EntityPredicate() {
    }
}
