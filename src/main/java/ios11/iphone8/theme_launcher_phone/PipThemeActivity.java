/*
 * Lets the user build a picture-in-picture image from one gallery photo. The photo is copied to a
 * temp file, cropped, then shown twice: a movable full copy in front, and a copy cut to a shape
 * mask behind, under a decorative frame. The six frame buttons swap the frame and the mask and
 * recompose from the photos kept in CommanUtil.bitFront and bitBack. The blur option blurs a
 * snapshot of the background view by the seek bar value. Saving snapshots rel_image, writes a
 * timestamped PNG, stores its name under "bg" in the "callerID" preferences and opens
 * BackgroundThemeMainActivity, after an interstitial ad when one is loaded.
 */
package ios11.iphone8.theme_launcher_phone;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ios11.iphone8.theme_launcher_phone.collageviews.MultiTouchListener;
import ios11.iphone8.theme_launcher_phone.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PipThemeActivity extends AppCompatActivity {

    public static final String TAG = "Pip Theme Activity";
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a crop result.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
    LinearLayout save, back;
    LinearLayout lin_default, lin_shape, lin_gallery, lin_blur;
    RelativeLayout rel_image;
    LinearLayout lin_seek;
    SeekBar seek_blur;
    InterstitialAd mInterstitialAd;

    ImageView imgView_frontImage, imgView_backgroundImage, imgView_frame;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Two separate decodes of the same cropped file, so the front view and the masked background
     * never share one Bitmap object.
     */
    Bitmap bmBack, bmFront;
    private File mFileTemp;
    /**
     * Set to 0 at start and by the default button, and to 1 once a crop result has been shown; the
     * blur button works only when it is 1.
     */
    int gallcount = 0;
    BitmapFactory.Options options;
    Dialog pDialog;
    private String fname = null;
    Bitmap bitMain = null;
    RelativeLayout lin_pip;
    ImageView pip1, pip2, pip3, pip4, pip5, pip6;
    /**
     * After a frame handler runs, bitmap holds the shape mask, not the frame, and the next crop
     * result is masked with it; bitmap1 only carries the mask decode across the swap.
     */
    Bitmap bitmap, bitmap1;

    /**
     * Called at setup and again after each ad is closed, so a fresh ad can be ready for the next
     * save.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pip_theme_activity);
        mInterstitialAd = new InterstitialAd(this);
        // Ads are wired only when the flag is on, and any exception here is swallowed so a failing
        // ad setup does not stop the screen from building; without a load request the save button
        // takes its direct branch.
        if (Epic_const.isActive_adMob) {
            try {
                mInterstitialAd.setAdUnitId(Epic_const.INTRESTITIAL_AD_PUB_ID);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestNewInterstitial();
                        // LoadData snapshots rel_image in onPreExecute, which runs right here,
                        // before the next activity starts and covers this screen.
                        new LoadData().execute();
                        // commit writes synchronously, so the value is stored before
                        // BackgroundThemeMainActivity is started.
                        editor.putInt("selection", 4);
                        editor.commit();
                        startActivity(new Intent(PipThemeActivity.this, BackgroundThemeMainActivity.class));


                    }
                });
                requestNewInterstitial();
            } catch (Exception e) {
            }
        }

        save = (LinearLayout) findViewById(R.id.save);
        back = (LinearLayout) findViewById(R.id.back);
        lin_default = (LinearLayout) findViewById(R.id.lin_default);
        lin_shape = (LinearLayout) findViewById(R.id.lin_shape);
        lin_gallery = (LinearLayout) findViewById(R.id.lin_gallery);
        lin_blur = (LinearLayout) findViewById(R.id.lin_blur);
        rel_image = (RelativeLayout) findViewById(R.id.lin_image);
        lin_seek = (LinearLayout) findViewById(R.id.lin_seek);
        seek_blur = (SeekBar) findViewById(R.id.seek_blur);
        lin_pip = (RelativeLayout) findViewById(R.id.lin_pip);
        pip1 = (ImageView) findViewById(R.id.pip1);
        pip2 = (ImageView) findViewById(R.id.pip2);
        pip3 = (ImageView) findViewById(R.id.pip3);
        pip4 = (ImageView) findViewById(R.id.pip4);
        pip5 = (ImageView) findViewById(R.id.pip5);
        pip6 = (ImageView) findViewById(R.id.pip6);
        //=================================================Back button=================================================================================
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgView_frontImage = (ImageView) findViewById(R.id.imgView_frontImage);
        imgView_backgroundImage = (ImageView) findViewById(R.id.imgView_backgroundImage);
        imgView_frame = (ImageView) findViewById(R.id.imgView_frame);
        // One editor is shared by both save paths and by LoadData, which adds the saved file name.
        sharedpreferences = getSharedPreferences("callerID", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();


        imgView_frame.setImageResource(R.drawable.pip_default);
        // Until a shape is picked, a cropped photo is masked with the first one.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pipshape1);
        //=============================================Default button======================================================================
        lin_default.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the shared photos and gallcount, so a later blur tap is refused and frame
                // taps take their branch without a photo.
                lin_seek.setVisibility(View.GONE);
                lin_pip.setVisibility(View.GONE);
                imgView_frame.setImageResource(R.drawable.pip_default);
                gallcount = 0;
                CommanUtil.bitFront = null;
                CommanUtil.bitBack = null;
            }
        });
        //=============================================Frame button=================================================================================
        lin_shape.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lin_seek.setVisibility(View.GONE);
                // Toggles the frame panel; opening it selects the first frame exactly as tapping
                // pip1 does.
                if (lin_pip.getVisibility() == View.GONE) {
                    lin_pip.setVisibility(View.VISIBLE);
                    pip1.setBackgroundResource(R.drawable.selection_border);
                    pip2.setBackground(null);
                    pip3.setBackground(null);
                    pip4.setBackground(null);
                    pip5.setBackground(null);
                    pip6.setBackground(null);
                    // Decodes the frame, shows it on the top view, then reassigns bitmap to the
                    // mask, so a crop result that arrives later is cut to this shape.
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pipframe1);
                    bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.pipshape1);

                    imgView_frame.setImageBitmap(bitmap);
                    bitmap = bitmap1;
                    if (CommanUtil.bitFront != null && CommanUtil.bitBack != null) {
                        imgView_frontImage.setImageBitmap(CommanUtil.bitFront);
                        imgView_frontImage.setOnTouchListener(new MultiTouchListener());
                        // A landscape or square photo has its width halved before masking, and a
                        // portrait one its height, e.g. 800x600 gives 400x600 and 600x800 gives
                        // 600x400; compositeDrawableWithMask then stretches either to the mask
                        // size.
                        if (CommanUtil.bitBack.getWidth() >= CommanUtil.bitBack.getHeight()) {

                            imgView_backgroundImage.setImageBitmap(compositeDrawableWithMask(Bitmap.createScaledBitmap(CommanUtil.bitBack, CommanUtil.bitBack.getWidth() / 2, CommanUtil.bitBack.getHeight(), true), bitmap));

                        } else {
                            imgView_backgroundImage.setImageBitmap(compositeDrawableWithMask(Bitmap.createScaledBitmap(CommanUtil.bitBack, CommanUtil.bitBack.getWidth(), CommanUtil.bitBack.getHeight() / 2, true), bitmap));

                        }
                    } else {
                        imgView_frontImage.setImageBitmap(bitMain);
                        imgView_backgroundImage.setImageBitmap(bitMain);

                    }
                } else {
                    lin_pip.setVisibility(View.GONE);
                }

            }
        });
        // Marks pip1 as chosen, loads frame and mask 1, and recomposes the background from
        // CommanUtil.bitBack when both shared photos exist.
        pip1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pip1.setBackgroundResource(R.drawable.selection_border);
                pip2.setBackground(null);
                pip3.setBackground(null);
                pip4.setBackground(null);
                pip5.setBackground(null);
                pip6.setBackground(null);
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pipframe1);
                bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.pipshape1);

                imgView_frame.setImageBitmap(bitmap);
                bitmap = bitmap1;
                if (CommanUtil.bitFront != null && CommanUtil.bitBack != null) {
                    imgView_frontImage.setImageBitmap(CommanUtil.bitFront);
                    // setOnTouchListener replaces the previous listener, so each recompose
                    // attaches one new MultiTouchListener.
                    imgView_frontImage.setOnTouchListener(new MultiTouchListener());
                    if (CommanUtil.bitBack.getWidth() >= CommanUtil.bitBack.getHeight()) {

                        imgView_backgroundImage.setImageBitmap(compositeDrawableWithMask(Bitmap.createScaledBitmap(CommanUtil.bitBack, CommanUtil.bitBack.getWidth() / 2, CommanUtil.bitBack.getHeight(), true), bitmap));

                    } else {
                        imgView_backgroundImage.setImageBitmap(compositeDrawableWithMask(Bitmap.createScaledBitmap(CommanUtil.bitBack, CommanUtil.bitBack.getWidth(), CommanUtil.bitBack.getHeight() / 2, true), bitmap));

                    }
                } else {
                    imgView_frontImage.setImageBitmap(bitMain);
                    imgView_backgroundImage.setImageBitmap(bitMain);

                }
            }
        });
        // Same steps as pip1 with frame and mask 2, except that a portrait photo is passed at full
        // size and only the stretch to the mask size changes it.
        pip2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pip1.setBackground(null);
                pip2.setBackgroundResource(R.drawable.selection_border);
                pip3.setBackground(null);
                pip4.setBackground(null);
                pip5.setBackground(null);
                pip6.setBackground(null);
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pipframe2);
                bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.pipshape2);

                imgView_frame.setImageBitmap(bitmap);
                bitmap = bitmap1;
                if (CommanUtil.bitFront != null && CommanUtil.bitBack != null) {
                    imgView_frontImage.setImageBitmap(CommanUtil.bitFront);
                    imgView_frontImage.setOnTouchListener(new MultiTouchListener());
                    if (CommanUtil.bitBack.getWidth() >= CommanUtil.bitBack.getHeight()) {

                        imgView_backgroundImage.setImageBitmap(compositeDrawableWithMask(Bitmap.createScaledBitmap(CommanUtil.bitBack, CommanUtil.bitBack.getWidth() / 2, CommanUtil.bitBack.getHeight(), true), bitmap));

                    } else {
                        imgView_backgroundImage.setImageBitmap(compositeDrawableWithMask(Bitmap.createScaledBitmap(CommanUtil.bitBack, CommanUtil.bitBack.getWidth(), CommanUtil.bitBack.getHeight(), true), bitmap));

                    }
                } else {
                    imgView_frontImage.setImageBitmap(bitMain);
                    imgView_backgroundImage.setImageBitmap(bitMain);

                }
            }
        });
        // Same steps as pip2, with frame and mask 3.
        pip3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pip1.setBackground(null);
                pip2.setBackground(null);
                pip3.setBackgroundResource(R.drawable.selection_border);
                pip4.setBackground(null);
                pip5.setBackground(null);
                pip6.setBackground(null);
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pipframe3);
                bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.pipshape3);

                imgView_frame.setImageBitmap(bitmap);
                bitmap = bitmap1;
                if (CommanUtil.bitFront != null && CommanUtil.bitBack != null) {
                    imgView_frontImage.setImageBitmap(CommanUtil.bitFront);
                    imgView_frontImage.setOnTouchListener(new MultiTouchListener());
                    if (CommanUtil.bitBack.getWidth() >= CommanUtil.bitBack.getHeight()) {

                        imgView_backgroundImage.setImageBitmap(compositeDrawableWithMask(Bitmap.createScaledBitmap(CommanUtil.bitBack, CommanUtil.bitBack.getWidth() / 2, CommanUtil.bitBack.getHeight(), true), bitmap));

                    } else {
                        imgView_backgroundImage.setImageBitmap(compositeDrawableWithMask(Bitmap.createScaledBitmap(CommanUtil.bitBack, CommanUtil.bitBack.getWidth(), CommanUtil.bitBack.getHeight(), true), bitmap));

                    }
                } else {
                    imgView_frontImage.setImageBitmap(bitMain);
                    imgView_backgroundImage.setImageBitmap(bitMain);

                }
            }
        });
        // Same steps as pip2, with frame and mask 4.
        pip4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pip1.setBackground(null);
                pip2.setBackground(null);
                pip3.setBackground(null);
                pip4.setBackgroundResource(R.drawable.selection_border);
                pip5.setBackground(null);
                pip6.setBackground(null);
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pipframe4);
                bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.pipshape4);
                imgView_frame.setImageBitmap(bitmap);
                bitmap = bitmap1;
                if (CommanUtil.bitFront != null && CommanUtil.bitBack != null) {
                    imgView_frontImage.setImageBitmap(CommanUtil.bitFront);
                    imgView_frontImage.setOnTouchListener(new MultiTouchListener());
                    if (CommanUtil.bitBack.getWidth() >= CommanUtil.bitBack.getHeight()) {

                        imgView_backgroundImage.setImageBitmap(compositeDrawableWithMask(Bitmap.createScaledBitmap(CommanUtil.bitBack, CommanUtil.bitBack.getWidth() / 2, CommanUtil.bitBack.getHeight(), true), bitmap));

                    } else {
                        imgView_backgroundImage.setImageBitmap(compositeDrawableWithMask(Bitmap.createScaledBitmap(CommanUtil.bitBack, CommanUtil.bitBack.getWidth(), CommanUtil.bitBack.getHeight(), true), bitmap));

                    }
                } else {
                    imgView_frontImage.setImageBitmap(bitMain);
                    imgView_backgroundImage.setImageBitmap(bitMain);

                }
            }
        });
        // Same steps as pip2, with frame and mask 5.
        pip5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pip1.setBackground(null);
                pip2.setBackground(null);
                pip3.setBackground(null);
                pip4.setBackground(null);
                pip5.setBackgroundResource(R.drawable.selection_border);
                pip6.setBackground(null);
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pipframe5);
                bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.pipshape5);
                imgView_frame.setImageBitmap(bitmap);
                bitmap = bitmap1;
                if (CommanUtil.bitFront != null && CommanUtil.bitBack != null) {
                    imgView_frontImage.setImageBitmap(CommanUtil.bitFront);
                    imgView_frontImage.setOnTouchListener(new MultiTouchListener());
                    if (CommanUtil.bitBack.getWidth() >= CommanUtil.bitBack.getHeight()) {

                        imgView_backgroundImage.setImageBitmap(compositeDrawableWithMask(Bitmap.createScaledBitmap(CommanUtil.bitBack, CommanUtil.bitBack.getWidth() / 2, CommanUtil.bitBack.getHeight(), true), bitmap));

                    } else {
                        imgView_backgroundImage.setImageBitmap(compositeDrawableWithMask(Bitmap.createScaledBitmap(CommanUtil.bitBack, CommanUtil.bitBack.getWidth(), CommanUtil.bitBack.getHeight(), true), bitmap));

                    }
                } else {
                    imgView_frontImage.setImageBitmap(bitMain);
                    imgView_backgroundImage.setImageBitmap(bitMain);

                }
            }
        });
        // Same steps as pip2, with frame and mask 6.
        pip6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pip1.setBackground(null);
                pip2.setBackground(null);
                pip3.setBackground(null);
                pip4.setBackground(null);
                pip5.setBackground(null);
                pip6.setBackgroundResource(R.drawable.selection_border);
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pipframe6);
                bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.pipshape6);
                imgView_frame.setImageBitmap(bitmap);
                bitmap = bitmap1;
                if (CommanUtil.bitFront != null && CommanUtil.bitBack != null) {
                    imgView_frontImage.setImageBitmap(CommanUtil.bitFront);
                    imgView_frontImage.setOnTouchListener(new MultiTouchListener());
                    if (CommanUtil.bitBack.getWidth() >= CommanUtil.bitBack.getHeight()) {

                        imgView_backgroundImage.setImageBitmap(compositeDrawableWithMask(Bitmap.createScaledBitmap(CommanUtil.bitBack, CommanUtil.bitBack.getWidth() / 2, CommanUtil.bitBack.getHeight(), true), bitmap));

                    } else {
                        imgView_backgroundImage.setImageBitmap(compositeDrawableWithMask(Bitmap.createScaledBitmap(CommanUtil.bitBack, CommanUtil.bitBack.getWidth(), CommanUtil.bitBack.getHeight(), true), bitmap));

                    }
                } else {
                    imgView_frontImage.setImageBitmap(bitMain);
                    imgView_backgroundImage.setImageBitmap(bitMain);

                }
            }
        });
        //=============================================Gallery button=====================================================
        lin_gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both panels are closed before the picker opens; the photo comes back through
                // onActivityResult.
                lin_seek.setVisibility(View.GONE);
                lin_pip.setVisibility(View.GONE);
                openGallery();

            }
        });
        //==============================================Blur==========================================================
        lin_blur.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first tap opens the slider only after a crop result has been shown; a second
                // tap only hides it.
                if (lin_seek.getVisibility() == View.GONE) {
                    if (gallcount == 1) {
                        lin_seek.setVisibility(View.VISIBLE);
                        lin_pip.setVisibility(View.GONE);
                        // The drawing cache must be on before blurSeekbar, which reads
                        // getDrawingCache as its source.
                        imgView_backgroundImage.setDrawingCacheEnabled(true);
                        blurSeekbar();
                    } else {
                        Toast.makeText(PipThemeActivity.this, "First Choose image", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    lin_seek.setVisibility(View.GONE);
                }
            }
        });
        //=========================================SaveImage================================================================
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    new LoadData().execute();
                    editor.putInt("selection", 4);
                    editor.commit();
                    startActivity(new Intent(PipThemeActivity.this, BackgroundThemeMainActivity.class));

                }
            }
        });

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }

    private void blurSeekbar() {
        // One snapshot of the view as it is drawn when the seek bar opens replaces
        // CommanUtil.bitBack, which frame taps later use as their source. Each progress change
        // blurs that snapshot afresh, so blur does not build up and 0 shows it sharp again.
        CommanUtil.bitBack = imgView_backgroundImage.getDrawingCache();
        // Setting the listener replaces the one from an earlier opening, so the slider always
        // blurs the latest snapshot.
        seek_blur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (progress == 0) {
                    imgView_backgroundImage.setImageBitmap(CommanUtil.bitBack);
                } else {
                    Log.e("seek......", "" + progress);
                    Bitmap blurred = Blur.fastblur(PipThemeActivity.this, CommanUtil.bitBack, progress);
                    imgView_backgroundImage.setImageBitmap(blurred);
                    imgView_backgroundImage.invalidate();
                }

            }
        });
    }


    /**
     * Asks any app that can pick an image to return its content URI under REQUEST_CODE_GALLERY.
     */
    private void openGallery() {
        Intent photoPickerIntent = new Intent(
                Intent.ACTION_PICK);

        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
    }

    /**
     * The crop screen works on the temp file path at a 3:5 aspect; the result is later decoded
     * from mFileTemp itself, and the returned path only decides whether to decode.
     */
    private void startCropImage() {

        Intent intent = new Intent(PipThemeActivity.this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 5);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);

    }

    /**
     * Copies in 1024-byte chunks until read returns -1; empty input writes nothing, and the caller
     * closes both streams.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick or crop is dropped before any request code is checked.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                try {

                    // The picked content is copied into mFileTemp so the crop screen gets a plain
                    // file path; on any failure the error is logged and no crop starts.
                    InputStream inputStream = getContentResolver().openInputStream(data.getData());
                    FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                    copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();
                    startCropImage();

                } catch (Exception e) {

                    Log.e(TAG, "Error while creating temp file", e);
                }

                break;
            case REQUEST_CODE_CROP_IMAGE:

                // A missing path returns early, which also skips super.onActivityResult.
                String path = data.getStringExtra("image-path");
                if (path == null) {

                    return;
                }
                // The first pass reads only the image bounds, without allocating pixels, to choose
                // a sample size.
                options = new BitmapFactory.Options();
                options.inSampleSize = 8;
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mFileTemp.getPath(), options);
                // halve the sample size until either side would drop below 200 px
                final int REQUIRED_SIZE = 200;
                int scale = 1;
                // Doubles scale while both sides halved again stay at least 200 px, e.g. 1200x2000
                // goes 1, 2, 4 and stops at 4, since 1200/4/2 is 150; the decode is then about
                // 300x500.
                while (options.outWidth / scale / 2 >= REQUIRED_SIZE
                        && options.outHeight / scale / 2 >= REQUIRED_SIZE)
                    scale *= 2;
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                bmFront = BitmapFactory.decodeFile(mFileTemp.getPath(), options);
                CommanUtil.bitFront = bmFront;
                imgView_frontImage.setImageBitmap(bmFront);
                imgView_frontImage.setOnTouchListener(new MultiTouchListener());

                bmBack = BitmapFactory.decodeFile(mFileTemp.getPath(), options);
                CommanUtil.bitBack = bmBack;
                // Masks with the current bitmap: pipshape1 from onCreate, or the mask of the last
                // frame tap.
                if (CommanUtil.bitBack.getWidth() >= CommanUtil.bitBack.getHeight()) {

                    imgView_backgroundImage.setImageBitmap(compositeDrawableWithMask(Bitmap.createScaledBitmap(CommanUtil.bitBack, CommanUtil.bitBack.getWidth() / 2, CommanUtil.bitBack.getHeight(), true), bitmap));

                } else {
                    imgView_backgroundImage.setImageBitmap(compositeDrawableWithMask(Bitmap.createScaledBitmap(CommanUtil.bitBack, CommanUtil.bitBack.getWidth(), CommanUtil.bitBack.getHeight(), true), bitmap));

                }
                // Marks that a photo exists, which enables the blur button.
                gallcount = 1;
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stretches the photo to the mask's size, draws it, then draws the mask with DST_IN, which
     * keeps photo pixels only where the mask is opaque and scales their alpha by the mask's alpha.
     * E.g. a 400x600 photo and a 500x700 mask give a 500x700 ARGB_8888 result, transparent outside
     * the shape.
     */
    public Bitmap compositeDrawableWithMask(Bitmap imgDrawable, Bitmap imgMask) {
        imgDrawable = Bitmap
                .createScaledBitmap(imgDrawable, imgMask.getWidth(),
                        imgMask.getHeight(), true);
        Log.d("Width", imgDrawable.getWidth() + "");
        Log.d("Height", imgDrawable.getHeight() + "");
        Bitmap result = Bitmap.createBitmap(imgMask.getWidth(),
                imgMask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(imgDrawable, 0, 0, null);
        mCanvas.drawBitmap(imgMask, 0, 0, paint);
        paint.setXfermode(null);
        return result;
    }

    /**
     * Encodes to PNG in memory, where the quality argument has no effect, then writes the bytes to
     * a fixed directory; an existing file of the same name is overwritten. I/O errors are only
     * printed, so the caller cannot tell a failed write.
     */
    public void saveImg(Bitmap bitt, String name) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitt.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        File wallpaperDirectory = new File("/sdcard/ICallerScreen/");
        // have the object build the directory structure, if needed.
        wallpaperDirectory.mkdirs();
        File f = new File(wallpaperDirectory, name + ".png");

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
     * A view that has not been measured yet is measured and laid out at the origin at its measured
     * size; otherwise it keeps its current size and bounds. Either way it is drawn onto a new
     * ARGB_8888 bitmap, which Bitmap.createBitmap refuses to make at zero width or height.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b;
        if (v.getMeasuredHeight() <= 0) {
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(c);
        } else {
            b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(c);
        }
        return b;

    }

    /**
     * The dialog is shown before its content view is replaced; a BadTokenException, thrown when
     * the activity window is gone, is ignored so the caller still gets a dialog.
     */
    public ProgressDialog createSaveDailog(Context mContext) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.save_progressdialog);

        dialog.setMessage("Please wait...");
        return dialog;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    /**
     * Takes a snapshot of rel_image on the UI thread, saves it off the UI thread, then records the
     * file name in preferences.
     */
    public class LoadData extends AsyncTask<Void, Void, Void> {
        ProgressDialog mProgress;
        Bitmap bmSave;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = createSaveDailog(PipThemeActivity.this);
            pDialog.show();
            // The snapshot is taken here on the UI thread, where drawing a view belongs;
            // doInBackground only encodes and writes it.
            bmSave = loadBitmapFromView(rel_image);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The name is local time down to the second, year-month-day_hour-minute-second, so two
            // saves within one second write the same file.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String currentDateandTime = sdf.format(new Date());
            // fname is an activity field, shared with onPostExecute, which records the same name
            // plus ".png" that saveImg writes.
            fname = currentDateandTime;

            saveImg(bmSave, fname);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissing can throw once the activity's window is gone; the exception is printed
            // and the name is still recorded.
            try {
                pDialog.dismiss();
                pDialog = null;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The name is stored even when saveImg failed, because saveImg catches its own errors.
            editor.putString("bg", fname + ".png");
            editor.commit();

        }
    }
}
