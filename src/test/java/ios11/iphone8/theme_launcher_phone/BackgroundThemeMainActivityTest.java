/*
 * Checks that the check marks follow the stored selection number across resumes, and that each row
 * opens its own screen.
 */
package ios11.iphone8.theme_launcher_phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BackgroundThemeMainActivityTest {

    @Test
    public void showsTheStoredSelectionAndOpensBothPhotoScreens() {
        ActivityController<BackgroundThemeMainActivity> controller =
                Robolectric.buildActivity(BackgroundThemeMainActivity.class).setup();
        BackgroundThemeMainActivity activity = controller.get();
        // A fresh test run has no saved selection, so the default 0 hides both checks.
        assertEquals(View.GONE, activity.findViewById(R.id.neon_done).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pip_done).getVisibility());

        activity.findViewById(R.id.btn_neon).performClick();
        // The click only records the intent. The activity stays in front, so its own preferences
        // and views are still the ones being checked.
        assertEquals(NeonThemeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // commit writes at once, so the value is in place before the resume that reads it.
        activity.getSharedPreferences("callerID", Context.MODE_PRIVATE).edit().putInt("selection", 4).commit();
        // Pausing and resuming reruns onResume without recreating the activity, and onResume is
        // the only place the checks are updated.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.neon_done).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pip_done).getVisibility());

        activity.findViewById(R.id.btn_pip).performClick();
        assertEquals(PipThemeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.getSharedPreferences("callerID", Context.MODE_PRIVATE).edit().putInt("selection", 3).commit();
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.neon_done).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pip_done).getVisibility());
    }
}
