/*
 * Loot function that turns the stack it receives into a written book carrying a stargate address.
 * run picks the address: the built-in one for the current dimension, or a freshly generated one.
 * It builds three sections from translation keys: a random story, the manual and a random guide
 * fragment. Each section is split into pages by a rough line estimate and stored as written-book
 * content. Line counts per section, title and author come from the bundled English language file,
 * loaded once at class initialization. A missing level, a missing address or any exception yields
 * an empty stack.
 */
package dev.bellaren.mc.stargate.world.level.storage.loot.functions;

import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.bellaren.mc.stargate.StargateWorldsManager;
import dev.bellaren.mc.stargate.address.AddressConfig;
import dev.bellaren.mc.stargate.address.OriginGlyph;
import dev.bellaren.mc.stargate.address.StargateAddress;
import dev.bellaren.mc.stargate.address.ValidAddressGenerator;
import dev.bellaren.mc.stargate.glyph.GlyphCatalog38;
import dev.bellaren.mc.stargate.glyph.GlyphCatalogManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.Filterable;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetStargateAddressBookFunction extends LootItemConditionalFunction {
    private static final FontDescription ALT_FONT = new FontDescription.Resource(Identifier.withDefaultNamespace("alt"));
    private static final Style ROOT_STYLE = Style.EMPTY.withFont(ALT_FONT);
    /**
     * LOGGER must stay declared above DEFAULT_TEXT: static initializers run in textual order, and
     * loadDefaultText logs through it.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SetStargateAddressBookFunction.class);
    /**
     * Both limits only feed the character-count estimate used for pagination; real font widths are
     * not measured.
     */
    private static final int MAX_LINES_PER_PAGE = 14;
    private static final int MAX_CHARS_PER_LINE = 20;
    private static final String DEFAULT_LANGUAGE_RESOURCE = "/assets/stargate/lang/en_us.json";
    /**
     * Immutable; empty if the resource is absent or unreadable, in which case every section
     * produces no pages and title and author fall back to their keys.
     */
    private static final Map<String, String> DEFAULT_TEXT = loadDefaultText();
    private static final String TITLE_KEY = "book.stargate.title";
    private static final String AUTHOR_KEY = "book.stargate.author";
    private static final String MANUAL_KEY = "book.stargate.manual";
    private static final String[] LOCAL_STORY_KEYS = new String[]{
            "book.stargate.story.local.cartographer",
            "book.stargate.story.local.archaeology",
            "book.stargate.story.local.guardian",
            "book.stargate.story.local.philosopher",
            "book.stargate.story.local.chronicler",
            "book.stargate.story.local.scholar",
            "book.stargate.story.local.mystery",
            "book.stargate.story.local.prophet"
    };
    private static final String[] DISTANT_STORY_KEYS = new String[]{
            "book.stargate.story.distant.builders",
            "book.stargate.story.distant.piglin",
            "book.stargate.story.distant.warden",
            "book.stargate.story.distant.merchant",
            "book.stargate.story.distant.witch",
            "book.stargate.story.distant.guardian",
            "book.stargate.story.distant.evoker",
            "book.stargate.story.distant.phantom",
            "book.stargate.story.distant.village",
            "book.stargate.story.distant.strider",
            "book.stargate.story.distant.allay",
            "book.stargate.story.distant.wither"
    };
    private static final String[] GUIDE_FRAGMENT_KEYS = new String[]{
            "book.stargate.guide.part1",
            "book.stargate.guide.part2",
            "book.stargate.guide.part3",
            "book.stargate.guide.part4",
            "book.stargate.guide.part5",
            "book.stargate.guide.part6"
    };

    /**
     * The origin field is optional and defaults to true in data files, whereas Builder leaves it
     * false unless thisOrigin is called.
     */
    public static final MapCodec<SetStargateAddressBookFunction> CODEC = RecordCodecBuilder.mapCodec(instance ->
            commonFields(instance)
                    .and(Codec.BOOL.optionalFieldOf("origin", true).forGetter(f -> f.origin))
                    .apply(instance, SetStargateAddressBookFunction::new)
    );

    /**
     * True: use the dimension's built-in address and a local story; false: generate a valid
     * address and use a distant story.
     */
    private final boolean origin;

    protected SetStargateAddressBookFunction(Optional<Holder<LootItemCondition>> condition, boolean origin) {
        super(condition);
        this.origin = origin;
    }

    @Override
    protected ItemStack run(ItemStack stack, LootContext context) {
        try {
            ServerLevel level = context.getLevel();
            // Without a server level no address can be resolved, so the item is replaced by an
            // empty stack.
            if (level == null) {
                LOGGER.warn("No server level available in loot context for stargate address generation");
                return ItemStack.EMPTY;
            }

            RandomSource random = context.getRandom();

            Optional<String> genAddress = Optional.empty();
            if (origin) {
                // Empty when the dimension has no built-in address; run then falls through to
                // return an empty stack.
                genAddress = StargateWorldsManager.BUILTIN_ADDRESSES.getAddressForWorld(level.dimension()).map(StargateAddress::toDialingString);
            } else {
                GlyphCatalog38 catalog = GlyphCatalogManager.getCatalog(level);
                OriginGlyph originGlyph = OriginGlyph.from(level);
                // The config is derived from the catalog's seed, while the loot context's random
                // supplies a separate generation seed on each call.
                AddressConfig config = AddressConfig.defaultConfig(catalog.getSeed());

                ValidAddressGenerator.Result result = ValidAddressGenerator.generateAddress(
                        catalog, originGlyph, config, random.nextLong());

                if (result.ok()) {
                    genAddress = Optional.of(result.address().toDialingString());
                } else {
                    LOGGER.warn("Failed to generate valid stargate address: {}", result.reason());
                }
            }

            if (genAddress.isPresent()) {
                Component narrativeContent = generateNarrativeContent(genAddress.get(), random);
                Component guideFragment = generateGuideFragment(random);
                Component guideContent = generateAddressGuide(genAddress.get());
                List<Filterable<Component>> pages = new ArrayList<>();

                // Sections are paginated separately, so each starts on a new page; the order is
                // story, manual, then guide fragment.
                pages.addAll(this.splitContentIntoPages(narrativeContent));
                pages.addAll(this.splitContentIntoPages(guideContent));
                pages.addAll(this.splitContentIntoPages(guideFragment));

                WrittenBookContent bookContent = new WrittenBookContent(
                        Filterable.passThrough(defaultText(TITLE_KEY)),
                        defaultText(AUTHOR_KEY),
                        0,
                        pages,
                        true
                );

                stack.set(DataComponents.WRITTEN_BOOK_CONTENT, bookContent);
                return stack;
            }
        } catch (Exception e) {
            LOGGER.error("Error generating stargate address for loot", e);
        }

        return ItemStack.EMPTY;
    }

    @Override
    public MapCodec<SetStargateAddressBookFunction> codec() {
        return CODEC;
    }

    public static Builder setStargateAddressBook() {
        return new Builder();
    }


    /**
     * Picks one story uniformly from the pool chosen by origin; the formatted address is the
     * argument for every line.
     */
    private Component generateNarrativeContent(String genAddress, RandomSource random) {
        String[] storyKeys = origin ? LOCAL_STORY_KEYS : DISTANT_STORY_KEYS;
        String key = storyKeys[random.nextInt(storyKeys.length)];
        return translatedLines(key, formatAddress(genAddress));

    }

    private Component generateGuideFragment(RandomSource random) {
        String key = GUIDE_FRAGMENT_KEYS[random.nextInt(GUIDE_FRAGMENT_KEYS.length)];
        return translatedLines(key, warningGlyph());
    }

    /**
     * The manual's lines share two arguments, the formatted address and the warning glyph.
     */
    private Component generateAddressGuide(String genAddress) {
        return translatedLines(MANUAL_KEY, formatAddress(genAddress), warningGlyph());
    }

    /**
     * Greedily packs the section's top-level siblings, one per translated line, into pages of at
     * most MAX_LINES_PER_PAGE estimated lines. A page at 12 lines followed by a 3-line sibling
     * gives 15 > 14, so the page is closed and the sibling opens the next one. A single sibling
     * over the limit still gets a page of its own, unsplit.
     */
    private List<Filterable<Component>> splitContentIntoPages(Component content) {
        List<Filterable<Component>> pages = new ArrayList<>();
        MutableComponent currentPage = null;


        for (var comp : content.getSiblings()) {

            int pageLines = currentPage == null ? 0 : calculateDisplayLines(currentPage);
            int compLines = calculateDisplayLines(comp);

            if (currentPage != null && (pageLines + compLines > MAX_LINES_PER_PAGE)) {
                pages.add(Filterable.passThrough(currentPage));
                currentPage = null;
            }

            // A newline sibling that would open a page is dropped, so pages do not begin blank.
            if (comp == CommonComponents.NEW_LINE && currentPage == null) {
                continue;
            }

            if (currentPage == null) {
                currentPage = Component.empty();
            }

            currentPage.append(comp);
        }

        // A trailing page without visible text is discarded; a section with no siblings yields no
        // pages.
        if (currentPage != null && !currentPage.getString().isEmpty()) {
            pages.add(Filterable.passThrough(currentPage));
        }

        return pages;
    }

    /**
     * Estimates wrapped lines by length: each newline-separated segment takes ceil(length / 20)
     * lines, at least 1. A 45-character segment gives (45 + 19) / 20 = 3; a 20-character one gives
     * 1.
     */
    private int calculateDisplayLines(Component component) {
        // For new lines, return 1 line
        if (component == CommonComponents.NEW_LINE) {
            return 1;
        }

        // For text content, calculate based on character length
        String content = component.getString(1024);
        // Text beyond 1024 characters is not counted.
        if (content == null || content.isEmpty()) {
            return 0;
        }

        // Split by existing newlines and count both explicit lines and wrapped lines
        int totalLines = 0;
        // split drops trailing empty segments, so trailing newlines add nothing and text made only
        // of newlines counts 0; empty segments between text still count 1.
        String[] linesArray = content.split("\n");
        for (String lineText : linesArray) {
            // Calculate how many display lines this would take (accounting for wrapping)
            totalLines += Math.max(1, (lineText.length() + MAX_CHARS_PER_LINE - 1) / MAX_CHARS_PER_LINE);
        }
        return totalLines;
    }

    /**
     * Appends one translatable sibling per numbered key (prefix.1, prefix.2 and so on) and stops
     * at the first number missing from the bundled English text, so the line count follows that
     * file, not the active language. With .1 and .2 present and .3 absent, two siblings result.
     * Every line receives the same args.
     */
    private static MutableComponent translatedLines(String keyPrefix, Object... args) {
        MutableComponent content = Component.empty();
        for (int line = 1; ; line++) {
            String key = keyPrefix + "." + line;
            String fallback = DEFAULT_TEXT.get(key);
            if (fallback == null) {
                break;
            }
            content.append(Component.translatableWithFallback(key, fallback, args));
        }

        if (content.getSiblings().isEmpty()) {
            LOGGER.error("No book text found for key prefix {}", keyPrefix);
        }

        return content;
    }

    /**
     * Falls back to the key itself when the bundled text lacks it.
     */
    private static String defaultText(String key) {
        return DEFAULT_TEXT.getOrDefault(key, key);
    }

    /**
     * Reads the English language JSON from the classpath. A missing resource, or an IO or JSON
     * error, is logged and yields an empty map instead of failing class initialization.
     */
    private static Map<String, String> loadDefaultText() {
        Map<String, String> loaded = new HashMap<>();
        try (InputStream stream = SetStargateAddressBookFunction.class
                .getResourceAsStream(DEFAULT_LANGUAGE_RESOURCE)) {
            if (stream == null) {
                LOGGER.error("Missing language resource {}", DEFAULT_LANGUAGE_RESOURCE);
                return Map.of();
            }
            Language.loadFromJson(stream, loaded::put);
        } catch (IOException | JsonParseException ex) {
            LOGGER.error("Failed to read language resource {}", DEFAULT_LANGUAGE_RESOURCE, ex);
            return Map.of();
        }
        return Map.copyOf(loaded);
    }

    public static class Builder extends LootItemConditionalFunction.Builder<Builder> {
        private boolean origin = false;

        @Override
        protected Builder getThis() {
            return this;
        }

        public Builder thisOrigin() {
            this.origin = true;
            return this;
        }

        public LootItemFunction build() {
            return new SetStargateAddressBookFunction(this.getCondition(), this.origin);
        }
    }


    /**
     * Red U+26A0 warning sign, passed into translated text as an argument.
     */
    private static MutableComponent warningGlyph() {
        return Component.literal("\u26A0").withStyle(ChatFormatting.RED);
    }

    /**
     * Styles the dialing string with the alt font and dark purple colour.
     */
    public static MutableComponent formatAddress(String address) {
        return Component.literal(address).withStyle(ROOT_STYLE).withStyle(ChatFormatting.DARK_PURPLE);
    }

}
