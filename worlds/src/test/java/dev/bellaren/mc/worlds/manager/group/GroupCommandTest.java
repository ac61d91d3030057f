/*
 * Drives the /worlds group and worldgamerule commands through host.run and compares the feedback,
 * which is a translation key followed by its arguments in brackets. Each test starts a host in a
 * fresh temporary directory holding worlds test:a and test:b. Stopping and restarting on the same
 * directory shows what the save keeps. The tests cover group lifecycle, per-group player profiles,
 * group spawn and its protection, temporary groups, persistence, and refusal of non-player
 * entities crossing groups.
 */
package dev.bellaren.mc.worlds.manager.group;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import dev.bellaren.mc.worlds.McWorld;
import net.fabricmc.loader.standin.StandInHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /worlds group commands as the worlds part registers them, run by an operator on the stand-in server. */
class GroupCommandTest {
    /**
     * Prefix shared by every group feedback key compared below.
     */
    private static final String KEY = "dev.bellaren.mc.worlds.command.group.";
    @TempDir
    Path dir;
    StandInHost host;

    @BeforeEach
    void start() throws Exception {
        // @TempDir gives each test its own save, so no groups or worlds leak between tests.
        host = StandInHost.start(dir);
        McWorld worlds = McWorld.of(host.server);
        for (String world : List.of("a", "b")) {
            // Creates test:a and test:b, which the tests teleport between and place into groups.
            worlds.createWorld(Identifier.fromNamespaceAndPath("test", world), worlds.levelStem(null, null), 1L);
        }
        host.tick();
    }

    private ServerPlayer player() {
        // Looks the player up by UUID on each call, so after a restart the new server's player
        // object is used.
        return host.server.getPlayerList().getPlayer(host.player.getUUID());
    }

    @Test
    void createListInfoDelete() throws Exception {
        assertEquals(List.of(KEY + "create.success[test:g]"), host.run("worlds group create test:g", true));
        // The count includes minecraft:default, so one created group gives 2, each id listed in
        // its own brackets.
        assertEquals(List.of(KEY + "list.success[2, [minecraft:default], [test:g]]"), host.run("worlds group list", true));
        host.run("worlds tp test:a", true);
        host.run("worlds group join test:g", true);
        // Compared with startsWith because the query carries further arguments after the current
        // world and its group.
        assertTrue(host.run("worlds group", true).getFirst().startsWith(KEY + "query[test:a, test:g]"));
        // An unknown id yields exception feedback rather than a thrown error, so the test can go
        // on.
        assertEquals(List.of(KEY + "exception.unknown_group[test:nope]"), host.run("worlds group delete test:nope", true));
        host.run("worlds group delete test:g", true);
        assertEquals(List.of(KEY + "list.success[1, [minecraft:default]]"), host.run("worlds group list", true));
        // This class has no @AfterEach, so every test stops its own host.
        host.stop();
    }

    @Test
    void switchingGroupsSwapsTheProfile() throws Exception {
        host.run("worlds group create test:ga", true);
        host.run("worlds group create test:gb", true);
        host.run("worlds tp test:a", true);
        // After these joins group ga holds test:a and gb holds test:b, so each teleport below
        // crosses groups.
        host.run("worlds group join test:ga", true);
        host.run("worlds tp test:b", true);
        host.run("worlds group join test:gb", true);
        // Set while the player is in test:b, so forcing creative applies there but not in test:a.
        host.run("worldgamerule mcworlds:force_game_mode true", true);
        host.run("worldgamerule mcworlds:default_game_mode creative", true);
        host.run("worlds tp test:a", true);
        // Written into ga's profile, because the player is in test:a at this point.
        player().experienceLevel = 7;
        host.run("worlds tp test:b", true);
        assertEquals(Identifier.fromNamespaceAndPath("test", "b"), player().level().dimension().identifier());
        // Entering gb loads its own profile, which has no experience yet, and the forced game mode
        // makes the player creative.
        assertEquals(0, player().experienceLevel);
        assertTrue(player().isCreative());
        player().experienceLevel = 2;
        player().getInventory().add(new ItemStack(Items.COMPASS));
        host.stop();
        // The restart proves profiles are saved: the player comes back in test:b still holding the
        // compass in slot 0.
        host = StandInHost.start(dir);
        assertTrue(player().getInventory().getItem(0).is(Items.COMPASS));
        host.run("worlds tp test:a", true);
        assertEquals(7, player().experienceLevel);
        // Back in ga the profile from before returns: level 7 and an empty slot 0, since the
        // compass belongs to gb.
        assertTrue(player().getInventory().getItem(0).isEmpty());
        host.run("worlds tp test:b", true);
        assertEquals(2, player().experienceLevel);
        assertTrue(player().getInventory().getItem(0).is(Items.COMPASS));
        host.stop();
    }

