package dev.bellaren.mc.stargate.glyph;

/**
 * One of the 38 coordinate glyphs. Its id is one character, the one at the glyph's index in
 * ALPHABET, so that a dialing string has one character per coordinate glyph.
 */
public final class CoordGlyph extends Glyph {
    private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ*+";

    /**
     * @param id one character of ALPHABET
     * @throws NumberFormatException if the id names no coordinate glyph
     */
    public CoordGlyph(String id) {
        super(id);
        if (id.length() != 1 || ALPHABET.indexOf(id.charAt(0)) < 0) {
            throw new NumberFormatException("Not a coordinate glyph: " + id);
        }
    }

    public static CoordGlyph of(int index) {
        return new CoordGlyph(String.valueOf(ALPHABET.charAt(index)));
    }
}
