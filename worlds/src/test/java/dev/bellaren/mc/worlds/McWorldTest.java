/*
 * Checks McWorld end to end on a server started by StandInHost over a JUnit temporary directory:
 * which worlds are loaded again after a restart, a world's life from creation through teleport to
 * deletion, group-only game rules set by command in two separate groups, and the errors creation
 * and teleport raise. Each test creates its worlds, calls host.tick() once before using them, and
 * stops the host at its end.
 */
package dev.bellaren.mc.worlds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import dev.bellaren.mc.worlds.manager.WorldsException;
import net.fabricmc.loader.standin.StandInHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.storage.LevelData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The worlds part as McWorldMod starts it on the stand-in server. */
class McWorldTest {
    /**
     * A fresh directory for each test; the restart test starts both hosts over this same
     * directory, so the second server reads what the first one saved.
     */
    @TempDir
    Path dir;

    @Test
    void loadOnStartupWorldComesBackAfterRestart() throws Exception {
        StandInHost host = StandInHost.start(dir);
        Identifier kept = Identifier.fromNamespaceAndPath("test", "kept");
        Identifier lazy = Identifier.fromNamespaceAndPath("test", "lazy");
        McWorld worlds = McWorld.of(host.server);
        worlds.createWorld(kept, worlds.levelStem(null, null), 5L);
        worlds.createWorld(lazy, worlds.levelStem(null, null), 6L);
        host.tick();
        // The flags are set only after the tick, once both worlds exist, and are expected to
        // survive the stop.
        worlds.setLoadOnStartup(kept, true);
        worlds.setLoadOnStartup(lazy, false);
        host.stop();

        StandInHost restarted = StandInHost.start(dir);
        McWorld again = McWorld.of(restarted.server);
        // Both worlds are still known after the restart, but only the one marked to load on
        // startup is loaded again.
        assertTrue(again.worlds().containsAll(java.util.Set.of(kept, lazy)));
        assertTrue(again.isLoaded(kept));
        assertFalse(again.isLoaded(lazy));
        restarted.stop();
    }

    @Test
    void createTeleportReturnAndDelete() throws Exception {
        StandInHost host = StandInHost.start(dir);
        McWorld worlds = McWorld.of(host.server);
        Identifier id = Identifier.fromNamespaceAndPath("test", "nether");
        // A stem of the nether's type, so this world is not built as an overworld.
        worlds.createWorld(id, worlds.levelStem(null, Identifier.withDefaultNamespace("the_nether")), 7L);
        host.tick();
        assertTrue(worlds.isLoaded(id));
        worlds.setWorldSpawn(id, LevelData.RespawnData.of(ResourceKey.create(Registries.DIMENSION, id), new BlockPos(4, 80, 4), 0, 0));
        assertEquals(new BlockPos(4, 80, 4), worlds.worldSpawn(id).pos());
        // The teleport is expected to land the player exactly on the spawn set just above.
        assertTrue(worlds.teleport(host.player, id));
        // The player is looked up again by UUID rather than read from host.player, so the
        // assertion sees whichever player object the list holds after the teleport.
        assertEquals(id, host.server.getPlayerList().getPlayer(host.player.getUUID()).level().dimension().identifier());
        assertEquals(new BlockPos(4, 80, 4), host.server.getPlayerList().getPlayer(host.player.getUUID()).blockPosition());
        // Outside a temporary group there is no home to return to.
        assertFalse(worlds.returnHome(host.server.getPlayerList().getPlayer(host.player.getUUID())));
        // A region folder is made under the world's dimension path, so the next assertions can
        // show that deletion removes the world's whole folder.
        Path folder = Files.createDirectories(dir.resolve("world/dimensions/test/nether/region"));
        worlds.deleteWorld(id);
        host.tick();
        assertFalse(worlds.worlds().contains(id));
        assertFalse(Files.exists(folder.getParent()));
        // A player standing in the deleted world ends up in the overworld.
        assertEquals(host.server.overworld(), host.server.getPlayerList().getPlayer(host.player.getUUID()).level());
        // Deleting an id that is no longer known throws instead of passing silently.
        assertThrows(WorldsException.class, () -> worlds.deleteWorld(id));
        host.stop();
    }

    @Test
    void gameRuleSetInOneWorldStaysThere() throws Exception {
        StandInHost host = StandInHost.start(dir);
        McWorld worlds = McWorld.of(host.server);
        for (String world : List.of("a", "b")) {
            // Both worlds share seed 1; only their ids tell them apart.
            worlds.createWorld(Identifier.fromNamespaceAndPath("test", world), worlds.levelStem(null, null), 1L);
        }
        host.tick();
        host.run("worlds tp test:a", true);
        // A group-only rule is refused in a world outside any group, before the enum command sets it.
        assertEquals(List.of("dev.bellaren.mc.worlds.command.gamerule.exception.group_only[mcworlds:default_game_mode]"),
                host.run("gamerule mcworlds:default_game_mode creative", true));
        // After the world the player stands in joins a group, the same group-only command that was
        // refused above goes through.
        host.run("worlds group create test:ga", true);
        host.run("worlds group join test:ga", true);
        host.run("gamerule mcworlds:default_game_mode creative", true);
        host.run("worlds tp test:b", true);
        host.run("worlds group create test:gb", true);
        host.run("worlds group join test:gb", true);
        // test:b is in its own group gb, so setting adventure here must not touch test:a, which is
        // still queried as creative below.
        host.run("worldgamerule mcworlds:default_game_mode adventure", true);
        assertEquals(List.of("dev.bellaren.mc.worlds.command.gamerule.query[mcworlds:default_game_mode, test:b, adventure]"),
                host.run("worldgamerule mcworlds:default_game_mode", true));
        host.run("worlds tp test:a", true);
        assertEquals(List.of("dev.bellaren.mc.worlds.command.gamerule.query[mcworlds:default_game_mode, test:a, creative]"),
                host.run("worldgamerule mcworlds:default_game_mode", true));
        host.stop();
    }

    @Test
    void creationRules() throws Exception {
        StandInHost host = StandInHost.start(dir);
        McWorld worlds = McWorld.of(host.server);
        Identifier id = Identifier.fromNamespaceAndPath("test", "once");
        worlds.createWorld(id, worlds.levelStem(null, null), 1L);
        host.tick();
        assertEquals("dev.bellaren.mc.worlds.command.create.exception.world_already_exists",
                assertThrows(WorldsException.class, () -> worlds.createWorld(id, worlds.levelStem(null, null), 1L)).getMessage());
        // A stem whose type is in no registry cannot be saved with the world.
        LevelStem unregistered = new LevelStem(Holder.direct(new DimensionType()), worlds.levelStem(null, null).generator());
        assertThrows(WorldsException.class, () -> worlds.createWorld(Identifier.fromNamespaceAndPath("test", "odd"), unregistered, 1L));
        // Teleporting to an id no world was ever created for throws.
        assertThrows(WorldsException.class, () -> worlds.teleport(host.player, Identifier.fromNamespaceAndPath("test", "missing")));
        // An id from temporaryId is recognised as temporary, while an id given to createWorld is
        // not.
        Identifier temporary = McWorld.temporaryId("trip");
        assertTrue(McWorld.isTemporary(temporary));
        assertFalse(McWorld.isTemporary(id));
        host.stop();
    }
}
