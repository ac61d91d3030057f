// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.nbt;

/** Thrown when data is not valid NBT, or not in the shape a reader expects. */
public class NbtFormatException extends RuntimeException {
    public NbtFormatException(String message) {
        super(message);
    }
}
