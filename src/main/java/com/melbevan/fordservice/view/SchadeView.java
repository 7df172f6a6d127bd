/*
 * A marker that can be dragged inside an area, plus a photo preview. The layout is inflated into
 * this view, and the marker's saved spot for this view's tag is read from SchadensreportData as
 * percentages. It is turned into pixels once the wrapper has a size. Dragging moves the marker
 * through its left and top margins. On release the margins are kept inside the wrapper and stored
 * back as percentages, so the spot follows size changes such as rotation.
 */
package com.melbevan.fordservice.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.data.SchadensreportData;
import com.melbevan.fordservice.util.Logg;

public class SchadeView extends RelativeLayout implements View.OnTouchListener {

	private final String TAG = this.getClass().getSimpleName().toString();

	/**
	 * indicator is the draggable marker; wrapper is the area it moves in, whose width and height
	 * are the base for the stored percentages.
	 */
	private View indicator, wrapper;

	private ImageView preview;
	
	private View button1, button2;
	
	public static final String KEY_SCHADE_IMAGE_PREFIX = "schadeview_y_image_";
	public static final String KEY_SCHADE_X_PREFIX = "schadeview_x_prefix_";
	public static final String KEY_SCHADE_Y_PREFIX = "schadeview_y_prefix_";

	public SchadeView(Context context) {
		super(context);
		initUI(context);
	}

	public SchadeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public SchadeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	private void initUI(Context c) {
		// inflate our layout into the layout of this SchadeView
		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.schadeview, this, true);

		indicator = v.findViewById(R.id.schade_view_indicator);
		wrapper = v.findViewById(R.id.schade_view_wrapper);
		preview = ((ImageView) v.findViewById(R.id.schade_view_preview));

		// get x and y values from persistent storage and initially position
		// indicatorview accordingly
		SchadensreportData sd = SchadensreportData.getInstance(getContext());
		// The view's tag is the key for stored data, so it must already be set when initUI runs; x
		// and y are percentages of the wrapper size.
		int x = sd.getSchadeX((String) getTag());
		int y = sd.getSchadeY((String) getTag());
		String image = sd.getSchadeImage((String) getTag());

		// A negative value in either coordinate means no stored spot, so the default of 5% across
		// and 45% down is used.
		if (x >= 0 && y >= 0) {
			positionIndicatorView(x, y);
		} else {
			setInitialIndicatorPosition();
		}

		// whenever a new instance of this view is created (eg. when changing the screenorientation), all previews are set to their initial position.
		setInitialPreviewPosition();
		
		// the preview shows the image stored for this view's tag
		setImage(image);

		// the touch listener for this view moves the indicator as soon as it
		// is touched
		setOnTouchListener(this);
	
