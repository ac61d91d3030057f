// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity;

/** Data shared by the members of one spawned group, passed from one finalizeSpawn to the next. */
public interface SpawnGroupData {
}
