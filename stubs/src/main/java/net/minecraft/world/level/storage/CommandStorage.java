// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * The /data storage: compounds by id, one saved-data file per namespace
 * ({@code command_storage_<namespace>}) holding the compounds by path under {@code contents}.
 */
public class CommandStorage {
    private final Map<String, Container> namespaces = new HashMap<>();
    private final SavedDataStorage storage;

    public CommandStorage(SavedDataStorage storage) {
        this.storage = storage;
    }

    private static SavedDataType<Container> type(String namespace) {
        return new SavedDataType<>(Identifier.withDefaultNamespace("command_storage_" + namespace), Container::new,
                TagCodecs.compound(Container::load, Container::save), null);
    }

    private Container container(String namespace) {
        return namespaces.computeIfAbsent(namespace, key -> storage.computeIfAbsent(type(key)));
    }

    /** The compound stored under {@code id}, or a new empty one. */
    public CompoundTag get(Identifier id) {
        CompoundTag tag = container(id.getNamespace()).storage.get(id.getPath());
        return tag != null ? tag : new CompoundTag();
    }

    /** Stores {@code tag} under {@code id}; an empty tag removes the entry. */
    public void set(Identifier id, CompoundTag tag) {
        Container container = container(id.getNamespace());
        if (tag.isEmpty()) {
            container.storage.remove(id.getPath());
        } else {
            container.storage.put(id.getPath(), tag);
        }
        container.setDirty();
    }

    private static final class Container extends SavedData {
        private final Map<String, CompoundTag> storage = new HashMap<>();

        private static Container load(CompoundTag tag) {
            Container container = new Container();
            CompoundTag contents = tag.getCompoundOrEmpty("contents");
            for (String key : contents.keySet()) {
                contents.getCompound(key).ifPresent(value -> container.storage.put(key, value));
            }
            return container;
        }

        private CompoundTag save() {
            CompoundTag contents = new CompoundTag();
            storage.forEach((key, value) -> contents.put(key, value.copy()));
            CompoundTag tag = new CompoundTag();
            tag.put("contents", contents);
            return tag;
        }
    }
}
