/*
 * Draws onto an Android Canvas, using the one Paint textPaint as the pen for text, lines and
 * filled rectangles. It places bitmaps by anchor bits, optionally mirrored or rotated through a
 * reusable Matrix. The clip Rect copies the canvas clip: setClip and clipRect update both, and the
 * size and clip getters read it. drawImageTransformed puts the canvas back to this clip after
 * drawing. The blank constructor sets neither canvas nor clip.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

public final class Graphics {
    int offsetX = 0;
    int offsetY = 0;
    int pivot = 0;
    private int color;
    public Canvas canvas;
    private Bitmap target;
    private Rect clip;
    private Matrix matrix = new Matrix();
    public Paint fillPaint = new Paint();
    /**
     * Used as a pen, basically. Used for line-drawing stuff.
     */
    public Paint textPaint = new Paint();
    /**
     * The current Font.
     */
    private FontSpec font = FontSpec.getDefault();
    private RectF tempRect = new RectF();
    private Rect tempRectInt = new Rect();

    /**
     * Constructs a Graphics instance with the given canvas to be target.
     */
    public Graphics(Canvas canvas, Bitmap target) {
        this.canvas = canvas;
        this.target = target;
        clip = canvas.getClipBounds();
    }


    /**
     * Constructs a Graphics instance with the given bitmap to be target.
     */
    public Graphics(Bitmap target) {
        this.canvas = new Canvas(target);
        this.target = target;
        clip = canvas.getClipBounds();
    }

    /**
     * Blank constructor.
     */
    public Graphics() {

    }

    /**
     * @return the height of the drawable area
     */
    public final int getHeight() {
        // A clip from top 10 to bottom 250 gives a height of 240.
        return clip.bottom - clip.top;
    }

    /**
     * @return the width of the drawable area
     */
    public final int getWidth() {
        return clip.right - clip.left;
    }

    /**
     * @return the absolute x position of the upper left corner of the clipping
     * region.
     */
    public final int getClipX() {
        return clip.left;
    }

    /**
     * @return the absolute y position of the upper left corner of the clipping
     * region.
     */
    public final int getClipY() {
        return clip.top;
    }

    /**
     * Sets a clipping rectangle.
     */
    public final void setClip(int x, int y, int width, int height) {
        clip.left = x;
        clip.top = y;
        clip.right = x + width;
        clip.bottom = y + height;
        canvas.clipRect(clip, Region.Op.REPLACE);
    }

    /**
     * Replaces the clip with the given rectangle and stores its bounds.
     */
    public final void clipRect(int x, int y, int width, int height) {

        canvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
        // Reading the bounds back keeps clip equal to what the canvas holds, which the getters and
        // the restore in drawImageTransformed rely on.
        canvas.getClipBounds(clip);
    }

    /**
     * Draws a single character.
     */
    public final void drawChar(char ch, int x, int y) {
        // drawText takes a baseline and ascent is negative, so this makes y the top of the glyph;
        // with ascent -12 and y 20 the baseline is 32.
        y = (int) (y - textPaint.ascent());
        Paint.Align alignTemp = textPaint.getTextAlign();
        canvas.drawText(String.valueOf(ch), x, y, textPaint);
        //resets
        textPaint.setTextAlign(alignTemp);
    }

    /**
     * Draws a line.
     */
    public final void drawLine(int x1, int y1, int x2, int y2) {
        this.canvas.drawLine(x1, y1, x2, y2, this.textPaint);
    }

    /**
     * Draws an image to the canvas.
     */
    public final void drawImage(Image image, int x, int y, int anchor) {
        // Bottom wins over vertical centre and right over horizontal centre because of the else
        // branches; a 40 by 30 image at (100, 100) with anchor 0x28 is drawn from (60, 70).
        int w = image.bitmap.getWidth();
        int h = image.bitmap.getHeight();
        // anchor bits: 0x20 bottom, 2 vertical center, 8 right, 1 horizontal center
        if ((anchor & 0x20) != 0) {
            y -= h;
        } else if ((anchor & 2) != 0) {
            y -= (h >> 1);
        }
        if ((anchor & 8) != 0) {
            x -= w;
        } else if ((anchor & 1) != 0) {
            x -= w >> 1;
        }
        this.canvas.drawBitmap(image.bitmap, x, y, null);
    }


    public final void setColor(int color) {
        // Alpha is forced opaque for drawing, so 0x00FF0000 paints as 0xFFFF0000, while the color
        // field keeps the value as given.
        this.textPaint.setColor(color | 0xFF << 24);
        this.color = color;
    }


    public final void setColorRgb(int r, int g, int b) {
        // Components are added, not masked: 255, 128, 0 gives 0xFF8000, and a component above 255
        // carries into the next one's bits.
        this.setColor((r << 16) + (g << 8) + b);
    }


    /**
     * w and h size the on-screen box, not the bitmap; each case builds a matrix whose result
     * starts at (x, y), and clipping leaves only the w by h region from the bitmap's top-left
     * corner visible.
     */
    public final void drawImageTransformed(Image image, int w, int h,
                                           int transform, int x, int y,
                                           int anchor) {
        Bitmap b = image.bitmap;
        matrix.reset();
        // sw and sh become the box size; cases 4 to 7 swap them because a quarter turn exchanges
        // width and height.
        int sw = w, sh = h, dx = x, dy = y;
        int offsetH = 0, offsetV = 0;
        switch (transform) {
            case 0:
                offsetH += dx;
                offsetV += dy;
                matrix.setTranslate(offsetH, offsetV);
                break;
            case 1:
                offsetH += dx;
                offsetV += +dy+sh;
                matrix.setScale(-1,1);
                matrix.postRotate(180);
                matrix.postTranslate(offsetH, offsetV);
                break;
            case 2:
                // Mirroring sends bitmap x to -x, so the image spans -w to 0, and shifting by dx +
                // w puts its left edge at dx.
                offsetH += +dx+sw;
                offsetV += dy;
                matrix.setScale(-1,1);
                matrix.postTranslate(offsetH, offsetV);
                break;
            case 3:
                offsetH += +dx+sw;
                offsetV += +dy+sh;
                matrix.setRotate(180);
                matrix.postTranslate(offsetH, offsetV);
                break;
            case 4:
                offsetH += dx;
                offsetV += dy;
                int temp;
                matrix.setScale(-1,1);
                matrix.postRotate(270);
                matrix.postTranslate(offsetH, offsetV);
                temp = sw;
                sw = sh;
                sh = temp;
                break;
            case 5:
                // Rotating 90 degrees maps (x, y) to (-y, x), so the image spans -h to 0
                // horizontally; sh is still the original height here because the swap comes after.
                offsetH += +dx+sh;
                offsetV += dy;
                temp = sw;
                sw = sh;
                sh = temp;
                matrix.setRotate(90);
                matrix.postTranslate(offsetH, offsetV);
                break;
            case 6:
                offsetH += dx;
                // Rotating 270 degrees maps (x, y) to (y, -x), so the image spans -w to 0
                // vertically; sw is read before the swap, so the shift uses the original width.
                offsetV += +dy+sw;
                temp = sw;
                sw = sh;
                sh = temp;
                matrix.setRotate(270);
                matrix.postTranslate(offsetH, offsetV);
                break;
            case 7:
                offsetH += +dx+sh;
                offsetV += +dy+sw;
                matrix.setScale(-1,1);
                matrix.postRotate(90);
                matrix.postTranslate(offsetH, offsetV);
                temp = sw;
                sw = sh;
                sh = temp;
                break;

            default:
                throw new IllegalArgumentException("Bad transform");
        }
        // anchor bits: 0x20 bottom, 2 vertical center, 8 right, 1 horizontal center
        if ((anchor & 0x20) != 0) {
            matrix.postTranslate(0, -sh);
            y -= sh;
        } else if ((anchor & 2) != 0) {
            matrix.postTranslate(0, -(sh >> 1));
            y -= sh >> 1;
        }
        if ((anchor & 8) != 0) {
            matrix.postTranslate(-sw, 0);
            x -= sw;
        } else if ((anchor & 1) != 0) {
            matrix.postTranslate(-(sw >> 1), 0);
            x -= sw >> 1;
        }
        this.canvas.clipRect(x,y,x+sw,y+sh, Region.Op.INTERSECT);
        this.canvas.drawBitmap(b, matrix, null);
        // Resets the canvas to the stored clip, undoing the INTERSECT above; this depends on clip
        // matching the canvas.
        this.canvas.clipRect(clip, Region.Op.REPLACE);
    }

    /**
     * Fills a rectangle with the current color.
     */
    public final void fillRect(int x, int y, int w, int h) {
        // The FILL style stays on textPaint after this call.
        this.textPaint.setStyle(Paint.Style.FILL);
        // x 10, y 20, w 30, h 40 gives the rectangle from (10, 20) to (40, 60).
        this.tempRect.set(x, y, x + w, y + h);
        this.canvas.drawRect(this.tempRect, this.textPaint);
    }
}
