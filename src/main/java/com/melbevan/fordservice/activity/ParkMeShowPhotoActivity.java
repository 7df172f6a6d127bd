/*
 * Shows a photo whose file path comes in the "image_saved" extra, scaled down to fit the screen
 * and turned upright from its EXIF orientation tag. onCreate reads the path, then initUI binds the
 * views and calls setPic only when a path is present. setPic first gets the angle from
 * getImageRotation, then reads the image bounds, picks a sample size and decodes the file. The
 * close button ends the screen with RESULT_CANCELED and no data.
 */
package com.melbevan.fordservice.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.melbevan.fordservice.R;

import java.io.IOException;

public class ParkMeShowPhotoActivity extends Activity implements OnClickListener {
    public static final int RESULT_CODE_OK = 114;
    public static final int RESULT_CODE_RETAKE = 115;
    private ImageView ivParkPhoto;
    private ImageView ivClose;
    private String mCurrentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_park_show_photo_dialog);
        // The starting intent must carry extras; a missing key gives null, and initUI then shows
        // no image.
        mCurrentPhotoPath = (String) getIntent().getExtras().get("image_saved");
        initUI(this);
    }

    protected void initUI(Activity activity) {
        ivParkPhoto = (ImageView) findViewById(R.id.park_me_photo);
        ivClose = (ImageView) findViewById(R.id.DialogClose);
        ivClose.setOnClickListener(this);
        if (mCurrentPhotoPath != null)
            setPic();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.DialogClose:
                setResult(RESULT_CANCELED, null);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Decodes in two passes: the first reads only the image size, the second decodes pixels
     * subsampled by a whole-number factor.
     */
    private void setPic() {
        int rotation = getImageRotation(mCurrentPhotoPath);
        // Get the dimensions of the View
        int targetW = ivParkPhoto.getWidth();
        int targetH = ivParkPhoto.getHeight();
        // Example: on a 1080x1920 display the target becomes 1020 wide and 1800 high, leaving
        // margins around the image.
        if (targetW < 600) {
            Display display = getWindowManager().getDefaultDisplay();
            targetH = display.getHeight() - 120;
            targetW = display.getWidth() - 60;
        }
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        Bitmap bitmap;
        // Only the 90, 180 and 270 cases from getImageRotation take this path; 0 decodes directly.
        if(rotation > 0){
            Bitmap photo = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // The matrix rotates the copy, so for 90 or 270 degrees its width and height are
            // swapped relative to the decoded photo.
            bitmap = Bitmap.createBitmap(photo,0,0,photo.getWidth(), photo.getHeight(), matrix, true);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(photo, matrix, new Paint());

        }else{
            bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        }

        ivParkPhoto.setImageBitmap(bitmap);
    }

    private int getImageRotation(String path) {
        // Stays 0 for normal orientation, a missing tag, any other orientation value or an
        // unreadable file.
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }
}
