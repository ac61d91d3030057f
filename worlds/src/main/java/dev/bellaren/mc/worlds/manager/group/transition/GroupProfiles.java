/*
 * Stores per-group player profiles and per-player records as compressed NBT in folders next to the
 * vanilla player data folder. GroupSwitch uses it to save a player leaving a group, load the
 * target group's profile, and write the arrival record. withPosition and stripPosition move the
 * position keys between snapshots, so a loaded profile never overrides where a player arrives.
 * Reads fall back to the "_old" backup and are data-fixed to the current version; I/O failures are
 * logged and reported as empty results, never thrown.
 */
package dev.bellaren.mc.worlds.manager.group.transition;

import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.manager.TemporaryIds;
import dev.bellaren.mc.worlds.manager.group.WorldGroups;
import dev.bellaren.mc.worlds.mixin.MinecraftServerAccessor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.Util;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.entity.PositionMoveRotation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec2;

import org.apache.commons.io.FileUtils;
import org.jspecify.annotations.Nullable;

/**
 * Per-group player persistence. Each group keeps its own profile folder; a
 * small record ({@code <uuid>.dat} in {@code mc-worlds/}) names the group the
 * player is currently in and where they are.
 * <p>
 * Profiles of temporary groups are kept below a shared
 * {@code mc-worlds-temp/} folder that can be deleted as a whole. The default
 * group is loaded through vanilla's own player data.
 * <p>
 * Writes go to a temp file that then replaces the previous one, keeping the
 * previous file as a backup.
 */
final class GroupProfiles {
    /**
     * Only copying on death is configured, so a respawned player keeps the group it was stamped
     * with.
     */
    static final AttachmentType<Identifier> MARKER = AttachmentRegistry.create(McWorldMod.id("profile_group"), builder -> {
        builder.copyOnDeath();
    });
    /**
     * Root-level keys that describe where and how a player is moving; they are copied into records
     * and stripped from profiles before loading.
     */
    private static final Set<String> TRANSITION_KEYS = Set.of("Pos", "Motion", "Rotation", "Dimension",
        "fall_distance", "OnGround", "PortalCooldown", "RootVehicle");
    private static final String NAME = "Name";
    private static final String GROUP = "Group";
    private static final String HOME = "Home";

    private final MinecraftServer server;
    private final WorldGroups worldGroups;
    private final Path groups;
    private final Path records;

    GroupProfiles(MinecraftServer server, WorldGroups worldGroups) {
        this.server = server;
        this.worldGroups = worldGroups;
        // The parent of the vanilla player data folder, so "groups" and "mc-worlds" sit next to
        // it.
        Path players = ((MinecraftServerAccessor) server).getStorageSource()
            .getLevelPath(LevelResource.PLAYER_DATA_DIR).getParent();
        this.groups = players.resolve("groups");
        this.records = players.resolve("mc-worlds");
    }

    /**
     * @return the group stamped on the player by the switching pipeline, or
     * {@code null} for players that never went through it
     */
    static @Nullable Identifier markerOf(ServerPlayer player) {
        return player.getAttached(MARKER);
    }

    /**
     * The realm a player belongs to: their last-switched group, falling back
     * to the group their current world is in.
     */
    static Identifier groupOf(ServerPlayer player) {
        Identifier marker = markerOf(player);
        return marker != null ? marker : WorldGroups.groupOrDefault(player.level());
    }

    /**
     * A tag that fails to parse gives SavedPosition.EMPTY, so callers see an empty dimension
     * instead of an error.
     */
    static ServerPlayer.SavedPosition positionOf(CompoundTag tag) {
        return ServerPlayer.SavedPosition.MAP_CODEC.codec().parse(NbtOps.INSTANCE, tag)
            .result().orElse(ServerPlayer.SavedPosition.EMPTY);
    }

    static @Nullable ResourceKey<Level> dimensionOf(CompoundTag tag) {
        return positionOf(tag).dimension().orElse(null);
    }

    static @Nullable Identifier groupOf(CompoundTag record) {
        // Both a missing Group key and an id that tryParse rejects give null.
        return record.getString(GROUP).map(Identifier::tryParse).orElse(null);
    }

    // Pos/Motion/... live at the root of a player's data, so where a snapshot
    // was taken can be overwritten by simply copying these keys over.
    static CompoundTag withPosition(CompoundTag profile, CompoundTag where) {
        // A key absent from where is removed from profile rather than left stale. For example, if
        // where has only Pos and Dimension, profile ends with those two and loses Motion, Rotation
        // and the rest. Values are copied so the two tags never share child tags.
        for (String key : TRANSITION_KEYS) {
            Tag value = where.get(key);
            if (value != null) {
                profile.put(key, value.copy());
            } else {
                profile.remove(key);
            }
        }
        return profile;
    }

