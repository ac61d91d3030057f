// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world;

/** The difficulty in effect at one place in a level. */
public class DifficultyInstance {
    private final Difficulty base;

    public DifficultyInstance(Difficulty base) {
        this.base = base;
    }

    @Override
    public String toString() {
        return "DifficultyInstance{" + base + "}";
    }
}
