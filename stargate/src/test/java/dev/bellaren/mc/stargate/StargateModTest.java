/*
 * Starts a host in a temporary directory for each test and checks the stargate code end to end
 * through it. The tests cover registry contents, address tracking for created and deleted worlds,
 * the debug givebook command, the address book loot, travel through a portal block with its
 * advancement trigger, and the portal tint by destination.
 */
package dev.bellaren.mc.stargate;

import static org.junit.jupiter.api.Assertions.*;

import dev.bellaren.mc.stargate.address.AddressConfig;
import dev.bellaren.mc.stargate.address.AddressValidator;
import dev.bellaren.mc.stargate.address.OriginGlyph;
import dev.bellaren.mc.stargate.address.StargateAddress;
import dev.bellaren.mc.stargate.advancement.StargateCriteriaTriggers;
import dev.bellaren.mc.stargate.glyph.GlyphCatalogManager;
import dev.bellaren.mc.stargate.world.item.book.StargateBookAddressing;
import dev.bellaren.mc.stargate.world.level.block.ModBlocks;
import dev.bellaren.mc.stargate.world.level.block.StargatePortalBlock;
import dev.bellaren.mc.stargate.world.level.portal.StargatePortalSignature;
import dev.bellaren.mc.stargate.world.level.storage.loot.StargateLootTables;
import dev.bellaren.mc.worlds.McWorld;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import net.fabricmc.fabric.api.client.rendering.v1.BlockColorRegistry;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.loader.standin.StandInHost;
import net.minecraft.advancements.triggers.SimpleCriterionTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The stargate part as StargateMod and StargateClientMod start it on the stand-in host. */
class StargateModTest {
    @TempDir
    Path dir;

    /**
     * Fetched afresh on each call from the player list by the host player's UUID, so assertions
     * read that list's current entry.
     */
    private static ServerPlayer player(StandInHost host) {
        return host.server.getPlayerList().getPlayer(host.player.getUUID());
    }

