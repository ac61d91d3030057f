// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.advancements.triggers;

/** A criterion of an advancement: the trigger it listens to and the instance that must match. */
public record Criterion<T extends SimpleCriterionTrigger.SimpleInstance>(SimpleCriterionTrigger<T> trigger, T triggerInstance) {
}
