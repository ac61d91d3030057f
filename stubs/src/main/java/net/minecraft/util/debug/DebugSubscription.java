// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.util.debug;

/** A kind of debug information a client can ask the server to stream; T is its payload. */
public final class DebugSubscription<T> {
}
