/*
 * A RelativeLayout that claims each touch stream in onInterceptTouchEvent, so the whole area acts
 * as one touch target handled by this layout's own onTouchEvent or touch listener.
 */
package com.melbevan.fordservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptRelativeLayout extends RelativeLayout {

	public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // intercept all touch events, children never receive them
    	return true;
    }
}
