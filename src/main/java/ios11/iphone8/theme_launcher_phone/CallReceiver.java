/*
 * Reacts to outgoing-call and phone-state broadcasts by starting and stopping the app's call
 * screens and by raising the music volume during a call. Each onReceive reads "in_enable" and
 * "out_enable" from the "caller" preferences, default 2, to decide whether to prepare
 * IncomingService and OutgoingService intents. RINGING starts the incoming service with the caller
 * name and number, OFFHOOK starts the outgoing one, and IDLE stops them and restores the volume.
 * The call type and the numbers are static, so what one broadcast records is still there for the
 * later broadcasts of the same call. The names list is read from the contacts ContactActivity
 * saves to default preferences.
 */
package ios11.iphone8.theme_launcher_phone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

public class CallReceiver extends BroadcastReceiver
{

	SharedPreferences sharedpreferences;

	/**
	 * Written by the broadcast that starts a call and read by later ones: OFFHOOK and IDLE use
	 * calltype to choose between the ringing and the dialled number.
	 */
	static String calltype,outGoingNumber;
	/**
	 * Set from the ringer mode on each broadcast; an unrecognised mode leaves whatever value it
	 * already had.
	 */
	boolean silentmode = false;
	AudioManager audioManager;
	/** The music volume from before the call, or -1 when none is kept. */
	static int mobileVolume = -1;
	 public static Activity activity;
	 
	WindowManager wm;
	Display display;
	
	int width, height;
	
	Context context;
	RelativeLayout overlay;
	ImageButton callEnd,callAnswer;
	TextView callingName,callerName;
	RelativeLayout nameLayout,buttonsLayout;
	
	ImageView callerBG,callButtonsBG;
	
	SharedPreferences.Editor editor;

	TelephonyManager tm;
	private static String incoming_number = null;
	static boolean incomingcall=false;
	/**
	 * Refilled by loadArray on every onReceive, so it mirrors the saved preference list at that
	 * moment.
	 */
	ArrayList<String> names=new ArrayList<String>();
	int in_value,out_value;


	 @Override
     public void onReceive(Context context, Intent intent)
	 {

		 this.context = context;


		 audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		 // Vibrate counts as silent here. Only in normal mode is the music volume raised to its
		 // maximum, with the level from before the call kept in mobileVolume for restoring at IDLE;
		 // later broadcasts of the same call find it already raised and keep the saved level.
		 switch (audioManager.getRingerMode()) {
			 case AudioManager.RINGER_MODE_SILENT:
				 silentmode = true;
				 break;
			 case AudioManager.RINGER_MODE_VIBRATE:
				 silentmode = true;
				 break;
			 case AudioManager.RINGER_MODE_NORMAL:
				 silentmode = false;
				 break;
			 default:
				 break;
		 }

		 if (!silentmode)
		 {
		 if (mobileVolume < 0)
		 mobileVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		 audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				 audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				 AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND);
		 }

		 loadArray(context);		 	//if u save the list of contacts in sharedpreference

		 sharedpreferences =context.getSharedPreferences("caller",Context.MODE_PRIVATE);
		 // Values 0 and 2 both build an IncomingService intent and bundle here; 1 builds neither
		 // and leaves both null.
		 in_value=sharedpreferences.getInt("in_enable",2);

		 Intent callServiceIntent = null;
		 Bundle callServiceIntentBundle = null;
		if (in_value==0)
		 {
			 callServiceIntent = new Intent(context,
					 IncomingService.class);
			 callServiceIntentBundle = new Bundle();
		 }
		 else if(in_value==1)
		 {

		 }
		 else if (in_value==2)
		 {
			 callServiceIntent = new Intent(context,
					 IncomingService.class);
			 callServiceIntentBundle = new Bundle();
		 }

		 // out_enable uses the same three values for OutgoingService.
		 out_value=sharedpreferences.getInt("out_enable",2);
		 Intent outGoingCallServiceIntent = null;
		 Bundle outGoingCallServiceBundle = null;
		if (out_value==0)

		 {
			 outGoingCallServiceIntent = new Intent(context,
					 OutgoingService.class);
			 outGoingCallServiceBundle = new Bundle();
		 }
		 else if(out_value==1)
		 {

		 }
		 else if (out_value==2)
		 {
			 outGoingCallServiceIntent = new Intent(context,
					 OutgoingService.class);
			 outGoingCallServiceBundle = new Bundle();
		 }


