/*
 * Reads the picture, cuts the centred crop once in onCreate and shows it. The two buttons then
 * only decide whether that kept bitmap is written back, and which result the caller receives.
 */
package ios11.iphone8.theme_launcher_phone.simplecropimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import ios11.iphone8.theme_launcher_phone.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture in the file named by "image-path" to the largest centred area of
 * aspectX:aspectY. Save writes that area as JPEG over the same file and returns "image-path";
 * Cancel leaves the file as it is.
 */
public class CropImage extends AppCompatActivity {

    ImageView image;
    Button save, discard;
    String mImagePath;
    Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);

        image = (ImageView) findViewById(R.id.image);
        save = (Button) findViewById(R.id.save);
        discard = (Button) findViewById(R.id.discard);

        Intent intent = getIntent();
        mImagePath = intent.getStringExtra("image-path");
        // Missing aspect extras default to 1, which gives a square crop.
        int aspectX = intent.getIntExtra("aspectX", 1);
        int aspectY = intent.getIntExtra("aspectY", 1);

        Bitmap bitmap = BitmapFactory.decodeFile(mImagePath);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A picture wider than the aspect keeps its height, a taller one its width.
        int cropW = Math.min(w, h * aspectX / aspectY);
        int cropH = Math.min(h, w * aspectY / aspectX);
        cropped = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        image.setImageBitmap(cropped);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The input path is also the output, so the caller reads the crop from the
                    // file it passed in. JPEG at quality 90 replaces whatever format the file had.
                    FileOutputStream out = new FileOutputStream(mImagePath);
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                } catch (IOException e) {
                    Log.e("CropImage", "Cannot save the cropped picture", e);
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("image-path", mImagePath));
                finish();
            }
        });
        discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
