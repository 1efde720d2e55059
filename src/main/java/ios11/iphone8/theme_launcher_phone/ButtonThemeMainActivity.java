/*
 * Shows five button styles as tappable rows, each with a check-mark image; a tap on a row makes
 * its mark visible, hides the other four and commits the row's number, 1 to 5, under the int key
 * "btn" in the private "Buttons" preferences. onCreate sets up the toolbar with up navigation and
 * adds a banner ad when Epic_const allows it. It then finds the rows and marks and attaches the
 * listeners, so the views exist before any click can arrive. The options menu sends mail, opens
 * the store page, shares a link or opens the privacy page, and isOnline gates the two that need a
 * network. onCreate does not read "btn" back, so no mark shows until a row is tapped.
 */
package ios11.iphone8.theme_launcher_phone;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ButtonThemeMainActivity extends AppCompatActivity{

	Toolbar animtoolbar;
	RelativeLayout btn_default,btn_heart,btn_light,btn_neon,btn_smiley;
	ImageView default_done,heart_done,light_done,neon_done,smiley_done;
	Context context;
	/**
	 * No code here changes this, so every click listener takes its selecting branch and the else
	 * branches that only hide one mark do not run.
	 */
	boolean flag=true;
	RelativeLayout layout;
	/**
	 * Both are fetched again inside each click listener, so these fields only hold whatever the
	 * most recent tap fetched.
	 */
	SharedPreferences sharedpreferences;
	SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.button_theme_main_activity);
		
		animtoolbar= (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(animtoolbar);
		
		// The up arrow enabled here arrives as android.R.id.home, which onOptionsItemSelected
		// answers by finishing the activity.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Button Themes");

		// Despite its id this is a RelativeLayout container; the AdView is created in code and
		// added into it.
		layout = (RelativeLayout) findViewById(R.id.adView);

		// When the flag is on, a smart banner is built, added to the container and loaded; any
		// exception on the way is caught and dropped, so the screen still opens without the ad.
		if (Epic_const.isActive_adMob) {
			try {
				AdView mAdView = new AdView(ButtonThemeMainActivity.this);
				mAdView.setAdSize(AdSize.SMART_BANNER);
				mAdView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
				layout.addView(mAdView);

				AdRequest adRequest1 = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest1);
			} catch (Exception e) {

			}
		}
		// Kept for the menu handlers, which build the store link from this context's package name.
		context = ButtonThemeMainActivity.this;
		btn_default = (RelativeLayout) findViewById(R.id.btn_default);
		default_done = (ImageView) findViewById(R.id.default_done);
		btn_heart = (RelativeLayout) findViewById(R.id.btn_heart);
		heart_done = (ImageView) findViewById(R.id.heart_done);
		btn_light = (RelativeLayout) findViewById(R.id.btn_light);
		light_done = (ImageView) findViewById(R.id.light_done);
		btn_neon = (RelativeLayout) findViewById(R.id.btn_neon);
		neon_done = (ImageView) findViewById(R.id.neon_done);
		btn_smiley = (RelativeLayout) findViewById(R.id.btn_smiley);
		smiley_done = (ImageView) findViewById(R.id.smiley_done);

		// All five listeners follow one pattern: show their own mark, hide the other four, store
		// their own number. For example, tapping the heart row shows heart_done and stores 2;
		// tapping light afterwards shows light_done instead and stores 3, so only the latest
		// choice is kept.
		btn_default.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				if (flag) {
					default_done.setVisibility(View.VISIBLE);
					heart_done.setVisibility(View.GONE);
					light_done.setVisibility(View.GONE);
					neon_done.setVisibility(View.GONE);
					smiley_done.setVisibility(View.GONE);
					
					sharedpreferences =getSharedPreferences("Buttons",Context.MODE_PRIVATE);
					editor=sharedpreferences.edit();
					editor.putInt("btn", 1);
					// commit writes before returning, so a component reading "btn" right after the
					// tap sees the new number.
					editor.commit();
					
				} else
					default_done.setVisibility(View.GONE);
				

			}
		});
		btn_heart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				if (flag) {
					heart_done.setVisibility(View.VISIBLE);
					default_done.setVisibility(View.GONE);
					light_done.setVisibility(View.GONE);
					neon_done.setVisibility(View.GONE);
					smiley_done.setVisibility(View.GONE);
					
					sharedpreferences =getSharedPreferences("Buttons",Context.MODE_PRIVATE);
					editor=sharedpreferences.edit();
					editor.putInt("btn", 2);
					editor.commit();
					
				} else
					heart_done.setVisibility(View.GONE);

			}
		});
		btn_light.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				if (flag) {
					light_done.setVisibility(View.VISIBLE);
					default_done.setVisibility(View.GONE);
					heart_done.setVisibility(View.GONE);
					neon_done.setVisibility(View.GONE);
					smiley_done.setVisibility(View.GONE);
					
					sharedpreferences =getSharedPreferences("Buttons",Context.MODE_PRIVATE);
					editor=sharedpreferences.edit();
					editor.putInt("btn", 3);
					editor.commit();
					
				} else
					light_done.setVisibility(View.GONE);

			}
		});
		btn_neon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				if (flag) {
					neon_done.setVisibility(View.VISIBLE);
					default_done.setVisibility(View.GONE);
					heart_done.setVisibility(View.GONE);
					light_done.setVisibility(View.GONE);
					smiley_done.setVisibility(View.GONE);
					
					sharedpreferences =getSharedPreferences("Buttons",Context.MODE_PRIVATE);
					editor=sharedpreferences.edit();
					editor.putInt("btn", 4);
					editor.commit();
					
				} else
					neon_done.setVisibility(View.GONE);

			}
		});
		btn_smiley.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				if (flag) {
					smiley_done.setVisibility(View.VISIBLE);
					default_done.setVisibility(View.GONE);
					heart_done.setVisibility(View.GONE);
					light_done.setVisibility(View.GONE);
					neon_done.setVisibility(View.GONE);
					
					sharedpreferences =getSharedPreferences("Buttons",Context.MODE_PRIVATE);
					editor=sharedpreferences.edit();
					editor.putInt("btn", 5);
					editor.commit();
					
				} else
					smiley_done.setVisibility(View.GONE);

			}
		});


	}
	
	@Override   
    public boolean onCreateOptionsMenu(Menu menu) {   
          
      // Inflate the menu; this adds items to the action bar if it is present.  
    
      getMenuInflater().inflate(R.menu.menu_main,menu);   
      // Returning true lets the inflated menu be shown.
      return true;   
    } 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
				
		// Each handled item breaks out to the final return true; any other id goes to the
		// superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		case R.id.contact:
			Intent i = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type narrows the chooser to apps that handle mail; if no activity
			// can take the intent, the exception is caught and nothing further happens.
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@mail.example" });
			i.putExtra(Intent.EXTRA_SUBJECT, "");
			i.putExtra(Intent.EXTRA_TEXT, "");
			try {
				startActivity(Intent.createChooser(i, "Send mail..."));
			} catch (ActivityNotFoundException e) {
			}
			break;
		case R.id.rate:

			// With no active network only a short toast appears and no activity starts; share
			// below follows the same rule.
			if (isOnline()) {

				// The store address ends with this app's package name, so it follows whatever
				// package the app is installed under.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://play.google.com/store/apps/details?id="
								+ context.getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			} else {
				Toast.makeText(getApplicationContext(),
						"No Internet Connection..", Toast.LENGTH_SHORT).show();

			}

			break;
		case R.id.share:
			if (isOnline()) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(
						Intent.EXTRA_TEXT,
						"Hi! I'm using a great I caller Screen OS10 Style application. Check it out:http://play.google.com/store/apps/details?id="+context.getPackageName());
				share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// A chooser makes the user pick the target app each time instead of using a
				// remembered default.
				startActivity(Intent.createChooser(share, "Share with Friends"));

			} else {
				Toast.makeText(getApplicationContext(),
						"No Internet Connection..", Toast.LENGTH_SHORT).show();

			}

			break;
		case R.id.privacy:
			// Unlike rate and share, the privacy page opens without a network check.
			Intent privacy = new Intent(ButtonThemeMainActivity.this, Privacy_Policy_activity.class);
			privacy.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(privacy);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	/**
	 * Returns true only when an active network exists and is connected or connecting;
	 * getActiveNetworkInfo gives null when there is no active network, which yields false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}


	@Override
	public void onBackPressed() {

	
		// finish runs before super.onBackPressed, which by default also ends the activity.
		this.finish();
	
		super.onBackPressed();
	}
}
