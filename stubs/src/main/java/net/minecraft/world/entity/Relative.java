// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity;

import java.util.EnumSet;
import java.util.Set;

/** Which parts of a teleport are offsets from the current pose rather than absolute values. */
public enum Relative {
    X,
    Y,
    Z,
    Y_ROT,
    X_ROT,
    DELTA_X,
    DELTA_Y,
    DELTA_Z;

    /** The motion parts: the entity keeps its motion, offset by the transition's. */
    public static final Set<Relative> DELTA = Set.copyOf(EnumSet.of(DELTA_X, DELTA_Y, DELTA_Z));
    /** The rotation parts: the entity keeps its rotation, offset by the transition's. */
    public static final Set<Relative> ROTATION = Set.copyOf(EnumSet.of(Y_ROT, X_ROT));

    /** All the parts named in any of {@code sets}. */
    @SafeVarargs
    public static Set<Relative> union(Set<Relative>... sets) {
        EnumSet<Relative> union = EnumSet.noneOf(Relative.class);
        for (Set<Relative> set : sets) {
            union.addAll(set);
        }
        return union;
    }
}
