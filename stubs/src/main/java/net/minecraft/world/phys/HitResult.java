// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.phys;

/** Where a ray trace ended, and what it hit. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public abstract Type getType();

    /** What a ray trace hit. */
    public enum Type {
        MISS,
        BLOCK
    }
}
