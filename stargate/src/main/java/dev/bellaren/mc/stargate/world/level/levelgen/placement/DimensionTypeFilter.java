/*
 * A placement filter that lets a feature place only in a level whose dimension type belongs to a
 * configured set. The set comes either from the "dimensions" field read by CODEC, which accepts
 * dimension type ids or a dimension type tag, or directly from forDimensionTypes. shouldPlace
 * ignores the position and the random source, so within one level it gives the same answer for
 * every candidate position.
 */
package dev.bellaren.mc.stargate.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryCodecs;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementFilter;

public class DimensionTypeFilter implements PlacementFilter {
    public static final MapCodec<DimensionTypeFilter> CODEC = RecordCodecBuilder.mapCodec(
            in -> in.group(
                    RegistryCodecs.holderSet(Registries.DIMENSION_TYPE)
                            .fieldOf("dimensions")
                            .forGetter(o -> o.dimensions)
            ).apply(in, DimensionTypeFilter::new)
    );

    private final HolderSet<DimensionType> dimensions;

    /**
     * Private so that instances are made only by the codec or by forDimensionTypes.
     */
    private DimensionTypeFilter(HolderSet<DimensionType> dimensions) {
        this.dimensions = dimensions;
    }

    public static DimensionTypeFilter forDimensionTypes(HolderSet<DimensionType> dimensionTypeHolders) {
        return new DimensionTypeFilter(dimensionTypeHolders);
    }

    @Override
    public boolean shouldPlace(PlacementContext context, RandomSource random, BlockPos pos) {
        // The placement context holds the world-gen level; its underlying server level supplies
        // the registered dimension type holder that is checked against the set.
        Holder<DimensionType> dimensionHolder = context.getLevel().getLevel().dimensionTypeRegistration();
        // Membership is by holder, so a dimension type counts only if it is one of the listed
        // holders or in the tag.
        return this.dimensions.contains(dimensionHolder);
    }

    @Override
    public MapCodec<DimensionTypeFilter> codec() {
        return CODEC;
    }
}
