/*
 * Collects free-hand touch points into one path and redraws it. Each down, move and up event
 * extends the path and is reported to the listener, if one is set, with rounded pixel coordinates.
 * The restore methods replay saved points into the path without notifying the listener. A single
 * Paint draws the whole path, so a colour change applies to every line drawn so far.
 */
package com.melbevan.fordservice.view.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * A free-hand line: touch down, move and up draw a path in the line colour. Each point is
 * reported to the ShapeListener as start, progress and end point.
 */
public class DrawingView extends View {

    /**
     * Public so other code can use the same line width as the drawing.
     */
    public static final float STROKE_WIDTH = 6f;

    /**
     * Coordinates are view pixels rounded to int, in the order down, any number of moves, then up.
     */
    public interface ShapeListener {
        void onStartPoint(int startX, int startY);

        void onProgressPoint(int x, int y);

        void onEndPoint(int endX, int endY);
    }

    private Paint paint = new Paint();
    /**
     * Every stroke, whether touched or restored, is added to this one path; nothing here clears
     * it.
     */
    private Path path = new Path();
    private ShapeListener shapeListener;

    public DrawingView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(STROKE_WIDTH);
    }

    /**
     * The whole path is redrawn with this colour on the next draw, not only the lines that follow.
     */
    public void setLineColor(int color) {
        paint.setColor(color);
    }

    public void setShapeListener(ShapeListener listener) {
        shapeListener = listener;
    }

    /**
     * Replays a saved line without calling the listener, so restoring does not report the points
     * again. The colour set here also applies to the whole path.
     */
    public void restoreLineStartPath(int x, int y, int color) {
        paint.setColor(color);
        path.moveTo(x, y);
    }

    public void restoreLineProgressPath(int x, int y) {
        path.lineTo(x, y);
    }

    /**
     * Only the end point triggers a redraw, so a replayed line appears once all its points have
     * been added.
     */
    public void restoreLineEndPath(int x, int y) {
        path.lineTo(x, y);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Rounded to whole pixels, the same values the listener receives.
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());

        switch (event.getAction()) {
            // moveTo starts a new sub-path, so separate strokes are not joined to the previous
            // one.
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                if (shapeListener != null) shapeListener.onStartPoint(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                if (shapeListener != null) shapeListener.onProgressPoint(x, y);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                if (shapeListener != null) shapeListener.onEndPoint(x, y);
                break;
            // Other actions, such as cancel, are not consumed and do not change the path.
            default:
                return false;
        }
        // Redraws after each handled point so the line follows the finger.
        invalidate();
        return true;
    }
}