    /**
     * Mutates the tag in place.
     */
    static void stripPosition(CompoundTag tag) {
        TRANSITION_KEYS.forEach(tag::remove);
    }

    /**
     * The id under which {@code nameAndId} stores their group profiles: the
     * save's single-player uuid for the single-player owner, otherwise the
     * player's own id.
     */
    UUID storageId(NameAndId nameAndId) {
        // When the save has no single-player uuid, every player uses their own id. Only the
        // single-player owner is redirected to the save's uuid, even if their own id differs.
        UUID owner = server.getWorldData().getSinglePlayerUUID();
        return owner != null && server.isSingleplayerOwner(nameAndId) ? owner : nameAndId.id();
    }

    CompoundTag tagOf(ServerPlayer player) {
        // The try-with-resources closes the collector, which passes any problems met while saving
        // to the mod logger; the result is the player's full data without an entity id.
        try (ProblemReporter.ScopedCollector problems = new ProblemReporter.ScopedCollector(
                player.problemPath(), McWorldMod.LOGGER)) {
            TagValueOutput output = TagValueOutput.createWithContext(problems, player.registryAccess());
            player.saveWithoutId(output);
            return output.buildResult();
        }
    }

    /**
     * Records {@code player}'s group and where they are. In temporary groups
     * the record also keeps a home: the previous record's valid home, or else
     * its position if that was in a persistent group.
     */
    void writeRecord(ServerPlayer player, Identifier group, CompoundTag tag) {
        CompoundTag record = new CompoundTag();
        record.putString(NAME, player.getPlainTextName());
        record.putString(GROUP, group.toString());
        // The position comes from tag, and any transition key that tag lacks is simply absent from
        // the record.
        withPosition(record, tag);
        if (TemporaryIds.isTemporary(group)) {
            // The previous record must be read here, before write below replaces it. A record in a
            // persistent group never gets a Home, so leaving a temporary group drops the old home.
            record(player.getUUID()).flatMap(this::homeFor).ifPresent(home -> record.put(HOME, home));
        }
        write(recordFile(player.getUUID()), record);
    }

    /**
     * Records the arrival in a switch: the arrival position only exists as a
     * {@link PositionMoveRotation}, so it is encoded as the
     * {@link ServerPlayer.SavedPosition} it will be restored from.
     */
    void writeArrival(ServerPlayer player, ServerLevel level, PositionMoveRotation move) {
        // Dimension, position and rotation are taken from the precomputed move, with the rotation
        // given as yaw then pitch.
        ServerPlayer.SavedPosition where = new ServerPlayer.SavedPosition(Optional.of(level.dimension()),
            Optional.of(move.position()), Optional.of(new Vec2(move.yRot(), move.xRot())));
        // The group is the one that owns the target level; getOrThrow means an encoding failure
        // throws instead of writing a partial record.
        writeRecord(player, WorldGroups.groupOrDefault(level),
            (CompoundTag) ServerPlayer.SavedPosition.MAP_CODEC.codec().encodeStart(NbtOps.INSTANCE, where).getOrThrow());
    }

    // Keeps an existing valid home, or takes the old record's position as the
    // home if it lies in a persistent group.
    private Optional<CompoundTag> homeFor(CompoundTag old) {
        Optional<CompoundTag> kept = validHome(old);
        if (kept.isPresent()) {
            return kept;
        }
        Identifier oldGroup = groupOf(old);
        // The position counts as a home only if it has a dimension, the record's group is missing
        // or persistent, and the dimension's current group is persistent. For example, a record
        // for a persistent group whose dimension now belongs to a temporary group gives no home.
        if (dimensionOf(old) != null && (oldGroup == null || !TemporaryIds.isTemporary(oldGroup))
                && !inTemporaryGroup(old)) {
            return Optional.of(withPosition(new CompoundTag(), old));
        }
        return Optional.empty();
    }

    /**
     * @return the record's home, unless it is missing or sits in a temporary
     * group
     */
    @SuppressWarnings("OptionalIsPresent")
    Optional<CompoundTag> validHome(CompoundTag record) {
        Optional<CompoundTag> home = record.getCompound(HOME);
        // A stored home whose dimension now belongs to a temporary group is treated as if there
        // were no home.
        if (home.isEmpty() || inTemporaryGroup(home.get())) {
            return Optional.empty();
        }
        return home;
    }

