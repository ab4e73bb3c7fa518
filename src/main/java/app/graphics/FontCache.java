package app.graphics;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import app.game.MainActivity;

import java.util.HashMap;

/**
 * Cache for all fonts. Lets you get line heights and character widths without
 * having to render to an actual canvas.
 */
public final class FontCache {
    private static DisplayMetrics displayMetrics;
    private static int SMALL_SIZE = 12, MEDIUM_SIZE = 16, LARGE_SIZE = 20;
    /**
     * Keyed by FontSpec, which overrides hashCode but not equals, so lookups match only the same
     * FontSpec instance. Each painter is built once and kept for the life of the process.
     */
    private static HashMap cache = new HashMap();

    private static FontCache instance;

    static {
        // Runs on first use of the class, so MainActivity must already have an instance by then.
        Resources r = MainActivity.getInstance().getResources();
        FontCache.instance = new FontCache(r.getDisplayMetrics());
    }

    /**
     * Private constructor.
     */
    private FontCache(DisplayMetrics displayMetrics) {
        // Writes the static field; the last instance created decides the metrics for every size
        // conversion.
        this.displayMetrics = displayMetrics;
    }

    public static int getLineHeight(FontSpec font) {
        TextPainter painter = getPainter(font);
        return painter.getLineHeight();
    }

    public static int charWidth(FontSpec font, char ch) {
        TextPainter painter = getPainter(font);
        return painter.measureChar(ch);
    }

    public static FontCache getInstance() {
        return FontCache.instance;
    }

    /**
     * Retrieves the painter for the given FontSpec. Generates a new painter if
     * it hasn't already been created.
     */
    private static TextPainter getPainter(FontSpec font) {
        TextPainter painter = (TextPainter) cache.get(font);
        if (painter == null) {
            Typeface tf = Typeface.SANS_SERIF;
            // Families 0 and 64 both map to sans serif, and any other value keeps the sans-serif
            // default.
            if (font.getFamily() == 0) {
                tf = Typeface.SANS_SERIF;
            } else if (font.getFamily() == 32) {
                tf = Typeface.MONOSPACE;
            } else if (font.getFamily() == 64) {
                tf = Typeface.SANS_SERIF;
            }
            // flag bits: 1 bold, 2 italic, 4 underlined
            int style = 0;
            if ((font.getFlags() & 1) != 0) {
                style |= Typeface.BOLD;
            }
            if ((font.getFlags() & 2) != 0) {
                style |= Typeface.ITALIC;
            }
            boolean underline = false;
            if ((font.getFlags() & 4) != 0) {
                underline = true;
            }
            int size = 0;
            // The size code: 8 small, 0 medium, 16 large. Any other value leaves size 0.
            if (font.getSize() == 8) {
                size = SMALL_SIZE;
            } else if (font.getSize() == 0) {
                size = MEDIUM_SIZE;
            } else if (font.getSize() == 16) {
                size = LARGE_SIZE;
            }
            // Sizes are scaled-pixel units converted to pixels for this display, e.g. 16 sp at a
            // density and font scale of 2 becomes 32 px.
            painter = new TextPainter(Typeface.create(tf, style),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                            displayMetrics),
                    underline);
            cache.put(font, painter);
        }
        return painter;
    }
}
