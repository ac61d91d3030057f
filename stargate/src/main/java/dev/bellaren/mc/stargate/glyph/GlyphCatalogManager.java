package dev.bellaren.mc.stargate.glyph;

import net.minecraft.server.level.ServerLevel;

/**
 * Holds one catalog, for the most recent seed. Asking for another seed replaces it, so alternating
 * between seeds regenerates every time.
 */
public class GlyphCatalogManager {
    
    /**
     * volatile lets readers on the fast path see a fully built record without taking the lock.
     */
    private static volatile CachedCatalog cached;

    private record CachedCatalog(long worldSeed, GlyphCatalog38 catalog) {}
    
    /**
     * Get the current glyph catalog for the given world seed.
     * Automatically regenerates if the seed changed since last call.
     */
    public static GlyphCatalog38 getCatalog(long worldSeed) {
        CachedCatalog current = cached;
        if (current != null && current.worldSeed() == worldSeed) {
            return current.catalog();
        }
        
        return generateAndCache(worldSeed);
    }
    
    /**
     * Get the current glyph catalog for the given server level.
     * Uses the overworld seed for generation.
     */
    public static GlyphCatalog38 getCatalog(ServerLevel level) {
        // Every dimension uses the overworld seed, so all levels of one server share a single
        // catalog.
        return getCatalog(level.getServer().overworld().getSeed());
    }
    
    /**
     * Generate and cache a new catalog for the given seed.
     */
    private static synchronized GlyphCatalog38 generateAndCache(long worldSeed) {
        // Double-check in case another thread just did this
        CachedCatalog current = cached;
        if (current != null && current.worldSeed() == worldSeed) {
            return current.catalog();
        }
        
        // If generation throws, the previous cache entry is left in place.
        GlyphCatalog38 newCatalog = GlyphCatalogGenerator.generate(
                GlyphCatalogGenerator.Config.normalizedConfig(worldSeed)
        );
        
        cached = new CachedCatalog(worldSeed, newCatalog);
        return newCatalog;
    }
}
