// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.server.commands;

import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** The {@code /tp} command's teleport step. */
public final class TeleportCommand {
    private TeleportCommand() {
    }

    /** Moves {@code victim} into {@code level} at the position and rotation, then applies the look-at. */
    public static void performTeleport(CommandSourceStack source, Entity victim, ServerLevel level, double x, double y,
                                       double z, Set<Relative> relatives, float yRot, float xRot,
                                       @Nullable LookAt lookAt) {
        Entity moved = victim.teleport(new TeleportTransition(level, new Vec3(x, y, z), Vec3.ZERO, yRot, xRot,
                false, false, relatives, TeleportTransition.DO_NOTHING));
        if (moved == null) {
            source.sendFailure(Component.translatable("commands.teleport.invalidPosition"));
            return;
        }
        if (lookAt != null) {
            lookAt.perform(source, moved);
        }
    }
}
