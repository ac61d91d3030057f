/*
 * Wraps a multi-noise biome source and serves only the biomes that pass a filter of tags and
 * single biome keys, inverted when exclude mode is on. The constructor turns the filter list into
 * a predicate once. The first lookup reads the delegate's parameter list, resolves it to biome
 * holders, keeps the entries the predicate accepts and caches the result using double-checked
 * locking. Both the possible-biome stream and every biome query read that cached list, so a
 * filtered-out biome cannot come back from either path. register adds the codec to the biome
 * source registry under the mod's "filtered" id so data can name this type.
 */
package dev.bellaren.mc.stargate.world.level.biome;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.bellaren.mc.stargate.StargateMod;
import dev.bellaren.mc.stargate.mixin.MultiNoiseBiomeSourceAccessor;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_4766;
import net.minecraft.class_5321;
import net.minecraft.class_5742;
import net.minecraft.class_5996;
import net.minecraft.class_6544;
import net.minecraft.class_6554;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_6954;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8197;

public class FilteredBiomeSource extends class_1966 {

    /**
     * Either puts tags on the left and single biome keys on the right, which is how the predicate
     * later sorts them into two sets.
     */
    private static final Codec<Either<class_6862<class_1959>, class_5321<class_1959>>> FILTER_ENTRY_CODEC = Codec
            .either(class_6862.method_40093(class_7924.field_41236), class_5321.method_39154(class_7924.field_41236));

    private static final Codec<List<Either<class_6862<class_1959>, class_5321<class_1959>>>> FILTER_LIST_CODEC = FILTER_ENTRY_CODEC
            .listOf();

    /**
     * exclude_mode may be left out of the data and then reads as false. Encoding writes back the
     * stored delegate, filters and flag, so the original list survives a round trip.
     */
    public static final MapCodec<FilteredBiomeSource> CODEC = RecordCodecBuilder.mapCodec(instance -> {
        return instance.group(
                class_4766.field_24719.fieldOf("delegate").forGetter(source -> source.delegate),
                FILTER_LIST_CODEC.fieldOf("filters").forGetter(source -> source.filters),
                Codec.BOOL.optionalFieldOf("exclude_mode", false).forGetter(source -> source.excludeMode)).apply(instance,
                        (delegate, filters, excludeMode) -> new FilteredBiomeSource(delegate, filters, excludeMode));
    });

    private final class_4766 delegate;
    private final MultiNoiseBiomeSourceAccessor delegateAccessor;
    private final List<Either<class_6862<class_1959>, class_5321<class_1959>>> filters;
    private final boolean excludeMode;
    private final Predicate<class_6880<class_1959>> filterPredicate;
    /**
     * Declared volatile so that readers which skip the lock still see a fully built list. Null
     * means the list has not been computed yet.
     */
    private volatile class_6544.class_6547<class_6880<class_1959>> cachedParameters;

    public FilteredBiomeSource(class_4766 delegate,
            List<Either<class_6862<class_1959>, class_5321<class_1959>>> filters) {
        this(delegate, filters, false);
    }

    public FilteredBiomeSource(class_4766 delegate,
            List<Either<class_6862<class_1959>, class_5321<class_1959>>> filters, boolean excludeMode) {
        this.delegate = delegate;
        // If the delegate object does not implement the accessor interface, this cast throws
        // ClassCastException and construction fails.
        this.delegateAccessor = ((MultiNoiseBiomeSourceAccessor) delegate);
        this.filters = filters;
        this.excludeMode = excludeMode;

        this.filterPredicate = createOptimizedFilterPredicate(filters, excludeMode);
    }

    protected Predicate<class_6880<class_1959>> createOptimizedFilterPredicate(
            List<Either<class_6862<class_1959>, class_5321<class_1959>>> filters, boolean excludeMode) {

        // Pre-process filters into separate collections for faster lookups
        final Set<class_5321<class_1959>> resourceKeys = new HashSet<>();
        final Set<class_6862<class_1959>> tagKeys = new HashSet<>();

        // Separate the filters by type
        for (Either<class_6862<class_1959>, class_5321<class_1959>> filter : filters) {
            // Duplicate entries collapse in the sets, so repeating a filter has no effect on the
            // result.
            filter.ifLeft(tagKeys::add).ifRight(resourceKeys::add);
        }

        return holder -> {
            boolean matches = false;

            // Fast path: check direct resource key matches first (faster)
            if (!resourceKeys.isEmpty() && resourceKeys.contains(holder.method_40230().orElse(null))) {
                matches = true;
            }
            // Only check tags if needed
            else if (!tagKeys.isEmpty()) {
                // Check each tag until we find a match
                for (class_6862<class_1959> tagKey : tagKeys) {
                    if (holder.method_40220(tagKey)) {
                        matches = true;
                        break;
                    }
                }
            }

            // Example: with one ocean tag and exclude mode off, only ocean biomes are kept; with
            // exclude mode on, every biome but those is kept. An empty filter list matches
            // nothing, so it keeps no biome normally and every biome in exclude mode.
            return excludeMode ? !matches : matches;
        };
    }

