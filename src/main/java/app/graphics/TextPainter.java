/*
 * Holds one anti-aliased Paint built from a typeface, text size and underline flag, and answers
 * line-height and single-character width queries from it.
 */
package app.graphics;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Class that is used by a FontCache to measure text.
 */
public final class TextPainter {
	public static int DEFAULT_SIZE = 98;
	public Paint paint;
	public Paint.FontMetricsInt metrics;

	public TextPainter(Typeface tf, float size, boolean underline) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(tf);
		paint.setTextSize(size);
		paint.setUnderlineText(underline);
		metrics = paint.getFontMetricsInt();
	}

	public final int getLineHeight() {
		// The returned interline spacing is the line height; the call also refills the shared
		// metrics object.
		return paint.getFontMetricsInt(metrics);
	}

	public final int measureChar(char ch) {
		return (int) paint.measureText(new char[] { ch }, 0, 1);
	}
}
