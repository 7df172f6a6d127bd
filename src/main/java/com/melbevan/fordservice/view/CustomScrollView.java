/*
 * A ScrollView whose scrolling can be switched off at run time. While interception is disabled it
 * never takes a touch stream from its children and swallows touches that reach it, so it does not
 * scroll. While enabled it acts as a plain ScrollView.
 */
package com.melbevan.fordservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
	
	/*
	 * turn this on and off if you dont want to intercept touch event
	 */
    boolean InterceptEnabled = true;
    
    public CustomScrollView(Context context, AttributeSet attrs) {
          super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
            if(InterceptEnabled){
                  return super.onTouchEvent(e);
            }else{
                  // Consuming the event here without calling ScrollView's handler is what stops
                  // scrolling in the disabled state.
                  return true;
            }
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
            if(InterceptEnabled){
                  return super.onInterceptTouchEvent(event);
            }else{
                  return false;
            }

    }
    public void setInterceptEnabled(boolean enabled){
        this.InterceptEnabled = enabled;
    }
};
