// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.util;

/** Whether an action is also predicted on the client, or done by the server only. */
public enum Prediction {
    SERVER_ONLY
}
