/*
 * Blurs a bitmap into a new ARGB_8888 bitmap with a separable box filter. fastblur copies the
 * pixels out, runs average along every row into a second buffer, then runs it along every column
 * back into the first buffer, and wraps the result. average keeps a running sum per channel that
 * takes in one pixel and drops one pixel per step, so a line costs the same whatever the radius.
 */
package ios11.iphone8.theme_launcher_phone;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur for PipThemeActivity's seek bar.
 */
public class Blur {

    /**
     * Returns a blurred copy of bitmap and leaves bitmap as it is. Each pixel of the copy is the
     * average, channel by channel, of the pixels of bitmap within radius of it across and down;
     * at the edges only the pixels inside the picture count.
     */
    public static Bitmap fastblur(Context context, Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Averaging along the rows and then along the columns averages over the whole square.
        int[] across = new int[w * h];
        for (int y = 0; y < h; y++) {
            average(pixels, across, y * w, 1, w, radius);
        }
        for (int x = 0; x < w; x++) {
            average(across, pixels, x, w, h, radius);
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return blurred;
    }

    /**
     * Writes to out the running average over a window of radius each side along one line of n
     * pixels that starts at start and steps by step.
     */
    private static void average(int[] in, int[] out, int start, int step, int n, int radius) {
        // Channel sums in alpha, red, green, blue order, matching the order add uses.
        long[] sum = new long[4];
        int count = 0;
        // the window of pixel 0 before the first move: pixels 0 to radius - 1
        for (int i = 0; i < Math.min(radius, n); i++) {
            add(sum, in[start + i * step], 1);
            count++;
        }
        for (int i = 0; i < n; i++) {
            // Step i brings in pixel i + radius and drops pixel i - radius - 1, so the window runs
            // from i - radius to i + radius, clipped to the line. With radius 1 at i = 0 it holds
            // pixels 0 and 1, and count is 2.
            if (i + radius < n) {
                add(sum, in[start + (i + radius) * step], 1);
                count++;
            }
            if (i - radius - 1 >= 0) {
                add(sum, in[start + (i - radius - 1) * step], -1);
                count--;
            }
            // Integer division truncates: 255 / 3 gives 85, and 1530 / 7 gives 218.
            out[start + i * step] = (int) (sum[0] / count) << 24 | (int) (sum[1] / count) << 16
                    | (int) (sum[2] / count) << 8 | (int) (sum[3] / count);
        }
    }

    private static void add(long[] sum, int color, int sign) {
        // The unsigned shift reads alpha as 0 to 255 even when the top bit makes color negative.
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xff);
        sum[2] += sign * (color >> 8 & 0xff);
        sum[3] += sign * (color & 0xff);
    }
}
