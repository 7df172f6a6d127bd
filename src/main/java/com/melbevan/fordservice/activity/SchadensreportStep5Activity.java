/*
 * Fifth step of a damage-report wizard: the user edits three free-text fields here, then the whole
 * report is rendered as one PNG image and opened in a viewer. Each text field is bound to a key in
 * the shared SchadensreportData instance, and every edit is written back at once. The plus button
 * disables itself and starts GeneratePngTask, which runs createPNG on a worker thread. createPNG
 * paints the form template, up to two damage photos, markers, the sketch from generateDrawing,
 * crosses through drawCross and text through fillText, then writes the file. onPostExecute hides
 * the progress dialog, re-enables the button after a second and passes the file to openPNGIntent.
 */
package com.melbevan.fordservice.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.data.SchadensreportData;
import com.melbevan.fordservice.util.Logg;
import com.melbevan.fordservice.util.TypedArrayToIntArray;
import com.melbevan.fordservice.view.CustomScrollView;
import com.melbevan.fordservice.view.draw.CarView;
import com.melbevan.fordservice.view.draw.DrawingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SchadensreportStep5Activity extends BaseActivity implements OnClickListener{
	/**
	 * Log tag for every Logg call in this class, including those made from the inner watcher and
	 * task.
	 */
	private final String TAG = this.getClass().getSimpleName().toString();
	/**
	 * Scroll view whose touch interception myOnTouchListener switches off while a text field is
	 * being touched.
	 */
	private CustomScrollView myScrollView;
	/**
	 * Kept as a field so the button can be disabled in onClick and re-enabled from
	 * GeneratePngTask.onPostExecute.
	 */
	private Button mButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schade_step5);
		// Keeps the soft keyboard closed when the step opens, although the screen holds editable
		// fields.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);		

		// Must run after setContentView, because initUI looks up the views by id.
		initUI(this);	

		setTitle(R.string.schadensreport_subtitle);
		setSubtitle(R.string.schade_step5_title);
		setSubtitleStep(R.string.schade_step5);
	}
	
	/**
	 * Binds ids[i] to keys[i], so both arrays must keep the same order and length; the loop runs
	 * over ids.length, so a key without an id is ignored and an id without a key throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected void initUI(Activity activity){
		super.initUI(activity);
		SchadensreportData sd = SchadensreportData.getInstance(activity);
			
		int[] ids = {
				R.id.step5_subheader1_text,
				R.id.step5_subheader2_text,
				R.id.step5_subheader3_text
		};
		
		String[] keys = {
				"text1_L1",
				"text2_L1",
				"text3_L1",
		};
		
		for (int i = 0; i<ids.length; i++){
			int id = ids[i];
			String key = keys[i];
			// The stored value is trimmed before it is shown, so leading or trailing spaces saved
			// earlier are not displayed.
			String value = sd.get_String(key).trim(); 
			
			EditText e = (EditText) activity.findViewById(id);
			e.setText(value);
			// The tag carries the data key; the watcher reads it back to know where to store the
			// text.
			e.setTag(key);
			// Down and up events toggle the scroll view's interception, so the field gets the
			// gesture while a finger is on it.
			e.setOnTouchListener(myOnTouchListener);
			// The watcher is attached only after setText, so loading the saved value does not
			// trigger a save.
			e.addTextChangedListener(createTextWatcher(e,sd));		
		}
		
		mButton = (Button) activity.findViewById(R.id.buttonPlus1);
		mButton.setOnClickListener(this);
		
		// Looked up after the listeners are attached; that is enough because the touch listener
		// reads it only when a touch arrives, after initUI has returned.
		myScrollView = (CustomScrollView) activity.findViewById(R.id.main_content);
	}
	
	private OnTouchListener myOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN and ACTION_UP change the interception state; every other action
			// leaves it as it is.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				myScrollView.setInterceptEnabled(false);
				break;
			case MotionEvent.ACTION_UP:
				myScrollView.setInterceptEnabled(true);
				break;
			}

			// Returning false leaves the event unconsumed, so the EditText still handles it
			// normally (focus, cursor, selection).
			return false;
		}
	};
	
	
	/**
	 * Builds one watcher per field that captures the field and the data object; only
	 * afterTextChanged does work, so each keystroke saves the full current text.
	 */
	private synchronized TextWatcher createTextWatcher(EditText e,SchadensreportData sd) {
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Logg.v(TAG,"saving TAG:"+e.getTag()+" value:"+e.getText().toString());
				// Stored under the key from the tag; createPNG later reads these keys back with
				// getStep1_String to print them on the form.
				sd.setStep1_String((String)e.getTag(),e.getText().toString());
			}
		};
	}
	
	
	@Override
	public void onClick(View v) {
		// The base class gets the click first; only the plus button is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.buttonPlus1:
			if (mButton !=null){
				// Disabled so that another tap cannot start a second generation while one is
				// running.
				mButton.setEnabled(false);
			}

			// The argument 0 reaches doInBackground, which ignores it.
			new GeneratePngTask().execute(0);			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Opens the file with an ACTION_VIEW intent typed as PDF; nothing happens if the file does not
	 * exist.
	 */
	private void openPDFIntent(File file){
		if(file.exists()){
	        Uri path = Uri.fromFile(file);
	        Intent intent;
	        intent = new Intent(Intent.ACTION_VIEW);            
	        intent.setDataAndType(path, "application/pdf");    
	        startActivity(intent);
		}	
	}
	
	/**
	 * Same as openPDFIntent but with the image/png type; viewPNG uses this to show the generated
	 * report.
	 */
	private void openPNGIntent(File file){
		if(file.exists()){
	        Uri path = Uri.fromFile(file);
	        Intent intent;
	        intent = new Intent(Intent.ACTION_VIEW);            
	        intent.setDataAndType(path, "image/png");    
	        startActivity(intent);
		}	
	}
	
	/**
	 * Path-based PDF opener that sets FLAG_ACTIVITY_CLEAR_TOP and shows a short toast when no app
	 * can handle the intent.
	 */
	private void openPDF(String fname){
		File file = new File(fname);
	    if (file.exists())   {
	        Uri path = Uri.fromFile(file);
	        Intent objIntent = new Intent(Intent.ACTION_VIEW);
	        objIntent.setDataAndType(path, "application/pdf");
	        objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        try
	        {
	            startActivity(objIntent);    
	        }
	        catch (ActivityNotFoundException e)
	        {
	            Toast.makeText(this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();    
	        }    
	    }
	}
	
	/**
	 * Rebuilds the step-3 sketch from stored data on a transparent ARGB bitmap of the stored size.
	 * Lines, cars and signs are each read with 1-based indices up to their stored counts, and they
	 * are drawn in that order, so signs end up on top of cars and cars on top of lines.
	 */
	private Bitmap generateDrawing(){
		Logg.v(TAG, "generateDrawing");
		Bitmap drawing = null;
		SchadensreportData sd = SchadensreportData.getInstance(this);
		
		int cx = sd.getStep3DrawingX();
		int cy = sd.getStep3DrawingY();
		// A stored width or height of 0 means there is no sketch; null makes createPNG skip the
		// sketch block.
		if ((cx == 0) || (cy == 0)){
			return null;
		}		
		Logg.v(TAG, "cx:"+cx+" cy:"+cy);
		drawing = Bitmap.createBitmap(cx,cy, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(drawing);
		Paint paint;
		Path path;
		
		paint = new Paint();
        path = new Path();
		
		// One Paint is reused for every line; only its colour changes per line.
		paint.setAntiAlias(true);        
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);       
        paint.setStrokeWidth(DrawingView.STROKE_WIDTH);
        
        int count = sd.getLineNumber();
        for (int i = 1; i<=count;i++){
			int sx = sd.getLineStartX(i);
			int sy = sd.getLineStartY(i);
			int ex = sd.getLineEndX(i);
			int ey = sd.getLineEndY(i);
			int color = sd.getLineColor(i);
			
			path.reset();
			paint.setColor(color);
			
			path.reset();
			// Each line is a polyline: start point, then the stored progress points in index
			// order, then the end point.
			path.moveTo(sx, sy);
			int progressCount = sd.getProgressLineCount(i);
			for (int j = 0; j<progressCount;j++){
				int px = sd.getProgressLineX(i,j);
				int py = sd.getProgressLineY(i,j);				
				path.lineTo(px, py);
			}
			path.lineTo(ex, ey);
		    canvas.drawPath(path, paint);
		}
        
		count = sd.getCarNumber();        
        Matrix m = new Matrix();
        Bitmap b,scaledBitmap;
        m.reset();
        for (int i = 1; i<=count;i++){
			int xc = sd.getCarX(i);
			int yc = sd.getCarY(i);
			int carType = sd.getCarType(i);
			int carRot = sd.getCarRotation(i);
			// CarView.getType maps the stored car type to a drawable resource.
			b = BitmapFactory.decodeResource(getResources(), CarView.getType(carType));		
			m.reset();
			// Rotates by carRot degrees about the image centre; the rotated bitmap is sized to the
			// bounding box of the rotated image, so at angles that are not multiples of 90 it is
			// larger than the source and still drawn with its top-left corner at (xc, yc).
			m.postRotate(carRot,b.getWidth()/2,b.getHeight()/2);
			scaledBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),  b.getHeight(), m, true);
			canvas.drawBitmap(scaledBitmap, xc, yc, null);
        }
        
        count = sd.getSignNumber();
        for (int i = 1; i<=count;i++){
			int xc = sd.getSignX(i);
			int yc = sd.getSignY(i);
			int signType = sd.getSignType(i);
			int id = R.array.signs_small;
			
			// signType is used as an index into the resource ids of R.array.signs_small, so it
			// must lie within that array.
			b = BitmapFactory.decodeResource(getResources(), TypedArrayToIntArray.convertTypedArray(this, id)[signType]);
			// The matrix is reset to identity, so signs are drawn without rotation at their
			// natural size.
			m.reset();
			scaledBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),  b.getHeight(), m, true);
			canvas.drawBitmap(scaledBitmap, xc, yc, null);
        }
		return drawing;        
	}
	
	
	/**
	 * Adds the offsets -5 and -30 to the form coordinates and multiplies by screen density to get
	 * the top-left corner of the red cross. Example: xy = {100, 200} at density 2 gives x =
	 * round(95 * 2) = 190 and y = round(170 * 2) = 340, and the cross keeps its natural size.
	 */
	private void drawCross(Canvas canvas, int[] xy){
		int correctX = -5;
		int correctY = -30;
		Bitmap crossImage = BitmapFactory.decodeResource(getResources(), R.drawable.redcross);
		
		float density = getResources().getDisplayMetrics().density;
		int x = Math.round(((float)xy[0]+correctX) * density);		
		int y = Math.round(((float)xy[1]+correctY) * density);
	
		Rect src = new Rect();
		src.top = 0;
		src.left = 0;
		src.right = crossImage.getWidth();
		src.bottom = crossImage.getHeight();
		
		Rect dst = new Rect();
		dst.left = Math.round(x);
		dst.top = Math.round(y);		
				
		dst.right = dst.left+crossImage.getWidth();
		dst.bottom = dst.top+crossImage.getHeight();
		canvas.drawBitmap(crossImage, src, dst, null);
	}
		
	private File createPNG(){				
		Logg.v(TAG,"createPNG");		
		SchadensreportData sd = SchadensreportData.getInstance(this);
		
		// Files go to the app's external Pictures directory, and the millisecond timestamp in the
		// name means each run writes a new file.
		File path = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		String fname = "Schadensreport_"+System.currentTimeMillis() +".png";
		File file = new File(path, fname);
		
		
		// The template sets the output width and the base height; each photo slot added below it
		// is half the template height.
		Bitmap template = BitmapFactory.decodeResource(getResources(), R.raw.form);
		int targetX = template.getWidth();
		int targetY = template.getHeight();
		int addY = 0;
		
		boolean add1 = false;
		boolean add2 = false;
		
		String pic1 = sd.getSchadeImage("schade1");
		// A photo is used only if its path is non-empty and the file exists.
		if ((pic1.length()>0)&&(new File(pic1).exists())){
			// Example: a 1000 x 1400 template with both photos gives addY = 1400 and an output
			// height of 2800.
			addY += template.getHeight()/2;
			add1 = true;
		}
		
		String pic2 = sd.getSchadeImage("schade2");
		if ((pic2.length()>0)&&(new File(pic2).exists())){
			addY += template.getHeight()/2;		
			add2 = true;
		}
		
		targetY += addY;

		// RGB_565 has no alpha channel, so the canvas is first filled white.
		Bitmap outputBitmap = Bitmap.createBitmap(targetX,targetY, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(outputBitmap);	
		canvas.drawColor(Color.WHITE);
		
		Rect src = new Rect();
		src.left = 0;				
		src.top = 0;
		src.right = template.getWidth();
		src.bottom = template.getHeight();
				
		// dst is the same Rect object as src, so the template is drawn unscaled at the top-left.
		Rect dst = src;
		
		canvas.drawBitmap(template, src, dst, null);
		
		int templateHeight = template.getHeight();
		int templateWidth = template.getWidth();
		Logg.v(TAG,"template width:"+templateWidth+" template height:"+templateHeight);
		
		// The template is recycled after its size has been copied into templateHeight and
		// templateWidth, and it must not be used after this.
		template.recycle();
		int ws,hs,calculateInSampleSize;
		
		if (add1){
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A bounds-only decode reads the photo size without allocating its pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pic1,opts);
			int imageHeight = opts.outHeight;
			int imageWidth = opts.outWidth;
			
			Logg.v(TAG,"imageWidth:"+imageWidth+" imageHeight:"+imageHeight);
			
			boolean formatPortrait = false;
			// ratio ends up at most 1: width/height for portrait, height/width for landscape. Only
			// the portrait branch uses it.
			float ratio = (float)imageWidth/imageHeight;
			if (imageWidth >= imageHeight){
				formatPortrait = false;				
				ratio = (float)imageHeight/imageWidth;				
			}
			else{				
				formatPortrait = true;				
			}
			Logg.v(TAG,"pic1format portrait:"+formatPortrait);
			
			calculateInSampleSize = 1;
			ws = 1;
			hs = 1;
						
			// The sample size is the larger of the width factor (against the output width) and the
			// height factor (against half the output height). Example: a 4000 x 3000 photo with
			// output 1000 x 2800 gives ws = 4 and hs = ceil(3000/1400) = 3, so it is decoded at
			// 1/4 size.
			if (imageWidth > outputBitmap.getWidth()){
				ws = (int) Math.ceil((double) imageWidth / outputBitmap.getWidth());
			}
			if (imageHeight > outputBitmap.getHeight()/2){
				hs = (int) Math.ceil((double) imageHeight / (outputBitmap.getHeight()/2));
			}
			
			if ((ws > hs) && (ws > calculateInSampleSize)) {
				calculateInSampleSize = ws;
			} else if ((hs >= ws) && (hs > calculateInSampleSize)) {
				calculateInSampleSize = hs;
			}
			
			Logg.v(TAG,"calculateInSampleSize:"+calculateInSampleSize);
			
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = calculateInSampleSize;

			Bitmap p1 = BitmapFactory.decodeFile(pic1,opts);
						
			src = new Rect();
			src.top = 0;
			src.left = 0;
			src.right = p1.getWidth();
			src.bottom = p1.getHeight();
			
			dst = new Rect();			
			// The first photo slot starts right below the template and is templateHeight/2 tall
			// and templateWidth wide.
			dst.top = templateHeight;
			dst.left = 0;
			dst.right = templateWidth;
			dst.bottom = dst.top + templateHeight/2;
			
			if (formatPortrait){			
				// Portrait photos keep their aspect ratio and are centred horizontally. Example:
				// templateHeight 1400, templateWidth 1000, ratio 0.75 gives width 700 * 0.75 =
				// 525, left = 237 and right = 1000 - 237 = 763.
				int calculatedWidth = Math.round((templateHeight/2*ratio));
				dst.left =(templateWidth-calculatedWidth)/2;
				dst.right = dst.right-dst.left;
			}
			else{
				// In this branch calculatedHeight equals the slot height, so the centring term is
				// 0 and the photo is scaled to fill the whole slot.
				int calculatedHeight = Math.round((templateHeight/2));
				dst.top =templateHeight+(templateHeight/2-calculatedHeight)/2;
				dst.bottom = dst.top+calculatedHeight;
			}
						
			Logg.v(TAG,"destination top:"+dst.top+" left:"+dst.left+ " right:"+dst.right+" bottom:"+dst.bottom);			
	
			canvas.drawBitmap(p1, src, dst, null);			
		}
		
		if (add2){			
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pic2,opts);
			int imageHeight = opts.outHeight;
			int imageWidth = opts.outWidth;
			
			boolean formatPortrait = false;			
			float ratio = (float)imageWidth/imageHeight;
			if (imageWidth >= imageHeight){
				formatPortrait = false;				
				ratio = (float)imageHeight/imageWidth;				
			}
			else{				
				formatPortrait = true;				
			}
			Logg.v(TAG,"pic2format portrait:"+formatPortrait);
			
			
			calculateInSampleSize = 1;
			ws = 1;
			hs = 1;
						
			if (imageWidth > outputBitmap.getWidth()){
				ws = (int) Math.ceil((double) imageWidth / outputBitmap.getWidth());
			}
			if (imageHeight > outputBitmap.getHeight()/2){
				hs = (int) Math.ceil((double) imageHeight / (outputBitmap.getHeight()/2));
			}
			
			if ((ws > hs) && (ws > calculateInSampleSize)) {
				calculateInSampleSize = ws;
			} else if ((hs >= ws) && (hs > calculateInSampleSize)) {
				calculateInSampleSize = hs;
			}
			
			Logg.v(TAG,"calculateInSampleSize:"+calculateInSampleSize);
			
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = calculateInSampleSize; 
			
			Bitmap p2 = BitmapFactory.decodeFile(pic2,opts);
			src = new Rect();
			src.top = 0;
			src.left = 0;
			src.right = p2.getWidth();
			src.bottom = p2.getHeight();
			
			dst = new Rect();			
			// The second slot is the last half-height band: with both photos addY =
			// templateHeight, so top = 1.5 * templateHeight; with only the second photo it starts
			// at templateHeight, in the place the first would occupy.
			dst.top = templateHeight+addY-templateHeight/2;
			dst.left = 0;
			dst.right = templateWidth;
			dst.bottom = dst.top + templateHeight/2;
			
			if (formatPortrait){			
				int calculatedWidth = Math.round((templateHeight/2*ratio));
				dst.left =(templateWidth-calculatedWidth)/2;
				dst.right = dst.right-dst.left;
			}
			else{
				int calculatedHeight = Math.round((templateHeight/2));
				dst.top =addY-templateHeight/2+templateHeight+(templateHeight/2-calculatedHeight)/2;
				dst.bottom = dst.top+calculatedHeight;
			}
			
			Logg.v(TAG,"destination top:"+dst.top+" left:"+dst.left+ " right:"+dst.right+" bottom:"+dst.bottom);
					
			
			canvas.drawBitmap(p2, src, dst, null);		
		}
		// Zeichne die Schadensmarker, falls vorhanden
		float density = getResources().getDisplayMetrics().density;
		// Marker positions are scaled by 3.0 in x and 1.5 in y, shifted by fixed offsets, then
		// multiplied by density. Example for the first marker: ix = 100, iy = 40 at density 2
		// gives left = round(290 * 2) = 580 and top = round(1210 * 2) = 2420.
		float koefY = 1.5f;
		float koefX = 3.0f;
		int ix = sd.getSchadeX("schade1");
		int iy = sd.getSchadeY("schade1");
		Bitmap indicatorImage = BitmapFactory.decodeResource(getResources(), R.drawable.icn_info_klein);
		// A marker is drawn if either coordinate is positive, so (0, 0) counts as no marker.
		if ((ix > 0 )||(iy>0)){
			Rect sch1 = new Rect();
			sch1.top = 0;
			sch1.left = 0;
			sch1.right = indicatorImage.getWidth();
			sch1.bottom = indicatorImage.getHeight();
			
			Rect dsch1 = new Rect();
			dsch1.left = Math.round((ix*koefX - 10)*density);
			dsch1.top = Math.round((iy*koefY + 1150)*density);
			dsch1.right = dsch1.left + indicatorImage.getWidth();
			dsch1.bottom = dsch1.top + indicatorImage.getHeight();
			canvas.drawBitmap(indicatorImage, sch1, dsch1, null);
		}
			
		ix = sd.getSchadeX("schade2");
		iy = sd.getSchadeY("schade2");
		if ((ix > 0 )||(iy>0)){
			Rect sch1 = new Rect();
			sch1.top = 0;
			sch1.left = 0;
			sch1.right = indicatorImage.getWidth();
			sch1.bottom = indicatorImage.getHeight();
			
			Rect dsch1 = new Rect();
			// The second marker uses the same formula with an x offset of +840 in place of -10.
			dsch1.left = Math.round((ix*koefX + 840)*density);
			dsch1.top = Math.round((iy*koefY + 1150)*density);
			dsch1.right = dsch1.left + indicatorImage.getWidth();
			dsch1.bottom = dsch1.top + indicatorImage.getHeight();
			canvas.drawBitmap(indicatorImage, sch1, dsch1, null);
		}
		
		//Zeichne die Skizze
		Bitmap drawing = generateDrawing();
		if (drawing!=null){
			src = new Rect();
			src.top = 0;
			src.left = 0;
			src.right = drawing.getWidth();
			src.bottom = drawing.getHeight();
			
			dst = new Rect();
			float smallerDrawing = 0.65f;
			int smallerWidth = Math.round(drawing.getWidth()*smallerDrawing);
			int smallerHeight = Math.round(drawing.getHeight()*smallerDrawing);
			Logg.v(TAG,"density:"+density);
			dst.left = Math.round(600*density)- smallerWidth/2; 
			dst.top = Math.round(1300*density)- smallerHeight/2;	  
			dst.right = dst.left+smallerWidth;
			dst.bottom = dst.top+smallerHeight;
			canvas.drawBitmap(drawing, src, dst, null);			
		}
		
		//zeichne die Kreuze
		
		String[] items = getResources().getStringArray(R.array.schaden_step2_items);
		
		// count is the row index: it selects the two checkbox states for each item and sets the
		// row's vertical position. Rows are 32 units apart starting at 527, and the two columns
		// sit at 406 and 730, all multiplied by density; row 2 at density 2 is drawn at y = 1054 +
		// 2 * 64 = 1182.
		int count = 0;
		float startY = 527*density;
		float startX1 = 406*density;
		float startX2 = 730*density;
		float stepY = 32*density;
		float positionY2;
		float positionY;
		
		
		Bitmap crossImage = BitmapFactory.decodeResource(getResources(), R.drawable.redcross);
		for (String s: items){
			boolean s1 = sd.getStep2_1_checked(count);
			boolean s2 = sd.getStep2_2_checked(count);
			positionY2 = startY+count*stepY;
			positionY = startY+count*stepY;
			// The first column's cross is drawn at its natural size, with its top-left corner at
			// the column and row position.
			if (s1){
				
				src = new Rect();
				src.top = 0;
				src.left = 0;
				src.right = crossImage.getWidth();
				src.bottom = crossImage.getHeight();
				
				dst = new Rect();
				dst.left = Math.round(startX1);
				dst.top = Math.round(positionY2);
					  
				dst.right = dst.left+crossImage.getWidth();
				dst.bottom = dst.top+crossImage.getHeight();
				canvas.drawBitmap(crossImage, src, dst, null);
			}
			
			// The second column's cross is drawn at the same row height in the other column.
			if (s2){
				src = new Rect();
				src.top = 0;
				src.left = 0;
				src.right = crossImage.getWidth();
				src.bottom = crossImage.getHeight();
				
				dst = new Rect();
				dst.left = Math.round(startX2);
				dst.top = Math.round(positionY);
					  
				dst.right = dst.left+crossImage.getWidth();
				dst.bottom = dst.top+crossImage.getHeight();
				canvas.drawBitmap(crossImage, src, dst, null);
			}
			
			count++;
		}	
		
		//Date
		@SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyy", Locale.GERMANY);
		// The printed date is the day the image is generated, formatted with the German locale.
		String value = dateFormat.format(new Date());		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_DATE);
		
		//Uhr
		String key = "uhr_hour";
		// -1 marks a missing hour or minute; if either is missing, only the label is printed.
		int hour = sd.getStep1_Integer(key,-1);
		key = "uhr_minute";
		int minute = sd.getStep1_Integer(key,-1);
		if ((hour!=-1)&&(minute!=-1)){
			// Only the minute is zero-padded: hour 9 and minute 5 give "9:05" followed by the
			// label.
			if (minute < 10){
				value = hour+":0"+minute+" "+getResources().getString(R.string.schade_step1_uhr);
			}
			else{
				value = hour+":"+minute+" "+getResources().getString(R.string.schade_step1_uhr);
			}
		}
		else{
			value = getResources().getString(R.string.schade_step1_uhr);
		}	
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_TIME_L1);
		//Ort L2
		value = sd.getStep1_String("ort_L2");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_ORT_L2);
		//verletzte
		if (sd.getStep1_Boolean("verleztte")){
			drawCross(canvas, SchadensreportData.FORM_ELEMENT_VERLETZTE_JA);
		}else{
			drawCross(canvas, SchadensreportData.FORM_ELEMENT_VERLETZTE_NEIN);
		}	
		//sachschaden
		if (sd.getStep1_Boolean("sachschaden")){
			drawCross(canvas, SchadensreportData.FORM_ELEMENT_SACHSCHADEN_JA);
		}else{
			drawCross(canvas, SchadensreportData.FORM_ELEMENT_SACHSCHADEN_NEIN);
		}	
		//L5
		value = sd.getStep1_String("vorname_L5")+" "+sd.getStep1_String("name_L5");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_VORNAME_L5);
		//L5
		value = sd.getStep1_String("strasse_L5");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_STRASSE_L5);
		//L5
		value = sd.getStep1_String("postleitzahl_L5");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_POSTLEITZAHL_L5);
		//L5
		value = sd.getStep1_String("ort_L5");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_ORT_L5);
		//L8
		value = sd.getStep1_String("name_L8");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_NAME_L8);
		//L8
		value = sd.getStep1_String("vorname_L8");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_VORNAME_L8);
		//L8
		value = sd.getStep1_String("strasse_L8");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_STRASSE_L8);
		//L8
		value = sd.getStep1_String("postleitzahl_L8");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_POSTLEITZAHL_L8);
		//L8
		value = sd.getStep1_String("ort_L8");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_ORT_L8);
		//L8
		value = sd.getStep1_String("fuhrerscheinnummer_L8");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_FUHRERSCHEINNUMMER_L8);
		//L8
		value = sd.getStep1_String("klasse_L8");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_KLASSE_L8);
		//L8
		value = sd.getStep1_String("ausgestellt_L8");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_AUSGESTELLT_L8);
		//L8
		value = sd.getStep1_String("gultig_L8");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_GULTIG_L8);
		//Versicherungsnummer L9
		value = sd.getStep1_String("versicherungsnummer_L9");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_VERSICHERUNGSNUMMER_L9);
		//Versicherungsunternehmen L9
		value = sd.getStep1_String("versicherungsunternehmen_L9");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_VERSICHERUNGSUNTERNEHMEN_L9);
		//Grunnekartenummer L10
		value = sd.getStep1_String("grunnekartenummer_L10");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_GRUNNEKARTENUMMER_L10);
		//Vollkasko L11
		if (sd.getStep1_Boolean("vollkasko_L11")){
			drawCross(canvas, SchadensreportData.FORM_ELEMENT_VOLLKASKO_JA_L11);
		}
		else{
			drawCross(canvas, SchadensreportData.FORM_ELEMENT_VOLLKASKO_NEIN_L11);
		}
		
		//L13
		value = sd.getStep1_String("vorname__L13")+" "+sd.getStep1_String("name__L13");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_VORNAME_L13);
		//L13
		value = sd.getStep1_String("strasse_L13");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_STRASSE_L13);
		//L13
		value = sd.getStep1_String("postleitzahl_L13");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_POSTLEITZAHL_L13);
		//L13
		value = sd.getStep1_String("ort_L13");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_ORT_L13);
		//L15
		value = sd.getStep1_String("name_L15");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_NAME_L15);
		//L15
		value = sd.getStep1_String("vorname_L15");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_VORNAME_L15);
		//L15
		value = sd.getStep1_String("strasse_L15");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_STRASSE_L15);
		//L15
		value = sd.getStep1_String("postleitzahl_L15");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_POSTLEITZAHL_L15);
		//L15
		value = sd.getStep1_String("ort_L15");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_ORT_L15);
		//L16
		value = sd.getStep1_String("fuhrerscheinnummer_L16");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_FUHRERSCHEINNUMMER_L16);
		//L16
		value = sd.getStep1_String("klasse_L16");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_KLASSE_L16);
		//L16
		value = sd.getStep1_String("ausgestellt_L16");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_AUSGESTELLT_L16);
		//L16
		value = sd.getStep1_String("gultig_L16");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_GULTIG_L16);
		//L16
		value = sd.getStep1_String("versicherungsnummer_L16");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_VERSICHERUNGSNUMMER_L16);
		//L16
		value = sd.getStep1_String("versicherungsunternehmen_L16");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_VERSICHERUNGSUNTERNEHMEN_L16);
		//L16
		value = sd.getStep1_String("grunnekartenummer_L16");		
		fillText(canvas, value, SchadensreportData.FORM_ELEMENT_GRUNNEKARTENUMMER_L16);
		//Vollkasko L17
		if (sd.getStep1_Boolean("vollkasko_L17")){
			drawCross(canvas, SchadensreportData.FORM_ELEMENT_VOLLKASKO2_JA_L17);
		}
		else{
			drawCross(canvas, SchadensreportData.FORM_ELEMENT_VOLLKASKO2_NEIN_L17);
		}
		
		//Misc
		value = sd.getStep1_String("text1_L1");
		fillText(canvas, value, SchadensreportData.FORM_STEP5_TEXT1_L1);
		
		value = sd.getStep1_String("text2_L1");
		fillText(canvas, value, SchadensreportData.FORM_STEP5_TEXT2_L1);
		
		value = sd.getStep1_String("text3_L1");
		fillText(canvas, value, SchadensreportData.FORM_STEP5_TEXT3_L1);
		
		
		 
		 // Write failures are printed and the partly written file is deleted. The File is returned
		 // regardless, and openPNGIntent opens it only if it exists.
		 FileOutputStream out = null;
		 try{
			 out = new FileOutputStream(file);			 
			 // The bitmap is written as PNG (lossless; the quality is ignored).
			 outputBitmap.compress(Bitmap.CompressFormat.PNG, 95, out);
			 out.flush();
			 out.close();
		 }
	     catch(Exception e) {
	         e.printStackTrace();
	         file.delete();
	     }
	     finally {
	         try {
	             if (out != null) out.close();
	         } catch (IOException e) {
	             e.printStackTrace();
	         }
	     }
				
		// The File is returned whether or not writing succeeded.
		return file;
	}
	
	/**
	 * Shifts the form coordinates by +5 and -10, multiplies by density and draws red text with its
	 * baseline at that point. Example: xy = {50, 100} at density 1.5 gives x = round(82.5) = 83
	 * and y = round(135) = 135. The text is not wrapped or clipped, so long values run past the
	 * field.
	 */
	private void fillText(Canvas canvas,String what, int[] xy){
		int correctX = 5;
		int correctY = -10;
		float density = getResources().getDisplayMetrics().density;
		int x = Math.round(((float)xy[0]+correctX) * density);		
		int y = Math.round(((float)xy[1]+correctY) * density);
		
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStyle(Style.FILL);		
		paint.setColor(Color.RED);		
		// The text size scales with density, matching the coordinate scaling.
		paint.setTextSize(18 * density);
		
		canvas.drawText(what, x, y, paint);
	}
	
	private void viewPNG(File file){		
		// Shows the file only if it exists, through openPNGIntent.
		openPNGIntent(file);
	}
	
	
	
	// Erzeugt das Formularbild im Hintergrund und zeigt es danach an
	
	private class GeneratePngTask extends AsyncTask<Integer, Void, File>{
		/**
		 * Runs on the UI thread before the work starts, so the progress dialog is visible during
		 * generation.
		 */
		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}
		
		@Override
		protected File doInBackground(Integer... items) {
			// Runs on a worker thread, so the decoding, drawing and file writing in createPNG stay
			// off the UI thread.
			return createPNG();
		}

		@Override
		protected void onPostExecute(File result) {
			// Runs on the UI thread after createPNG returns, with its File.
			Logg.v(TAG,"PNG generation done");
			
			hideProgressDialog();

			if (mButton !=null){
				// The button is re-enabled only 1000 ms after generation ends rather than at once;
				// the null check is repeated because the Runnable runs later.
				mButton.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mButton !=null){
							mButton.setEnabled(true);
						}
					}
				}, 1000);
			}
			
			// The result may name a file whose write failed and was deleted; openPNGIntent opens
			// it only if it exists.
			viewPNG(result);
		}
	}
}
