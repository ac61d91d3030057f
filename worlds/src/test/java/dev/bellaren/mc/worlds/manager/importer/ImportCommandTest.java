/*
 * Tests /worlds import by writing a minimal save into the temporary directory and running the
 * command through the host. save builds level.dat with a spawn, one chunk in r.0.0.mca and a map
 * numbered 3. importing keeps the server ticking, because the outcome arrives after the first
 * started feedback. The tests check world registration, region copying, map renumbering and
 * retargeting, importing every dimension, nether portals inside a group, temporary imports and
 * refusal of folders without a save. A fresh host runs for each test.
 */
package dev.bellaren.mc.worlds.manager.importer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import dev.bellaren.mc.worlds.McWorld;
import dev.bellaren.mc.worlds.manager.group.WorldGroup;
import net.fabricmc.loader.standin.StandInHost;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.storage.RegionFile;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelSummary;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /worlds import as the worlds part registers it, on a saved world the test writes. */
class ImportCommandTest {
    /**
     * Prefix shared by the import feedback keys.
     */
    private static final String KEY = "dev.bellaren.mc.worlds.command.import.";
    @TempDir
    Path dir;
    StandInHost host;

    @BeforeEach
    void start() throws Exception {
        host = StandInHost.start(dir);
    }

    @AfterEach
    void stop() throws Exception {
        host.stop();
    }

    /** A save in {@code dir/name}: level.dat, one chunk in the overworld's region and a map. */
    private void save(String name) throws Exception {
        // The command names the save by this folder name; the server's own save lives beside it in
        // dir/world.
        Path root = Files.createDirectories(dir.resolve(name));
        CompoundTag data = new CompoundTag();
        // The spawn (5, 70, -4) is checked later as the imported world's spawn.
        data.put("spawn", LevelData.RespawnData.CODEC.encodeStart(NbtOps.INSTANCE,
                LevelData.RespawnData.of(Level.OVERWORLD, new BlockPos(5, 70, -4), 0, 0)).getOrThrow());
        data.putLong("Time", 1234L);
        // The version fields make level.dat read as a current Anvil save.
        data.putInt("version", LevelSummary.ANVIL_VERSION);
        NbtUtils.addCurrentDataVersion(data);
        CompoundTag level = new CompoundTag();
        level.put("Data", data);
        NbtIo.writeCompressed(level, root.resolve("level.dat"));
        // A region file named r.0.0.mca covers chunk (0, 0), so the save contains one stored chunk
        // holding only a data version.
        try (RegionFile region = new RegionFile(Files.createDirectories(root.resolve("region")).resolve("r.0.0.mca"), true)) {
            CompoundTag chunk = new CompoundTag();
            NbtUtils.addCurrentDataVersion(chunk);
            region.write(new ChunkPos(0, 0), chunk);
        }
        CompoundTag map = new CompoundTag();
        CompoundTag mapData = new CompoundTag();
        // The map points at the source overworld; the import is expected to rewrite this to the
        // new world's id.
        mapData.putString("dimension", "minecraft:overworld");
        map.put("data", mapData);
        NbtUtils.addCurrentDataVersion(map);
        NbtIo.writeCompressed(map, Files.createDirectories(root.resolve("data/minecraft/maps")).resolve("3.dat"));
    }

    /** Runs the command and the server until the command has reported its outcome. */
    private List<String> importing(String line) throws Exception {
        List<String> feedback = host.run(line, true);
        // Keeps ticking while every line so far is the started message, up to 500 rounds with 10
        // ms sleeps, and relies on the returned list growing as the command reports. After the
        // limit it returns whatever has arrived.
        for (int i = 0; i < 500 && feedback.stream().allMatch(f -> f.contains(".import.started")); i++) {
            host.tick();
            Thread.sleep(10);
        }
        return feedback;
    }

