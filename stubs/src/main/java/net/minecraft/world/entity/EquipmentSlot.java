// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity;

/** The armor slots of an entity used here. */
public enum EquipmentSlot {
    FEET,
    LEGS,
    CHEST,
    HEAD
}
