/*
 * Builds one row of equal-width icon cells from a layout, with an expandable text panel below
 * them, and shows or hides that panel. The constructor inflates the row, adds itemsPerLine cells
 * and starts closed. expand and close either set the panel height directly or run a height
 * animation posted frame by frame on the row view. One static flag is shared by all instances, so
 * while any row animates, toggle on every row does nothing.
 */
package com.melbevan.fordservice.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.util.Logg;

public class SymbolLineViewController {

	private static final long EXPAND_ANIMATION_DURATION = 150;

	private ViewGroup mView = null;

	private int mLineId = -1;

	private boolean mIsExpanded = false;

	private int mItemsPerLine = 4;

	private long mStartTime;

	/**
	 * With a linear interpolator the factor equals the elapsed fraction of the duration.
	 */
	private float mPositionFactor = 0f;
	private LinearInterpolator mInterpolator = new LinearInterpolator();

	private OnExpansionChangedListener mOnExpansionChangedListener = null;
	private OnItemClickListener mOnItemClickListener = null;

	/**
	 * Static, so it is shared by every controller.
	 */
	private static boolean mIsAnimating = false;

	private int mCollapsedHeight;

	private int mExpandedHeight;

	private static final int DIRECTION_UP = 0;
	private static final int DIRECTION_DOWN = 1;

	/**
	 * One text per cell, shown in the panel by updateText when that cell is expanded.
	 */
	private String[] mTexts;

	public SymbolLineViewController(Context c, int layoutId, int lineId, int itemsPerLine) {

		// Inflated with no parent, so the row has no layout params until they are set here.
		this.mView = (ViewGroup) LayoutInflater.from(c).inflate(layoutId, null);
		this.mView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		this.mLineId = lineId;

		this.mItemsPerLine = itemsPerLine;

		this.mCollapsedHeight = 0;

		ViewGroup container = (ViewGroup) mView.findViewById(R.id.item_symbole_icons_container);
		container.removeAllViews();
		for ( int i = 0; i < itemsPerLine; i++ ){
			View iconView = LayoutInflater.from(c).inflate(R.layout.item_symbole_icon, null);
			container.addView(iconView);
			// Zero width with weight 1 gives every cell an equal share of the row's width.
			LinearLayout.LayoutParams p  = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
			p.weight=1;
			iconView.setLayoutParams(p);
			
		}
		
		// Default target height for the animation; setExpandedHeight may replace it.
		mExpandedHeight = (int) c.getResources().getDimension(R.dimen.symbole_detail_expandable_container_height);
		mTexts = new String[mItemsPerLine];
		for ( int i = 0; i < mTexts.length; i++ ){
			// Filled with empty strings so updateText never shows null before setText is called.
			mTexts[i] = "";
		}

		// The row starts closed without animation; position 0 only appears in the log.
		this.close(0, false);

	}



	public ViewGroup getView() {
		return mView;
	}

	public void setText(int position, String text) {
		// position must be below the itemsPerLine given to the constructor, which sized the array.
		mTexts[position] = text;
	}

	public void setExpandedHeight(int expandedHeight) {
		this.mExpandedHeight = expandedHeight;
	}

	public void setIconImageRes(int position, int imageResId) {
		ImageView icon = (ImageView) getIconContainerView(position).findViewById(R.id.item_symbole_icon_item_image);
		icon.setImageResource(imageResId);
	}

