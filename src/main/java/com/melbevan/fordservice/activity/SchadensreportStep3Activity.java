/*
 * An Android screen for marking a damage scene on a drawing area. The user draws freehand lines
 * with a finger, and adds car and sign objects from popups. Objects can be dragged, tapped to
 * toggle a pressed state, rotated, and removed again with an undo button. Every change is mirrored
 * into the SchadensreportData singleton: counts, types, positions, rotations and line points.
 * restoreDrawing rebuilds the views from that data in onResume. Each view is tagged with a letter
 * and a 1-based number ("L", "C" or "S"), and getNumberFromTag turns the tag back into the index
 * used with the data store. onTouch decides on ACTION_DOWN whether a gesture moves an object or
 * draws a new line, and MOVE and UP events follow that choice through MODE_DOWN.
 */
package com.melbevan.fordservice.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.data.SchadensreportData;
import com.melbevan.fordservice.util.Logg;
import com.melbevan.fordservice.util.TypedArrayToIntArray;
import com.melbevan.fordservice.view.InterceptRelativeLayout;
import com.melbevan.fordservice.view.draw.CarView;
import com.melbevan.fordservice.view.draw.DrawingView;
import com.melbevan.fordservice.view.draw.SignView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Diese Activity dient zum Eingrenzen des Schadens auf Abbildungen.
 */
