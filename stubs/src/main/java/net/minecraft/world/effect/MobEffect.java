// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.effect;

/** A kind of status effect; the stand-in knows it only by identity (and its id in the effect registry). */
public class MobEffect {
}