    @Test
    void groupSpawnQueryHereAndPosition() throws Exception {
        host.run("worlds group create test:g", true);
        host.run("worlds tp test:a", true);
        host.run("worlds group join test:g", true);
        // The block position floors the coordinates, so (3.5, 70, -2.5) becomes (3, 70, -3) in the
        // expected feedback.
        player().snapTo(new Vec3(3.5, 70, -2.5), 0, 0);
        assertEquals(List.of(KEY + "spawn.success[test:g, " + KEY + "spawn.value[(3, 70, -3), test:a, " + KEY + "spawn.source.set]]"),
                host.run("worlds group spawn here", true));
        host.run("worlds group spawn 10 64 10", true);
        assertEquals(List.of(KEY + "spawn.query[test:g, " + KEY + "spawn.value[(10, 64, 10), test:a, " + KEY + "spawn.source.set]]"),
                host.run("worlds group spawn", true));
        // The group's spawn protection radius guards the square around its spawn from a non-operator.
        BlockPos nearSpawn = new BlockPos(13, 64, 6);
        host.run("worldgamerule mcworlds:spawn_protection 5", true);
        assertTrue(host.server.isUnderSpawnProtection(player().level(), nearSpawn, player()));
        host.run("worldgamerule mcworlds:spawn_protection 0", true);
        assertFalse(host.server.isUnderSpawnProtection(player().level(), nearSpawn, player()));
        host.stop();
    }

    @Test
    void temporaryGroupLeaveSendsThePlayerHome() throws Exception {
        List<String> created = host.run("worlds group create temporary fun", true);
        // The greedy match runs to the last opening bracket, leaving the generated group id that
        // the success message reports.
        String group = created.getFirst().replaceAll(".*\\[(.*)]", "$1");
        assertTrue(McWorld.isTemporary(Identifier.tryParse(group)));
        Identifier world = McWorld.temporaryId("tw");
        McWorld.of(host.server).createWorld(world, McWorld.of(host.server).levelStem(null, null), 1L);
        host.tick();
        // Puts the temporary world into the temporary group, so teleporting there moves the player
        // into that group.
        McWorld.of(host.server).group(Identifier.tryParse(group)).join(world, false);
        // The position the player leaves from, which is checked again after leaving the group.
        player().snapTo(new Vec3(33.5, 71, -12.5), 0, 0);
        host.run("worlds tp " + world, true);
        host.tick();
        assertEquals(Identifier.tryParse(group), McWorld.groupOf(player()));
        // The argument picks the players to send home; the reported count 1 is the one player.
        assertEquals(List.of(KEY + "temp.leave.success[1]"), host.run("worlds group temp leave Operator", true));
        host.tick();
        assertEquals(McWorld.DEFAULT_GROUP, McWorld.groupOf(player()));
        // Back where the player was before entering the temporary group.
        assertEquals(new Vec3(33.5, 71, -12.5), player().position());
        // Temporary worlds and groups do not outlive the server.
        host.stop();
        host = StandInHost.start(dir);
        // After the restart neither the temporary world nor its group is present, and the list
        // shows only the default group.
        assertFalse(McWorld.of(host.server).worlds().contains(world));
        assertEquals(List.of(KEY + "list.success[1, [minecraft:default]]"), host.run("worlds group list", true));
        host.stop();
    }

    @Test
    void groupsSurviveARestart() throws Exception {
        host.run("worlds group create test:g", true);
        host.run("worlds tp test:a", true);
        host.run("worlds group join test:g", true);
        host.stop();
        host = StandInHost.start(dir);
        assertEquals(List.of(KEY + "list.success[2, [minecraft:default], [test:g]]"), host.run("worlds group list", true));
        // The restart keeps both the group and test:a's membership in it.
        assertEquals(Identifier.tryParse("test:g"), McWorld.of(host.server).groupOf(Identifier.tryParse("test:a")));
        host.stop();
    }

    @Test
    void onlyPlayersCrossGroups() throws Exception {
        host.run("worlds group create test:g", true);
        host.run("worlds tp test:a", true);
        host.run("worlds group join test:g", true);
        ServerLevel a = player().level();
        ServerLevel b = host.server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("test", "b")));
        // A plain entity in test:a, which is in group g, while test:b stays in the default group.
        Entity entity = new Entity(a);
        // A teleport into another group returns null, meaning it was refused for a non-player.
        assertNull(entity.teleport(new TeleportTransition(b, Vec3.ZERO, Vec3.ZERO, 0, 0, TeleportTransition.DO_NOTHING)));
        // A teleport within the same world returns the entity itself.
        assertSame(entity, entity.teleport(new TeleportTransition(a, Vec3.ZERO, Vec3.ZERO, 0, 0, TeleportTransition.DO_NOTHING)));
        host.stop();
    }
}
