/*
 * A loaded world of this mod: its id and its server level.
 */
package dev.bellaren.mc.worlds.manager;

import dev.bellaren.mc.worlds.server.level.CustomServerLevel;

import net.minecraft.resources.Identifier;

public final class WorldHandle {
    private final Identifier id;
    private final CustomServerLevel level;

    WorldHandle(Identifier id, CustomServerLevel level) {
        this.id = id;
        this.level = level;
    }

    public Identifier getId() {
        return id;
    }

    public CustomServerLevel getServerLevel() {
        return level;
    }
}
