// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.advancements.triggers;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.advancements.predicates.ContextAwarePredicate;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

/**
 * A trigger of advancement criteria, registered in BuiltInRegistries.TRIGGER_TYPES. It keeps the
 * listeners of each player (by the player's advancements); {@link #trigger} runs those of the
 * player whose instance matches.
 */
public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> {
    private final Map<PlayerAdvancements, List<Listener<T>>> players = new HashMap<>();

    /** Reads and writes this trigger's instances. */
    public abstract Codec<T> codec();

    /** A criterion that is met when this trigger fires with {@code instance} matching. */
    public Criterion<T> createCriterion(T instance) {
        return new Criterion<>(this, instance);
    }

    /** Starts listening for a player's criterion. */
    public synchronized void addPlayerListener(PlayerAdvancements advancements, Listener<T> listener) {
        players.computeIfAbsent(advancements, key -> new ArrayList<>()).add(listener);
    }

    /** Stops listening for all of a player's criteria. */
    public synchronized void removePlayerListeners(PlayerAdvancements advancements) {
        players.remove(advancements);
    }

    /**
     * Runs each listener of {@code player} whose instance passes {@code test} and whose player
     * predicate, if any, matches the player (tested in a loot context of the player's level).
     */
    protected void trigger(ServerPlayer player, Predicate<T> test) {
        List<Listener<T>> listeners;
        synchronized (this) {
            listeners = List.copyOf(players.getOrDefault(player.getAdvancements(), List.of()));
        }
        if (listeners.isEmpty()) {
            return;
        }
        LootContext context = new LootContext.Builder(new LootParams.Builder(player.level()).create(LootContextParamSets.EMPTY))
                .create(Optional.empty());
        List<Listener<T>> matched = new ArrayList<>();
        for (Listener<T> listener : listeners) {
            T instance = listener.trigger();
            if (test.test(instance) && instance.player().map(predicate -> predicate.matches(context)).orElse(true)) {
                matched.add(listener);
            }
        }
        for (Listener<T> listener : matched) {
            listener.onMatch().run();
        }
    }

    /** An instance of a trigger that may test the player. */
    public interface SimpleInstance {
        /** The predicate the player must match; empty matches every player. */
        Optional<ContextAwarePredicate> player();
    }

    /** A criterion listened for: its instance, and what to do when it is met (award it). */
    public record Listener<T>(T trigger, Runnable onMatch) {
    }
}
