// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** A loot function that changes the stack only when its condition, if it has one, passes. */
public abstract class LootItemConditionalFunction implements LootItemFunction {
    private final Optional<Holder<LootItemCondition>> condition;

    protected LootItemConditionalFunction(Optional<Holder<LootItemCondition>> condition) {
        this.condition = condition;
    }

    /** The "condition" field every conditional function's codec starts with. */
    protected static <T extends LootItemConditionalFunction> RecordCodecBuilder.Product1<T, Optional<Holder<LootItemCondition>>> commonFields(
            RecordCodecBuilder.Instance<T> instance) {
        return instance.group(LootItemCondition.CODEC.optionalFieldOf("condition").forGetter(function -> ((LootItemConditionalFunction) function).condition));
    }

    /** Runs {@link #run} when the condition passes; otherwise returns {@code stack} unchanged. */
    @Override
    public final ItemStack apply(ItemStack stack, LootContext context) {
        if (condition.isPresent() && !condition.get().value().test(context)) {
            return stack;
        }
        return run(stack, context);
    }

    /** What the function does to the stack once the condition has passed. */
    protected abstract ItemStack run(ItemStack stack, LootContext context);

    /** Builds a conditional function; {@code T} is the concrete builder. */
    public abstract static class Builder<T extends Builder<T>> implements LootItemFunction.Builder {
        protected abstract T getThis();

        /** The condition the built function gets: none, as the stand-in's builders take no conditions. */
        protected Optional<Holder<LootItemCondition>> getCondition() {
            return Optional.empty();
        }
    }
}