		 // Outgoing Call
		 if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
			 // The dialled number arrives as EXTRA_PHONE_NUMBER and is kept statically for the
			 // OFFHOOK and IDLE broadcasts that follow.
			 outGoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			 calltype = "outgoing";
		 }
		 else
		 {
			 tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			 // The state is read from TelephonyManager at the time of the broadcast, not from a
			 // state extra in the intent.
			 switch (tm.getCallState()) {
				 case TelephonyManager.CALL_STATE_RINGING: {
					 incoming_number=intent.getStringExtra("incoming_number");
					 calltype="incoming";
					 if (in_value==2||in_value==0||incomingcall)
					 {
						 // getContactName gives the contact's display name, or the number itself
						 // when no contact matches.
						 callServiceIntentBundle.putString("callerName", getContactName(context,incoming_number));
						 callServiceIntentBundle.putString("number", incoming_number);
						 callServiceIntent.putExtras(callServiceIntentBundle);
						 context.startService(callServiceIntent);
						 
					 }
					 break;
				 }
				 case TelephonyManager.CALL_STATE_OFFHOOK:
				 {
					 if (out_value==2||out_value==0)
					 {
						 // The number of the call that calltype names: the one that rang at RINGING,
						 // else the one dialled at NEW_OUTGOING_CALL.
						 String number = "incoming".equals(calltype) ? incoming_number : outGoingNumber;
						 // These are the same extras as in the incoming case, so OutgoingService
						 // gets a name and a number for either direction of call.
						 outGoingCallServiceBundle.putString("callerName", getContactName(context,number));
						 outGoingCallServiceBundle.putString("number", number);
						 outGoingCallServiceIntent.putExtras(outGoingCallServiceBundle);
						 context.startService(outGoingCallServiceIntent);
					 }
					 break;
				 }

				 case TelephonyManager.CALL_STATE_IDLE: {
					 // Cleared first so the next call starts without it.
					 incomingcall=false;
					 // The number of the call that ends, as at OFFHOOK.
					 String number = "incoming".equals(calltype) ? incoming_number : outGoingNumber;
					 
					 // IncomingService is stopped when in_enable is 0, or when it is 2 and the
					 // looked-up name is not in names; OutgoingService below follows the same rule
					 // with out_enable.
					 if (in_value==0||(in_value==2&&!names.contains(getContactName(context,getContactName(context, incoming_number)))))

					 {
						 Intent intent1 = new Intent(context,IncomingService.class);
						 context.stopService(intent1);
					 }

					 if (out_value==0||(out_value==2&&!names.contains(getContactName(context,getContactName(context, number)))))

					 {
						 Intent outGoingIntent = new Intent(context,OutgoingService.class);
						 context.stopService(outGoingIntent);
					 }
					 if (!silentmode)
					 {
					 // Example: a level of 6 raised to the maximum at RINGING is set back to 6
					 // here, and mobileVolume returns to -1 so the next call saves its own level.
					 audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							 mobileVolume, AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND);
					 mobileVolume = -1;
					 }
					
					 break;
				 }



			 }
		 }
	
			}

	/**
	 * Queries PhoneLookup for the number and takes DISPLAY_NAME from the first row; with no
	 * matching row it returns the number, and if the query gives no cursor it returns null.
	 */
	public String  getContactName(Context context, String number) {
		String name = null;

		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		String[] projection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };

		Cursor cursor =
				context.getContentResolver().query(uri, projection, null, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name =
						cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

			if (name == null)
			{
				name = number;
			}
		}

		return name;
	}

	
	  /**
	   * Reads the count from "Status_size" and parses each "Status_i" JSON entry as a Contact,
	   * keeping only its name; with no saved count the loop runs zero times and names stays empty.
	   */
	  public void loadArray(Context mContext)
	  {
	      SharedPreferences mSharedPreference1 =   PreferenceManager.getDefaultSharedPreferences(mContext);

	      names.clear();
	      int size = mSharedPreference1.getInt("Status_size", 0);

	      for(int i=0;i<size;i++) 
	      {
	    	 
	    	  Contact cnt=new Gson().fromJson(mSharedPreference1.getString("Status_" + i, null), Contact.class);

	    	  names.add(cnt.name);

	      }

	  }

	
}
