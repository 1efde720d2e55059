/*
 * Exercises the button-theme screen: taps on its five theme rows, and the items of its toolbar
 * menu with and without a network. Each test gets a newly built activity from open.
 */
package ios11.iphone8.theme_launcher_phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ButtonThemeMainActivityTest {

    private ButtonThemeMainActivity activity;
    private Menu menu;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(ButtonThemeMainActivity.class).setup().get();
        // Runs the work posted during setup before the toolbar's menu is read.
        ShadowLooper.idleMainLooper();
        menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void aTapStoresItsNumberAndShowsOnlyItsCheck() {
        int[] buttons = {R.id.btn_default, R.id.btn_heart, R.id.btn_light, R.id.btn_neon, R.id.btn_smiley};
        int[] checks = {R.id.default_done, R.id.heart_done, R.id.light_done, R.id.neon_done, R.id.smiley_done};
        for (int tapped = 0; tapped < buttons.length; tapped++) {
            activity.findViewById(buttons[tapped]).performClick();
            // The stored number is the row's place plus one: default 1, heart 2, light 3, neon 4,
            // smiley 5.
            assertEquals(tapped + 1, activity.getSharedPreferences("Buttons", Context.MODE_PRIVATE).getInt("btn", 0));
            // Every check is examined after every tap, so the previous row's check must have gone
            // as well.
            for (int i = 0; i < checks.length; i++) {
                assertEquals(i == tapped ? View.VISIBLE : View.GONE, activity.findViewById(checks[i]).getVisibility());
            }
        }
    }

    @Test
    public void menuItemsStartTheirIntentsWhenOnline() {
        // Nothing here turns the network off, so this is the online path. Each item leaves one
        // started activity to take off the queue.
        menu.performIdentifierAction(R.id.contact, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The contact item wraps a mail intent in a chooser, so the type is read from the wrapped
        // intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());

        menu.performIdentifierAction(R.id.rate, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=ios11.iphone8.theme_launcher_phone", rate.getDataString());

        menu.performIdentifierAction(R.id.share, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Share also arrives wrapped, and its inner intent carries plain text.
        assertEquals("text/plain", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        menu.performIdentifierAction(R.id.privacy, 0);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Privacy_Policy_activity.class.getName(), privacy.getComponent().getClassName());
        StringBuilder words = new StringBuilder();
        // The privacy screen is built from the recorded intent, and its visible words are searched
        // for one phrase of the policy.
        AppStartTest.collectWords(Robolectric.buildActivity(Privacy_Policy_activity.class, privacy).setup().get()
                .getWindow().getDecorView(), words);
        assertTrue(words.toString().contains("sends none of this anywhere"));
    }

    @Test
    public void rateAndShareSayNoInternetWhenOffline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int item : new int[] {R.id.rate, R.id.share}) {
            // Resetting first means the toast checked is the one this item raised, not the
            // previous item's.
            ShadowToast.reset();
            menu.performIdentifierAction(item, 0);
            // A null here means the item started no activity at all and only showed the toast.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        }
    }
}
