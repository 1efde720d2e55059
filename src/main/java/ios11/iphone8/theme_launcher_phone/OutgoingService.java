/*
 * Shows the full-screen in-call overlay, with a running call clock and themed end, mute, speaker,
 * keypad and contacts buttons. onCreate builds and adds the system-alert window once per instance
 * and creates the clock runnable. Each onStart sets the background and caller name from the
 * starting intent, restarts the clock, picks the icon set from the "Buttons" preference, and binds
 * each button to a listener object that receives this service. onDestroy removes the window after
 * a one-second pause, so stopping the service is what takes the overlay down.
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
import java.util.ArrayList;

public class OutgoingService extends Service {
    WindowManager wm;
    View view;
    WindowManager.LayoutParams params;
    RelativeLayout overlay;
    ImageView call_reject, bgs,mute,loudspeaker,contacts, dialpad;
    SharedPreferences preferences,sharedpreferences;
    String name;
    int bg_image,value,prev_state;
    AudioManager audioManager;
    SharedPreferences.Editor editor;
    Context context;


    /**
     * Elapsed call seconds that the clock runnable advances. Java starts it at 0 for each new
     * instance, and onStart never resets it, so a repeated start keeps counting from the current
     * value.
     */
    int millis;
    Runnable runnable;
    Handler handler;
    TextView callnum,call;

    boolean IsSpeakerOn=false;
    boolean IsMute=false;

    ArrayList<Contact> contactlist= new ArrayList<Contact>();

    @Override
    public void onCreate() {

        preferences = getSharedPreferences("callerID", MODE_PRIVATE);
        sharedpreferences = getSharedPreferences("Buttons", Context.MODE_PRIVATE);

        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The same full-screen system-alert setup as the incoming overlay, which needs the
        // draw-over-apps permission.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.format = PixelFormat.TRANSLUCENT;

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = li.inflate(R.layout.outgoing_service, null);

        bgs = (ImageView) view.findViewById(R.id.bgs);
        dialpad = (ImageView) view.findViewById(R.id.dailpad);
        call_reject = (ImageView) view.findViewById(R.id.callReject);
        mute = (ImageView) view.findViewById(R.id.mute);
        contacts = (ImageView) view.findViewById(R.id.contact);
        callnum = (TextView) view.findViewById(R.id.number);
        call = (TextView) view.findViewById(R.id.call);
        loudspeaker=(ImageView) view.findViewById(R.id.loudspeaker);

        // The clock shows 00:00 until its first tick, one second after onStart.
        call.setText("00:00");

        contactlist = new ArrayList<Contact>();


        wm.addView(view, params);

        // Keeps a reference to the service itself as a Context.
        context=this;
        // A Handler made with no arguments binds to the looper of the current thread, here the
        // main thread, so the clock runnable can update views directly.
        handler  = new Handler();
        // The call clock: each tick adds a second to millis, shows mm:ss in call and posts itself
        // again.
        runnable = new CallTimerRunnable(this);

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
            // Picasso decodes the file in the background, scales it to 1480 by 1920 pixels and
            // sets it into bgs when it is ready.
            Picasso.with(getBaseContext()).load(uri).resize(1480, 1920).into(bgs);
        }

        // The extras are the ones IncomingService copied from its own intent; if "callerName" is
        // absent, the number view shows nothing.
        Bundle bundle = intent.getExtras();
        callnum.setText(bundle.getString("callerName"));
        // The clock ticks one second after each start. A tick still pending from an earlier start
        // is taken off first, so a call that starts the service twice still counts once a second.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable,1000);


        // The mute and speaker listeners read "btn" again and choose their icons by it. With a
        // value outside 1 to 5, no icon ever changes.
        value =sharedpreferences.getInt("btn", 1);
        // An absent key gives 1. Values 1 to 5 each set all five icons from one theme, and only
        // one branch can match.
        if (value ==1)
        {
            mute.setImageResource(R.drawable.default_mute);
            loudspeaker.setImageResource(R.drawable.default_unspeaker);
            contacts.setImageResource(R.drawable.default_contact);
            dialpad.setImageResource(R.drawable.default_keypad);
            call_reject.setImageResource(R.drawable.default_reject);
        }

        if (value ==2)
        {
            mute.setImageResource(R.drawable.heart_mute);
            loudspeaker.setImageResource(R.drawable.heart_unspeaker);
            contacts.setImageResource(R.drawable.heart_contact);
            dialpad.setImageResource(R.drawable.heart_keypad);
            call_reject.setImageResource(R.drawable.heart_reject);
        }

        if (value ==3)
        {
            mute.setImageResource(R.drawable.light_mute);
            loudspeaker.setImageResource(R.drawable.light_unspeaker);
            contacts.setImageResource(R.drawable.light_contact);
            dialpad.setImageResource(R.drawable.light_keypad);
            call_reject.setImageResource(R.drawable.light_reject);
        }
        if (value ==4)
        {
            mute.setImageResource(R.drawable.neon_mute);
            loudspeaker.setImageResource(R.drawable.neon_unspeaker);
            contacts.setImageResource(R.drawable.neon_contacts);
            dialpad.setImageResource(R.drawable.neon_keypad);
            call_reject.setImageResource(R.drawable.neon_reject);
        }
        if (value ==5)
        {
            mute.setImageResource(R.drawable.smiley_mute);
            loudspeaker.setImageResource(R.drawable.smiley_unspeaker);
            contacts.setImageResource(R.drawable.smiley_contact);
            dialpad.setImageResource(R.drawable.smiley_keypad);
            call_reject.setImageResource(R.drawable.smiley_reject);
        }


        // Each listener receives the service itself, and setting them again on every onStart
        // replaces the ones from an earlier start.
        call_reject.setOnClickListener(new EndCallClickListener(this));
        loudspeaker.setOnClickListener(new SpeakerClickListener(this));
        mute.setOnClickListener(new MuteClickListener(this));
        dialpad.setOnClickListener(new DialpadClickListener(this));
        contacts.setOnClickListener(new ContactsClickListener(this));

        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        try
        {
            // This blocks the calling thread, here the main thread, for 1000 ms before the overlay
            // is removed.
            Thread.sleep(1000);
        }
        catch (InterruptedException e1)
        {
            e1.printStackTrace();
        }
        // This removes the single view added in onCreate; onDestroy runs once per instance, so
        // each overlay is removed exactly once.
        wm.removeView(view);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so only start requests reach the service.
        return null;
    }

    /**
     * Gets the ITelephony object through the hidden getITelephony method and calls endCall on it
     * by name, all through reflection. Any failure, including a null interface object, is caught
     * and logged, so callers continue as if the call had ended.
     */
    public void disconnectCall() {
        try {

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
     * Returns the _ID of the last row that the PhoneLookup query gives for the encoded number, or
     * 0 when no contact matches.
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
        // A missing full-size photo makes openAssetFileDescriptor throw FileNotFoundException, and
        // the method then returns null rather than a URI that cannot be read.
        try {
            AssetFileDescriptor fd =
                    getContentResolver().openAssetFileDescriptor(photoUri, "r");
            InputStream in = fd.createInputStream();
            in.close();
        } catch (IOException e) {
            photoUri = null;
        }
        return photoUri;



    }

    /**
     * Reads any URL that URLConnection supports, including file: URIs, and decodes it through an 8
     * KB buffer. It returns null on any exception or on data that BitmapFactory cannot decode.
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
            // Both streams are closed in finally, and each is null-checked because an exception
            // can occur before either is created.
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
