// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.advancements.triggers;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.predicates.ContextAwarePredicate;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** A trigger fired for a player with nothing more to test than the player's context. */
public class PlayerTrigger extends SimpleCriterionTrigger<PlayerTrigger.TriggerInstance> {
    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    /** Fires for {@code player}: every listening instance whose condition passes is met. */
    public void trigger(ServerPlayer player) {
        trigger(player, instance -> true);
    }

    /** An instance with an optional condition on the player's context. */
    public record TriggerInstance(Optional<Holder<LootItemCondition>> condition) implements SimpleInstance {
        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                LootItemCondition.CODEC.optionalFieldOf("player").forGetter(TriggerInstance::condition)
        ).apply(instance, TriggerInstance::new));

        @Override
        public Optional<ContextAwarePredicate> player() {
            return condition.map(holder -> ContextAwarePredicate.create(holder.value()));
        }
    }
}
