// Stand-in for the host (Brigadier): only the members this project calls.
package com.mojang.brigadier;

/** A text shown to a command's source. */
public interface Message {
    String getString();
}
