/*
 * Keeps a command-storage compound with a worlds section and a groups section, each mapping a
 * temporary world's stable name to a compound holding its full id. Creation calls beginWorld and
 * later worldReady: beginWorld marks the id as the latest for its name in memory and removes the
 * stored world entry, and worldReady writes the entry back only if that id is still the latest.
 * Because of this, an older instance that finishes late cannot take the name back. Every write
 * goes through store, which drops empty sections and sets the root back into storage.
 */
package dev.bellaren.mc.worlds.manager;

import dev.bellaren.mc.worlds.McWorldMod;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.CommandStorage;

/// Command-storage bookkeeping for temporary worlds.
///
/// Every temporary world is tracked under its stable `<name>` in the `worlds` and `groups` sections.
public final class TemporaryStorage {

    private static final Identifier STORAGE = McWorldMod.id("temporary");
    private static final String WORLDS = "worlds";
    private static final String GROUPS = "groups";
    private static final String ID = "id";

    private final MinecraftServer server;
    // the latest instance begun behind each name; only that instance may register once it becomes ready
    private final Map<String, Identifier> latestWorlds = new HashMap<>();

    TemporaryStorage(MinecraftServer server) {
        this.server = server;
    }

    public void beginWorld(Identifier id) {
        if (!TemporaryIds.isTemporary(id)) {
            return;
        }

        String name = TemporaryIds.nameOf(id);
        // Replaces any earlier instance under this name, so that instance can no longer register
        // in worldReady.
        this.latestWorlds.put(name, id);

        // a new creation under this name drops the confirmed entry until it becomes ready
        CompoundTag root = this.server.getCommandStorage().get(STORAGE);
        // getCompoundOrEmpty means a missing section reads as empty and nothing is removed.
        CompoundTag worlds = root.getCompoundOrEmpty(WORLDS);
        if (worlds.contains(name)) {
            worlds.remove(name);
            this.store(root, WORLDS, worlds);
        }
    }

    public void worldReady(Identifier id) {
        String name = TemporaryIds.nameOf(id);
        // Non-temporary ids and instances superseded by a newer beginWorld are ignored.
        if (TemporaryIds.isTemporary(id) && id.equals(this.latestWorlds.get(name))) {
            this.put(WORLDS, name, id);
        }
    }

    public void putGroup(Identifier id) {
        // Unlike worldReady, this has no temporary or latest-instance check and overwrites the
        // name's group entry.
        this.put(GROUPS, TemporaryIds.nameOf(id), id);
    }

    /// Removes every trace of `id`'s temporary world. No-op for non-temporary ids.
    public void forget(Identifier id) {
        if (!TemporaryIds.isTemporary(id)) {
            return;
        }

        String name = TemporaryIds.nameOf(id);
        // The two-argument remove removes the mapping only while the name still maps to this id,
        // so a newer instance keeps its latest mark.
        this.latestWorlds.remove(name, id);
        CompoundTag root = this.server.getCommandStorage().get(STORAGE);
        this.forget(root, WORLDS, name, id);
        this.forget(root, GROUPS, name, id);
    }

    /// Drops all trace of temporary worlds.
    public void clear() {
        this.latestWorlds.clear();
        CommandStorage storage = this.server.getCommandStorage();
        // An already empty compound is left as it is, so nothing is written.
        if (!storage.get(STORAGE).isEmpty()) {
            storage.set(STORAGE, new CompoundTag());
        }
    }

    /// Drops `name`'s entry in `section` only while it still points at `id` — a stale callback
    /// must not delete an entry now owned by a newer temporary world recreated behind the same name.
    private void forget(CompoundTag root, String section, String name, Identifier id) {
        CompoundTag entries = root.getCompoundOrEmpty(section);
        // Compares the stored id string with id; only an exact match removes the entry.
        if (id.toString().equals(entries.getCompoundOrEmpty(name).getStringOr(ID, ""))) {
            entries.remove(name);
            this.store(root, section, entries);
        }
    }

    private void put(String section, String name, Identifier id) {
        CompoundTag root = this.server.getCommandStorage().get(STORAGE);
        CompoundTag entries = root.getCompoundOrEmpty(section);
        CompoundTag entry = new CompoundTag();
        entry.putString(ID, id.toString());
        entries.put(name, entry);
        this.store(root, section, entries);
    }

    private void store(CompoundTag root, String section, CompoundTag entries) {
        // Empty sections are removed rather than stored, so forgetting the last name leaves no
        // empty compound behind.
        if (entries.isEmpty()) {
            root.remove(section);
        } else {
            root.put(section, entries);
        }

        // The changed root is written back under the same storage id.
        this.server.getCommandStorage().set(STORAGE, root);
    }
}
