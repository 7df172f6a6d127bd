/*
 * Opens the terms PDF. It copies the PDF out of the assets to a file, then asks a PDF viewer to
 * show that file. A failed copy logs the error and stops before any viewer is asked; a missing
 * viewer shows an error toast instead.
 */
package com.melbevan.fordservice.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.ResourcesLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PdfHelper {

	private static final String TAG = "PdfHelper";
	private static final String TERMS_PDF = "terms.pdf";

	/**
	 * Copies the terms PDF of the current language and market out of the assets to a file a
	 * viewer can read, then asks a viewer to open it.
	 */
	public static void loadTermsPdf(Context context) {
		// The app's external files directory, so a viewer in another app can open the copy. Each
		// call overwrites the same file.
		File file = new File(context.getExternalFilesDir(null), TERMS_PDF);
		try {
			InputStream in = new ResourcesLoader(context).getLanguageAndMarketSpecificInputStreamFromAssets(TERMS_PDF);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int read;
			// Copies in chunks of up to 4096 bytes until read returns -1 at the end of the asset.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			// Any failure, including a missing asset or no external storage, ends here; the user
			// sees nothing.
			Logg.e(TAG, "could not copy " + TERMS_PDF + ": " + e);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file URI plus the PDF type lets the system choose any installed viewer.
		intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app can show PDFs, so the user gets the generic error text.
			Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show();
		}
	}
}
