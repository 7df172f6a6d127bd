/*
 * Edits two text fields, parkdeck and platznummer, that persist in the private SharedPreferences
 * file "dialog" and go back to the caller. onCreate opens the preferences before initUI so both
 * fields can be filled with the stored values, or empty text if none are stored. Every button ends
 * the activity. The close button returns RESULT_CANCELED with no data. The other two return
 * RESULT_OK with an intent whose KEY_MODE_DIALOG extra tells which of them was pressed.
 */
package com.melbevan.fordservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;

import com.melbevan.fordservice.R;

public class ParkdeckEingebenActivity extends Activity implements OnClickListener {

  private final String TAG = this.getClass().getSimpleName().toString();

  private EditText e1;
  private EditText e2;

  public static final String KEY_DIALOG = "dialog";
  public static final String KEY_PLATZNUMMER = "platznummer";
  public static final String KEY_PARKDECK = "parkdeck";

  /**
   * Result extra holding KEY_MODE_ZURUCKSETZEN (1) or KEY_MODE_SPEICHERN (2).
   */
  public static final String KEY_MODE_DIALOG = "dialogmode";

  public static final int KEY_MODE_ZURUCKSETZEN = 1;
  public static final int KEY_MODE_SPEICHERN = 2;

  private SharedPreferences prefs;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.activity_park_dialog);
    // Must run before initUI, which reads both keys from prefs.
    prefs = getSharedPreferences(KEY_DIALOG, MODE_PRIVATE);
    initUI(this);
  }

  protected void initUI(Activity activity) {
    activity.findViewById(R.id.DialogClose).setOnClickListener(this);
    activity.findViewById(R.id.button_zurucksetzen).setOnClickListener(this);
    activity.findViewById(R.id.button_speichern).setOnClickListener(this);
    e1 = (EditText) activity.findViewById(R.id.DialogEditParkdeck);
    e2 = (EditText) activity.findViewById(R.id.DialogEditPlatznummer);
    e1.setText(prefs.getString(KEY_PARKDECK, ""));
    e2.setText(prefs.getString(KEY_PLATZNUMMER, ""));
  }

  @Override
  public void onClick(View v) {
    // Built for every click but filled and returned only by the two RESULT_OK branches.
    Intent resultIntent = new Intent();
    int id = v.getId();
    switch (id) {
      case R.id.DialogClose:
        setResult(RESULT_CANCELED, null);
        finish();
        break;
      case R.id.button_zurucksetzen:
        resultIntent.putExtra(KEY_MODE_DIALOG, KEY_MODE_ZURUCKSETZEN);
        // Each commit writes synchronously. The values stored here and the empty strings put into
        // the result match, so the caller and the next opening both see empty fields.
        prefs.edit().putString(KEY_PARKDECK, "").commit();
        prefs.edit().putString(KEY_PLATZNUMMER, "").commit();
        resultIntent.putExtra(KEY_PARKDECK, "");
        resultIntent.putExtra(KEY_PLATZNUMMER, "");
        setResult(RESULT_OK, resultIntent);
        finish();
        break;
      case R.id.button_speichern:
        // The stored values and the result extras are both read from the fields at click time, so
        // they are identical.
        prefs.edit().putString(KEY_PARKDECK, e1.getText().toString()).commit();
        prefs.edit().putString(KEY_PLATZNUMMER, e2.getText().toString()).commit();

        resultIntent.putExtra(KEY_MODE_DIALOG, KEY_MODE_SPEICHERN);
        resultIntent.putExtra(KEY_PARKDECK, e1.getText().toString());
        resultIntent.putExtra(KEY_PLATZNUMMER, e2.getText().toString());
        setResult(RESULT_OK, resultIntent);
        finish();
        break;
      default:
        break;
    }
  }
}