    // Looks up the group of the position's dimension through the world groups.
    private boolean inTemporaryGroup(CompoundTag position) {
        ResourceKey<Level> dimension = dimensionOf(position);
        // A position without a dimension is never treated as being in a temporary group.
        return dimension != null && TemporaryIds.isTemporary(worldGroups.groupOrDefault(dimension.identifier()));
    }

    void deleteRecord(UUID uuid) {
        Path file = recordFile(uuid);
        try {
            Files.deleteIfExists(file);
            // The backup is deleted too; otherwise read would fall back to it and bring the record
            // back.
            Files.deleteIfExists(oldFile(file));
        } catch (IOException e) {
            McWorldMod.LOGGER.warn("Could not delete {}", file, e);
        }
    }

    /**
     * @return the player's last recorded state, leaving transition keys and
     * all
     */
    Optional<CompoundTag> record(UUID uuid) {
        return read(recordFile(uuid));
    }

    void write(Identifier group, UUID uuid, CompoundTag tag) {
        write(profileFile(group, uuid), tag);
    }

    /**
     * Loads the profile of {@code nameAndId} in {@code group}: the default
     * group reads vanilla's player data, other groups read their own profile
     * file under {@link #storageId(NameAndId)}.
     */
    Optional<CompoundTag> load(Identifier group, NameAndId nameAndId) {
        if (WorldGroups.isDefault(group)) {
            // The default group's profile is vanilla's own player data, not a file under groups.
            return server.getPlayerList().loadPlayerData(nameAndId);
        }
        return read(profileFile(group, storageId(nameAndId)));
    }

    private void write(Path file, CompoundTag tag) {
        try {
            Files.createDirectories(file.getParent());
            // The temp file is created in the target's own folder with a unique name, so the
            // replacement stays within one directory.
            Path tmp = Files.createTempFile(file.getParent(), file.getFileName() + "-", ".tmp");
            // The current data version is stamped in so read can data-fix the tag later.
            NbtIo.writeCompressed(NbtUtils.addCurrentDataVersion(tag), tmp);
            // The previous file is kept as the "_old" backup that read falls back to.
            Util.safeReplaceFile(file, tmp, oldFile(file));
        } catch (IOException e) {
            McWorldMod.LOGGER.warn("Failed to write {}", file, e);
        }
    }

    private Optional<CompoundTag> read(Path file) {
        // The backup is used when the main file is missing or fails to read; whichever tag is
        // found is upgraded from its stored data version.
        return readOne(file).or(() -> readOne(oldFile(file)))
            .map(tag -> DataFixTypes.PLAYER.updateToCurrentVersion(server.getFixerUpper(), tag, NbtUtils.getDataVersion(tag)));
    }

    private Optional<CompoundTag> readOne(Path file) {
        // A missing file is an ordinary empty result and is not logged.
        if (!Files.isRegularFile(file)) {
            return Optional.empty();
        }
        try {
            return Optional.of(NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()));
        } catch (IOException e) {
            McWorldMod.LOGGER.warn("Failed to read {}", file, e);
            return Optional.empty();
        }
    }

    Path statsFile(Identifier group, UUID uuid) {
        return groupFolder(group).resolve("stats").resolve(uuid + ".json");
    }

    Path advancementsFile(Identifier group, UUID uuid) {
        return groupFolder(group).resolve("advancements").resolve(uuid + ".json");
    }

    void deleteGroup(Identifier group) {
        deleteFolder(groupFolder(group));
    }

    void deleteTemporaryGroups() {
        // groupFolder places every group with namespace mc-worlds-temp under this one folder, so a
        // single delete removes them all.
        deleteFolder(groups.resolve(TemporaryIds.NAMESPACE));
    }

    private static void deleteFolder(Path folder) {
        try {
            // Commons IO deleteDirectory does nothing when the folder does not exist.
            FileUtils.deleteDirectory(folder.toFile());
        } catch (IOException e) {
            McWorldMod.LOGGER.warn("Could not delete {}", folder, e);
        }
    }

    private Path profileFile(Identifier group, UUID uuid) {
        return groupFolder(group).resolve("data").resolve(uuid + ".dat");
    }

    private Path groupFolder(Identifier group) {
        // For example, the group minecraft:lobby maps to groups/minecraft/lobby, and a path with
        // slashes adds nested folders.
        return groups.resolve(group.getNamespace()).resolve(group.getPath());
    }

    private Path recordFile(UUID uuid) {
        return records.resolve(uuid + ".dat");
    }

    private static Path oldFile(Path file) {
        // For example, abc.dat gives abc.dat_old in the same folder.
        return file.resolveSibling(file.getFileName() + "_old");
    }
}