	public void expand(int position, boolean animated) {
		Logg.v("SymbolLineViewController", "expand "+position);
		if (!animated) {
			// no animation
			View expandableContainer = mView.findViewById(R.id.item_symbole_explandable_part_container);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) expandableContainer.getLayoutParams();
			// The non-animated path takes its height from the dimension resource, not from
			// mExpandedHeight.
			params.height = (int) expandableContainer.getResources().getDimension(R.dimen.symbole_detail_expandable_container_height);
			expandableContainer.setLayoutParams(params);
		} else {
			// animation
			expandView();
		}
		// show vertical line for specific tab
		showIconVerticalLine(position);
		updateText(position);
		// The flag changes at once, before any animation ends; the listener later reports this
		// value.
		mIsExpanded = true;
	}

	public void close(int position, boolean animated) {
		Logg.v("SymbolLineViewController", "close "+position);
		if (!animated) {
			// no animation
			View expandableContainer = mView.findViewById(R.id.item_symbole_explandable_part_container);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) expandableContainer.getLayoutParams();
			params.height = 0;
			expandableContainer.setLayoutParams(params);
		} else {
			// animation
			collapseView();
		}
		// hide all vertical lines
		hideAllIconVerticalLines();
		mIsExpanded = false;
	}

	public void toggle(int position, boolean animated) {
		// Calls made while any row is animating are ignored, so a toggle during an animation does
		// nothing.
		if ( mIsAnimating == false){
			if (mIsExpanded) {
				close(position, animated);
			} else {
				expand(position, animated);
			}
		}
		
	}

	public int getLineId() {
		return mLineId;
	}

	public void setLineId(int lineId) {
		this.mLineId = lineId;
	}

	public int getItemsPerLine() {
		return mItemsPerLine;
	}

	public void setItemsPerLine(int itemsPerLine) {
		this.mItemsPerLine = itemsPerLine;
	}

	public void showIcon(int position) {
		getIconContainerView(position).setVisibility(View.VISIBLE);
	}

	public void hideIcon(int position) {
		getIconContainerView(position).setVisibility(View.INVISIBLE);
	}

	public boolean isExpanded() {
		return mIsExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.mIsExpanded = isExpanded;
	}

	public void showIconVerticalLine(int position) {
		getIconContainerView(position).findViewById(R.id.item_symbole_icon_item_line).setVisibility(View.VISIBLE);
	}

	public void hideIconVerticalLine(int position) {
		getIconContainerView(position).findViewById(R.id.item_symbole_icon_item_line).setVisibility(View.INVISIBLE);
	}

	public void hideAllIconVerticalLines() {
		for (int i = 0; i < mItemsPerLine; i++) {
			hideIconVerticalLine(i);
		}
	}

	public void updateText(int position){
		TextView tv = (TextView) mView.findViewById(R.id.item_symbole_explandable_part_text);
		tv.setText(mTexts[position]);
	}

	public static boolean isAnimating(){
		return mIsAnimating;
	}

	private ViewGroup getIconContainerView(int position) {
		ViewGroup allIconsContainer = (ViewGroup) mView.findViewById(R.id.item_symbole_icons_container);
		// getChildAt returns null for a position outside the cells, so callers then fail on it.
		ViewGroup iconContainer = (ViewGroup) allIconsContainer.getChildAt(position);
		return iconContainer;
	}

	private void updateHeight(int height) {
		View expandableContainer = mView.findViewById(R.id.item_symbole_explandable_part_container);
		ViewGroup.LayoutParams params = expandableContainer.getLayoutParams();
		params.height = height;
		expandableContainer.setLayoutParams(params);
	}

	private void expandView() {
		mStartTime = System.currentTimeMillis();
		// Set here and cleared on the animation's last frame; toggle checks it.
		mIsAnimating = true;
		runAnimation(DIRECTION_DOWN);
	}

	private void collapseView() {
		mStartTime = System.currentTimeMillis();
		mIsAnimating = true;
		runAnimation(DIRECTION_UP);
	}

	private void runAnimation(final int direction) {

		mView.post(new Runnable() {

			@Override
			public void run() {
				// Progress comes from wall-clock time since the start, so late frames catch up.
				// For example, 75 ms into 150 ms gives a factor of 0.5; with a 300 px target,
				// expanding sets 150 px and collapsing also sets 150 px.
				long elapsed = System.currentTimeMillis() - mStartTime;
				float elapsedFactor = ((float) elapsed) / ((float) EXPAND_ANIMATION_DURATION);

				// The last frame sets the exact end height, so rounding in earlier frames leaves
				// no gap. It then clears the flag and notifies the listener.
				if (elapsedFactor >= 1f) {
					// animation end
					switch (direction) {
					case DIRECTION_UP:
						updateHeight(mCollapsedHeight);
						break;
					case DIRECTION_DOWN:
						updateHeight(mExpandedHeight);
						break;
					}
					mIsAnimating = false;

					if (mOnExpansionChangedListener != null) {
						mOnExpansionChangedListener.onExpansionChanged(mIsExpanded);
					}
				} else {
					mPositionFactor = mInterpolator.getInterpolation(elapsedFactor);
					switch (direction) {
					case DIRECTION_UP:
						updateHeight(
								(int) (mExpandedHeight - (((float) mExpandedHeight) * mPositionFactor)));
						break;
					case DIRECTION_DOWN:
						updateHeight((int) (((float) mExpandedHeight) * mPositionFactor));
						break;
					}
					// Each frame posts the next one until the elapsed factor reaches 1.
					runAnimation(direction);
				}

			}
		});
	}

	public interface OnExpansionChangedListener {
		public void onExpansionChanged(boolean isExpanded);
	}

	public void setOnExpansionChangedListener(OnExpansionChangedListener listener) {
		this.mOnExpansionChangedListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
		// Click handlers are set on the cells that exist now. Each one passes its own fixed
		// position and reads the listener field at click time.
		for (int i = 0; i < mItemsPerLine; i++) {
			final int position = i;
			getIconContainerView(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnItemClickListener.onItemClick(mView, mLineId, position);
				}
			});
		}
	}

	public static interface OnItemClickListener {

		public void onItemClick(View view, int lineId, int position);
	}
}
