// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.protocol;

/** A network message handled by a listener of type T (no networking here: packets are only made). */
public interface Packet<T> {
}
