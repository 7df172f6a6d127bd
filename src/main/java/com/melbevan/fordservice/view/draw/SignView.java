/*
 * Shows one traffic sign from the signs_small array, laid over with grey while pressed.
 */
package com.melbevan.fordservice.view.draw;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.util.TypedArrayToIntArray;

/**
 * A traffic sign on the sketch: the sign of signs_small at its type, greyed while pressed.
 */
public class SignView extends ImageView {

    public SignView(Context context) {
        super(context);
    }

    /**
     * @param type position in signs_small
     */
    public void setType(int type) {
        // The whole resource array is read again on each call. type must be a valid index, or this
        // throws.
        setImageResource(TypedArrayToIntArray.convertTypedArray(getContext(), R.array.signs_small)[type]);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            // A half-transparent grey drawn only over the image's own pixels, because SRC_ATOP
            // leaves transparent parts clear.
            setColorFilter(Color.argb(128, 128, 128, 128), PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }

    public void switchPressedState() {
        setPressed(!isPressed());
    }
}
