// Stand-in for the host (DataFixerUpper): only the members this project calls.
package com.mojang.serialization;

/** A value together with the ops that read it. */
public class Dynamic<T> {
}
