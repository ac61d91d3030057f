// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;

/** The game's entity types used here, registered in the entity type registry. */
public final class EntityTypes {
    public static final EntityType<Allay> ALLAY = register("allay", Allay::new);
    public static final EntityType<Blaze> BLAZE = register("blaze", Blaze::new);
    public static final EntityType<EnderMan> ENDERMAN = register("enderman", EnderMan::new);
    public static final EntityType<MagmaCube> MAGMA_CUBE = register("magma_cube", MagmaCube::new);
    public static final EntityType<Parrot> PARROT = register("parrot", Parrot::new);

    private EntityTypes() {
    }

    /**
     * Types registered here carry only their factory, with no size, spawn category or other
     * settings, unlike the game's entity types.
     */
    private static <T extends Entity> EntityType<T> register(String name, EntityType.EntityFactory<T> factory) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), new EntityType<>(factory));
    }
}
