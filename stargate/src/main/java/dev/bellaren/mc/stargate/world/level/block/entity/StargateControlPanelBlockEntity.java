/*
 * Holds one book in a control-panel block and shows it through the vanilla lectern menu, tracking
 * the open page. On request it scans every page for valid stargate addresses and picks a
 * destination: the route on the open page, or the only route in the book. Page changes from the
 * menu pass through setPage, which clamps the page, marks the entity changed, signals the block
 * and triggers a revalidation on the server. It also keeps an in-memory dial-attempt counter and
 * pulse queue for callers, and drops the book when the block is removed.
 */
package dev.bellaren.mc.stargate.world.level.block.entity;

import dev.bellaren.mc.stargate.StargateWorldsManager;
import dev.bellaren.mc.stargate.address.AddressConfig;
import dev.bellaren.mc.stargate.address.AddressValidator;
import dev.bellaren.mc.stargate.address.OriginGlyph;
import dev.bellaren.mc.stargate.address.StargateAddress;
import dev.bellaren.mc.stargate.address.ValidAddressGenerator;
import dev.bellaren.mc.stargate.glyph.GlyphCatalog38;
import dev.bellaren.mc.stargate.glyph.GlyphCatalogManager;
import dev.bellaren.mc.stargate.world.item.book.StargateBookAddressing;
import dev.bellaren.mc.stargate.world.level.StargateGameRules;
import dev.bellaren.mc.stargate.world.level.block.StargateControlPanelBlock;

