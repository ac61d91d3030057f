// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** One coordinate: a number, or {@code ~} / {@code ~offset} relative to the source. */
public record WorldCoordinate(boolean relative, double value) {

    public double get(double origin) {
        return relative ? origin + value : value;
    }

    public static WorldCoordinate parse(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '^') {
            throw new CommandSyntaxException("Local coordinates (^) are not supported here");
        }
        boolean relative = reader.canRead() && reader.peek() == '~';
        if (relative) reader.skip();
        boolean number = reader.canRead() && reader.peek() != ' ';
        if (!relative && !number) throw new CommandSyntaxException("Expected a coordinate");
        return new WorldCoordinate(relative, number ? reader.readDouble() : 0.0);
    }
}
