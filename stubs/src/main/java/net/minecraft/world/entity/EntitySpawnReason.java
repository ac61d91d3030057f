// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity;

/** Why an entity is being spawned. */
public enum EntitySpawnReason {
    NATURAL
}
