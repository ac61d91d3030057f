/*
 * Exercises the stargate inside a started server host by building gate frames block by block,
 * placing the control panel, feeding it written books, and ticking the server so the panel's work
 * completes. It then checks the portal blocks, the links stored in portal block entities, and
 * where the player lands. The tests cover frame detection, dialing the nether and travelling by
 * chorus fruit and on foot, and a portal with no linked gate. They also cover dialing a generated
 * address that creates a new world, and dials that must open nothing. Each test starts its own
 * host in the temporary directory and stops it when done.
 */
package dev.bellaren.mc.stargate.world.level.block;

import static org.junit.jupiter.api.Assertions.*;

import dev.bellaren.mc.stargate.StargateMod;
import dev.bellaren.mc.stargate.StargateWorldsManager;
import dev.bellaren.mc.stargate.address.AddressConfig;
import dev.bellaren.mc.stargate.address.AddressGenerationTest;
import dev.bellaren.mc.stargate.address.OriginGlyph;
import dev.bellaren.mc.stargate.glyph.GlyphCatalogManager;
import dev.bellaren.mc.stargate.server.level.StargateLevel;
import dev.bellaren.mc.stargate.world.item.book.StargateBookAddressing;
import dev.bellaren.mc.stargate.world.level.block.entity.StargatePortalBlockEntity;
import dev.bellaren.mc.stargate.world.level.portal.StargatePortalShape;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.loader.standin.StandInHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.consume_effects.TeleportRandomlyConsumeEffect;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A gate and its panel built and used as the game would, dialing another world and walking through. */
class DialingTest {
    /**
     * JUnit supplies a fresh temporary directory for each test, where the host keeps its files.
     */
    @TempDir
    Path dir;

    /**
     * Frame row widths from bottom to top; row 3 is level with the center, so rows span y offsets
     * -3 to +3.
     */
    static final int[] ROWS = {3, 5, 7, 7, 7, 5, 3};

    /** A frame around {@code center} along x, with its panel; returns the panel's position. */
    static BlockPos buildGate(ServerLevel level, BlockPos center) {
        // Only the two end cells of each row and the whole bottom and top rows get chiseled stone
        // bricks. The interior stays air: 3 + 5 + 5 + 5 + 3 = 21 cells in rows 1 to 5, which is
        // the portal size asserted in the first test.
        for (int row = 0; row < ROWS.length; row++) {
            int half = ROWS[row] / 2;
            for (int wide = -half; wide <= half; wide++) {
                if (wide == -half || wide == half || row == 0 || row == ROWS.length - 1) {
                    level.setBlockAndUpdate(center.offset(wide, row - 3, 0), Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
                }
            }
        }
        // The panel goes 3 blocks toward -x, 4 below center (one under the bottom row) and 7
        // toward -z; findEmptyPortal must locate the frame from this offset, as the first test
        // checks.
        BlockPos panel = center.offset(-3, -4, -7);
        level.setBlockAndUpdate(panel, ModBlocks.STARGATE_CONTROL_PANEL.defaultBlockState());
        return panel;
    }

    /** A gate where the stargate structure starts, as generation would place it; returns its panel. */
    static BlockPos remoteGate(ServerLevel level, BlockPos center) {
        BlockPos panel = buildGate(level, center);
        // Adds a start of the mod's stargate structure at the panel, so lookups of stargate
        // structures in this level can find the gate.
        level.addStructureStart(level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                .get(ResourceKey.create(Registries.STRUCTURE, StargateMod.id("stargate"))).orElseThrow(), panel);
        return panel;
    }

    static ItemStack book(String page) {
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        // The book holds one page with the given text; the title "t" and author "a" are passed as
        // given.
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(Filterable.passThrough("t"), "a", 0,
                List.of(Filterable.passThrough(Component.literal(page))), true));
        return book;
    }

