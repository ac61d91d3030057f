// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

/** A typed position, resolved against the source that runs the command. */
public interface Coordinates {
    Vec3 getPosition(CommandSourceStack source);
}
