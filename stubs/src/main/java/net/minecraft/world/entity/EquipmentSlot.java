// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/** The armor slots of an entity used here. */
public enum EquipmentSlot implements StringRepresentable {
    FEET("feet"),
    LEGS("legs"),
    CHEST("chest"),
    HEAD("head");

    public static final Codec<EquipmentSlot> CODEC = StringRepresentable.fromEnum(EquipmentSlot::values);

    private final String name;

    EquipmentSlot(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
