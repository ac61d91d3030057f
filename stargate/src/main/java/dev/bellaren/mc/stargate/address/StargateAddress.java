package dev.bellaren.mc.stargate.address;

import dev.bellaren.mc.stargate.glyph.CoordGlyph;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * StargateAddress represents a complete address for a Stargate.
 * 
 * An address consists of exactly 6 coordinate glyphs that represent
 * a destination and one origin glyph that identifies the source dimension.
 * 
 * Addresses follow the format AAAAAA-sssss, where:
 * - AAAAAA: 6 coordinate glyphs
 * - sssss: Origin glyph slug (dimension identifier)
 */
@SuppressWarnings("ClassCanBeRecord")
public class StargateAddress {
    private final List<CoordGlyph> coordinateGlyphs;
    private final OriginGlyph originGlyph;
    
    /**
     * Creates a new stargate address with the specified coordinate glyphs and origin
     * 
     * @param coordinateGlyphs The 6 coordinate glyphs forming the main address
     * @param originGlyph The origin dimension glyph
     * @throws IllegalArgumentException If the list of coordinate glyphs does not contain exactly 6 elements
     */
    public StargateAddress(List<CoordGlyph> coordinateGlyphs, OriginGlyph originGlyph) {
        if (coordinateGlyphs.size() != 6) {
            throw new IllegalArgumentException("Address must have exactly 6 coordinate glyphs, got: " + coordinateGlyphs.size());
        }
        // Copying before storing means later changes to the caller's list cannot alter this
        // address. List.copyOf also rejects null elements with NullPointerException. A null list
        // fails with NullPointerException at the size check above.
        this.coordinateGlyphs = List.copyOf(coordinateGlyphs);
        // The size is checked before the origin, so an address with a bad count and a null origin
        // reports the count.
        this.originGlyph = Objects.requireNonNull(originGlyph, "Origin glyph cannot be null");
    }
    
    /**
     * Get the 6 coordinate glyphs
     */
    public List<CoordGlyph> getCoordinateGlyphs() {
        return coordinateGlyphs;
    }
    
    /**
     * Get the origin glyph
     */
    public OriginGlyph getOriginGlyph() {
        return originGlyph;
    }
    
    /**
     * Get a specific coordinate glyph by its index (0-5)
     */
    public CoordGlyph getCoordinateGlyph(int index) {
        return coordinateGlyphs.get(index);
    }
    
    /**
     * Create a new version of this address with a different origin
     */
    public StargateAddress withOrigin(OriginGlyph newOrigin) {
        // The size check in the constructor always passes here because this list already holds 6
        // glyphs.
        return new StargateAddress(coordinateGlyphs, newOrigin);
    }
    
    /**
     * Convert to dialing string format: AAAAAA-sssss
     */
    public String toDialingString() {
        // fromDialingString only parses this output back when every coordinate id is one character
        // and the origin id is five characters.
        StringBuilder sb = new StringBuilder();
        
        // Add the 6 coordinate glyphs
        for (CoordGlyph coord : coordinateGlyphs) {
            sb.append(coord.getId());
        }
        
        // Add separator
        sb.append("-");
        
        // Add origin glyph slug
        sb.append(originGlyph.getId());
        
        return sb.toString();
    }
    
    /**
     * Parse a dialing string into a StargateAddress
     * 
     * @param dialingString A string in the format "AAAAAA-sssss" (6 coordinate chars, a dash, 5 slug chars)
     * @return The parsed StargateAddress
     * @throws IllegalArgumentException If the dialing string format is invalid
     */
    public static StargateAddress fromDialingString(String dialingString) {
        // 12 = 6 coordinate characters + 1 dash + 5 slug characters.
        if (dialingString == null || dialingString.length() != 12) {
            throw new IllegalArgumentException("Invalid dialing string format. Expected AAAAAA-ssss, got: " + dialingString);
        }
        
        // Split into coordinate and origin parts
        String[] parts = dialingString.split("-");
        // A second dash, as in "AAAAAA--ssss", produces three parts and is rejected here. The
        // length checks below then pin the dash to index 6.
        if (parts.length != 2) {
            throw new IllegalArgumentException("Invalid dialing string format. Must contain exactly one dash");
        }
        
        String coordPart = parts[0];
        String slugPart = parts[1];
        
        if (coordPart.length() != 6 || slugPart.length() != OriginGlyph.SLUG_LENGTH) {
            throw new IllegalArgumentException("Invalid dialing string format. Expected 6 coordinate chars and 5 slug chars");
        }
        
        // Parse coordinate glyphs
        List<CoordGlyph> coords = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            String coordStr = coordPart.substring(i, i + 1);
            try {
                // The NumberFormatException is rethrown as IllegalArgumentException, with a
                // 1-based position, so callers catch one exception type.
                coords.add(new CoordGlyph(coordStr));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Invalid coordinate at position " + (i + 1) + ": " + coordStr);
            }
        }
        
        // Parse origin glyph
        OriginGlyph origin = OriginGlyph.fromSlug(slugPart);
        
        return new StargateAddress(coords, origin);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing getClass() means a subclass instance never equals a StargateAddress, which
        // keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) return false;
        StargateAddress that = (StargateAddress) obj;
        return Objects.equals(coordinateGlyphs, that.coordinateGlyphs) &&
               Objects.equals(originGlyph, that.originGlyph);
    }
    
    @Override
    public int hashCode() {
        // This hashes the same two fields equals compares, so equal addresses share a hash as
        // HashSet lookups need.
        return Objects.hash(coordinateGlyphs, originGlyph);
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Address[");
        for (int i = 0; i < coordinateGlyphs.size(); i++) {
            sb.append(coordinateGlyphs.get(i).getId());
        }
        sb.append("-").append(originGlyph.getId()).append("]");
        return sb.toString();
    }
}
