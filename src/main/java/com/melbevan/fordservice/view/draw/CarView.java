/*
 * Draws a vehicle on the accident sketch. The type picks the normal or the pressed drawable, and
 * the pressed state swaps between them. Turns go in 15-degree steps kept within 0 to 359. No image
 * is set until setType or setPressed is first called.
 */
package com.melbevan.fordservice.view.draw;

import android.content.Context;
import android.widget.ImageView;

import com.melbevan.fordservice.R;

/**
 * A car (1), lorry (2) or motorbike (3) on the sketch. It can be turned and shows its pressed
 * image while pressed.
 */
public class CarView extends ImageView {

    /**
     * Degrees added or taken away by one rotateRight or rotateLeft.
     */
    private static final int ROTATE_STEP = 15;

    /**
     * Any value other than 2 or 3 draws the car images, so the default 1 and unknown types look
     * the same.
     */
    private int type = 1;
    private int rotate = 0;

    public CarView(Context context) {
        super(context);
    }

    /**
     * @param type 1 car, 2 lorry, 3 motorbike
     * @return the drawable of that type
     */
    public static int getType(int type) {
        switch (type) {
            case 2:
                return R.drawable.lkw;
            case 3:
                return R.drawable.motorrad;
            default:
                return R.drawable.kraftfahrzeug;
        }
    }

    /**
     * Uses the same type numbers as getType, with the same car fallback.
     */
    private static int getPressedType(int type) {
        switch (type) {
            case 2:
                return R.drawable.lkw_pressed;
            case 3:
                return R.drawable.motorrad_pressed;
            default:
                return R.drawable.kraftfahrzeug_pressed;
        }
    }

    public void setType(int type) {
        this.type = type;
        // Keeps the pressed look when the type changes while the view is pressed.
        setImageResource(isPressed() ? getPressedType(type) : getType(type));
    }

    public void setRotate(int degrees) {
        rotate = degrees;
        // The angle is applied as given; only rotateLeft and rotateRight keep it within 0 to 359.
        setRotation(rotate);
    }

    public int rotateLeft() {
        // Adding 360 keeps the result non-negative: from 0, (0 - 15 + 360) % 360 = 345.
        setRotate((rotate - ROTATE_STEP + 360) % 360);
        return rotate;
    }

    public int rotateRight() {
        // From 345, (345 + 15) % 360 = 0, so turning wraps around back to zero.
        setRotate((rotate + ROTATE_STEP) % 360);
        return rotate;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Every change of the pressed state, including the framework's own on touch, swaps the
        // image to match.
        setImageResource(pressed ? getPressedType(type) : getType(type));
    }

    public void switchPressedState() {
        setPressed(!isPressed());
    }
}
