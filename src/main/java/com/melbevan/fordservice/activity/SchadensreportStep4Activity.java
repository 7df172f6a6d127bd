/*
 * Fourth step of a damage report: two SchadeView slots each let the user take a photo with the
 * camera app or pick an existing image, and the next button moves on to step 5. A click on a
 * slot's first button asks getOutputMediaFileUri for a new timestamped JPEG file, whose path is
 * also written to the default SharedPreferences, then starts the camera with a request code naming
 * the slot. A click on the second button starts an image picker with its own request code.
 * onActivityResult maps each of the four codes back to s1 or s2, shows the image path on that view
 * and stores it in the SchadensreportData singleton under the view's tag.
 */
package com.melbevan.fordservice.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.data.SchadensreportData;
import com.melbevan.fordservice.util.Logg;
import com.melbevan.fordservice.view.SchadeView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SchadensreportStep4Activity extends BaseActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName().toString();
    
    /**
     * Set by every click handler before it starts another activity; onActivityResult does not read
     * it and takes the path from prefs instead.
     */
    private Uri fileUri; // file url to store image/video
    /**
     * The only type getOutputMediaFile builds a file for; any other value gives a null file.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * The four request codes tell onActivityResult which slot and which source a result is for:
     * 100 and 200 go to s1, 101 and 201 go to s2.
     */
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE2 = 101;
    public static final int IMPORT_IMAGE_ACTIVITY_REQUEST_CODE = 200;
    public static final int IMPORT_IMAGE_ACTIVITY_REQUEST_CODE2 = 201;
    /**
     * Path of the newest output file or shown image; reassigned by getOutputMediaFile and by every
     * successful result.
     */
    private String filePath;
    /**
     * Preference key holding the path of the newest file made by getOutputMediaFile, so the path
     * outlives this activity instance while another app is in front.
     */
    private static final String PREF_FILE_PATH = "filepath";
    private SharedPreferences prefs = null;
    
    private SchadeView s1, s2;
    
    protected void onCreate(android.os.Bundle savedInstanceState) {
        // prefs must be ready before any click or result handler runs, since getOutputMediaFile
        // and onActivityResult both use it without a null check.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schade_step4);
        initUI(this);
        setTitle(R.string.schadensreport_subtitle);
        setSubtitle(R.string.schade_step4_title);
        setSubtitleStep(R.string.schade_step4);
    };
    
    /** Null when no file can be made, e.g. without external storage. */
    private Uri getOutputMediaFileUri(int type){
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /** Create a File for saving an image or video */
    private File getOutputMediaFile(int type){
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(getExternalFilesDir(null),"Import");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            // mkdirs returns false on failure; the null then goes through getOutputMediaFileUri to
            // the camera handlers, which show an error dialog.
            if (! mediaStorageDir.mkdirs()){
                Logg.d(TAG, "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;
        if (type == MEDIA_TYPE_IMAGE){
            // The name is IMG_ plus the local time to the second, so two calls within the same
            // second give the same path.
            filePath = mediaStorageDir.getPath() + File.separator +
                    "IMG_"+ timeStamp + ".jpg";
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString(PREF_FILE_PATH, filePath);
            // commit writes synchronously, so the path is saved before the caller starts the
            // camera or picker.
            ed.commit();
            mediaFile = new File(filePath);
            Logg.v(TAG, "mediaFile:"+mediaFile);
        }

        return mediaFile;
    }
    
    protected void initUI(android.app.Activity activity) {
        super.initUI(activity);
        activity.findViewById(R.id.buttonPlus1).setOnClickListener(this);
        s1 = (SchadeView) activity.findViewById(R.id.step4_schadeview1);
        // First button of slot 1: camera capture into a fresh file.
        s1.getButton1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // create Intent to take a picture and return control to the calling application
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 

                // create a file to save the image
                fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE); 
                // A null Uri means no output file could be made; the handler stops with an error
                // dialog instead of starting the camera.
                if (fileUri == null) {
                    showErrorDialog();
                    return;
                }

                // set the image file name
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); 
                
                // start the image capture Intent
                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        });
        // Second button of slot 1: pick an existing image. A new output file is still made and its
        // path saved, and onActivityResult falls back to that path when the picker returns no Uri.
        s1.getButton2().setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoPickerIntent.setType("image/*");
                photoPickerIntent.putExtra("crop", false);
                photoPickerIntent.putExtra("return-data", false);
                fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                startActivityForResult(photoPickerIntent, IMPORT_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        });
        // Slot 2 repeats the slot 1 handlers; only the request codes 101 and 201 differ, and they
        // route the results to s2.
        s2 = (SchadeView) activity.findViewById(R.id.step4_schadeview2);
        s2.getButton1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // create Intent to take a picture and return control to the calling application
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
    
                // create a file to save the image
                fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE); 
                if (fileUri == null) {
                    showErrorDialog();
                    return;
                }
    
                // set the image file name
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); 
                
                // start the image capture Intent
                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE2);
            }
        });
        s2.getButton2().setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoPickerIntent.setType("image/*");
                photoPickerIntent.putExtra("crop", false);
                photoPickerIntent.putExtra("return-data", false);
                fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                startActivityForResult(photoPickerIntent, IMPORT_IMAGE_ACTIVITY_REQUEST_CODE2);
            }
        });
    }
    @Override
    public void onClick(View v) {
        // The base class sees every click before this step's own buttons are checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.buttonPlus1:
                // Opens step 5 without finishing this activity, so going back returns to this
                // step.
                Intent intent = new Intent(this, SchadensreportStep5Activity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    
    /**
     * Resolves a content Uri to a file path through the DATA column. It falls back to
     * uri.getPath() when the query gives no cursor, no row, no such column or a null value, so the
     * result is null only if both are.
     */
    private String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        // managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        String selectedImagePath;
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            // getColumnIndex gives -1 when the provider has no DATA column, and moveToFirst is
            // false for an empty result; either way the path stays null.
            selectedImagePath = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
        } else {
            selectedImagePath = null;
        }
    
        if (selectedImagePath == null) {
            // The fallback covers Uris the query cannot resolve; for example, a file Uri gives its
            // file path directly.
            selectedImagePath = uri.getPath();
        }
        return selectedImagePath;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SchadensreportData sd = SchadensreportData.getInstance(this);
        switch(requestCode) {
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Read from prefs rather than the field, because prefs still hold the path of
                    // the file made at click time even if this activity was recreated meanwhile;
                    // "none" is used when no path was ever saved.
                    filePath = prefs.getString(PREF_FILE_PATH,"none");
                    s1.setImage(filePath);
                    // The key is the SchadeView's tag cast to String, so each slot needs a String
                    // tag; it links the image to that slot's entry in SchadensreportData.
                    sd.setSchadeImage((String)s1.getTag(), filePath);
                }
                break;
            // Same as the case above, but for slot 2.
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE2:
                if (resultCode == RESULT_OK) {
                    filePath = prefs.getString(PREF_FILE_PATH,"none");
                    s2.setImage(filePath);
                    sd.setSchadeImage((String)s2.getTag(), filePath);
                }
                break;
            case (IMPORT_IMAGE_ACTIVITY_REQUEST_CODE):
                if (resultCode == RESULT_OK) {
                    // Starts from the saved output path, then prefers the picker's returned Uri
                    // resolved by getPath; a gallery content Uri gives its DATA value, while a
                    // null Uri leaves the saved path.
                    filePath = prefs.getString(PREF_FILE_PATH,"none");
                    Uri selectedImageUri = data.getData();
                    if (selectedImageUri != null) {
                        filePath = getPath(selectedImageUri);
                    }
                    s1.setImage(filePath);
                    sd.setSchadeImage((String)s1.getTag(), filePath);
                }
                break;
            // Import for slot 2, with the same steps as for slot 1.
            case (IMPORT_IMAGE_ACTIVITY_REQUEST_CODE2):
                if (resultCode == RESULT_OK) {
                    filePath = prefs.getString(PREF_FILE_PATH,"none");
                    Uri selectedImageUri = data.getData();
                    if (selectedImageUri != null) {
                        filePath = getPath(selectedImageUri);
                    }
                    s2.setImage(filePath);
                    sd.setSchadeImage((String)s2.getTag(), filePath);
                }
                break;
            default:
                break;
        }
    };
    
}
