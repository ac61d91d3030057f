// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.MapDecorations;

/** The data of a map; only the markers kept on map items are handled here. */
public final class MapItemSavedData {
    private MapItemSavedData() {
    }

    /** Puts a marker of {@code type} at {@code pos} under {@code key} on the map item {@code stack}. */
    public static void addTargetDecoration(ItemStack stack, BlockPos pos, String key, Holder<MapDecorationType> type) {
        MapDecorations decorations = stack.get(DataComponents.MAP_DECORATIONS);
        MapDecorations.Entry entry = new MapDecorations.Entry(type, pos.getX(), pos.getZ());
        stack.set(DataComponents.MAP_DECORATIONS, (decorations != null ? decorations : MapDecorations.EMPTY).withDecoration(key, entry));
    }
}
