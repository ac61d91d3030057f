package dev.bellaren.mc.stargate.glyph;

/**
 * One of the 38 coordinate glyphs, identified by its index written in decimal.
 */
public final class CoordGlyph extends Glyph {

    /**
     * @param id the glyph index in decimal
     * @throws NumberFormatException if the id is not a decimal number
     */
    public CoordGlyph(String id) {
        super(id);
        Integer.parseInt(id);
    }

    public static CoordGlyph of(int index) {
        return new CoordGlyph(Integer.toString(index));
    }
}