    @Test
    void startFillsRegistriesAndTracksBuiltinWorlds() throws Exception {
        StandInHost host = StandInHost.start(dir);
        assertSame(ModBlocks.STARGATE_PORTAL, BuiltInRegistries.BLOCK.getValue(StargateMod.id("stargate_portal")));
        // The control panel id must exist in the item, block entity type and point of interest
        // type registries; the registry's toString is the failure message.
        for (var registry : List.of(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.POINT_OF_INTEREST_TYPE)) {
            assertNotNull(registry.getValue(StargateMod.id("stargate_control_panel")), registry.toString());
        }
        // Pairs of registry and path checked the same way; the list mixes element types, hence the
        // casts below.
        for (var entry : List.of(List.of(BuiltInRegistries.PARTICLE_TYPE, "stargate_portal"),
                List.of(BuiltInRegistries.LOOT_FUNCTION_TYPE, "set_stargate_address_book"),
                List.of(BuiltInRegistries.LOOT_CONDITION_TYPE, "stargate_dimension_type_check"),
                List.of(BuiltInRegistries.STRUCTURE_TYPE, "stargate"), List.of(BuiltInRegistries.STRUCTURE_PIECE, "stargate"),
                List.of(BuiltInRegistries.STRUCTURE_PROCESSOR, "tuff_replace"), List.of(BuiltInRegistries.BIOME_SOURCE, "extended"),
                List.of(BuiltInRegistries.GAME_RULE, "stargate-debug-address-generation"))) {
            // The cast to MappedRegistry lets getValue be called on the untyped list element, and
            // the pair's toString names the missing entry on failure.
            assertNotNull(((net.minecraft.core.MappedRegistry<?>) entry.get(0)).getValue(StargateMod.id((String) entry.get(1))), entry.toString());
        }
        // Builtin worlds have an address as soon as the host starts.
        assertTrue(StargateWorldsManager.BUILTIN_ADDRESSES.getAddressForWorld(Level.NETHER).isPresent());
        McWorld worlds = McWorld.of(host.server);
        Identifier id = Identifier.fromNamespaceAndPath("test", "plain");
        // A new world with seed 3. The following tick lets address tracking see it, and the tick
        // after deletion must drop it again, leaving no address for that key.
        worlds.createWorld(id, worlds.levelStem(null, null), 3L);
        host.tick();
        var key = host.server.getLevel(net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION, id)).dimension();
        assertTrue(StargateWorldsManager.BUILTIN_ADDRESSES.getAddressForWorld(key).isPresent());
        worlds.deleteWorld(id);
        host.tick();
        assertTrue(StargateWorldsManager.BUILTIN_ADDRESSES.getAddressForWorld(key).isEmpty());
        host.stop();
    }

    @Test
    void giveBookCommandsHandOutTheComputedAddresses() throws Exception {
        StandInHost host = StandInHost.start(dir);
        ServerLevel overworld = host.server.overworld();
        String home = StargateWorldsManager.BUILTIN_ADDRESSES.getAddressForWorld(Level.OVERWORLD).orElseThrow().toDialingString();
        // With the flag true, the command replies with one message and the book lands in the first
        // inventory slot.
        assertEquals(List.of("commands.stargate.givebook.success.origin[Operator]"), List.copyOf(host.run("stargate debug givebook origin", true)));
        ItemStack origin = player(host).getInventory().getItem(0);
        assertTrue(origin.get(DataComponents.WRITTEN_BOOK_CONTENT).pages().stream()
                .anyMatch(page -> page.raw().getString().contains(home)));

        // The count argument sets the page count, 4 here, and this second book goes into slot 1.
        host.run("stargate debug givebook addresses 4", true);
        var pages = player(host).getInventory().getItem(1).get(DataComponents.WRITTEN_BOOK_CONTENT).pages();
        assertEquals(4, pages.size());
        var catalog = GlyphCatalogManager.getCatalog(overworld);
        OriginGlyph originGlyph = OriginGlyph.from(overworld);
        // Each page's address candidate must parse from its dialing string and pass validation
        // against the overworld's origin glyph and catalog, using the default config seeded from
        // the catalog.
        for (int page = 0; page < 4; page++) {
            String text = StargateBookAddressing.getAddressCandidate(player(host).getInventory().getItem(1), page).orElseThrow();
            assertTrue(AddressValidator.validate(StargateAddress.fromDialingString(text), originGlyph, catalog,
                    AddressConfig.defaultConfig(catalog.getSeed())).valid(), text);
        }

        // The count is bounded to 1 through 100, and values outside that range are rejected with
        // the argument parser's message.
        assertEquals(List.of("Integer must not be less than 1, found 0"), List.copyOf(host.run("stargate debug givebook addresses 0", true)));
        assertEquals(List.of("Integer must not be more than 100, found 101"), List.copyOf(host.run("stargate debug givebook addresses 101", true)));
        // With the flag false, no book is handed out, so slot 2 stays empty.
        host.run("stargate debug givebook origin", false);
        assertTrue(player(host).getInventory().getItem(2).isEmpty());
        host.stop();
    }

    @Test
    void addressBookLootGivesTheOriginBookOnlyInOverworldTypes() throws Exception {
        StandInHost host = StandInHost.start(dir);
        LootTable.Builder builder = LootTable.lootTable();
        // The MODIFY event is invoked directly with the address book key, so the mod's handler for
        // that key adds its pools to this builder.
        LootTableEvents.MODIFY.invoker().modifyLootTable(StargateLootTables.STARGATE_ADDRESS_BOOK, builder, null, host.server.registryAccess());
        LootTable table = builder.build();
        String home = StargateWorldsManager.BUILTIN_ADDRESSES.getAddressForWorld(Level.OVERWORLD).orElseThrow().toDialingString();
        List<ItemStack> overworld = table.getRandomItems(new LootParams.Builder(host.server.overworld()).create(LootContextParamSets.EMPTY));
        List<ItemStack> nether = table.getRandomItems(new LootParams.Builder(host.server.getLevel(Level.NETHER)).create(LootContextParamSets.EMPTY));
        // The overworld may roll one or two books and the nether at most one, since the second
        // pool's overworld dimension type condition fails in the nether.
        assertTrue(overworld.size() >= 1 && overworld.size() <= 2 && nether.size() <= 1, overworld + " " + nether);
        // Pools roll in order, so the last overworld item is the origin book, which must contain
        // the overworld's dialing string.
        assertTrue(overworld.getLast().get(DataComponents.WRITTEN_BOOK_CONTENT).pages().stream()
                .anyMatch(page -> page.raw().getString().contains(home)));

        LootTable.Builder other = LootTable.lootTable();
        // Any other table key must leave the builder empty, so the built table drops nothing.
        LootTableEvents.MODIFY.invoker().modifyLootTable(net.minecraft.resources.ResourceKey.create(
                net.minecraft.core.registries.Registries.LOOT_TABLE, Identifier.withDefaultNamespace("chests/simple_dungeon")), other, null, null);
        assertEquals(List.of(), other.build().getRandomItems(new LootParams.Builder(host.server.overworld()).create(LootContextParamSets.EMPTY)));
        host.stop();
    }

    @Test
    void enteringAnOpenStargateFiresTheTrigger() throws Exception {
        StandInHost host = StandInHost.start(dir);
        ServerLevel overworld = host.server.overworld();
        BlockPos pos = new BlockPos(0, 70, 0);
        overworld.setBlockAndUpdate(pos, ModBlocks.STARGATE_PORTAL.defaultBlockState());
        StargatePortalBlock.setDestination(overworld, pos, Level.NETHER);
        // Links the portal to (8, 40, 8) in the nether; getPortalDestination places the arrival at
        // the bottom centre of that block.
        StargatePortalBlock.setLinkedGatePos(overworld, pos, new BlockPos(8, 40, 8));
        AtomicInteger fired = new AtomicInteger();
        // Counts trigger calls that match entering a nether dimension type.
        StargateCriteriaTriggers.ENTERED_STARGATE.addPlayerListener(player(host).getAdvancements(), new SimpleCriterionTrigger.Listener<>(
                StargateCriteriaTriggers.enteredDimensionType(BuiltinDimensionTypes.NETHER).triggerInstance(), fired::incrementAndGet));
        // Two ticks are given for the player standing in the portal to be carried across.
        player(host).snapTo(pos, 0, 0);
        host.tick();
        host.tick();
        assertEquals(Level.NETHER, player(host).level().dimension());
        // The bottom centre of (8, 40, 8) is (8.5, 40, 8.5), whose block position is (8, 40, 8).
        assertEquals(new BlockPos(8, 40, 8), player(host).blockPosition());
        // The trigger must fire exactly once for one crossing.
        assertEquals(1, fired.get());
        StargateCriteriaTriggers.ENTERED_STARGATE.removePlayerListeners(player(host).getAdvancements());
        host.stop();
    }

    @Test
    void clientStartTintsThePortalByItsDestination() throws Exception {
        StandInHost host = StandInHost.start(dir);
        ServerLevel overworld = host.server.overworld();
        BlockPos pos = new BlockPos(1, 64, 1);
        overworld.setBlockAndUpdate(pos, ModBlocks.STARGATE_PORTAL.defaultBlockState());
        // Only the block entity's destination type is set; the block state stays the default.
        StargatePortalBlock.setDestinationDimensionType(overworld, pos, BuiltinDimensionTypes.NETHER);
        var tint = BlockColorRegistry.get(ModBlocks.STARGATE_PORTAL).getFirst();
        // In a world, the tint reads the block entity through the getter and gives the nether
        // signature's colour.
        assertEquals(StargatePortalSignature.NETHER.color(), tint.colorInWorld(ModBlocks.STARGATE_PORTAL.defaultBlockState(), overworld::getBlockEntity, pos));
        // Without a world, the tint falls back to the overworld signature's colour.
        assertEquals(StargatePortalSignature.OVERWORLD.color(), tint.color(ModBlocks.STARGATE_PORTAL.defaultBlockState()));
        host.stop();
    }
}
