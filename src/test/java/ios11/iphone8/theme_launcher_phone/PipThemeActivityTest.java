/*
 * Follows one photo through the picture-in-picture screen. Blur is refused until a photo exists. A
 * gallery pick is copied and sent to CropImage, and the cropped result becomes the front image,
 * with a masked copy as the background. The test then changes the shape, drags and pinches the
 * front view, blurs with the seek bar, saves, and resets with Default. Every step starts from the
 * state the previous one left, so their order matters. Native graphics mode makes pixels, alpha
 * and sameAs real.
 */
package ios11.iphone8.theme_launcher_phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import ios11.iphone8.theme_launcher_phone.simplecropimage.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipThemeActivityTest {

    /**
     * The casts expect each view to hold a BitmapDrawable. Returning the bitmap lets the test
     * compare both pixels and identity.
     */
    private static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void aCroppedPhotoIsMaskedFramedBlurredAndSaved() throws Exception {
        PipThemeActivity activity = Robolectric.buildActivity(PipThemeActivity.class).setup().get();
        activity.findViewById(R.id.lin_blur).performClick();
        assertEquals("First Choose image", ShadowToast.getTextOfLatestToast());

        // Gallery: the pick is copied to the temp file, which goes to the crop screen.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves the 600x600 JPEG for this media URI, so the activity's read
        // of the picked URI gets real bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(picked,
                new FileInputStream(CropImageTest.squarePicture(600)));
        activity.findViewById(R.id.lin_gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult finds the request code the activity used when starting this intent and
        // calls onActivityResult with it, as the system would after a pick.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        Intent cropIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), cropIntent.getComponent().getClassName());
        // The crop screen is built from the very intent the activity sent, so it works on the file
        // and aspect the activity chose. Its result intent is then handed back as the crop's
        // answer.
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        crop.findViewById(R.id.save).performClick();
        shadowOf(activity).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        // The crop is the front image, and the background is the same photo kept where the mask is.
        Bitmap front = shown(activity, R.id.imgView_frontImage);
        // This holds for a 3:5 picture. For example, 360 wide and 600 tall gives 3*600 = 5*360 =
        // 1800.
        assertEquals(3 * front.getHeight(), 5 * front.getWidth());
        Bitmap back = shown(activity, R.id.imgView_backgroundImage);
        // >>> 24 keeps the alpha byte of the ARGB pixel. 0 at the corner shows the mask removed
        // it, and 255 at the centre shows the photo is kept there.
        assertEquals(0, back.getPixel(0, 0) >>> 24);
        assertEquals(255, back.getPixel(back.getWidth() / 2, back.getHeight() / 2) >>> 24);

        // A shape tap swaps frame and mask and composites again.
        activity.findViewById(R.id.lin_shape).performClick();
        activity.findViewById(R.id.pip4).performClick();
        // Only the tapped thumbnail keeps a background, and pip1's is null.
        assertTrue(activity.findViewById(R.id.pip4).getBackground() != null);
        assertEquals(null, activity.findViewById(R.id.pip1).getBackground());
        Bitmap diamond = shown(activity, R.id.imgView_backgroundImage);
        // A new bitmap object shows the background was composited again rather than edited in
        // place. The transparent pixel a tenth of the way in shows the new mask cuts there too.
        assertNotSame(back, diamond);
        assertEquals(0, diamond.getPixel(diamond.getWidth() / 10, diamond.getHeight() / 10) >>> 24);

        // One finger moves the front photo.
        View frontView = activity.findViewById(R.id.imgView_frontImage);
        frontView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        frontView.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 40, 30, 0));
        // The drag from (10,10) to (40,30) moves by 30 and 20, and the translation must equal
        // those raw deltas.
        assertEquals(30f, frontView.getTranslationX(), 0.01);
        assertEquals(20f, frontView.getTranslationY(), 0.01);
        // Two fingers twice as far apart make it twice as large.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Both pointer ids would otherwise be 0 and read as one finger.
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Finger 0 stays at (0,0) because the coordinates start at zero, and finger 1 starts at x
        // 50. The action carries pointer index 1 in its index bits, as a real second finger down
        // does.
        at[1].x = 50;
        frontView.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_POINTER_DOWN
                | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // Moving finger 1 to x 100 doubles the spread from 50 to 100, so the scale is expected to
        // reach 2.
        at[1].x = 100;
        frontView.dispatchTouchEvent(MotionEvent.obtain(0, 3, MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(2f, frontView.getScaleX(), 0.01);

        // With a photo, Blur shows the seek bar, which blurs the background.
        activity.findViewById(R.id.lin_blur).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_seek).getVisibility());
        SeekBar seek = (SeekBar) activity.findViewById(R.id.seek_blur);
        // setProgress calls the bar's change listener, which must replace the background bitmap at
        // once.
        seek.setProgress(5);
        Bitmap blurred = shown(activity, R.id.imgView_backgroundImage);
        assertNotSame(diamond, blurred);
        // Each step blurs the sharp picture: going back to 5 gives the same blur, not more.
        seek.setProgress(3);
        // Idling runs whatever the change to 3 posted before the bar goes back to 5. sameAs then
        // shows that each value blurs the sharp picture afresh instead of stacking on the last
        // blur.
        ShadowLooper.idleMainLooper();
        seek.setProgress(5);
        assertTrue(blurred.sameAs(shown(activity, R.id.imgView_backgroundImage)));

        // Save writes the picture, "bg" and selection 4, and opens the background themes.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(BackgroundThemeMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        android.content.SharedPreferences prefs = activity.getSharedPreferences("callerID", Context.MODE_PRIVATE);
        assertEquals(4, prefs.getInt("selection", 0));
        File saved = new File("/sdcard/ICallerScreen/" + prefs.getString("bg", null));
        // Deleting the file proves it exists and keeps later runs from finding it.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.png") && saved.delete());

        // Default goes back to no photo: Blur is refused again.
        activity.findViewById(R.id.lin_default).performClick();
        // Default drops the photo, so the seek row is hidden and Blur gives the same toast as at
        // the start.
        assertEquals(View.GONE, activity.findViewById(R.id.lin_seek).getVisibility());
        activity.findViewById(R.id.lin_blur).performClick();
        assertEquals("First Choose image", ShadowToast.getTextOfLatestToast());
    }
}