import java.util.ArrayList;
import java.util.Optional;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ResolutionContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.util.Mth;
import net.minecraft.world.Clearable;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.LecternMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.WritableBookContent;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StargateControlPanelBlockEntity extends BlockEntity implements Clearable, MenuProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(StargateControlPanelBlockEntity.class);
    /**
     * These indices match what LecternMenu expects: one data value (the page) and one container
     * slot (the book).
     */
    public static final int DATA_PAGE = 0;
    public static final int NUM_DATA = 1;
    public static final int SLOT_BOOK = 0;
    public static final int NUM_SLOTS = 1;
    private final Container bookAccess;
    /**
     * Bridges the menu's page value to this entity. Writes go through setPage, so they are clamped
     * and fire its side effects; any slot other than DATA_PAGE reads as 0.
     */
    private final ContainerData dataAccess = new ContainerData() {
        public int get(final int slot) {
            return slot == DATA_PAGE ? StargateControlPanelBlockEntity.this.page : 0;
        }

        public void set(final int slot, final int value) {
            if (slot == DATA_PAGE) {
                StargateControlPanelBlockEntity.this.setPage(value);
            }

        }

        public int getCount() {
            return NUM_DATA;
        }
    };
    /**
     * Never null; ItemStack.EMPTY stands for no book.
     */
    private ItemStack book = ItemStack.EMPTY;
    private int page;
    /**
     * Recomputed whenever a book is set or loaded; it is 0 with no book.
     */
    private int pageCount;
    /**
     * Starts at Long.MIN_VALUE, so the first beginDialAttempt returns MIN_VALUE + 1. It is not
     * saved, so it restarts after a reload.
     */
    private long dialAttemptId = Long.MIN_VALUE;
    /**
     * Pending pulse restarts. Like restartPulse, it is not saved, so both reset when the entity is
     * reloaded.
     */
    private int queuedPulses;
    private boolean restartPulse;

    public StargateControlPanelBlockEntity(BlockPos blockPos, BlockState blockState) {
        super(ModBlockEntityType.STARGATE_CONTROL_PANEL, blockPos, blockState);
        // Container view used by the menu. Players can take the book out but cannot insert one,
        // because setItem does nothing and canPlaceItem is false.
        this.bookAccess = new Container() {
            public int getContainerSize() {
                return NUM_SLOTS;
            }

            public boolean isEmpty() {
                return StargateControlPanelBlockEntity.this.book.isEmpty();
            }

            public ItemStack getItem(final int slot) {
                return slot == SLOT_BOOK ? StargateControlPanelBlockEntity.this.book : ItemStack.EMPTY;
            }

            // Splitting removes the single book. Once the stored stack is empty, the page state
            // and the block's book state are reset.
            public ItemStack removeItem(final int slot, final int amount) {
                if (slot == SLOT_BOOK) {
                    ItemStack itemStack = StargateControlPanelBlockEntity.this.book.split(amount);
                    if (StargateControlPanelBlockEntity.this.book.isEmpty()) {
                        StargateControlPanelBlockEntity.this.onBookItemRemove();
                    }

                    return itemStack;
                } else {
                    return ItemStack.EMPTY;
                }
            }

            // Empties the book field directly, then does the same reset as removeItem.
            public ItemStack removeItemNoUpdate(final int slot) {
                if (slot == SLOT_BOOK) {
                    ItemStack itemStack = StargateControlPanelBlockEntity.this.book;
                    StargateControlPanelBlockEntity.this.book = ItemStack.EMPTY;
                    StargateControlPanelBlockEntity.this.onBookItemRemove();
                    return itemStack;
                } else {
                    return ItemStack.EMPTY;
                }
            }

            public void setItem(final int slot, final ItemStack itemStack) {
            }

            public int getMaxStackSize() {
                return 1;
            }

            public void setChanged() {
                StargateControlPanelBlockEntity.this.setChanged();
            }

            // The menu closes once the player is out of range or the stored stack no longer has
            // book content.
            public boolean stillValid(final Player player) {
                return Container.stillValidBlockEntity(StargateControlPanelBlockEntity.this, player) && StargateControlPanelBlockEntity.this.hasBook();
            }

            public boolean canPlaceItem(final int slot, final ItemStack itemStack) {
                return false;
            }

            public void clearContent() {
            }
        };
    }

    public ItemStack getBook() {
        return this.book;
    }

    /**
     * Tests for a book component rather than emptiness, so a non-book stack counts as having no
     * book.
     */
    public boolean hasBook() {
        return this.book.has(DataComponents.WRITABLE_BOOK_CONTENT) || this.book.has(DataComponents.WRITTEN_BOOK_CONTENT);
    }

    public void setBook(final ItemStack itemStack) {
        this.setBook(itemStack, null);
    }

    /**
     * Callers empty the book field before calling this. It then zeroes the page tracking and has
     * the block clear its book state.
     */
    private void onBookItemRemove() {
        this.page = 0;
        this.pageCount = 0;
        StargateControlPanelBlock.resetBookState(null, this.getLevel(), this.getBlockPos(), false);
    }

    /**
     * Resolves the stack first, then restarts at page 0 and caches the page count from the
     * resolved book before marking the entity changed.
     */
    public void setBook(final ItemStack itemStack, @Nullable final Player player) {
        this.book = this.resolveBook(itemStack, player);
        this.page = 0;
        this.pageCount = getPageCount(this.book);
        this.setChanged();
    }

    /**
     * Validate the book content and retrieve the destination stored in the book.
     * Searches through all pages to find a valid address.
     *
     * @return The destination result
     */
    public ResolvedDialTarget resolveDialedDestination() {
        // Bookless panels and the client get no destination and zero routes. The code below casts
        // the level to ServerLevel, so it must run on the server.
        if (!this.hasBook() || this.level.isClientSide()) {
            return new ResolvedDialTarget(null, 0);
        }

        try {
            ServerLevel serverLevel = (ServerLevel) this.level;
            ServerLevel overworld = serverLevel.getServer().overworld();
            GlyphCatalog38 catalog = GlyphCatalogManager.getCatalog(serverLevel);
            OriginGlyph originGlyph = OriginGlyph.from(serverLevel);
            // The address config is seeded from the glyph catalog, not from the world seed.
            AddressConfig addressConfig = AddressConfig.defaultConfig(catalog.getSeed());

            // Debug mode: auto-generate address
            if (overworld.getGameRules().get(StargateGameRules.STARGATE_DEBUG_ADDRESS_GENERATION)) {
                // In debug mode the book is ignored entirely. A generated destination counts as
                // exactly one route, and a failed generation yields none.
                ValidAddressGenerator.Result result = ValidAddressGenerator.generateAddress(catalog, originGlyph, addressConfig);
                if (result.ok()) {
                    LOGGER.info("Debug mode: Generated test address for dimension: {}", OriginGlyph.fromAnchor(overworld.getSeed(), result.destination()).getDimension());
                    return new ResolvedDialTarget(OriginGlyph.fromAnchor(overworld.getSeed(), result.destination()).getDimension(), 1);
                }
                LOGGER.info("Debug mode: Failed to generate valid stargate address: {}", result.reason());
                return new ResolvedDialTarget(null, 0);
            }

            // Search through all pages to find valid addresses
            ArrayList<RouteCandidate> validRoutes = new ArrayList<>();
            for (int pageIndex = 0; pageIndex < this.pageCount; pageIndex++) {
                // Pages without a parseable address are skipped. Every page is still visited, so
                // the final count covers the whole book.
                Optional<String> addressOpt = StargateBookAddressing.getAddressCandidate(this.book, pageIndex);

                if (addressOpt.isEmpty()) {
                    continue;
                }

                try {
                    String addressString = addressOpt.get();
                    StargateAddress address = StargateAddress.fromDialingString(addressString);
                    // Validation uses the origin glyph carried by the parsed address, not the
                    // originGlyph computed for this level above.
                    AddressValidator.ValidationResult validation = AddressValidator.validate(
                            address,
                            address.getOriginGlyph(),
                            catalog,
                            addressConfig
                    );

                    LOGGER.info("Validating address from book page {}: '{}'", pageIndex, addressOpt.get());
                    if (validation.valid()) {
                        // A built-in world mapped to this address takes precedence over the
                        // dimension derived from the overworld seed and the validated destination.
                        var builtinWorld = StargateWorldsManager.BUILTIN_ADDRESSES.getWorldForAddress(address);
                        if (builtinWorld.isPresent()) {
                            validRoutes.add(new RouteCandidate(pageIndex, builtinWorld.get()));
                        } else {
                            ResourceKey<Level> destination = OriginGlyph.fromAnchor(overworld.getSeed(), validation.destination()).getDimension();
                            validRoutes.add(new RouteCandidate(pageIndex, destination));
                        }
                    }
                } catch (Exception e) {
                    // A failure on one page is logged at debug level and skipped, so a bad page
                    // does not stop the scan.
                    LOGGER.debug("Failed to validate address on page {}", pageIndex);
                }
            }

            // The route on the open page wins. Example: with valid routes on pages 1 and 3 and
            // page 3 open, the result is page 3's destination with a count of 2.
            for (RouteCandidate candidate : validRoutes) {
                if (candidate.pageIndex() == this.page) {
                    return new ResolvedDialTarget(candidate.destination(), validRoutes.size());
                }
            }

            // If the open page has no route, a single route elsewhere in the book is used. With
            // zero or several routes, the destination is null and the count lets the caller tell
            // those cases apart.
            if (validRoutes.size() == 1) {
                return new ResolvedDialTarget(validRoutes.get(0).destination(), 1);
            }
            return new ResolvedDialTarget(null, validRoutes.size());

        } catch (Exception e) {
            // Any failure outside the per-page loop, such as catalog or seed lookup, gives no
            // destination and zero routes.
            LOGGER.error("Error validating book content", e);
            return new ResolvedDialTarget(null, 0);
        }
    }

    /**
     * The destination is null when nothing was chosen. validRouteCount is the number of pages with
     * valid routes, or 1 for a debug-generated route.
     */
    public record ResolvedDialTarget(@Nullable ResourceKey<Level> destination, int validRouteCount) {
        public boolean hasSelectedDestination() {
            return this.destination != null;
        }
    }

    /**
     * Links a valid destination to the page it came from, so the open page can be matched.
     */
    private record RouteCandidate(int pageIndex, ResourceKey<Level> destination) {
    }

    /**
     * Only a real change has effects: it marks the entity changed, has the block signal the page
     * change, and on the server hands a revalidation of the selected page to the server executor.
     */
    private void setPage(int newPage) {
        int clamped = Mth.clamp(newPage, 0, this.pageCount - 1);
        if (clamped != this.page) {
            this.page = clamped;
            this.setChanged();
            StargateControlPanelBlock.signalPageChange(this.getLevel(), this.getBlockPos(), this.getBlockState());
            if (this.level instanceof ServerLevel serverLevel) {
                serverLevel.getServer().execute(() -> StargateControlPanelBlock.revalidateSelectedPage(serverLevel, this.getBlockPos()));
            }
        }
    }

    public int getPage() {
        return this.page;
    }

    /**
     * Maps the page position onto the signal strength. pageStep runs from 0 to 1, is scaled by 14,
     * and 1 is added when a book is present. Example: 5 pages with page 2 open gives floor(0.5 ×
     * 14) + 1 = 8, and a one-page book gives 15.
     */
    public int getRedstoneSignal() {
        float pageStep = this.pageCount > 1 ? (float) this.getPage() / (float) (this.pageCount - 1) : 1.0F;
        return Mth.floor(pageStep * 14.0F) + (this.hasBook() ? 1 : 0);
    }

    /**
     * On the server, resolves the written book's content on the stack itself, using a command
     * source from createCommandSourceStack. On the client nothing changes. The same stack is
     * returned either way.
     */
    private ItemStack resolveBook(ItemStack itemStack, @Nullable Player player) {
        if (this.level instanceof ServerLevel serverLevel) {
            WrittenBookContent.resolveForItem(itemStack, ResolutionContext.create(this.createCommandSourceStack(player, serverLevel)), serverLevel.registryAccess());
        }
        return itemStack;
    }

    /**
     * Each call issues a new id, so any id handed out earlier fails isCurrentDialAttempt from then
     * on.
     */
    public long beginDialAttempt() {
        return this.dialAttemptId += 1L;
    }

    public boolean isCurrentDialAttempt(long dialAttemptId) {
        return this.dialAttemptId == dialAttemptId;
    }

    public void queuePulse() {
        this.queuedPulses++;
    }

    /**
     * Takes one pulse from the queue and raises restartPulse, returning false if the queue is
     * empty. consumePulseRestart then reports the flag once and clears it.
     */
    public boolean beginQueuedPulseRestart() {
        if (this.queuedPulses <= 0) {
            return false;
        }

        this.queuedPulses--;
        this.restartPulse = true;
        return true;
    }

    public boolean consumePulseRestart() {
        if (!this.restartPulse) {
            return false;
        }

        this.restartPulse = false;
        return true;
    }

    /**
     * Returns the address generated for the given level as a dialing string, or empty when
     * generation fails or produces no address.
     */
    public static Optional<String> getGateAddress(final ServerLevel level) {
        ValidAddressGenerator.Result result = ValidAddressGenerator.generateAddress(level);
        if (!result.ok() || result.address() == null) {
            return Optional.empty();
        }
        return Optional.of(result.address().toDialingString());
    }

    /**
     * Centred on this block with gamemaster permissions. With a player, the player is passed into
     * the stack; without one, a fixed display name is used.
     */
    private CommandSourceStack createCommandSourceStack(@Nullable Player player, ServerLevel serverLevel) {
        Vec3 blockCenter = Vec3.atCenterOf(this.worldPosition);
        return player != null
                ? new CommandSourceStack(CommandSource.NULL, blockCenter, Vec2.ZERO, serverLevel, LevelBasedPermissionSet.GAMEMASTER, serverLevel.getServer(), player)
                : new CommandSourceStack(CommandSource.NULL, blockCenter, Vec2.ZERO, serverLevel, LevelBasedPermissionSet.GAMEMASTER, Component.literal("Stargate Control Panel"), serverLevel.getServer());
    }

    @Override
    protected void loadAdditional(final ValueInput valueInput) {
        super.loadAdditional(valueInput);
        // The book is resolved again on load with no player. The page count must be computed
        // before the page, since the saved page is clamped to the loaded book's range.
        this.book = valueInput.read("Book", ItemStack.CODEC).map(itemStack -> this.resolveBook(itemStack, null)).orElse(ItemStack.EMPTY);
        this.pageCount = getPageCount(this.book);
        this.page = Mth.clamp(valueInput.getIntOr("Page", 0), 0, this.pageCount - 1);
    }

    @Override
    protected void saveAdditional(final ValueOutput valueOutput) {
        super.saveAdditional(valueOutput);
        // Nothing is written without a book, so a reload then falls back to page 0 through
        // getIntOr's default.
        if (!this.getBook().isEmpty()) {
            valueOutput.store("Book", ItemStack.CODEC, this.getBook());
            valueOutput.putInt("Page", this.page);
        }
    }

    /**
     * Goes through setBook, so the page and page count reset as well. Unlike a container removal,
     * it does not call onBookItemRemove, so the block state is not touched here.
     */
    public void clearContent() {
        this.setBook(ItemStack.EMPTY);
    }

    public void preRemoveSideEffects(final BlockPos blockPos, final BlockState blockState) {
        // Keys off the block state's HAS_BOOK flag. It drops a copy of the book one block up,
        // offset a quarter block toward the facing side, with the normal pickup delay.
        if (blockState.getValue(StargateControlPanelBlock.HAS_BOOK) && this.level != null) {
            Direction facing = blockState.getValue(StargateControlPanelBlock.FACING);
            ItemStack bookCopy = this.getBook().copy();
            float xOffset = 0.25F * (float) facing.getStepX();
            float zOffset = 0.25F * (float) facing.getStepZ();
            ItemEntity itemEntity = new ItemEntity(
                    this.level,
                    (double) blockPos.getX() + 0.5 + xOffset,
                    blockPos.getY() + 1,
                    (double) blockPos.getZ() + 0.5 + zOffset,
                    bookCopy
            );
            itemEntity.setDefaultPickUpDelay();
            this.level.addFreshEntity(itemEntity);
        }
    }

    /**
     * Reuses the vanilla lectern menu over this entity's book container and page data.
     */
    public AbstractContainerMenu createMenu(final int containerId, final Inventory inventory, final Player player) {
        return new LecternMenu(containerId, this.bookAccess, this.dataAccess);
    }

    public Component getDisplayName() {
        return Component.translatable("container.stargate_control_panel");
    }

    /**
     * Written content takes priority over writable content; the result is 0 when neither component
     * is present.
     */
    private static int getPageCount(final ItemStack bookItem) {
        WrittenBookContent writtenBookContent = bookItem.get(DataComponents.WRITTEN_BOOK_CONTENT);
        if (writtenBookContent != null) {
            return writtenBookContent.pages().size();
        } else {
            WritableBookContent writableBookContent = bookItem.get(DataComponents.WRITABLE_BOOK_CONTENT);
            return writableBookContent != null ? writableBookContent.pages().size() : 0;
        }
    }
}
