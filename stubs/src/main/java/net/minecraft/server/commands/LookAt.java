// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.server.commands;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.Entity;

/** What a teleported entity is turned to face after {@code /tp ... facing}. */
@FunctionalInterface
public interface LookAt {
    /** Facing unchanged. */
    LookAt NONE = (source, entity) -> {
    };

    void perform(CommandSourceStack source, Entity entity);
}
