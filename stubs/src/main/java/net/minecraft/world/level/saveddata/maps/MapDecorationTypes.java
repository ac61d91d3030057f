// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The game's map marker kinds used here, registered in the map decoration type registry. */
public final class MapDecorationTypes {
    public static final Holder<MapDecorationType> TARGET_POINT = register("target_point");

    private MapDecorationTypes() {
    }

    private static Holder<MapDecorationType> register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.MAP_DECORATION_TYPE, id, new MapDecorationType());
        return BuiltInRegistries.MAP_DECORATION_TYPE.get(id).orElseThrow();
    }
}
