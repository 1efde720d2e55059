/*
 * Plays the phone's side of calls. phoneState sets the shadow call state and broadcasts the
 * change, and the app's receiver responds by starting IncomingService or OutgoingService, or by
 * stopping them. The services are then built by hand from the recorded intents, since Robolectric
 * only records starts. The tests check their views, the audio state and whether they stop
 * themselves. The assertions show 5551001 resolving to Ann and 5551002 to Bob.
 */
package ios11.iphone8.theme_launcher_phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered before each test so the numbers below resolve to names.
        TestContactsProvider.register();
    }

    /** The phone's call state changes to state, and the phone says so with a broadcast. */
    private Intent phoneState(int state, String number) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The state is set before the broadcast, so anything that reads the call state while
        // handling it sees the new state.
        shadowOf(tm).setCallState(state);
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("incoming_number", number));
        // Idling delivers the broadcast. The returned intent is the service start the receiver
        // made, or null if it started none.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedService();
    }

    private static <T extends Service> T start(Class<T> type, Intent intent) {
        // startCommand(0, 1) passes no flags and start id 1, as a first start would.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    private static int icon(ImageView view) {
        // Compares drawables by the resource id they were made from, since the views expose no
        // other name for their icon.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aRingingCallShowsTheOverlayAndAnswerOrDecline() {
        // Button theme 2 is the heart set, the second row on ButtonThemeMainActivity, so the
        // incoming icons below are the heart ones.
        app.getSharedPreferences("Buttons", Context.MODE_PRIVATE).edit().putInt("btn", 2).commit();
        // An earlier outgoing call to Bob: the answered call still shows Ann.
        app.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL")
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "5551002"));
        Intent ringing = phoneState(TelephonyManager.CALL_STATE_RINGING, "5551001");
        assertEquals(IncomingService.class.getName(), ringing.getComponent().getClassName());

        IncomingService incoming = start(IncomingService.class, ringing);
        assertEquals("Ann", incoming.callnum.getText().toString());
        assertEquals(R.drawable.heart_receive, icon(incoming.call_rcv));
        assertEquals(R.drawable.heart_reject, icon(incoming.call_reject));
        assertEquals(R.drawable.blur_background, icon(incoming.bgs));

        incoming.call_rcv.performClick();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Answering sends a headset-hook key press as two broadcasts, down then up, and these are
        // the last two sent.
        KeyEvent up = broadcasts.get(broadcasts.size() - 1).getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        KeyEvent down = broadcasts.get(broadcasts.size() - 2).getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, down.getKeyCode());
        assertEquals(KeyEvent.ACTION_DOWN, down.getAction());
        assertEquals(KeyEvent.ACTION_UP, up.getAction());
        assertTrue(shadowOf(incoming).isStoppedBySelf());
        // After answering, IncomingService stops itself and starts OutgoingService, which is built
        // here from that recorded start.
        OutgoingService inCall = start(OutgoingService.class, shadowOf(app).getNextStartedService());
        assertEquals("Ann", inCall.callnum.getText().toString());
        Intent offhook = phoneState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertEquals("Ann", start(OutgoingService.class, offhook).callnum.getText().toString());

        // The same ringing intent starts a fresh overlay so declining can be tested.
        IncomingService declined = start(IncomingService.class, ringing);
        declined.call_reject.performClick();
        assertTrue(shadowOf(declined).isStoppedBySelf());
    }

    @Test
    public void anOutgoingCallShowsItsClockAndButtons() {
        app.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL")
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "5551002"));
        Intent offhook = phoneState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertEquals(OutgoingService.class.getName(), offhook.getComponent().getClassName());

        OutgoingService service = start(OutgoingService.class, offhook);
        assertEquals("Bob", service.callnum.getText().toString());
        // The clock starts at 00:00, and the looper's one-second advance ticks it once.
        assertEquals("00:00", service.call.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:01", service.call.getText().toString());
        // A second start during the call leaves one clock, still a second a second.
        service.onStartCommand(offhook, 0, 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:02", service.call.getText().toString());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Each mute tap flips the microphone mute and swaps the icon to the other state's
        // drawable.
        service.mute.performClick();
        assertTrue(audio.isMicrophoneMute());
        assertEquals(R.drawable.default_unmute, icon(service.mute));
        service.mute.performClick();
        assertFalse(audio.isMicrophoneMute());
        assertEquals(R.drawable.default_mute, icon(service.mute));

        // The speaker button flips the speakerphone and says which way in a toast. default_speaker
        // is the icon once it is on.
        service.loudspeaker.performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals("Speaker is on.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.default_speaker, icon(service.loudspeaker));
        service.loudspeaker.performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals("Speaker is off.", ShadowToast.getTextOfLatestToast());

        // Ending the call stops the clock: three more seconds leave it at 00:02, and the service
        // stops itself.
        service.call_reject.performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("00:02", service.call.getText().toString());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Dialpad and contacts each close the overlay with a toast, each on its own freshly
        // started service.
        OutgoingService keypad = start(OutgoingService.class, offhook);
        keypad.dialpad.performClick();
        assertTrue(shadowOf(keypad).isStoppedBySelf());
        assertEquals("Now use dailpad.", ShadowToast.getTextOfLatestToast());
        OutgoingService contacts = start(OutgoingService.class, offhook);
        contacts.contacts.performClick();
        assertTrue(shadowOf(contacts).isStoppedBySelf());
        assertEquals("Now use Contacts.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void idleStopsBothServicesAndRestoresTheVolume() {
        // With no call before it, IDLE still stops both services, IncomingService first.
        // getNextStoppedService takes each stop off the queue.
        phoneState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(IncomingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(OutgoingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Ann is left out on the contacts screen, so her call leaves both services at IDLE. The
        // music volume is at its maximum while she rings, and back where it was after.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("Status_size", 1)
                .putString("Status_0", "{\"name\":\"Ann\",\"phNumber\":\"5551001\"}").commit();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume 4 is the level that must come back after the call.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        phoneState(TelephonyManager.CALL_STATE_RINGING, "5551001");
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        phoneState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // No stop at all is recorded for Ann's call, either while it rings or at IDLE.
        assertEquals(null, shadowOf(app).getNextStoppedService());

        // A later call to Bob still has its overlay taken away.
        app.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL")
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "5551002"));
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.CALL_STATE_IDLE, null);
        // Only OutgoingService's stop is recorded for this call.
        assertEquals(OutgoingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
