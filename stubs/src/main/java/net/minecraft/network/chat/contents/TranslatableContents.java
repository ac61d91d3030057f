// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.chat.contents;

public class TranslatableContents {
    private TranslatableContents() {
    }

    /** Numbers, booleans and strings may be kept as translation arguments as they are. */
    public static boolean isAllowedPrimitiveArgument(Object argument) {
        return argument instanceof Number || argument instanceof Boolean || argument instanceof String;
    }
}
