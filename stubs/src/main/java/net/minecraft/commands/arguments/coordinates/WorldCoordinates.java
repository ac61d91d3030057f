// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

/** Three world coordinates, each absolute or relative to the source's position. */
public record WorldCoordinates(WorldCoordinate x, WorldCoordinate y, WorldCoordinate z) implements Coordinates {

    /**
     * Like Minecraft, this takes the source's position as the origin for `~` parts.
     */
    @Override
    public Vec3 getPosition(CommandSourceStack source) {
        Vec3 origin = source.getPosition();
        return new Vec3(x.get(origin.x), y.get(origin.y), z.get(origin.z));
    }

    /**
     * This takes no centring flag, so a whole number such as 10 stays 10.0, whereas Minecraft's
     * Vec3Argument adds 0.5 by default.
     */
    public static WorldCoordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        WorldCoordinate x = WorldCoordinate.parse(reader);
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw new CommandSyntaxException("Incomplete (expected 3 coordinates)");
        }
        reader.skip();
        WorldCoordinate y = WorldCoordinate.parse(reader);
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw new CommandSyntaxException("Incomplete (expected 3 coordinates)");
        }
        reader.skip();
        return new WorldCoordinates(x, y, WorldCoordinate.parse(reader));
    }
}
