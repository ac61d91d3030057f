// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A property that is true or false. */
public final class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) {
        super(name, List.of(true, false));
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }
}
