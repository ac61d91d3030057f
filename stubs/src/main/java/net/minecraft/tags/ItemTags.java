// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.tags;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/** Tags of the item registry used here, bound to the game's members. */
public final class ItemTags {
    public static final TagKey<Item> LECTERN_BOOKS = create("lectern_books", "written_book", "writable_book");
    public static final TagKey<Item> FREEZE_IMMUNE_WEARABLES = create("freeze_immune_wearables",
            "leather_boots", "leather_leggings", "leather_chestplate", "leather_helmet", "leather_horse_armor");

    private ItemTags() {
    }

    private static TagKey<Item> create(String name, String... members) {
        TagKey<Item> tag = TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        Set<Identifier> ids = new LinkedHashSet<>();
        for (String member : members) {
            ids.add(Identifier.withDefaultNamespace(member));
        }
        BuiltInRegistries.ITEM.bindTag(tag, ids);
        return tag;
    }
}
