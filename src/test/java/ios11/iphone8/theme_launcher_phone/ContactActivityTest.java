/*
 * Drives the contact chooser against TestContactsProvider and checks that it lists only contacts
 * with a number, both checked at first. Simulated row taps toggle the boxes, then the screen is
 * paused and the stored choice is read back through the shared preferences and through
 * CallReceiver.loadArray. A second copy of the screen is then built from the same preferences to
 * show the boxes come back as left, and leaving it with back stores the new state.
 */
package ios11.iphone8.theme_launcher_phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    @Test
    public void tapsChooseContactsThatAreSavedAndReadBack() {
        // This must run before the activity is built, so that the activity's queries on the
        // contacts authority reach the fake provider.
        TestContactsProvider.register();
        // setup() takes the activity through create, start and resume, so the list has laid-out
        // child rows for box() and tap() to reach.
        ActivityController<ContactActivity> controller = Robolectric.buildActivity(ContactActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.listview);
        // Cy has no number and is left out; both others start checked.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(box(list, 0).isChecked());
        assertTrue(box(list, 1).isChecked());

        tap(list, 0);
        assertFalse(box(list, 0).isChecked());
        // Two taps on Bob check that a second tap undoes the first, leaving him checked.
        tap(list, 1);
        tap(list, 1);
        assertTrue(box(list, 1).isChecked());
        // The checks below read the preferences straight after pause, so the choice must already
        // be stored when onPause finishes.
        controller.pause();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // With Ann unchecked and Bob checked, a size of 1 and the name Ann show that the stored
        // list holds the unchecked contacts.
        assertEquals(1, prefs.getInt("Status_size", 0));
        CallReceiver receiver = new CallReceiver();
        receiver.loadArray(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("Ann"), receiver.names);

        // Opening the screen again shows the same boxes; a tap on Ann checks her again.
        ContactActivity again = Robolectric.buildActivity(ContactActivity.class).setup().get();
        list = (ListView) again.findViewById(R.id.listview);
        assertFalse(box(list, 0).isChecked());
        assertTrue(box(list, 1).isChecked());
        tap(list, 0);
        // Back, not pause, stores the state here. With Ann checked again nothing is left
        // unchecked, so the size is 0, and the default of -1 tells that apart from a missing key.
        again.onBackPressed();
        assertEquals(0, prefs.getInt("Status_size", -1));
    }

    /**
     * The row is used as a child index, which matches the adapter position only while the first
     * row is on screen. That holds for these two rows.
     */
    private static CheckBox box(ListView list, int row) {
        return (CheckBox) list.getChildAt(row).findViewById(R.id.checkbox);
    }

    /**
     * performItemClick calls the list's item listener with the view, position and id a real tap
     * would pass. The box itself is not touched, so any toggling must come from the activity's
     * listener.
     */
    private static void tap(ListView list, int row) {
        View child = list.getChildAt(row);
        list.performItemClick(child, row, list.getAdapter().getItemId(row));
    }
}
