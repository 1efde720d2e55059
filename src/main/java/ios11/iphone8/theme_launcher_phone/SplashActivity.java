/*
 * Shows the splash screen and then opens TapToStartActivity along one of three paths. With AdMob
 * active, an interstitial is requested and shown as soon as it loads, and closing it moves on.
 * When online, a 15-second Timer moves on anyway and marks the ad as canceled, so an ad that loads
 * later is not shown. When offline, a Handler moves on after 3 seconds. onDestroy cancels both
 * waits.
 */
package ios11.iphone8.theme_launcher_phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
    private Context mContext;
    private Timer waitTimer;
    private final Handler waitHandler = new Handler();
    private boolean interstitialCanceled;

    InterstitialAd mInterstitialAd1;
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();

        mInterstitialAd1.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashactivity);
        mContext = this;
        // Status bar coloring uses window APIs from Lollipop on, so older versions keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // draw the status bar background and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.color2));
        }

        mInterstitialAd1=new InterstitialAd(SplashActivity.this);
        if (Epic_const.isActive_adMob) {
            try {
                mInterstitialAd1.setAdUnitId(Epic_const.INTRESTITIAL_AD_PUB_ID);
                mInterstitialAd1.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(SplashActivity.this.mContext, TapToStartActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The ad is shown only if the 15-second wait has not fired yet, and the
                        // timer is canceled first so it can't also open the next screen while the
                        // ad is up.
                        if (!interstitialCanceled) {
                            waitTimer.cancel();
                            mInterstitialAd1.show();
                        }
                    }
                });

                requestNewInterstitial();
            } catch (Exception e) {
            }
        }

        if(isOnline()) {
            // move on if the interstitial has not been shown within the wait time
            waitTimer = new Timer();
            waitTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The flag is set on the timer thread before the switch to the UI thread, so
                    // an ad that finishes loading after this point is skipped.
                    interstitialCanceled = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SplashActivity.this.mContext, TapToStartActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }        }, 15000);
        }else{
            // Offline, the ad wait is skipped and the splash stays up for 3 seconds.
            waitHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this.mContext, TapToStartActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 3000);
        }

    }

    /**
     * Leaving the splash ends its wait, so the next screen is not started once the user has left,
     * and the timer's thread ends too.
     */
    @Override
    protected void onDestroy() {
        // waitTimer exists only on the online path, hence the null check.
        if (waitTimer != null) {
            waitTimer.cancel();
        }
        // A null token removes every pending post on waitHandler, including the offline 3-second
        // move-on.
        waitHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * True when an active network exists and is connected or connecting; no active network gives
     * false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * A tablet here is a screen whose size bucket, masked out of screenLayout, is large or xlarge;
     * normal and small screens give false.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
}
