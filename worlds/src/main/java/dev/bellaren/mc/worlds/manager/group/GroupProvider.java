package dev.bellaren.mc.worlds.manager.group;

import com.mojang.serialization.Dynamic;

import org.jspecify.annotations.Nullable;

/**
 * Creates a {@link GroupInstance} for a group that does not have one.
 */
@FunctionalInterface
public interface GroupProvider {

    /**
     * Creates the instance of a group. The {@code saved} data is what an
     * earlier instance of this group returned from {@link GroupInstance#save},
     * or {@code null} when the group is newly created.
     */
    GroupInstance create(WorldGroup group, @Nullable Dynamic<?> saved);
}
