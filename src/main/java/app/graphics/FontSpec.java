package app.graphics;

import java.util.Hashtable;

/**
 * Font description with cached metrics.
 */
public final class FontSpec {
    /**
     * The default font.
     */
    private static final FontSpec DEFAULT = new FontSpec(0, 0, 0);
    /**
     * Presets.
     */
    private static FontSpec[] presets = new FontSpec[]{DEFAULT, DEFAULT};
    /**
     * Keyed by the sum face + style + size, so different triples with the same sum, such as (32,
     * 0, 0) and (0, 0, 32), share one entry and the first one created wins.
     */
    private static Hashtable cache = new Hashtable();
    private int cachedWidth = -1;
    private int cachedHeight = -1;
    /**
     * The font style constant.
     */
    private int flags;
    /**
     * The font size constant.
     */
    private int size;
    /**
     * The font face family constant.
     */
    private int family;

    /**
     * Constructs a font object; throws IllegalArgumentException for an
     * unknown face or size.
     */
    private FontSpec(int face, int style, int size) {
        // Checks the field flags, which is still 0 here, so the style argument is never validated;
        // only face and size can throw.
        if ((face != 0 && face != 32 && face != 64) ||
                !(flags == 0 || (flags & 1) != 0 || (flags & 2) != 0 ||
                        (flags & 4) != 0) || !(size == 8 || size == 0 || size == 16)) {
            throw new IllegalArgumentException();
        }
        family = face;
        flags = style;
        this.size = size;
    }

    /**
     * Returns the default font.
     *
     * @return the default system font
     */
    public static FontSpec getDefault() {
        return DEFAULT;
    }

    /**
     * Returns a cached font, creating it if needed.
     */
    public static FontSpec obtain(int face, int style, int size) {
        // Throws IllegalArgumentException from the constructor for an unknown face or size, and
        // nothing is cached in that case.
        Integer key = new Integer(face + style + size);
        FontSpec ret = (FontSpec) cache.get(key);
        if (ret == null) {
            ret = new FontSpec(face, style, size);
            cache.put(key, ret);
        }
        return ret;
    }

    public final int charWidth(char ch) {
        return FontCache.charWidth(this, ch);
    }

    public final int getFlags() {
        return flags;
    }

    public final int getSize() {
        return size;
    }

    public final int getFamily() {
        return family;
    }

    public final int getLineHeight() {
        // -1 marks an uncomputed height; the value is then kept for this instance.
        if (this.cachedHeight == -1) {
            this.cachedHeight = FontCache.getLineHeight(this);
        }
        return this.cachedHeight;
    }

    @Override
    public final int hashCode() {
        // Same sum as the obtain key. equals is not overridden, so hash maps still compare by
        // identity.
        return flags + size + family;
    }
}
