/*
 * Blurs a black-and-white split at radius 1 and radius 3 and reads the red values back, since
 * every channel is averaged the same way.
 */
package ios11.iphone8.theme_launcher_phone;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlurTest {

    @Test
    public void aSharpEdgeComesBackGradedWiderForALargerRadius() {
        // black on the left ten columns, white on the right ten
        Bitmap edge = Bitmap.createBitmap(20, 5, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 5; y++) {
                edge.setPixel(x, y, x < 10 ? Color.BLACK : Color.WHITE);
            }
        }
        Bitmap small = Blur.fastblur(RuntimeEnvironment.getApplication(), edge, 1);
        Bitmap large = Blur.fastblur(RuntimeEnvironment.getApplication(), edge, 3);

        // The source still has its sharp edge after both blurs, so fastblur left it untouched.
        assertEquals(Color.WHITE, edge.getPixel(10, 2));
        // radius 1: (0 + 255 + 255) / 3 just right of the edge, and plain colours two columns away
        assertEquals(170, Color.red(small.getPixel(10, 2)));
        assertEquals(85, Color.red(small.getPixel(9, 2)));
        assertEquals(0, Color.red(small.getPixel(8, 2)));
        assertEquals(255, Color.red(small.getPixel(11, 2)));
        // radius 3 grades four columns each side; the top row averages only the rows below it
        assertEquals(36, Color.red(large.getPixel(7, 0)));
        assertEquals(218, Color.red(large.getPixel(12, 0)));
        assertEquals(255, Color.red(large.getPixel(13, 4)));
        // Opaque input stays fully opaque, because alpha is averaged like the colours.
        assertEquals(255, Color.alpha(large.getPixel(0, 0)));
    }
}