public class SchadensreportStep3Activity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    /**
     * Log tag used by every Logg call in this class.
     */
    private final String TAG = getClass().getSimpleName().toString();

    private static final int MODE_LINE = 0;
    private static final int MODE_OBJECT = 1;
    /**
     * Set on ACTION_DOWN and reset to MODE_LINE on every ACTION_UP, so MOVE and UP events know
     * whether to feed the line view or move the touched object. Being static, the value lives at
     * class level rather than per activity instance.
     */
    private static int MODE_DOWN = MODE_LINE;   // shows what action was started with touch-down
    /**
     * These limits are compared against the counts held in SchadensreportData before a new line,
     * car or sign is created; at the limit nothing is added and only a warning is logged.
     */
    private static int MAX_LINES = 10;          // no of max allowed lines
    private static int MAX_CARS = 3;            // no of max allowed cars
    private static int MAX_SIGNS= 3;            // no of max allowed signs

    /**
     * correctX and correctY hold the offset from the touch point to the object's top-left margin,
     * so the grab point stays under the finger while dragging. Example: a touch at (150,220) on a
     * car at margins (100,200) gives (50,20); a move to (300,400) then places the car at
     * (250,380).
     */
    private int correctX;
    private int correctY;
    /**
     * originalX and originalY hold the rounded ACTION_DOWN position; an ACTION_UP at exactly the
     * same rounded point counts as a tap.
     */
    private int originalX;
    private int originalY;

    /**
     * Child 0 is expected to be the background image, so the scans in this class stop before index
     * 0.
     */
    private InterceptRelativeLayout mDrawingArea;

    /**
     * Tag of the car that the rotate buttons act on. It is set when a car is added, restored or
     * touched, and it stays null until one of those happens.
     */
    private String mRotateCarViewId = null;
    /**
     * The most recently created line, car or sign view. In line mode, MOVE and UP events are
     * forwarded to it; it is set to null when the line limit blocks a new line.
     */
    private View newView = null;        // new object, which will be added to the area
    private View touchedView = null;    // object on the area, which was touched
    /**
     * Index of the next progress point of the line being drawn. It is reset in onStartPoint and
     * advanced in onProgressPoint.
     */
    private int progressLineCount = 0;
    /**
     * A color resource id, not a color value. It is resolved with getResources().getColor only
     * when a new line starts.
     */
    private int selectedColor;
    // popups
    private ViewGroup popupColor;
    private ViewGroup popupCar;
    private ViewGroup popupSign;
    private ViewGroup popupRotate;

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run after setContentView, because it looks up views from this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schade_step3);
        initUI(this);

        // Set the active action bar titles
        setTitle(R.string.schadensreport_subtitle);
        setSubtitle(R.string.schade_step3_title);
        setSubtitleStep(R.string.schade_step3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; restoreDrawing itself skips the rebuild when views are already
        // present.
        restoreDrawing();
    }

    /**
     * Check, if any popup is visible.
     */
    private boolean isAnyPopupVisible() {
        // onTouch uses this so that a touch made while a popup is open only closes the popups.
        return popupColor.getVisibility() == View.VISIBLE ||
                popupCar.getVisibility() == View.VISIBLE ||
                popupSign.getVisibility() == View.VISIBLE ||
                popupRotate.getVisibility() == View.VISIBLE;
    }

    private void hideAllPopups() {
        ViewGroup[] vv = {popupColor, popupCar, popupSign, popupRotate};
        for (ViewGroup v : vv) {
            v.setVisibility(View.GONE);
        }
    }

    private void setPopupWidth(ViewGroup v, int width) {
        // The cast assumes the popup sits in a RelativeLayout; any other parent would make it
        // throw ClassCastException.
        RelativeLayout.LayoutParams adjustParams = (RelativeLayout.LayoutParams) v
                .getLayoutParams();
        adjustParams.width = width;
        v.setLayoutParams(adjustParams);

    }

    @Override
    protected void initUI(Activity activity) {
        super.initUI(activity);

        // Touches on the drawing area go to onTouch, which handles both drawing lines and moving
        // objects.
        mDrawingArea = (InterceptRelativeLayout) activity.findViewById(R.id.step3_drawing_area_root);
        mDrawingArea.setOnTouchListener(this);

        // One click handler serves the five toolbar buttons, the five color choices, the three car
        // types and the two rotate buttons. Signs are picked through the grid's onItemClick
        // instead.
        int[] buttons = {R.id.step3_button1, R.id.step3_button2, R.id.step3_button3, R.id.step3_button4, R.id.step3_button5, R.id.popup_color_1
                , R.id.popup_color_2, R.id.popup_color_3, R.id.popup_color_4, R.id.popup_color_5, R.id.popup_car_1, R.id.popup_car_2, R.id.popup_car_3
                , R.id.popup_rotate_1, R.id.popup_rotate_2};
        for (int button : buttons) {
            activity.findViewById(button).setOnClickListener(this);
        }

        popupColor = (ViewGroup) activity.findViewById(R.id.popup_line_color);
        popupCar = (ViewGroup) activity.findViewById(R.id.popup_car);
        popupRotate = (ViewGroup) activity.findViewById(R.id.popup_rotate);
        // Lines are red until the user picks another color.
        selectedColor = R.color.line_red;

        popupSign = (ViewGroup) activity.findViewById(R.id.popup_sign);
        ArrayList<Map<String, Integer>> list = buildData();
        String[] from = {"id"};
        int[] to = {R.id.popup_sign_item};

        // SimpleAdapter copies the "id" value of each map into the popup_sign_item view of the
        // item template.
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.schade_part3_item_template, from, to);

        GridView gv = (GridView) activity.findViewById(R.id.popup_gridview);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);

        final Display display = getWindowManager().getDefaultDisplay();
        // Screen width in pixels, read before layout; only the width is used below.
        final int width = display.getWidth();
        final int height = display.getHeight();

        final View buttonLayout = activity.findViewById(R.id.step3_button_layout);
        // Posted so the code runs after the button row has been laid out. Popups are sized and
        // placed in units of one fifth of the screen width inside the horizontal margins. Example:
        // width 1080 and margin 16 give oneWidth 209 and remainingWidth 16. The car popup then
        // sits at left 16 with width 627, the sign popup at left 434 with width 627, and the
        // rotate popup at left 329 with width 418.
        buttonLayout.post(new Runnable() {
            @Override
            public void run() {

                // Measured only for the log line below; the calculations use the screen width.
                int wholeWidth = buttonLayout.getWidth();
                // screen width minus left/right margins, split into 5 button columns
                int wholeWidthAdjusted = width - getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2;
                int oneWidth = (wholeWidthAdjusted) / 5;
                int remainingWidth = (width - wholeWidthAdjusted) / 2;

                Logg.v(TAG, "wholeWidth:" + wholeWidth + " oneWidth:" + oneWidth + " remainingWidth:" + remainingWidth);

                setPopupWidth(popupCar, oneWidth * 3); // 3 sizes
                setPopupWidth(popupSign, oneWidth * 3);
                setPopupWidth(popupRotate, oneWidth * 2);

                // All popups share the same top offset. Only their left margins differ, so each
                // one opens near the button that toggles it.
                adjustLayoutMargin(popupColor, 0, getResources().getDimensionPixelSize(R.dimen.list_item_height_less));
                adjustLayoutMargin(popupCar, remainingWidth, getResources().getDimensionPixelSize(R.dimen.list_item_height_less));
                adjustLayoutMargin(popupSign, oneWidth * 2 + remainingWidth, getResources().getDimensionPixelSize(R.dimen.list_item_height_less));
                adjustLayoutMargin(popupRotate, remainingWidth + oneWidth + oneWidth / 2, getResources().getDimensionPixelSize(R.dimen.list_item_height_less));
            }
        });

        // The intro screen is started only while "intro_shown" is false. The flag is written true
        // on every initUI, so the intro appears at most on the first visit.
        prefs = getSharedPreferences("intro_dialog", MODE_PRIVATE);
        boolean shown = prefs.getBoolean("intro_shown", false);

        Intent i = new Intent(this, SchadensreportStep3IntroActivity.class);
        if (!shown) {
            startActivity(i);
        }
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean("intro_shown", true);
        e.commit();

        // This button moves on to step 4 of the report.
        activity.findViewById(R.id.buttonPlus1).setOnClickListener(this);
    }

    private void adjustLayoutMargin(ViewGroup v, int left, int top) {
        // Sets the left and top margins and clears the right and bottom margins; the cast assumes
        // a RelativeLayout parent.
        RelativeLayout.LayoutParams adjustParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        adjustParams.setMargins(left, top, 0, 0);
        v.setLayoutParams(adjustParams);
    }

    /**
     * Builds the adapter data for the sign grid.
     *
     * @return ArrayList<Map<String, Integer>>
     */
    private ArrayList<Map<String, Integer>> buildData() {
        // Converts each entry of the signs_small array to an int and wraps it in a one-key map.
        // The list order is the grid order, and onItemClick passes the grid position on as the
        // sign type.
        ArrayList<Map<String, Integer>> list = new ArrayList<>();

        int res = R.array.signs_small;

        for (int i : TypedArrayToIntArray.convertTypedArray(this, res)) {
            list.add(putData(i));
        }

        return list;
    }

    private HashMap<String, Integer> putData(int id) {
        // The "id" key must match the adapter's from array in initUI.
        HashMap<String, Integer> item = new HashMap<String, Integer>();
        item.put("id", id);
        return item;
    }

    private void handlePopupButton(View whatButton) {
        // Toggles the given popup. When opening it, the other popups are hidden first, so this
        // path leaves at most one popup open.
        if (whatButton.getVisibility() == View.VISIBLE) {
            whatButton.setVisibility(View.GONE);
        } else {
            if (isAnyPopupVisible()) hideAllPopups();
            whatButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The data store is fetched before super.onClick, so the base activity also sees every
        // click this method handles.
        SchadensreportData sd = SchadensreportData.getInstance(this);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.buttonPlus1:
                startActivity(new Intent(SchadensreportStep3Activity.this, SchadensreportStep4Activity.class));
                break;
            // Toolbar buttons 1 to 4 toggle the color, car, rotate and sign popups.
            case R.id.step3_button1:
                handlePopupButton(popupColor);
                break;
            case R.id.step3_button2:
                handlePopupButton(popupCar);
                break;
            case R.id.step3_button3:
                handlePopupButton(popupRotate);
                break;
            case R.id.step3_button4:
                handlePopupButton(popupSign);
                break;
            // Undo: the loop walks from the topmost child down to index 1 and stops at the first
            // view that is not the background, so at most one view is collected and removed.
            case R.id.step3_button5:
                // find and remove last child, which is not the background image

                ArrayList<View> viewsToRemove = new ArrayList<View>();

                for (int i = mDrawingArea.getChildCount() - 1; i > 0; i--) {
                    View view = mDrawingArea.getChildAt(i);
                    // do not remove background image
                    if (view.getId() != R.id.step3_drawing_root_background) {
                        viewsToRemove.add(view);
                        break;
                    }
                }

                for (int i = 0; i < viewsToRemove.size(); i++) {
                    View viewToRemove = viewsToRemove.get(i);
                    mDrawingArea.removeView(viewToRemove);
                    // The entry at the current car count, the number given to the most recently
                    // added car, is removed from the data.
                    if (viewToRemove instanceof CarView) {
                        sd.removeCar(sd.getCarNumber());

                        // pick another car to rotate, if the current one is gone
                        if (sd.getCarNumber() > 0 && mDrawingArea.findViewWithTag(mRotateCarViewId) == null) {
                            for (int j = mDrawingArea.getChildCount(); j > 0; j--) {
                                if (mDrawingArea.getChildAt(j) instanceof CarView) {
                                    mRotateCarViewId = (String) mDrawingArea.getChildAt(j).getTag();
                                    break;
                                }
                            }
                        }
                    } else if (viewToRemove instanceof SignView) {
                        sd.removeSign(sd.getSignNumber());
                    } else {
                        sd.removeLine(sd.getLineNumber());
                    }
                }

                break;

            // colors
            case R.id.popup_color_1:
                Logg.v(TAG, "selectedColor:" + R.color.line_blue);
                selectedColor = R.color.line_blue;
                hideAllPopups();
                break;
            case R.id.popup_color_2:
                Logg.v(TAG, "selectedColor:" + R.color.line_red);
                selectedColor = R.color.line_red;
                hideAllPopups();
                break;
            case R.id.popup_color_3:
                Logg.v(TAG, "selectedColor:" + R.color.line_green);
                selectedColor = R.color.line_green;
                hideAllPopups();
                break;
            case R.id.popup_color_4:
                Logg.v(TAG, "selectedColor:" + R.color.line_yellow);
                selectedColor = R.color.line_yellow;
                hideAllPopups();
                break;
            case R.id.popup_color_5:
                Logg.v(TAG, "selectedColor:" + R.color.line_dark);
                selectedColor = R.color.line_dark;
                hideAllPopups();
                break;

            // car
            case R.id.popup_car_1:
                addNewCarView(1);
                hideAllPopups();
                break;

            case R.id.popup_car_2:
                addNewCarView(2);
                hideAllPopups();
                break;

            case R.id.popup_car_3:
                addNewCarView(3);
                hideAllPopups();
                break;

            // rotate

            case R.id.popup_rotate_1:
                if (mDrawingArea.findViewWithTag(mRotateCarViewId) != null) {
                    sd.setCarRotation(getNumberFromTag(mRotateCarViewId),
                            ((CarView) mDrawingArea.findViewWithTag(mRotateCarViewId)).rotateLeft());
                } else {
                    Logg.e(TAG, "NOTHING TO ROTATE:" + mRotateCarViewId);
                }
                break;

            case R.id.popup_rotate_2:
                if (mDrawingArea.findViewWithTag(mRotateCarViewId) != null) {
                    sd.setCarRotation(getNumberFromTag(mRotateCarViewId),
                            ((CarView) mDrawingArea.findViewWithTag(mRotateCarViewId)).rotateRight());
                } else {
                    Logg.e(TAG, "NOTHING TO ROTATE:" + mRotateCarViewId);
                }
                break;
        }
    }

    // returns the number following the type letter of the tag
    private int getNumberFromTag(String fullTag) {
        Logg.v(TAG, "fullTag:" + fullTag);
        return Integer.valueOf(fullTag.substring(1));
    }

    /**
     * Positions the view v inside the wrapping view wrapView in the center. Store position,
     * if @params v is a carview or signview.
     * A car/view will get the number from the tag (internal id).
     */
    private void positionViewInCenter(final View v, final View wrapView) {

        // INVISIBLE keeps the view in layout so it can be measured, without showing it at the
        // wrong place first.
        v.setVisibility(View.INVISIBLE);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        final SchadensreportData sd = SchadensreportData.getInstance(this);

        // Posted so the sizes are known. Example: an 800x600 area and a 200x100 car give margins
        // (300,250). The position is saved here as well, so a car or sign added this way is stored
        // without being dragged.
        v.post(new Runnable() {
            @Override
            public void run() {
                int w = wrapView.getWidth();
                int h = wrapView.getHeight();
                int vw = v.getWidth();
                int vh = v.getHeight();

                int tx = w / 2 - vw / 2;
                int ty = h / 2 - vh / 2;

                params.setMargins(tx, ty, 0, 0);
                v.setLayoutParams(params);
                v.setVisibility(View.VISIBLE); // now show view

                // store position
                if (v instanceof CarView) {
                    sd.setCarXY(getNumberFromTag((String) v.getTag()), tx, ty);
                } else if (v instanceof SignView) {
                    sd.setSignXY(getNumberFromTag((String) v.getTag()), tx, ty);
                }

            }
        });
    }

    /**
     * Positions view at the left/top margins x/y.
     *
     * @param v      view to be positioned
     * @param save   store position
     * @param check  check, if X,Y are within visible drawable area
     */
    private void positionView(View v, int x, int y, boolean save, boolean check) {
        // Margins are used as the view's position throughout this class, which relies on the
        // RelativeLayout parent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        SchadensreportData sd = SchadensreportData.getInstance(this);
        // keep the car/sign within the visible area

        if (check) {
            if (x < 0) x = 0;
            if (y < 0) y = 0;
            if (x > mDrawingArea.getWidth() - v.getWidth()) x = mDrawingArea.getWidth() - v.getWidth();
            if (y > mDrawingArea.getHeight() - v.getHeight()) y = mDrawingArea.getHeight() - v.getHeight();
        }

        params.setMargins(x, y, 0, 0);
        v.setLayoutParams(params);
        v.invalidate();

        // Drags pass save=false on MOVE and save=true on UP, so the data store is only updated
        // when the drag ends; a restore passes false because it reads from the store.
        if (save) {
            // store position
            if (v instanceof CarView) {
                sd.setCarXY(getNumberFromTag((String) v.getTag()), x, y);
            } else if (v instanceof SignView) {
                sd.setSignXY(getNumberFromTag((String) v.getTag()), x, y);
            }
        }
    }

    /**
     * The view's x position, read from its left margin.
     */
    private int getViewX(View v) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        return params.leftMargin;
    }

    /**
     * The view's y position, read from its top margin.
     */
    private int getViewY(View v) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        return params.topMargin;
    }

    /**
     * Create a new CarView with a new unique id (depending on the nr of already drawn new car
     * views).
     *
     * @param type 1..3
     */
    private void addNewCarView(int type) {

        Logg.v(TAG, "adding new car view:" + type);
        SchadensreportData sd = SchadensreportData.getInstance(this);

        // The limit is checked against the stored count, so it includes restored cars.
        if (sd.getCarNumber() >= MAX_CARS) {
            Logg.w(TAG, "car number > max_cars - NOT ADDING NEW ONE");
        } else {

            // The tag number comes from the count read before incCarNumber, while setCarType uses
            // the count read after it. The new car also becomes the rotation target.
            newView = new CarView(this);
            // tag number starts at 1
            newView.setTag("C" + (sd.getCarNumber() + 1));
            ((CarView) newView).setType(type);
            mDrawingArea.addView(newView);
            positionViewInCenter(newView, mDrawingArea);
            mRotateCarViewId = (String) newView.getTag();
            sd.incCarNumber();
            sd.setCarType(sd.getCarNumber(), type);
        }
    }

    /**
     * Create a new SignView with a new unique id (depending on the nr of already drawn new sign
     * views).
     *
     * @param type position in the sign grid
     */
    private void addNewSignView(int type) {
        Logg.v(TAG, "adding new sign view:" + type);
        SchadensreportData sd = SchadensreportData.getInstance(this);

        // Same pattern as addNewCarView, but adding a sign does not change the rotation target.
        int signNumber = sd.getSignNumber();
        Logg.v(TAG, "signNumber:" + signNumber);
        if (signNumber >= MAX_SIGNS) {
            Logg.w(TAG, "sign number > max_signs - NOT ADDING NEW ONE");
        } else {

            newView = new SignView(this);
            // tag number starts at 1
            newView.setTag("S" + (sd.getSignNumber() + 1));
            ((SignView) newView).setType(type);
            mDrawingArea.addView(newView);
            positionViewInCenter(newView, mDrawingArea);
            sd.incSignNumber();
            sd.setSignType(sd.getSignNumber(), type);
        }
    }

    /**
     * Rebuilds only when the area holds at most the background. Without this check, every onResume
     * would add duplicate views on top of the ones already there.
     */
    private void restoreDrawing() {

        // only restore, if nothing but the background is in the area
        if (mDrawingArea.getChildCount() <= 1) {

            final SchadensreportData sd = SchadensreportData.getInstance(this);

            // store width/height of the drawing area
            mDrawingArea.post(new Runnable() {
                @Override
                public void run() {
                    sd.setStep3DrawingXY(mDrawingArea.getWidth(), mDrawingArea.getHeight());
                }
            });

            // line
            int count = sd.getLineNumber();
            Logg.v(TAG, "restoreDrawing line count:" + count);
            // Each line is replayed in order: start point with color, each stored progress point,
            // then the end point. Its tag "L" plus i matches its data index.
            for (int i = 1; i <= count; i++) {
                newView = new DrawingView(this);
                int sx = sd.getLineStartX(i);
                int sy = sd.getLineStartY(i);
                int ex = sd.getLineEndX(i);
                int ey = sd.getLineEndY(i);
                int color = sd.getLineColor(i);
                ((DrawingView) newView).restoreLineStartPath(sx, sy, color);
                final int progressCount = sd.getProgressLineCount(i);

                //this path can be wavy
                for (int j = 0; j < progressCount; j++) {
                    int px = sd.getProgressLineX(i, j);
                    int py = sd.getProgressLineY(i, j);
                    ((DrawingView) newView).restoreLineProgressPath(px, py);
                }

                ((DrawingView) newView).restoreLineEndPath(ex, ey);
                newView.setTag("L" + i);
                mDrawingArea.addView(newView);
            }

            // cars
            count = sd.getCarNumber();
            Logg.v(TAG, "restore cars:" + count);
            for (int i = 1; i <= count; i++) {
                // Each car gets its stored type, rotation and margins, with no clamping and no
                // saving back. The last car restored becomes the rotation target.
                newView = new CarView(this); // each loop a new view!
                int xc = sd.getCarX(i);
                int yc = sd.getCarY(i);
                int carType = sd.getCarType(i);
                int carRot = sd.getCarRotation(i);
                ((CarView) newView).setType(carType);
                ((CarView) newView).setRotate(carRot);
                newView.setTag("C" + i);
                mDrawingArea.addView(newView);
                positionView(newView, xc, yc, false, false);
                mRotateCarViewId = (String) newView.getTag();
            }

            // signs
            count = sd.getSignNumber();
            Logg.v(TAG, "restore signs:" + count);

            for (int i = 1; i <= count; i++) {
                newView = new SignView(this);
                int xc = sd.getSignX(i);
                int yc = sd.getSignY(i);
                int signType = sd.getSignType(i);
                // If setting the type or adding the view throws, that sign's entry is removed from
                // the data instead of being shown.
                try {
                    ((SignView) newView).setType(signType);
                    newView.setTag("S" + i);
                    mDrawingArea.addView(newView);

                    positionView(newView, xc, yc, false, false);
                } catch (Exception e) {
                    sd.removeSign(i);
                }

            }
        }
    }

    private View getTouchedObject(MotionEvent e) {

        // The scan runs from the topmost child down and stops before index 0, so the first hit is
        // the object drawn on top and the background at index 0 is never tested. A CarView that is
        // hit becomes the rotation target; after a miss the target stays as it was.
        for (int i = mDrawingArea.getChildCount() - 1; i > 0
                ; i--) {
            View childAt = mDrawingArea.getChildAt(i);

            // Only cars and signs are hit-tested; drawn lines can never be picked up.
            if (childAt instanceof CarView || childAt instanceof SignView) {

                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) childAt.getLayoutParams();

                // The bounds come from the margins and the current size, using strict comparisons,
                // so a touch exactly on an edge counts as a miss.
                if ((e.getX() > p.leftMargin
                        && e.getX() < p.leftMargin + childAt.getWidth()
                        && e.getY() > p.topMargin
                        && e.getY() < p.topMargin + childAt.getHeight())) {
                    if (childAt instanceof CarView) {
                        // remember the car for rotation
                        mRotateCarViewId = (String) childAt.getTag();
                    }
                    return childAt;
                }

            }

        }
        return null;
    }

    /**
     * Allows drawing on the area.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Other actions, such as ACTION_CANCEL, match no case and return false.
        boolean handled = false;

        // Returning false consumes nothing, so a touch made while a popup is open only closes the
        // popups.
        if (isAnyPopupVisible()) {
            hideAllPopups();
            return false;
        }

        float eventX = event.getX();
        float eventY = event.getY();
        final SchadensreportData sd = SchadensreportData.getInstance(this);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logg.v(TAG, "ACTION_DOWN");

                // Checked first, so touching an object always starts a move and never a new line.
                touchedView = getTouchedObject(event);
                if (touchedView != null) {
                    Logg.v(TAG, "touched view identified");
                    MODE_DOWN = MODE_OBJECT;
                    handled = true;

                    correctX = Math.round(eventX - (getViewX(touchedView)));
                    correctY = Math.round(eventY - (getViewY(touchedView)));
                    originalX = Math.round(eventX);
                    originalY = Math.round(eventY);

                } else {

                    // At the line limit newView becomes null, and the following MOVE and UP events
                    // for this gesture only log.
                    if (sd.getLineNumber() >= MAX_LINES) {

                        Logg.w(TAG, "line number > max_lines -> not adding new line");
                        newView = null;

                    } else {
                        MODE_DOWN = MODE_LINE;

                        // touch screen -> draw
                        newView = new DrawingView(this);
                        // The tag uses the next line number, but the count itself is only raised
                        // in onStartPoint, once the DrawingView reports a start point.
                        final Integer tag = sd.getLineNumber() + 1;

                        newView.setTag("L" + tag);
                        final int color = getResources().getColor(selectedColor);
                        ((DrawingView) newView).setLineColor(color);

                        ((DrawingView) newView).setShapeListener(new DrawingView.ShapeListener() {

                                                                     @Override
                                                                     public void onStartPoint(int startX, int startY) {
                                                                         Logg.v(TAG, "onStartPoint");
                                                                         // After incLineNumber the current count is used as
                                                                         // the index of this line for its color and start
                                                                         // point.
                                                                         sd.incLineNumber();

                                                                         sd.setLineColor(sd.getLineNumber(), color);
                                                                         sd.setLineStartXY(sd.getLineNumber(), startX, startY);
                                                                         progressLineCount = 0;
                                                                     }

                                                                     @Override
                                                                     public void onEndPoint(int endX, int endY) {
                                                                         Logg.v(TAG, "onEndPoint");
                                                                         // Stores how many progress points were recorded, so
                                                                         // restoreDrawing can replay exactly that many.
                                                                         sd.setProgressLineCount(sd.getLineNumber(), progressLineCount);

                                                                         sd.setLineEndXY(sd.getLineNumber(), endX, endY);
                                                                     }

                                                                     @Override
                                                                     public void onProgressPoint(int x, int y) {
                                                                         // Progress points are stored under running indices
                                                                         // 0, 1, 2 and so on for the current line.
                                                                         sd.setProgressLineXY(sd.getLineNumber(), progressLineCount, x, y);
                                                                         progressLineCount++;
                                                                     }
                                                                 }

                        );

                        mDrawingArea.addView(newView);
                        // The DOWN event is forwarded to the new line view, and its result is
                        // returned. Per Android touch handling, returning false here would stop
                        // later MOVE and UP events from reaching this listener.
                        handled = newView.onTouchEvent(event);
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
                Logg.v(TAG, "ACTION_UP");

                if (MODE_DOWN == MODE_LINE) {
                    if (newView != null) {
                        handled = newView.onTouchEvent(event);
                    } else {
                        Logg.v(TAG, "newView NULL");
                    }
                } else {
                    Logg.v(TAG, "finish move object");
                    handled = true;
                    if (touchedView != null) {
                        // The final drag position is clamped and saved, which makes UP the only
                        // point where a moved object's position is stored.
                        positionView(touchedView, Math.round(eventX) - correctX, Math.round(eventY) - correctY, true, true);

                        int nowX = Math.round(eventX);
                        int nowY = Math.round(eventY);

                        // An UP at the exact rounded down point counts as a tap. It toggles the
                        // object's pressed state and clears the pressed state of all other
                        // objects.
                        if (nowX == originalX && nowY == originalY) {
                            if (touchedView instanceof SignView) {
                                ((SignView) touchedView).switchPressedState();
                                dimOtherObjects(touchedView);
                            } else if (touchedView instanceof CarView) {
                                ((CarView) touchedView).switchPressedState();
                                dimOtherObjects(touchedView);
                            }
                        }
                    }
                }

                // Reset for every UP, so the next gesture starts in line mode unless ACTION_DOWN
                // hits an object.
                MODE_DOWN = MODE_LINE;
                break;

            case MotionEvent.ACTION_MOVE:

                if (MODE_DOWN == MODE_LINE) {

                    if (newView != null) {
                        handled = newView.onTouchEvent(event);
                    } else {
                        Logg.v(TAG, "newView NULL");
                    }

                } else {
                    handled = true;
                    Logg.v(TAG, "move object");
                    if (touchedView != null) {
                        // Positions during a move are clamped but not saved.
                        positionView(touchedView, Math.round(eventX) - correctX, Math.round(eventY) - correctY, false, true);
                    }
                }

                break;
        }

        return handled;
    }

    /**
     * Resets the pressed state of all other signs/cars on the area.
     */
    private void dimOtherObjects(View touched) {

        // Skips index 0 and clears the pressed state of every other car and sign. The touched
        // object's own state was already toggled by the caller.
        for (int i = mDrawingArea.getChildCount() - 1; i > 0
                ; i--) {
            View o = mDrawingArea.getChildAt(i);
            if ((o instanceof CarView || o instanceof SignView) && !touched.equals(o)) {
                if (o instanceof CarView) {
                    ((CarView) o).setPressed(false);
                } else if (o instanceof SignView) {
                    ((SignView) o).setPressed(false);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position is used as the sign type, the same value that buildData's list order
        // defines.
        addNewSignView(position);
        hideAllPopups();
    }
}
