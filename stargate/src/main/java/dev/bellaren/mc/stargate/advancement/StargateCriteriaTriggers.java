/*
 * Registers the mod's player advancement triggers in the built-in trigger type registry and offers
 * criterion builders for the stargate-entry trigger. Each trigger is registered by a static field
 * initializer, so all five registrations happen when the class is first initialized.
 */
package dev.bellaren.mc.stargate.advancement;

import dev.bellaren.mc.stargate.StargateMod;
import dev.bellaren.mc.stargate.world.level.storage.loot.predicates.StargateDimensionTypeCheck;

import java.util.Optional;

import net.minecraft.advancements.triggers.Criterion;
import net.minecraft.advancements.triggers.PlayerTrigger;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.DimensionType;

public final class StargateCriteriaTriggers {
    public static final PlayerTrigger CHORUS_FRUIT_TELEPORT = register("chorus_fruit_teleport");
    public static final PlayerTrigger STAMPED_GATE_ON_MAP = register("stamped_gate_on_map");
    public static final PlayerTrigger BOUND_COMPASS_TO_GATE = register("bound_compass_to_gate");
    public static final PlayerTrigger LOCKED_GATE = register("locked_gate");
    public static final PlayerTrigger ENTERED_STARGATE = register("entered_stargate");

    private StargateCriteriaTriggers() {
    }

    /**
     * An empty player predicate means the criterion matches any player who fires the trigger.
     */
    public static Criterion<PlayerTrigger.TriggerInstance> enteredAnyStargate() {
        return ENTERED_STARGATE.createCriterion(new PlayerTrigger.TriggerInstance(Optional.empty()));
    }

    /**
     * The player condition is the dimension type check wrapped in a direct holder, so only trigger
     * events from players that check accepts complete the criterion.
     */
    public static Criterion<PlayerTrigger.TriggerInstance> enteredDimensionType(ResourceKey<DimensionType> dimensionType) {
        return ENTERED_STARGATE.createCriterion(new PlayerTrigger.TriggerInstance(
                Optional.of(Holder.direct(new StargateDimensionTypeCheck(dimensionType)))
        ));
    }

    private static PlayerTrigger register(String path) {
        return Registry.register(BuiltInRegistries.TRIGGER_TYPES, StargateMod.id(path), new PlayerTrigger());
    }

    /**
     * Has no body; calling it forces class initialization, which runs the register calls in the
     * field initializers above.
     */
    public static void bootstrap() {
    }
}
