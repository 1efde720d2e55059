/*
 * Shows a full-screen, themed overlay over an incoming call, with answer and reject buttons.
 * onCreate builds the system-alert window and adds it once per service instance. Each onStart then
 * takes the background from the "callerID" preferences and the button set from "Buttons", shows
 * the caller name from the intent extras, and wires the buttons. Answering sends a headset-hook
 * key press, passes the same extras to OutgoingService and stops this service; rejecting ends the
 * call through reflection and stops it. onDestroy removes the overlay, so each stopSelf path also
 * takes the window down.
 */
package ios11.iphone8.theme_launcher_phone;

import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;

public class IncomingService extends Service {
    WindowManager wm;
    View view;
    WindowManager.LayoutParams params;
    RelativeLayout overlay;
    ImageView call_rcv, call_reject, bgs,mute,loudspeaker;
    SharedPreferences preferences,sharedpreferences;
    String name;
    int bg_image,value;
    AudioManager audioManager;
    SharedPreferences.Editor editor;


    int millis;
    Runnable runnable;
    Handler handler;
    TextView callnum,call;

    boolean IsSpeakerOn=true;
    boolean IsMute=true;

    @Override
    public void onCreate() {

        // "callerID" holds the key "bg", the file name of the chosen background, and "Buttons"
        // holds "btn", the icon set number; onStart reads both.
        preferences = getSharedPreferences("callerID", MODE_PRIVATE);
        sharedpreferences = getSharedPreferences("Buttons", Context.MODE_PRIVATE);

        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // TYPE_SYSTEM_ALERT draws the window above other apps, which needs the draw-over-apps
        // permission, and MATCH_PARENT in both directions makes it cover the whole screen.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.format = PixelFormat.TRANSLUCENT;

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout root's own size attributes are not applied, so the window
        // params set above decide the size.
        view = li.inflate(R.layout.incoming_service, null);



        bgs = (ImageView) view.findViewById(R.id.bgs);
        call_rcv = (ImageView) view.findViewById(R.id.callReceive);
        call_reject = (ImageView) view.findViewById(R.id.callReject);

        callnum = (TextView) view.findViewById(R.id.number);
        call = (TextView) view.findViewById(R.id.call);
        // This fixed label is set once per instance, and onStart never changes it.
        call.setText("Calling....");

        // The view is added once here and removed once in onDestroy, so each service instance owns
        // exactly one overlay.
        wm.addView(view, params);

            handler  = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {


                    try
                        {

                            Thread.sleep(1000);

                        }
                        catch (InterruptedException e1)
                        {
                         e1.printStackTrace();
                        }
                        wm.removeView(view);

                }
            };

       super.onCreate();
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {


        name = preferences.getString("bg", null);
        if (name == null)
            bgs.setImageResource(R.drawable.blur_background);
        else {
            Uri uri = Uri.parse("file:///sdcard/ICallerScreen/"+name);
            loadBitmap(uri.toString());
            // Picasso reads and decodes the file off the main thread, scales it to 1480 by 1920
            // pixels and sets it into bgs when it is ready.
            Picasso.with(getBaseContext()).load(uri).resize(1480, 1920).into(bgs);
        }

        // An absent key gives 1, the default set. Each value from 1 to 5 picks one receive/reject
        // pair, and any other value leaves the icons the layout already has.
        value =sharedpreferences.getInt("btn", 1);
        if (value ==1)
        {
            call_rcv.setImageResource(R.drawable.default_receive);
            call_reject.setImageResource(R.drawable.default_reject);
        }

        if (value ==2)
        {
            call_rcv.setImageResource(R.drawable.heart_receive);
            call_reject.setImageResource(R.drawable.heart_reject);
        }

        if (value ==3)
        {
            call_rcv.setImageResource(R.drawable.light_receive);
            call_reject.setImageResource(R.drawable.light_reject);
        }
        if (value ==4)
        {
            call_rcv.setImageResource(R.drawable.neon_receive);
            call_reject.setImageResource(R.drawable.neon_reject);
        }
        if (value ==5)
        {
            call_rcv.setImageResource(R.drawable.smiley_receive);
            call_reject.setImageResource(R.drawable.smiley_reject);
        }


        // The starting intent must carry extras. If "callerName" is absent, getString returns null
        // and the text view shows nothing.
        Bundle bundle = intent.getExtras();
        callnum.setText(bundle.getString("callerName"));

        // Listeners are set again on every onStart and replace the earlier ones, so the handoff
        // always uses the latest intent.
        call_rcv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception is swallowed, so the handoff to OutgoingService below still
                    // runs when answering fails.
                    answerPhoneHeadsethook(getApplicationContext());

                }catch (Exception e){}
                IsSpeakerOn=true;


                // The in-call overlay gets the caller's name and number that this service got.
                Intent intent1 = new Intent(getApplicationContext(),OutgoingService.class);
                intent1.putExtras(intent);
                startService(intent1);

