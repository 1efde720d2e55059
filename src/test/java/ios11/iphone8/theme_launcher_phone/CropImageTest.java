/*
 * Runs the crop screen on a real JPEG and checks its two exits. Save must overwrite the input file
 * with a 3:5 crop and return that path with RESULT_OK. Cancel must return RESULT_CANCELED and
 * leave the file's bytes exactly as they were. squarePicture is also used by PipThemeActivityTest
 * to feed the same picture through its gallery path.
 */
package ios11.iphone8.theme_launcher_phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ios11.iphone8.theme_launcher_phone.simplecropimage.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

    /**
     * Writes a blank side-by-side ARGB bitmap as a quality-90 JPEG. Every call uses the same name
     * in the files dir, so a later call overwrites the earlier picture.
     */
    static File squarePicture(int side) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * The image-path, scale, aspectX and aspectY extras are the inputs the assertions rely on the
     * crop screen reading. The 3 and 5 fix the crop's width-to-height ratio.
     */
    private static CropImage crop(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class)
                .putExtra("image-path", file.getPath()).putExtra("scale", true)
                .putExtra("aspectX", 3).putExtra("aspectY", 5);
        return Robolectric.buildActivity(CropImage.class, intent).setup().get();
    }

    @Test
    public void saveWritesTheCentredAreaOverTheSameFile() throws IOException {
        File file = squarePicture(600);
        CropImage activity = crop(file);
        activity.findViewById(R.id.save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(file.getPath(), shadowOf(activity).getResultIntent().getStringExtra("image-path"));
        // With inJustDecodeBounds set, decodeFile only fills in the size and loads no pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        // On a 600x600 picture the largest 3:5 area uses the full height: 600 tall and 600*3/5 =
        // 360 wide.
        assertEquals(360, bounds.outWidth);
        assertEquals(600, bounds.outHeight);
    }

    @Test
    public void cancelLeavesTheFileAlone() throws IOException {
        File file = squarePicture(600);
        // The bytes are read before the screen opens so that any rewrite of the file, even one
        // with the same size, is caught.
        byte[] before = Files.readAllBytes(file.toPath());
        CropImage activity = crop(file);
        activity.findViewById(R.id.discard).performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
    }
}
