package app.graphics;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {
    /**
     * The mark is opaque, so getPixel returns it unchanged and it can be matched exactly.
     */
    private static final int MARK = 0xffff0000;

    /** Where the marked top-left pixel of a 4x2 image lands, drawn at (10, 10). */
    private static int[] markAfter(int transform, int anchor) {
        int[] pixels = new int[8];
        // Every other pixel is blue, so the red top-left one is the only match.
        java.util.Arrays.fill(pixels, 0xff0000ff);
        pixels[0] = MARK;
        Bitmap target = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        new Graphics(target).drawImageTransformed(Image.createFromPixels(pixels, 4, 2), 4, 2,
                transform, 10, 10, anchor);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 20; x++) {
                if (target.getPixel(x, y) == MARK) {
                    return new int[] {x, y};
                }
            }
        }
        // Null means the mark was not drawn inside the 20x20 target, and the caller then fails on
        // it.
        return null;
    }

    @Test
    public void transformsAndAnchorPlaceTheMarkedCorner() {
        // none, mirror+180, mirror, 180 keep 4x2; mirror+270, 90, 270, mirror+90 turn it to 2x4
        int[][] expected = {{10, 10}, {10, 11}, {13, 10}, {13, 11},
                            {10, 10}, {11, 10}, {10, 13}, {11, 13}};
        // A 4x2 image that keeps its shape covers x 10–13 and y 10–11, so 13 and 11 are its far
        // column and row.
        for (int t = 0; t < 8; t++) {
            int[] at = markAfter(t, 0);
            assertEquals("transform " + t, expected[t][0] + "," + expected[t][1], at[0] + "," + at[1]);
        }
        // bottom-right anchor: the 2x4 footprint of a 90-degree turn ends at (10, 10)
        int[] at = markAfter(5, 0x20 | 8);
        // With this anchor the 2x4 footprint covers x 8–9 and y 6–9. The mark sits one pixel right
        // of the left edge, just as it lands at (11, 10) with anchor 0.
        assertEquals("9,6", at[0] + "," + at[1]);
    }
}