		button1 = findViewById(R.id.schade_view_button_foto1);
		button2 = findViewById(R.id.schade_view_button_foto2);
	}
	
	
	public View getButton1(){
		return button1;
	}
	
	public View getButton2(){
		return button2;
	}

	public void setImage(String fname) {
		// A null or empty path hides the preview instead of decoding.
		if (fname == null || fname.equals("")){
			preview.setVisibility(View.GONE);
			return;
		}
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 4 decodes at a quarter of the width and height, a sixteenth of the
		// pixels, which keeps the bitmap small.
		options.inSampleSize = 4;
		
		Bitmap bitmap = BitmapFactory.decodeFile(fname, options);
		preview.setImageBitmap(bitmap);
		preview.setVisibility(View.VISIBLE);
	}

	/**
	 * x and y are pixel margins. With check true they are clamped into the wrapper; for example a
	 * wrapper 400 wide with a 40 wide marker turns x=390 into 360 and x=-12 into 0.
	 */
	private void positionIndicatorView(int x, int y, boolean check) {
		Logg.v(TAG,
				"setting X:" + x + " Y:" + y + " getWidth:" + wrapper.getWidth() + " getHeight:" + wrapper.getHeight());

		// keep the indicator inside the wrapper
		if (check) {
			if (x < 0)
				x = 0;
			if (y < 0)
				y = 0;

			if (x > (wrapper.getWidth() - indicator.getWidth()))
				x = wrapper.getWidth() - indicator.getWidth();
			if (y > (wrapper.getHeight() - indicator.getHeight()))
				y = wrapper.getHeight() - indicator.getHeight();
		}

		// The marker's position is held only as its top-left margins, which getIndicatorX and
		// getIndicatorY read back.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator
				.getLayoutParams();

		params.setMargins(x, y, 0, 0);
		indicator.setLayoutParams(params);
	}

	/**
	 * 
	 * @param x
	 *            x-coordinate in percent
	 * @param y
	 *            y-coordinate in percent
	 */
	private void positionIndicatorView(final int x, final int y) {

		// Posting delays the conversion until after the current UI pass, when the wrapper normally
		// has its laid-out size; before layout its size is 0.
		indicator.post(new Runnable() {

			@Override
			public void run() {

				int xx = wrapper.getWidth();
				int yy = wrapper.getHeight();

				// Integer maths truncates. For example 5% of a 400 px width gives 20 px and 45% of
				// a 300 px height gives 135 px.
				int px = x * xx / 100;
				int py = y * yy / 100;

				// Restored positions are not clamped, since they were clamped before they were
				// saved.
				SchadeView.this.positionIndicatorView(px, py, false);
			}
		});

	}

	public void setInitialIndicatorPosition() {
		indicator.post(new Runnable() {

			@Override
			public void run() {
				SchadeView.this.positionIndicatorView(5, 45);
			}
		});
	}
	
	private void setInitialPreviewPosition(){
		wrapper.post(new Runnable() {
			
			@Override
			public void run() {
				Resources r = getResources();
				int x = r.getDimensionPixelSize(R.dimen.schade_view_margin);
				// Places the preview in the bottom-left corner, one margin in from the left and
				// one margin plus the preview_x dimension up from the bottom.
				int y = wrapper.getHeight() - r.getDimensionPixelSize(R.dimen.schade_view_margin) - r.getDimensionPixelSize(R.dimen.schade_view_preview_x);
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) preview
						.getLayoutParams();

				params.setMargins(x, y, 0, 0);
				preview.setLayoutParams(params);
			}
		});
	}

	public int getIndicatorX() {

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator
				.getLayoutParams();

		return params.leftMargin;
	}

	public int getIndicatorY() {

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator
				.getLayoutParams();

		return params.topMargin;
	}

	private boolean isObjectTouched(MotionEvent e, View o) {

		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) o
				.getLayoutParams();

		// Strict comparisons mean a touch exactly on the marker's edge does not count as touching
		// it.
		return ((e.getX() > p.leftMargin) && (e.getX() < (p.leftMargin + o
				.getWidth())))
				&& ((e.getY() > p.topMargin) && (e.getY() < (p.topMargin + o
						.getHeight())));
	}

	private boolean isIndicatorTouched(MotionEvent e) {
		return isObjectTouched(e, indicator);
	}

	/**
	 * Offset between the finger and the marker's top-left corner at ACTION_DOWN, so the marker
	 * keeps its grip point instead of jumping under the finger.
	 */
	private int correctX;
	private int correctY;

	private int getViewX(View v) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v
				.getLayoutParams();
		return params.leftMargin;
	}

	private int getViewY(View v) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v
				.getLayoutParams();
		return params.topMargin;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		boolean consumed = false;

		int eventX = Math.round(event.getX());
		int eventY = Math.round(event.getY());

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN: {
			Logg.v(TAG, "ACTION_DOWN");
			// Only a down on the marker is consumed. If nothing else handles a down elsewhere, the
			// rest of that gesture is not delivered to this listener, so no drag starts.
			if (isIndicatorTouched(event)) {
				correctX = Math.round(eventX - getViewX(indicator));
				correctY = Math.round(eventY - getViewY(indicator));
				consumed = true;
			}
			break;

		}
		case MotionEvent.ACTION_MOVE: {
			Logg.v(TAG, "ACTION_MOVE");

			// Change Position and never quit this view
			positionIndicatorView(eventX - correctX, eventY - correctY, true);
			consumed = true;
			break;

		}
		case MotionEvent.ACTION_UP: {
			Logg.v(TAG, "ACTION_UP");

			// The position is kept inside the wrapper, as while dragging, before it is saved.
			positionIndicatorView(eventX - correctX, eventY - correctY, true);
			// The clamped pixel margins are passed on and turned into percentages there.
			saveXY(getIndicatorX(), getIndicatorY());
			consumed = true;
			break;
		}
		}

		return consumed;
	}

	// save x and y coordinates to persistent storage. store as percent, round
	// to no decimals
	private void saveXY(float x, float y) {

		SchadensreportData sd = SchadensreportData.getInstance(getContext());

		float xx = wrapper.getWidth();
		float yy = wrapper.getHeight();

		// Float division avoids truncating before rounding. For example a margin of 123 in a 400
		// px wrapper gives 30.75, stored as 31.
		float px = x / xx * 100;
		float py = y / yy * 100;

		// Stored under the view's tag, the same key initUI reads on the next construction.
		sd.setSchadeData((String) getTag(), Math.round(px), Math.round(py));
	}

}
