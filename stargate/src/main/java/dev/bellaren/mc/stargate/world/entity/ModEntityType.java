package dev.bellaren.mc.stargate.world.entity;

import dev.bellaren.mc.stargate.StargateMod;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.EyeOfEnder;

public class ModEntityType {
    /** The thrown stargate eye, drawn like a thrown item. */
    public static final EntityType<EyeOfEnder> STARGATE_EYE_OF_ENDER = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            StargateMod.id("stargate_eye_of_ender"), new EntityType<>(EyeOfEnder::new));

    /**
     * Empty on purpose: calling it loads the class, which runs the static registration above.
     */
    public static void bootstrap() {
    }
}
