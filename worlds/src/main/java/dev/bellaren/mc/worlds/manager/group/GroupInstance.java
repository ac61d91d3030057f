/*
 * Base class for the optional behaviour of one group: a GroupProvider builds it, its WorldGroup
 * holds it, and it keeps that group and its server. By default its hooks save an empty map, do
 * nothing on tick and removal, and let every entity enter.
 */
package dev.bellaren.mc.worlds.manager.group;

import com.mojang.serialization.DynamicOps;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

/**
 * A group's optional state. Create through a {@link GroupProvider}.
 */
public abstract class GroupInstance {
    protected final MinecraftServer server;
    protected final WorldGroup group;

    protected GroupInstance(WorldGroup group) {
        this.server = group.server();
        this.group = group;
    }

    /**
     * The group this instance belongs to.
     */
    public final WorldGroup group() {
        return group;
    }

    /**
     * Marks this group as changed, so its data gets saved.
     */
    public final void setDirty() {
        // This marks the whole server's group data dirty, not only this group.
        this.group.markDirty();
    }

    /**
     * Serializes this instance to be saved. The provider gets this data back
     * when the group is loaded again. The ops are used to serialize registry
     * values.
     */
    public <T> T save(DynamicOps<T> ops) {
        return ops.emptyMap();
    }

    /**
     * Performs this instances behaviour once per server tick.
     */
    public void tick() {
    }

    /**
     * Whether the given entity may enter any member of this group.
     */
    public boolean canEnter(Entity entity) {
        return true;
    }

    /**
     * Called once the group has been removed.
     */
    public void removed() {
    }
}
