// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.phys.shapes;

/** Who asks for a block's shape (an entity or nothing); the stand-in's shapes do not depend on it. */
public interface CollisionContext {
}
