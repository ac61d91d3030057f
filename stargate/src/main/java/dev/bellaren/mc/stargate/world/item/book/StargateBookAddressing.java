/*
 * Pulls a dialing-address string out of one page of a book stack. Written-book content is checked
 * before writable-book content. A candidate counts only if it trims to a non-empty string that
 * StargateAddress.fromDialingString accepts; otherwise the result is empty.
 */
package dev.bellaren.mc.stargate.world.item.book;

import dev.bellaren.mc.stargate.address.StargateAddress;

import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.WritableBookContent;
import net.minecraft.world.item.component.WrittenBookContent;

public final class StargateBookAddressing {
    private static final String STARGATE_MANUAL_TITLE = "STARGATE MANUAL";
    private static final String ADDRESS_PREFIX = "Address: ";

    private StargateBookAddressing() {
    }

    /**
     * Returns empty for a negative or too-large page index, for a stack with neither book
     * component, or for page text that fails validation.
     */
    public static Optional<String> getAddressCandidate(ItemStack book, int pageIndex) {
        WrittenBookContent writtenBookContent = book.get(DataComponents.WRITTEN_BOOK_CONTENT);
        if (writtenBookContent != null) {
            if (pageIndex < 0 || pageIndex >= writtenBookContent.pages().size()) {
                return Optional.empty();
            }

            // Written pages are components, so the raw page is flattened to plain text, capped at
            // 32767 characters, before it is parsed.
            String rawPage = writtenBookContent.pages().get(pageIndex).raw().getString(32767);
            return extractWrittenPageAddress(rawPage);
        }

        WritableBookContent writableBookContent = book.get(DataComponents.WRITABLE_BOOK_CONTENT);
        if (writableBookContent != null) {
            if (pageIndex < 0 || pageIndex >= writableBookContent.pages().size()) {
                return Optional.empty();
            }

            // Writable pages are plain strings and get only the direct check, not the
            // manual-layout fallback.
            return normalizeAddress(writableBookContent.pages().get(pageIndex).raw());
        }

        return Optional.empty();
    }

    /**
     * A page that is itself a valid address wins. Otherwise only a page starting with the manual
     * title is searched, and only its third line. Example: for "STARGATE MANUAL\nx\nAddress: A",
     * line index 2 is "Address: A", which becomes "A" and is validated.
     */
    private static Optional<String> extractWrittenPageAddress(String rawPage) {
        Optional<String> directAddress = normalizeAddress(rawPage);
        if (directAddress.isPresent()) {
            return directAddress;
        }

        if (!rawPage.startsWith(STARGATE_MANUAL_TITLE)) {
            return Optional.empty();
        }

        String[] lines = rawPage.split("\n");
        if (lines.length < 3) {
            return Optional.empty();
        }

        String addressLine = lines[2];
        // The prefix is optional, so a third line without it is validated whole.
        if (addressLine.startsWith(ADDRESS_PREFIX)) {
            addressLine = addressLine.substring(ADDRESS_PREFIX.length());
        }

        return normalizeAddress(addressLine);
    }

    /**
     * Validation parses the address and discards the result. Only IllegalArgumentException counts
     * as invalid; other exceptions propagate. The trimmed input is returned, not a re-serialised
     * form.
     */
    private static Optional<String> normalizeAddress(String rawAddress) {
        String trimmed = rawAddress.trim();
        if (trimmed.isEmpty()) {
            return Optional.empty();
        }

        try {
            StargateAddress.fromDialingString(trimmed);
            return Optional.of(trimmed);
        } catch (IllegalArgumentException ignored) {
            return Optional.empty();
        }
    }
}
