package com.melbevan.fordservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExtendedRelativeLayout extends RelativeLayout{

	public ExtendedRelativeLayout(Context context) {
		super(context);
	}

	public ExtendedRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtendedRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * setEnabled with boolean parameter to set/unset the enable/disable state to all children
	 *     
	 * @param enabled - set to true to enable, false to disable
	 * @param setAllChildren - set to true to set/unset the state to all children
	 */
	public void setEnabled(boolean enabled, boolean setAllChildren){
		// Only direct children are updated. Grandchildren inside nested groups keep their own
		// state.
		super.setEnabled(enabled);
		
		if ( setAllChildren ){
			int count = getChildCount();
			for ( int i = 0; i < count; i++  ){
				getChildAt(i).setEnabled(enabled);
			}
		}
	};
}