    static void use(StandInHost host, ServerLevel level, BlockPos panel, ItemStack stack) {
        // The server player is looked up by UUID on every call rather than kept between calls.
        ServerPlayer player = host.server.getPlayerList().getPlayer(host.player.getUUID());
        // Calls useItemOn on the panel's block state with a hit on its top face, the same path a
        // right-click with the item takes.
        level.getBlockState(panel).useItemOn(stack, level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(panel), Direction.UP, panel, false));
        // Five ticks let the panel's follow-up work run before the caller asserts anything.
        for (int tick = 0; tick < 5; tick++) {
            host.tick();
        }
    }

    @Test
    void frameIsFoundAndABrokenFrameIsRefused() throws Exception {
        StandInHost host = StandInHost.start(dir);
        ServerLevel level = host.server.overworld();
        BlockPos center = new BlockPos(0, 80, 0);
        BlockPos panel = buildGate(level, center);
        // orElseThrow fails the test if no empty frame is found from the panel.
        StargatePortalShape shape = StargateControlPanelBlock.findEmptyPortal(panel, level).orElseThrow();
        assertEquals(center, shape.getConfiguration().center());
        assertEquals(21, shape.getConfiguration().portalPositions().size());
        // At y offset 1 the row is 7 wide, so x offset 3 is its right-hand frame block; plain
        // stone there breaks the frame and detection must fail.
        level.setBlockAndUpdate(center.offset(3, 1, 0), Blocks.STONE.defaultBlockState());
        assertTrue(StargateControlPanelBlock.findEmptyPortal(panel, level).isEmpty());
        host.stop();
    }

    @Test
    void dialingTheNetherOpensBothGatesAndThePlayerWalksThrough() throws Exception {
        StandInHost host = StandInHost.start(dir);
        ServerLevel overworld = host.server.overworld();
        ServerLevel nether = host.server.getLevel(Level.NETHER);
        BlockPos originCenter = new BlockPos(0, 80, 0);
        BlockPos panel = buildGate(overworld, originCenter);
        BlockPos remoteCenter = new BlockPos(40, 70, 40);
        remoteGate(nether, remoteCenter);

        // The origin book handed out in the nether: its manual page reads back as the nether's address.
        String address = StargateWorldsManager.BUILTIN_ADDRESSES.getAddressForWorld(Level.NETHER).orElseThrow().toDialingString();
        ServerPlayer player = host.server.getPlayerList().getPlayer(host.player.getUUID());
        // The player moves into the nether first, so the command gives out the nether's origin
        // book.
        player.teleport(new TeleportTransition(nether, new Vec3(0.5, 70, 0.5), Vec3.ZERO, 0, 0, TeleportTransition.DO_NOTHING));
        host.run("stargate debug givebook origin", true);
        ItemStack originBook = player.getInventory().getItem(0);
        // Page index 1 of the origin book must read back as the nether's dialing string.
        assertEquals(address, StargateBookAddressing.getAddressCandidate(originBook, 1).orElseThrow());
        // The player returns to the panel side of the overworld gate before using the book there.
        player.teleport(new TeleportTransition(overworld, new Vec3(0.5, 79, -6.5), Vec3.ZERO, 0, 0, TeleportTransition.DO_NOTHING));
        use(host, overworld, panel, originBook);

        // HAS_BOOK on the panel state shows that the panel kept the book.
        assertTrue(overworld.getBlockState(panel).getValue(StargateControlPanelBlock.HAS_BOOK));
        // The origin gate's block entity sits at the frame center and stores the destination world
        // and the partner gate's position.
        StargatePortalBlockEntity origin = (StargatePortalBlockEntity) overworld.getBlockEntity(originCenter);
        assertEquals(Level.NETHER, origin.getDestination());
        assertEquals(remoteCenter, origin.getLinkedGatePos());
        // The nether gate points back at the overworld center, so the link is recorded at both
        // ends.
        assertEquals(originCenter, ((StargatePortalBlockEntity) nether.getBlockEntity(remoteCenter)).getLinkedGatePos());
        assertTrue(StargatePortalShape.findAnyShape(overworld, originCenter, Direction.Axis.X).isComplete());

        // Eating a chorus fruit while looking at the open gate goes through it.
        player.snapTo(new Vec3(0.5, 79, -6.5), 0, 0);
        // The effect is applied directly with an empty stack; it must report success, and from z
        // -6.5 with yaw and pitch 0 the player faces the open gate.
        assertTrue(new TeleportRandomlyConsumeEffect().apply(overworld, ItemStack.EMPTY, player));
        assertEquals(Level.NETHER, player.level().dimension());
        // Back beside the gate, the player may walk through once the portal cooldown is over.
        player.teleport(new TeleportTransition(overworld, new Vec3(0.5, 79, -6.5), Vec3.ZERO, 0, 0, TeleportTransition.DO_NOTHING));
        // 300 ticks wait out the portal cooldown left by the chorus fruit trip.
        for (int tick = 0; tick < 300; tick++) {
            host.tick();
        }
        player = host.server.getPlayerList().getPlayer(host.player.getUUID());
        // snapTo puts the player in the portal at the frame center; one tick lets the portal act,
        // and the player must land exactly on the remote center.
        player.snapTo(originCenter, 0, 0);
        host.tick();
        player = host.server.getPlayerList().getPlayer(host.player.getUUID());
        assertEquals(Level.NETHER, player.level().dimension());
        assertEquals(remoteCenter, player.blockPosition());

        // Taking the book out closes both gates whole, so the same address dials again.
        StargateControlPanelBlock.resetBookState(null, overworld, panel, false);
        assertEquals(0, StargatePortalShape.findAnyShape(overworld, originCenter, Direction.Axis.X).getConfiguration().portalBlockCount());
        assertEquals(0, StargatePortalShape.findAnyShape(nether, remoteCenter, Direction.Axis.X).getConfiguration().portalBlockCount());
        // A plain written book with the same address must open both gates again, showing that a
        // closed pair can be redialed.
        use(host, overworld, panel, book(address));
        assertTrue(StargatePortalShape.findAnyShape(overworld, originCenter, Direction.Axis.X).isComplete());
        assertTrue(StargatePortalShape.findAnyShape(nether, remoteCenter, Direction.Axis.X).isComplete());
        host.stop();
    }

    @Test
    void aPortalWithoutALinkedGateLeadsToAStargateStart() throws Exception {
        StandInHost host = StandInHost.start(dir);
        ServerLevel overworld = host.server.overworld();
        ServerLevel nether = host.server.getLevel(Level.NETHER);
        // Only the nether has a gate and structure start; the overworld gets a single portal block
        // with no frame and no linked gate.
        BlockPos start = remoteGate(nether, new BlockPos(40, 70, 40));
        BlockPos portal = new BlockPos(0, 80, 0);
        overworld.setBlockAndUpdate(portal, ModBlocks.STARGATE_PORTAL.defaultBlockState());
        // Only the destination world is set, with no linked position, so the travel target has to
        // be found some other way.
        StargatePortalBlock.setDestination(overworld, portal, Level.NETHER);
        ServerPlayer player = host.server.getPlayerList().getPlayer(host.player.getUUID());
        player.snapTo(portal, 0, 0);
        host.tick();
        player = host.server.getPlayerList().getPlayer(host.player.getUUID());
        assertEquals(Level.NETHER, player.level().dimension());
        // Found through the structure set, not the world spawn: on the start's column, on its top block (the panel).
        assertEquals(start.above(1), player.blockPosition());
        host.stop();
    }

    @Test
    void dialingAGeneratedAddressCreatesItsStargateWorld() throws Exception {
        StandInHost host = StandInHost.start(dir);
        ServerLevel overworld = host.server.overworld();
        BlockPos center = new BlockPos(0, 80, 0);
        BlockPos panel = buildGate(overworld, center);
        var catalog = GlyphCatalogManager.getCatalog(overworld);
        // The address is generated for this world's own origin and catalog seed; its destination,
        // turned into an origin with the world seed, names the dimension the dial should create.
        var generated = AddressGenerationTest.generate(catalog, OriginGlyph.from(overworld), AddressConfig.defaultConfig(catalog.getSeed()));
        ResourceKey<Level> destination = OriginGlyph.fromAnchor(overworld.getSeed(), generated.destination()).getDimension();
        // The dimension must not exist before dialing, so finding it afterwards shows that the
        // dial created it.
        assertNull(host.server.getLevel(destination));
        use(host, overworld, panel, book(generated.address().toDialingString()));
        assertInstanceOf(StargateLevel.class, host.server.getLevel(destination));
        // The new world has no gate yet, so nothing opens.
        assertTrue(overworld.getBlockState(center).isAir());
        host.stop();
    }

    @Test
    void refusedDialsOpenNeitherGate() throws Exception {
        StandInHost host = StandInHost.start(dir);
        ServerLevel overworld = host.server.overworld();
        ServerLevel nether = host.server.getLevel(Level.NETHER);
        BlockPos remoteCenter = new BlockPos(40, 70, 40);
        BlockPos remotePanel = remoteGate(nether, remoteCenter);
        String netherAddress = StargateWorldsManager.BUILTIN_ADDRESSES.getAddressForWorld(Level.NETHER).orElseThrow().toDialingString();

        // The panel's own world, although a gate stands there.
        BlockPos home = new BlockPos(0, 80, 0);
        // remoteGate builds a full gate and structure start in the overworld itself; dialing the
        // overworld's own address from that panel must leave its center air.
        BlockPos homePanel = remoteGate(overworld, home);
        use(host, overworld, homePanel,
                book(StargateWorldsManager.BUILTIN_ADDRESSES.getAddressForWorld(Level.OVERWORLD).orElseThrow().toDialingString()));
        assertTrue(overworld.getBlockState(home).isAir());

        // A panel without a gate beside it.
        BlockPos lonePanel = new BlockPos(200, 76, 0);
        overworld.setBlockAndUpdate(lonePanel, ModBlocks.STARGATE_CONTROL_PANEL.defaultBlockState());
        use(host, overworld, lonePanel, book(netherAddress));
        assertTrue(nether.getBlockState(remoteCenter).isAir());

        // The remote panel is locked.
        nether.setBlockAndUpdate(remotePanel, nether.getBlockState(remotePanel).setValue(StargateControlPanelBlock.LOCKED, true));
        BlockPos locked = new BlockPos(100, 80, 0);
        use(host, overworld, buildGate(overworld, locked), book(netherAddress));
        assertTrue(overworld.getBlockState(locked).isAir());
        assertTrue(nether.getBlockState(remoteCenter).isAir());
        host.stop();
    }

    @Test
    void anInvalidAddressOpensNothing() throws Exception {
        StandInHost host = StandInHost.start(dir);
        ServerLevel overworld = host.server.overworld();
        BlockPos center = new BlockPos(0, 80, 0);
        BlockPos panel = buildGate(overworld, center);
        // The panel still takes the book with unparseable text, as the HAS_BOOK check shows, yet
        // the frame center stays air.
        use(host, overworld, panel, book("not an address"));
        assertTrue(overworld.getBlockState(panel).getValue(StargateControlPanelBlock.HAS_BOOK));
        assertTrue(overworld.getBlockState(center).isAir());
        host.stop();
    }
}
