/*
 * Defines and registers an advancement trigger that fires when a player enters a stargate,
 * carrying the destination's dimension type identifier. The trigger is registered when the class
 * initializes, and a criterion matches either any dimension type or one exact dimension type
 * identifier. Game code calls trigger with the player and identifier, and each criterion instance
 * listening on this trigger is then tested through matches.
 */
package dev.bellaren.mc.stargate.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.predicates.ContextAwarePredicate;
import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.advancements.triggers.Criterion;
import net.minecraft.advancements.triggers.SimpleCriterionTrigger;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.dimension.DimensionType;

public class EnteredStargateTrigger extends SimpleCriterionTrigger<EnteredStargateTrigger.TriggerInstance> {
    /**
     * The trigger is registered while the class initializes, so it exists only once something
     * first touches this class.
     */
    public static final EnteredStargateTrigger INSTANCE = Registry.register(
            BuiltInRegistries.TRIGGER_TYPES, "stargate:entered_stargate", new EnteredStargateTrigger()
    );

    /**
     * Left empty on purpose: calling it loads the class, which registers INSTANCE before
     * advancements need it.
     */
    public static void bootstrap() {
    }

    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    public void trigger(ServerPlayer player, Identifier dimensionTypeId) {
        this.trigger(player, (instance) -> instance.matches(dimensionTypeId));
    }

    /**
     * An empty dimensionType means no filter, and it is omitted from or absent in JSON under the
     * key dimension_type.
     */
    public record TriggerInstance(Optional<ContextAwarePredicate> player, Optional<Identifier> dimensionType) implements SimpleInstance {
        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create((instance) -> instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player),
                Identifier.CODEC.optionalFieldOf("dimension_type").forGetter(TriggerInstance::dimensionType)).apply(instance, TriggerInstance::new));

        public static Criterion<TriggerInstance> enteredAny() {
            return EnteredStargateTrigger.INSTANCE.createCriterion(new TriggerInstance(Optional.empty(), Optional.empty()));
        }

        public static Criterion<TriggerInstance> enteredDimensionType(ResourceKey<DimensionType> key) {
            return EnteredStargateTrigger.INSTANCE.createCriterion(new TriggerInstance(Optional.empty(), Optional.of(key.identifier())));
        }

        /**
         * An empty filter accepts any identifier; otherwise equality is exact, so a filter of
         * minecraft:the_nether matches only that id and not minecraft:overworld.
         */
        public boolean matches(Identifier dimensionTypeId) {
            return this.dimensionType.isEmpty() || this.dimensionType.get().equals(dimensionTypeId);
        }
    }
}
