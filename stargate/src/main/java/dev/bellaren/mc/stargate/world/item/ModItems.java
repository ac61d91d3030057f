package dev.bellaren.mc.stargate.world.item;

import dev.bellaren.mc.stargate.StargateMod;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public class ModItems {
    /** Thrown like an eye of ender, it leads to the nearest stargate. */
    public static final Item STARGATE_EYE = register("stargate_eye");
    /** The item of the control panel block. */
    public static final Item STARGATE_CONTROL_PANEL = register("stargate_control_panel");

    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, StargateMod.id(name), new Item(new Item.Properties()));
    }

    /**
     * Empty on purpose: calling it loads the class, which runs the static registrations above.
     */
    public static void bootstrap() {
    }
}
