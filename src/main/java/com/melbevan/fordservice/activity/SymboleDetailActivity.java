/*
 * Shows a grid of symbol images with captions, laid out in rows of a configurable width, for
 * either one of twelve per-model symbol sets or a set of signs resolved by name. onCreate picks
 * the image and text arrays from the intent, calculateLineCount derives the row count, and
 * initViews builds one SymbolLineViewController per row and fills its cells. All rows share one
 * click handler state, mCurrentLineId and mCurrentPositionInLine, so the handler tracks a single
 * expanded cell across the whole grid. Opening a cell in another row first closes the open one and
 * expands the new one only once the close has reported back.
 */
package com.melbevan.fordservice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.util.Logg;
import com.melbevan.fordservice.view.SymbolLineViewController;

import java.util.ArrayList;

public class SymboleDetailActivity extends BaseActivity {
	private final String TAG = this.getClass().getSimpleName().toString();
	
	//~ Fields ============================================================================================================
	public static final int ID_COLOR_SIGNS = -100;
    private int[] mResourceIds;
    private String[] mTexts;
	private int mItemCount = 0;
	public static final String KEY_ID = "id";
    public static final String KEY_ITEMS_PER_LINE = "items-per-line";
    public static final String KEY_SUBTITLE = "subtitle";
	/**
	 * Indexed by the KEY_ID value and kept parallel to IMAGE_RESOURCE_IDS, so both tables must
	 * keep the same order; a KEY_ID outside 0 to 11 that is not ID_COLOR_SIGNS fails with an index
	 * error.
	 */
	private static final int[] STRING_RESOURCE_IDS = {  R.array.symbole_strings_ford_ka,
														R.array.symbole_strings_ford_fiesta,
														R.array.symbole_strings_ford_b_max,
														R.array.symbole_strings_ford_focus,
														R.array.symbole_strings_ford_c_max,
														R.array.symbole_strings_ford_kuga,
														R.array.symbole_strings_ford_mondeo,
														R.array.symbole_strings_ford_s_max,
														R.array.symbole_strings_ford_galaxy,
														R.array.symbole_strings_ford_custom,
														R.array.symbole_strings_ford_transit,
														R.array.symbole_strings_ford_connect };
    private static final int[][] IMAGE_RESOURCE_IDS = { SymboleConstants.IMAGES_FORD_KA,
    													SymboleConstants.IMAGES_FORD_FIESTA,
    													SymboleConstants.IMAGES_FORD_B_MAX,
    													SymboleConstants.IMAGES_FORD_FOCUS,
    													SymboleConstants.IMAGES_FORD_C_MAX,
    													SymboleConstants.IMAGES_FORD_KUGA,
    													SymboleConstants.IMAGES_FORD_MONDEO,
    													SymboleConstants.IMAGES_FORD_S_MAX,
    													SymboleConstants.IMAGES_FORD_GALAXY,
    													SymboleConstants.IMAGES_FORD_CUSTOM,
    													SymboleConstants.IMAGES_FORD_TRANSIT,
    													SymboleConstants.IMAGES_FORD_CONNECT };
	private int mItemsPerLine = 3;
	/**
	 * Evaluated while mItemCount is still 0, giving 0/3+1 = 1; the real value is set by
	 * calculateLineCount once the items are known.
	 */
	private int mLineCount = mItemCount/mItemsPerLine+1;
	/**
	 * -1 in both this field and mCurrentPositionInLine means no cell is expanded.
	 */
	private int mCurrentLineId = -1;
	private int mCurrentPositionInLine = -1;
	private ArrayList<SymbolLineViewController> mControllers = new ArrayList<SymbolLineViewController>();

	
	//~ Methods ===========================================================================================================
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
	    setContentView(R.layout.activity_symbole);
	    // Without the extra, id defaults to 0, the first per-model set.
	    int id = getIntent().getIntExtra(KEY_ID, 0);
	    // Must not end up 0, since calculateLineCount divides by it and initViews loops by it.
	    mItemsPerLine = getIntent().getIntExtra(KEY_ITEMS_PER_LINE, mItemsPerLine);
        String subtitle = null;
	    if(id==ID_COLOR_SIGNS) {
            // Each entry is a resource name used twice: once as a drawable for the image and once
            // as a string for the caption, through the inherited getResourceId.
            String[] files = getResources().getStringArray(R.array.signs_big);
            mTexts = new String[files.length];
            mResourceIds = new int[files.length];
            int i = 0;
            for(String file:files) {
                mResourceIds[i] = getResourceId(file, "drawable", getPackageName());
                mTexts[i] = getText(getResourceId(file, "string", getPackageName())).toString();
                i++;
            }
        } else {
            mTexts = getResources().getStringArray(STRING_RESOURCE_IDS[id]);
            mResourceIds = IMAGE_RESOURCE_IDS[id];
            // Only this branch reads a subtitle, so the sign set always reaches the fallback title
            // below.
            subtitle = getIntent().getExtras().getString(KEY_SUBTITLE);
        }
        mItemCount = mResourceIds.length;
        int textLength = mTexts.length;
        // A mismatch is only logged; initViews checks each index against both arrays, so missing
        // captions are left blank and extra captions are ignored.
        if(mItemCount!=textLength) {
            Logg.e(TAG, "pic and item count does not equal");
        }
        calculateLineCount();
		initUI(this);
        // Replaced by the tips title in the else branch below when no subtitle came with the
        // intent.
        setTitle(R.string.symbole_title);
        if(subtitle!=null) {
            setSubtitle(subtitle);
        } else {
            setTitle(R.string.tipps_title);
            setSubtitle(getResources().getString(R.string.internationale_verkehrsschilder_title));
        }

	}
	
	/**
	 * Ceiling division: 10 items at 4 per line gives 10%4 = 2, so 10/4+1 = 3 lines; 12 items gives
	 * exactly 12/4 = 3.
	 */
	private void calculateLineCount() {
		if(mItemCount%mItemsPerLine>0) {
			mLineCount = mItemCount/mItemsPerLine+1;
		} else {
			mLineCount = mItemCount/mItemsPerLine;
		}
	}
	
	private void initViews() {
		ViewGroup vg = (ViewGroup)findViewById(R.id.main_container);
		Logg.d(TAG, "mLineCount = "+mLineCount);
		Logg.d(TAG, "mItemsPerLine = "+mItemsPerLine);
		Logg.d(TAG, "mItemCount = "+mItemCount);
		for(int i = 0; i<mLineCount; i++) {
			final SymbolLineViewController vc = new SymbolLineViewController(this, R.layout.item_symbole, i, mItemsPerLine);
			mControllers.add(vc);
			Logg.d(TAG, "line = "+i);
			// Every line gets mItemsPerLine cells; with 10 items at 4 per line, the third line
			// fills positions 8 and 9 and hides cells 2 and 3.
			for(int index = 0; index<mItemsPerLine; index++) {
				int totalPosition = mItemsPerLine*i+index;
				if(totalPosition<mItemCount) {
					if(totalPosition<mTexts.length) {
						vc.setText(index, mTexts[totalPosition]);
					}
					if(totalPosition<mResourceIds.length) {
						vc.setIconImageRes(index, mResourceIds[totalPosition]);
					}
				} else {
					vc.hideIcon(index);
				}
			}
			vc.setOnItemClickListener(new SymbolLineViewController.OnItemClickListener() {
				
				@Override
				public void onItemClick(View v, final int lineId, final int position) {
					Logg.d(TAG, "position = "+position+"  line = "+lineId);
					// Clicks arriving while a line is still animating are dropped, so the state
					// fields are not changed mid-animation.
					if(SymbolLineViewController.isAnimating()) {
						return;
					}
					// No cell open: expand the clicked one with animation and remember it.
					if(mCurrentLineId==-1) {
						vc.expand(position, true);
						mCurrentLineId = lineId;
						mCurrentPositionInLine = position;
					} else {
						if(mCurrentLineId==lineId) {
							// Clicking the open cell again closes it and resets the state to none
							// open.
							if(mCurrentPositionInLine==position) {
								vc.close(position, true);
								mCurrentLineId = -1;
								mCurrentPositionInLine = -1;
							} else {
								// Switching cells within the same line clears the vertical markers
								// and expands the new cell passing false instead of true.
								vc.hideAllIconVerticalLines();
								vc.expand(position, false);
								mCurrentLineId = lineId;
								mCurrentPositionInLine = position;
							}
						} else {
							//close old one
							mControllers.get(mCurrentLineId).close(mCurrentPositionInLine, true);
							// The new cell is expanded only after the old line reports its
							// expansion change, so the two animations do not overlap; until then
							// mCurrentLineId still names the old line, which is why the listener
							// is cleared through it before the fields are reassigned.
							mControllers.get(mCurrentLineId).setOnExpansionChangedListener(new SymbolLineViewController.OnExpansionChangedListener() {
								
								@Override
								public void onExpansionChanged(boolean active) {
									// Removing the listener first makes it a one-shot, so later
									// expansion changes on the old line do not re-expand this
									// cell.
									mControllers.get(mCurrentLineId).setOnExpansionChangedListener(null);
									vc.expand(position, true);
									mCurrentLineId = lineId;
									mCurrentPositionInLine = position;
								}
							});
						}
					}
				}
			});
			// Lines are added to main_container in creation order, so the line index used to look
			// up mControllers matches its position in the list.
			View view = vc.getView();
			vg.addView(view);
		}
	}
		
	@Override
	protected void initUI(final Activity activity) {
		super.initUI(activity);
		initViews();
	}
}
