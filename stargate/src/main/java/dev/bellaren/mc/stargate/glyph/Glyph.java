package dev.bellaren.mc.stargate.glyph;

import java.util.Objects;

/**
 * Base of the glyphs in a Stargate address. A glyph is identified by its id: two glyphs of the
 * same kind with the same id are equal, which addresses, catalogs and caches rely on.
 */
public abstract class Glyph {
    protected final String id;

    protected Glyph(String id) {
        this.id = Objects.requireNonNull(id, "Glyph id cannot be null");
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        return id.equals(((Glyph) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + "}";
    }
}
