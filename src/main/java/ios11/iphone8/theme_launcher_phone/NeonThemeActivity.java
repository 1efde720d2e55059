/*
 * Lets the user preview six neon backgrounds and save the chosen one as an image. Tapping a
 * thumbnail moves the selection border to it and swaps the preview, and the default button hides
 * the thumbnails and restores the first image. Saving runs LoadData, which renders lin_image to a
 * bitmap, writes it as a timestamped PNG and stores the file name under "bg" in the "callerID"
 * preferences, while "selection" is set to 3 and BackgroundThemeMainActivity opens. When an
 * interstitial has loaded, these save steps wait until the ad is closed.
 */
package ios11.iphone8.theme_launcher_phone;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NeonThemeActivity extends AppCompatActivity {
    LinearLayout save, back, lin_image, lin_default, lin_background;
    ImageView image, neon1, neon2, neon3, neon4, neon5, neon6;
    RelativeLayout rel_neon;
    /**
     * Progress dialog for the running save, created in LoadData.onPreExecute and set to null once
     * dismissed.
     */
    Dialog pDialog;

    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Timestamp name of the last saved image, without extension; doInBackground writes it and
     * onPostExecute reads it, and AsyncTask runs these in that order.
     */
    private String fname = null;
    InterstitialAd mInterstitialAd;

    /**
     * Requests the next interstitial, with a test-device entry in the request; it runs once at
     * start and again after each ad closes, so a later save can show an ad.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neon_theme_activity);

        mInterstitialAd = new InterstitialAd(NeonThemeActivity.this);
        // With AdMob off, the interstitial never gets a unit id or a load, so isLoaded stays false
        // and save always takes the direct path.
        if (Epic_const.isActive_adMob) {
            try {
                mInterstitialAd.setAdUnitId(Epic_const.INTRESTITIAL_AD_PUB_ID);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // After the ad closes, the save steps run here in place of the save click
                        // handler, and a new ad is requested for the next save.
                        requestNewInterstitial();
                        new LoadData().execute();

                        editor.putInt("selection", 3);
                        editor.commit();

                        startActivity(new Intent(NeonThemeActivity.this, BackgroundThemeMainActivity.class));
                    }
                });

                requestNewInterstitial();
            } catch (Exception e) {
            }
        }

        save = (LinearLayout) findViewById(R.id.save);
        back = (LinearLayout) findViewById(R.id.back);

        lin_image = (LinearLayout) findViewById(R.id.lin_image);
        image = (ImageView) findViewById(R.id.image);

        lin_default = (LinearLayout) findViewById(R.id.lin_default);
        lin_background = (LinearLayout) findViewById(R.id.lin_background);

        rel_neon = (RelativeLayout) findViewById(R.id.rel_neon);

        neon1 = (ImageView) findViewById(R.id.neon1);
        neon2 = (ImageView) findViewById(R.id.neon2);
        neon3 = (ImageView) findViewById(R.id.neon3);
        neon4 = (ImageView) findViewById(R.id.neon4);
        neon5 = (ImageView) findViewById(R.id.neon5);
        neon6 = (ImageView) findViewById(R.id.neon6);

        sharedpreferences = this.getSharedPreferences("callerID", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The first neon image is both the starting preview and what the default button restores.
        final int defaultTheme = R.drawable.neontheme1;
        image.setImageResource(defaultTheme);

        lin_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Default hides the thumbnail row but leaves the thumbnail borders as they are;
                // they are reset the next time the row opens.
                rel_neon.setVisibility(View.GONE);
                image.setImageResource(defaultTheme);
            }
        });

        lin_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the row always puts the border on neon1, whichever thumbnail was picked
                // before, and leaves the preview image unchanged.
                if (rel_neon.getVisibility() == View.GONE) {
                    rel_neon.setVisibility(View.VISIBLE);
                    neon1.setBackgroundResource(R.drawable.selection_border);
                    neon2.setBackground(null);
                    neon3.setBackground(null);
                    neon4.setBackground(null);
                    neon5.setBackground(null);
                    neon6.setBackground(null);
                } else {
                    rel_neon.setVisibility(View.GONE);
                }
            }
        });

        // Each thumbnail handler gives itself the selection border, clears the other five and
        // shows its matching neonthemeN image, so exactly one border is set after any tap.
        neon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                neon1.setBackgroundResource(R.drawable.selection_border);
                neon2.setBackground(null);
                neon3.setBackground(null);
                neon4.setBackground(null);
                neon5.setBackground(null);
                neon6.setBackground(null);

                image.setImageResource(R.drawable.neontheme1);
            }
        });

        neon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                neon2.setBackgroundResource(R.drawable.selection_border);
                neon1.setBackground(null);
                neon3.setBackground(null);
                neon4.setBackground(null);
                neon5.setBackground(null);
                neon6.setBackground(null);

                image.setImageResource(R.drawable.neontheme2);
            }
        });

        neon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                neon3.setBackgroundResource(R.drawable.selection_border);
                neon2.setBackground(null);
                neon1.setBackground(null);
                neon4.setBackground(null);
                neon5.setBackground(null);
                neon6.setBackground(null);

                image.setImageResource(R.drawable.neontheme3);
            }
        });

        neon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                neon4.setBackgroundResource(R.drawable.selection_border);
                neon2.setBackground(null);
                neon3.setBackground(null);
                neon1.setBackground(null);
                neon5.setBackground(null);
                neon6.setBackground(null);

                image.setImageResource(R.drawable.neontheme4);
            }
        });

        neon5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                neon5.setBackgroundResource(R.drawable.selection_border);
                neon2.setBackground(null);
                neon3.setBackground(null);
                neon4.setBackground(null);
                neon1.setBackground(null);
                neon6.setBackground(null);

                image.setImageResource(R.drawable.neontheme5);
            }
        });

        neon6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                neon6.setBackgroundResource(R.drawable.selection_border);
                neon1.setBackground(null);
                neon2.setBackground(null);
                neon3.setBackground(null);
                neon4.setBackground(null);
                neon5.setBackground(null);

                image.setImageResource(R.drawable.neontheme6);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If an ad is ready, it is shown and saving waits for onAdClosed; otherwise the
                // same three steps run at once.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    // execute calls onPreExecute synchronously, so the view is captured before the
                    // next activity starts, but "bg" is committed later, in onPostExecute.
                    new LoadData().execute();

                    editor.putInt("selection", 3);
                    editor.commit();

                    startActivity(new Intent(NeonThemeActivity.this, BackgroundThemeMainActivity.class));
                }
            }
        });
    }

    /**
     * Encodes the bitmap as PNG in memory and writes the bytes to fname.png in a fixed
     * ICallerScreen folder on external storage, creating the folder when needed. An IOException
     * only prints a stack trace, so the caller is not told about a failed write.
     */
    public void saveImg(Bitmap bitmap, String fname) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

        File wallpaperDirectory = new File("/sdcard/ICallerScreen/");
        wallpaperDirectory.mkdirs();

        // createNewFile leaves an existing file in place, and FileOutputStream then overwrites its
        // contents.
        File f = new File(wallpaperDirectory + "/", fname + ".png");
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of the view's size, at 4 bytes per pixel, so a
     * 1080 by 1920 view takes about 8.3 MB. A width or height of zero makes createBitmap throw.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b;

        // A view that has not been measured yet is measured and laid out at its wrapped size first
        if (v.getMeasuredHeight() <= 0) {
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(c);
        } else {
            b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            // The view is laid out again at its current bounds, and draw uses view-local
            // coordinates, so the view's top-left lands at the bitmap's origin.
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(c);
        }

        return b;
    }

    /**
     * Builds, shows and returns a progress dialog that can't be canceled and uses the
     * save_progressdialog layout; a BadTokenException from show, raised when the window can't be
     * attached, is ignored.
     */
    public ProgressDialog createSaveDailog(Context ctx) {
        ProgressDialog pdialog = new ProgressDialog(ctx);
        try {
            pdialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
        pdialog.setCancelable(false);
        pdialog.setContentView(R.layout.save_progressdialog);
        pdialog.setMessage("Please wait...");
        return pdialog;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread. onPreExecute renders lin_image there,
     * and doInBackground writes the file off the main thread.
     */
    public class LoadData extends AsyncTask<Void, Void, Void> {
        ProgressDialog mProgress;
        Bitmap bmSave;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = createSaveDailog(NeonThemeActivity.this);
            pDialog.show();
            // Only lin_image is captured, so the saved PNG holds just what that layout shows when
            // save runs.
            bmSave = loadBitmapFromView(lin_image);
        }


        @Override
        protected Void doInBackground(Void... params) {

            // Names go down to the second, so two saves within the same second get one name, and
            // the later save overwrites the earlier file.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String currentDateandTime = sdf.format(new Date());
            fname = currentDateandTime;

            saveImg(bmSave, fname);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The try keeps a failure to dismiss from stopping the preference write below.
                pDialog.dismiss();
                pDialog = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // "bg" holds only the file name, such as the stamp plus .png, without the
            // ICallerScreen folder path; commit writes synchronously.
            editor.putString("bg", fname + ".png");
            editor.commit();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
