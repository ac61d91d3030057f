// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.advancements.predicates;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** A test on an advancement's context: all of its loot conditions must pass. */
public final class ContextAwarePredicate {
    /** Reads and writes the predicate as the list of its conditions. */
    public static final Codec<ContextAwarePredicate> CODEC =
            LootItemCondition.DIRECT_CODEC.listOf().xmap(ContextAwarePredicate::new, predicate -> predicate.conditions);

    private final List<LootItemCondition> conditions;

    private ContextAwarePredicate(List<LootItemCondition> conditions) {
        this.conditions = List.copyOf(conditions);
    }

    /** A predicate that passes when all of {@code conditions} do. */
    public static ContextAwarePredicate create(LootItemCondition... conditions) {
        return new ContextAwarePredicate(List.of(conditions));
    }

    public boolean matches(LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) {
                return false;
            }
        }
        return true;
    }
}