    private class_6544.class_6547<class_6880<class_1959>> parameters() {
        var result = cachedParameters;
        if (result != null) {
            return result; // Fast return without synchronization
        }

        // The second check inside the lock stops two threads that both saw null from building the
        // list twice.
        synchronized (this) {
            result = cachedParameters;
            if (result != null) {
                return result;
            }

            // The delegate holds either a direct list or a holder. The holder side is resolved
            // through method_49507 on its value, so both shapes end up as one list.
            var originalParams = delegateAccessor.getParameters().map(Function.identity(),
                    holder -> ((class_8197) holder.comp_349()).method_49507());
            // Each entry pairs a climate point with a biome holder. Only the biome side is tested,
            // so the climate points of the kept entries stay unchanged.
            var filteredValues = originalParams.method_38128().stream()
                    .filter(pair -> filterPredicate.test((class_6880<class_1959>) pair.getSecond())).toList();

            // Nothing in this class resets the cache, so the list built here serves every later
            // lookup for the life of this source.
            result = new class_6544.class_6547<>(filteredValues);
            cachedParameters = result;
            return result;
        }
    }

    protected Stream<class_6880<class_1959>> method_49494() {
        // Biomes come from the filtered list, not the delegate, and one biome appears again for
        // each climate point it holds.
        return this.parameters().method_38128().stream().map(Pair::getSecond);
    }

    protected MapCodec<? extends class_1966> method_28442() {
        return CODEC;
    }

    /**
     * True only when the delegate was built from a holder and that holder is the given key. A
     * delegate with a direct parameter list always gives false.
     */
    public boolean stable(class_5321<class_8197> resourceKey) {
        Optional<class_6880<class_8197>> optional = this.delegateAccessor.getParameters().right();
        return optional.isPresent() && optional.get().method_40225(resourceKey);
    }

    @Override
    public class_6880<class_1959> method_38109(int x, int y, int z, class_6544.class_6552 sampler) {
        // Samples the climate at these coordinates, then picks from the filtered list rather than
        // the delegate's full one.
        return this.getNoiseBiome(sampler.method_40444(x, y, z));
    }

    @class_5996
    public class_6880<class_1959> getNoiseBiome(class_6544.class_6553 targetPoint) {
        return (class_6880<class_1959>) parameters().method_39529(targetPoint);
    }

    @Override
    public void method_38114(List<String> list, class_2338 blockPos, class_6544.class_6552 sampler) {
        // Block coordinates are turned into quart coordinates first, because the sampler takes the
        // same grid that method_38109 receives.
        int quartX = class_5742.method_33100(blockPos.method_10263());
        int quartY = class_5742.method_33100(blockPos.method_10264());
        int quartZ = class_5742.method_33100(blockPos.method_10260());

        class_6544.class_6553 point = sampler.method_40444(quartX, quartY, quartZ);
        float continentalness = class_6544.method_38666(point.comp_114());
        float erosion = class_6544.method_38666(point.comp_115());
        float temperature = class_6544.method_38666(point.comp_112());
        float humidity = class_6544.method_38666(point.comp_113());
        float weirdness = class_6544.method_38666(point.comp_117());
        // Peaks-and-valleys is not sampled directly here but is derived from the weirdness value.
        double pv = class_6954.method_41546(weirdness);

        // A fresh builder is made on each call only to read its band names for the debug line.
        class_6554 overworldBiomeBuilder = new class_6554();

        list.add(
                "Biome builder PV: " + class_6554.method_38179(pv) + " C: " +
                        overworldBiomeBuilder.method_38188(continentalness) + " E: " +
                        overworldBiomeBuilder.method_38193(erosion) +
                        " T: " + overworldBiomeBuilder.method_38197(temperature) + " H: "
                        + overworldBiomeBuilder.method_38201(humidity));
    }

    /**
     * Must run before any data that names this biome source type is decoded, or that type will not
     * be found.
     */
    public static void register() {
        // Register the custom biome source type
        class_2378.method_10230(
            class_7923.field_41156,
            StargateMod.id("filtered"),
            FilteredBiomeSource.CODEC);
    }
}
