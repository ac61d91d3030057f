// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity.player;

/** What a player may do (fly, build, ...); here only plain flags. */
public class Abilities {
    public boolean mayfly;
    public boolean instabuild;
}