    @Test
    void importsASavedWorld() throws Exception {
        save("src");
        // Index 1 is the line after the started message: the new id, the source folder and the
        // dimension read, plus a teleport link.
        assertEquals(KEY + "success[test:imp, src, minecraft:overworld] [dev.bellaren.mc.worlds.command.tp.link]",
                importing("worlds import test:imp src").get(1));
        Identifier id = Identifier.fromNamespaceAndPath("test", "imp");
        McWorld worlds = McWorld.of(host.server);
        assertTrue(worlds.worlds().contains(id));
        // The overworld region is copied into the server's save under dimensions/test/imp.
        assertTrue(Files.exists(dir.resolve("world/dimensions/test/imp/region/r.0.0.mca")));
        // The source's map 3 gets the server's first free id, and points at the new world.
        CompoundTag map = NbtIo.readCompressed(dir.resolve("world/data/minecraft/maps/0.dat"), NbtAccounter.unlimitedHeap());
        assertEquals("test:imp", map.getCompoundOrEmpty("data").getStringOr("dimension", ""));
        assertEquals(new BlockPos(5, 70, -4), worlds.worldSpawn(id).pos());
    }

    @Test
    void importsEveryDimensionWithAll() throws Exception {
        save("src");
        Path nether = Files.createDirectories(dir.resolve("src/dimensions/minecraft/the_nether/region"));
        // Copying the region into the nether's dimension folder gives the save a second dimension
        // with a stored chunk.
        Files.copy(dir.resolve("src/region/r.0.0.mca"), nether.resolve("r.0.0.mca"));
        importing("worlds import test:all src all");
        McWorld worlds = McWorld.of(host.server);
        assertTrue(worlds.worlds().containsAll(List.of(Identifier.fromNamespaceAndPath("test", "all"),
                Identifier.fromNamespaceAndPath("test", "all_nether"))), worlds.worlds().toString());
    }

    @Test
    void netherPortalLeadsToTheGroupsMainNether() throws Exception {
        // The group exists before the import, and only the overworld is joined at first.
        WorldGroup group = McWorld.of(host.server).createGroup(Identifier.fromNamespaceAndPath("test", "g"));
        save("src");
        Path nether = Files.createDirectories(dir.resolve("src/dimensions/minecraft/the_nether/region"));
        Files.copy(dir.resolve("src/region/r.0.0.mca"), nether.resolve("r.0.0.mca"));
        importing("worlds import test:all src all");
        group.join(Identifier.fromNamespaceAndPath("test", "all"), false);
        host.run("worlds tp test:all", true);
        // The teleport's portal cooldown runs out.
        for (int i = 0; i < 300; i++) {
            host.tick();
        }
        ServerPlayer player = host.server.getPlayerList().getPlayer(host.player.getUUID());
        // Puts a portal block at the player's feet, so the next tick tries to send the player
        // through it.
        player.level().setBlock(player.blockPosition(), Blocks.NETHER_PORTAL.defaultBlockState(), Block.UPDATE_ALL);
        host.tick();
        // Without a main nether in the group the player stays in the portal.
        assertEquals(Identifier.fromNamespaceAndPath("test", "all"), player.level().dimension().identifier());
        // Once the imported nether joins the group it becomes the portal's destination, and one
        // tick moves the player there.
        group.join(Identifier.fromNamespaceAndPath("test", "all_nether"), false);
        host.tick();
        assertEquals(Identifier.fromNamespaceAndPath("test", "all_nether"), player.level().dimension().identifier());
    }

    @Test
    void importsATemporaryWorld() throws Exception {
        save("src");
        importing("worlds import temporary trip src");
        // A temporary import gets a generated id, so the test only checks that some temporary
        // world exists.
        assertTrue(McWorld.of(host.server).worlds().stream().anyMatch(McWorld::isTemporary));
    }

    @Test
    void missingFolderOrNoSaveIsRefused() throws Exception {
        // A missing folder is refused with exception feedback.
        assertTrue(importing("worlds import test:x nothing").getLast().startsWith(KEY + "exception."));
        Files.createDirectories(dir.resolve("empty"));
        // An existing folder without level.dat or regions is also refused, and neither attempt
        // leaves a world behind.
        assertTrue(importing("worlds import test:y empty").getLast().startsWith(KEY + "exception."));
        assertTrue(McWorld.of(host.server).worlds().isEmpty());
    }
}
