/*
 * Walks the neon background screen through its flow. It starts on neontheme1. Opening the
 * background panel and tapping the fourth thumbnail must show neontheme4 and mark only that
 * thumbnail. Default must restore neontheme1 and hide the panel. Save then runs its background
 * task inline and must open BackgroundThemeMainActivity. It must also store a selection and a
 * timestamped PNG name under "callerID", and the test deletes that file afterwards.
 */
package ios11.iphone8.theme_launcher_phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NeonThemeActivityTest {

    /**
     * getCreatedFromResId gives the resource id the drawable was loaded from, so the test can tell
     * which theme is shown without comparing pixels.
     */
    private static int shown(NeonThemeActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aThumbnailIsMarkedAndShownThenSaved() {
        NeonThemeActivity activity = Robolectric.buildActivity(NeonThemeActivity.class).setup().get();
        assertEquals(R.drawable.neontheme1, shown(activity));

        activity.findViewById(R.id.lin_background).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_neon).getVisibility());
        activity.findViewById(R.id.neon4).performClick();
        assertEquals(R.drawable.neontheme4, shown(activity));
        int[] thumbnails = {R.id.neon1, R.id.neon2, R.id.neon3, R.id.neon4, R.id.neon5, R.id.neon6};
        for (int id : thumbnails) {
            View thumbnail = activity.findViewById(id);
            if (id == R.id.neon4) {
                // selection_border on neon4 and null on the other five means a tap leaves exactly
                // one thumbnail marked.
                assertEquals(R.drawable.selection_border, shadowOf(thumbnail.getBackground()).getCreatedFromResId());
            } else {
                assertNull(thumbnail.getBackground());
            }
        }

        activity.findViewById(R.id.lin_default).performClick();
        assertEquals(R.drawable.neontheme1, shown(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.rel_neon).getVisibility());

        // AsyncTasks now run on the calling thread, and idling the main looper delivers what they
        // post back. Together they let the save finish before the checks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(BackgroundThemeMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = activity.getSharedPreferences("callerID", Context.MODE_PRIVATE);
        // 3 is stored here after a neon4 tap followed by Default, while PipThemeActivityTest
        // expects 4 from its own screen.
        assertEquals(3, prefs.getInt("selection", 0));
        File saved = new File("/sdcard/ICallerScreen/" + prefs.getString("bg", null));
        // bg holds only a file name. The pattern asks for eight digits, an underscore, six digits
        // and .png. delete() returns false for a missing file, so it also proves the file was
        // written.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.png") && saved.delete());
    }
}
