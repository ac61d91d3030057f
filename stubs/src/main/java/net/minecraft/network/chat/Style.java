// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import org.jspecify.annotations.Nullable;

/** How a component looks and reacts: colour, bold/italic, font, shift-click insertion, hover and click events. */
public record Style(@Nullable ChatFormatting color, boolean bold, boolean italic, @Nullable String insertion,
                    @Nullable HoverEvent hoverEvent, @Nullable ClickEvent clickEvent, @Nullable FontDescription font) {
    public static final Style EMPTY = new Style(null, false, false, null, null, null, null);

    public Style withColor(@Nullable ChatFormatting color) {
        return new Style(color, bold, italic, insertion, hoverEvent, clickEvent, font);
    }

    public Style withBold(boolean bold) {
        return new Style(color, bold, italic, insertion, hoverEvent, clickEvent, font);
    }

    public Style withItalic(boolean italic) {
        return new Style(color, bold, italic, insertion, hoverEvent, clickEvent, font);
    }

    public Style withInsertion(@Nullable String insertion) {
        return new Style(color, bold, italic, insertion, hoverEvent, clickEvent, font);
    }

    public Style withHoverEvent(@Nullable HoverEvent hoverEvent) {
        return new Style(color, bold, italic, insertion, hoverEvent, clickEvent, font);
    }

    public Style withClickEvent(@Nullable ClickEvent clickEvent) {
        return new Style(color, bold, italic, insertion, hoverEvent, clickEvent, font);
    }

    public Style withFont(@Nullable FontDescription font) {
        return new Style(color, bold, italic, insertion, hoverEvent, clickEvent, font);
    }

    /** A colour format sets the colour; BOLD and ITALIC set their flag. */
    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            default -> withColor(format);
        };
    }
}
