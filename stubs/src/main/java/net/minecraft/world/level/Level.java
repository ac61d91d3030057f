// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

/** A dimension's level; here only its key. */
public class Level {
    protected final ResourceKey<Level> dimension;

    public Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }
}
