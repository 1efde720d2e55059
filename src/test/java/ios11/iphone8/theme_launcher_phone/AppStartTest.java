/*
 * Follows the app from the launcher intent to its first real screen and clicks that screen's
 * entries. A second test leaves the splash before its wait ends and checks that nothing is started
 * afterwards.
 */
package ios11.iphone8.theme_launcher_phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


/**
 * The app's start: launches the manifest's launcher activity as Android would, with no network,
 * lets the splash wait pass and prints the screen it reaches and the words it shows. The README's
 * start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startReachesTapToStartAndItsEntriesOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how Robolectric's shadow reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Fails if the manifest's launcher entry points anywhere other than SplashActivity.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // Advances the main looper's clock by three seconds, running anything the splash posted
        // with a delay up to then.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        // Robolectric records started activities without creating them, so the captured intent is
        // built into a real TapToStartActivity here.
        Activity screen = Robolectric.buildActivity(TapToStartActivity.class, next).setup().get();
        StringBuilder words = new StringBuilder();
        collectWords(screen.getWindow().getDecorView(), words);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Words:" + words);
        assertEquals(TapToStartActivity.class.getName(), next.getComponent().getClassName());

        int[] entries = {R.id.background_themes, R.id.button_themes, R.id.contacts};
        Class<?>[] opens = {BackgroundThemeMainActivity.class, ButtonThemeMainActivity.class, ContactActivity.class};
        // getNextStartedActivity takes the oldest recorded start off the queue, so each click is
        // checked against its own intent. The two arrays must stay in the same order.
        for (int i = 0; i < entries.length; i++) {
            screen.findViewById(entries[i]).performClick();
            assertEquals(opens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void leavingTheSplashBeforeItsWaitEndsStartsNoScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The back press and the full teardown both happen before the wait. A null below therefore
        // means the splash starts nothing once it has been destroyed.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /**
     * Walks the view tree depth-first and appends the non-empty text of each visible TextView in
     * brackets. A hidden group hides its whole subtree, and Buttons are included because they are
     * TextViews.
     */
    static void collectWords(View view, StringBuilder words) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            words.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWords(((ViewGroup) view).getChildAt(i), words);
            }
        }
    }
}