                // Stopping leads to onDestroy, which removes this overlay after its one-second
                // pause while OutgoingService puts up its own.
                stopSelf();

            }
        });
        call_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){

                // disconnectCall logs and swallows its failures, so the service stops even when
                // the call is not ended.
                disconnectCall();
                stopSelf();

            }
        });



        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        try
        {
            // This blocks the calling thread for 1000 ms. For onDestroy that is the main thread,
            // and the overlay stays up until the sleep ends.
            Thread.sleep(1000);
        }
        catch (InterruptedException e1)
        {
            e1.printStackTrace();
        }
        wm.removeView(view);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service is used only through start
        // requests.
        return null;
    }

    /**
     * Sends a key-down and then a key-up ACTION_MEDIA_BUTTON event for KEYCODE_HEADSETHOOK, in
     * that order, to form one full button press. Each event goes out as an ordered broadcast.
     */
    private void answerPhoneHeadsethook(Context context) {
        // Simulate a press of the headset button to pick up the call
        Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
        buttonDown.putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        // The second argument is a receiver permission: only receivers that hold CALL_PRIVILEGED
        // get the broadcast.
        context.sendOrderedBroadcast(buttonDown, "android.permission.CALL_PRIVILEGED");

        // Release the headset button
        Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
        buttonUp.putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        context.sendOrderedBroadcast(buttonUp, "android.permission.CALL_PRIVILEGED");
    }

    /**
     * Finds the hidden getITelephony method on the TelephonyManager's runtime class through
     * reflection, makes it accessible, and casts the result to ITelephony. It then silences the
     * ringer before answering, and lets every exception reach the caller.
     */
    private void answerPhoneAidl(Context context) throws Exception {
        // Set up communication with the telephony service
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        final Class<?> clazz = Class.forName(tm.getClass().getName());
        final Method m = clazz.getDeclaredMethod("getITelephony");
        m.setAccessible(true);
        final ITelephony telephonyService = (ITelephony) m.invoke(tm);

        // Silence the ringer and answer the call!
        telephonyService.silenceRinger();
        telephonyService.answerRingingCall();
    }
    /**
     * Takes the same reflective route as answerPhoneAidl but looks up endCall by name on the
     * returned object's class, so no ITelephony type is needed. Any exception, including the
     * NullPointerException from a null interface object, is caught and logged, and the method
     * returns normally.
     */
    public void disconnectCall()
    {
        try
        {

            // Get the boring old TelephonyManager
            TelephonyManager telephonyManager =
                    (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            // Get the getITelephony() method
            Class classTelephony = telephonyManager.getClass();
            Method methodGetITelephony = classTelephony.getDeclaredMethod("getITelephony");

            // Ignore that the method is supposed to be private
            methodGetITelephony.setAccessible(true);

            // Invoke getITelephony() to get the ITelephony interface
            Object telephonyInterface = methodGetITelephony.invoke(telephonyManager);

            // Get the endCall method from ITelephony
            Class telephonyInterfaceClass = telephonyInterface.getClass();
            // getDeclaredMethod finds only methods declared on that exact class, not inherited
            // ones, so endCall must be declared on the runtime class itself.
            Method methodEndCall = telephonyInterfaceClass.getDeclaredMethod("endCall");

            // Invoke endCall()
            methodEndCall.invoke(telephonyInterface);

        } catch (Exception ex) { // Many things can go wrong with reflection calls
            ex.printStackTrace();
            Log.e("Error", "FATAL ERROR: could not connect to telephony subsystem");
            Log.e("Error", "Exception object: " + ex);
        }
    }
    /**
     * Queries the PhoneLookup filter URI with the number as an encoded path segment, so characters
     * such as "+" or "#" survive. The loop overwrites contactId on each row, so the last matching
     * row wins, and the method returns 0 when nothing matches.
     */
    public long getContactId(String phoneNumber) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[] {
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts._ID };


        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        long contactId = 0;
        if (cursor.moveToFirst()) {
            do {
                // Two matching rows with IDs 5 and 9 give 9.
                contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return contactId;
    }

    // get the photo uri from the contactId
    public Uri getPhotoUri(long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);

        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
        // Opening the descriptor tests whether a full-size photo exists. When none exists,
        // openAssetFileDescriptor throws FileNotFoundException, which is an IOException, and the
        // method returns null instead of the URI.
        try {
            AssetFileDescriptor fd =
                    getContentResolver().openAssetFileDescriptor(photoUri, "r");
            InputStream in = fd.createInputStream();
            // The stream is closed at once because only the photo's existence matters here.
            in.close();
        } catch (IOException e) {
            photoUri = null;
        }
        return photoUri;



    }

    /**
     * Opens the string through URLConnection, so file: URIs like the one built in onStart work as
     * well as network URLs. It decodes through an 8 KB buffer and returns null when any step
     * throws or the data is not a decodable image.
     */
    public Bitmap loadBitmap(String url) {
        Bitmap bm = null;
        InputStream is = null;
        BufferedInputStream bis = null;

        try
        {
            URLConnection connection = new URL(url).openConnection();
            connection.connect();
            is = connection.getInputStream();
            bis = new BufferedInputStream(is, 8192);
            bm = BitmapFactory.decodeStream(bis);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Both streams are checked separately because an exception can occur after is is
            // opened but before bis wraps it.
            if (bis != null)
            {
                try
                {
                    bis.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }

            }
            if (is != null)
            {
                try
                {
                    is.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }

}
