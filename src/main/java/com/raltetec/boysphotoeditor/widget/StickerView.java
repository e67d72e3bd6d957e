/*
 * Keeps the sticker's placement in one Matrix that maps bitmap coordinates to view coordinates.
 * onLayout sets its first translation, touches append translations, scales and rotations, and
 * drawing and the hit tests read it back through points() and its inverse. The gesture kind is
 * chosen on ACTION_DOWN and held in mode, and lastX and lastY carry the previous pointer position,
 * so each move applies only the change since the last event. The OperationListener must be set
 * before any touch arrives, because the down handler calls it without a check.
 */
package com.raltetec.boysphotoeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker over the photo. The view covers the editor area and draws its bitmap, first centred.
 * In edit mode it draws a frame with a delete corner (top left) and a scale-and-turn handle
 * (bottom right). Dragging the bitmap moves it, dragging the handle scales and turns it about its
 * centre, a touch on the delete corner removes it, and a touch on a sticker that is not in edit
 * mode asks to be selected. A touch that hits neither the bitmap nor a corner is not taken.
 */
public class StickerView extends View
{
    public interface OperationListener
    {
        void onDeleteClick();

        void onEdit(StickerView stickerView);
    }

    /**
     * The radius in pixels of both the drawn corner circles and their touch zones.
     */
    private static final float CORNER_RADIUS = 24.0f;
    /**
     * The gesture kinds chosen on ACTION_DOWN; mode keeps one until the gesture ends.
     */
    private static final int NONE = 0, MOVE = 1, SCALE_TURN = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Stays false until a layout with non-zero width has centred the bitmap. setBitmap resets it,
     * so a new bitmap is centred on the next layout pass.
     */
    private boolean centred;
    private boolean inEdit;
    private OperationListener operationListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = NONE;
    /**
     * The pointer position from the previous event, updated at the end of every onTouchEvent call.
     */
    private float lastX, lastY;

    public StickerView(Context context)
    {
        super(context);
        paint.setStrokeWidth(3.0f);
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        centred = false;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener)
    {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit)
    {
        this.inEdit = inEdit;
        invalidate();
    }

    /** The bitmap's corners on the view, clockwise from top left, then its centre. */
    private float[] points()
    {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // The eight corner coordinates and the centre are stored as x,y pairs: 0-1 top left, 2-3
        // top right, 4-5 bottom right, 6-7 bottom left, 8-9 centre.
        float[] points = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        // mapPoints transforms the array in place, so the points follow any rotation and scale.
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // The right > left test skips zero-width layouts, which would centre against nothing.
        if (!centred && bitmap != null && right > left)
        {
            // A 100x50 bitmap in a 400x300 view is translated by (150, 125). setTranslate replaces
            // the whole matrix, which is why this runs only once.
            matrix.setTranslate((right - left - bitmap.getWidth()) / 2.0f, (bottom - top - bitmap.getHeight()) / 2.0f);
            centred = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (bitmap == null)
        {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit)
        {
            float[] p = points();
            paint.setColor(Color.WHITE);
            for (int i = 0; i < 8; i += 2)
            {
                // Joins each corner to the next with wrap-around: at i = 6, (i + 2) % 8 and (i +
                // 3) % 8 are 0 and 1, which closes the frame from bottom left back to top left.
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
            }
            paint.setColor(Color.RED);
            // The red circle at the top left is the delete corner and the blue circle at the
            // bottom right is the handle, matching the hit tests in onTouchEvent.
            canvas.drawCircle(p[0], p[1], CORNER_RADIUS, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(p[4], p[5], CORNER_RADIUS, paint);
        }
    }

    private static boolean near(float x, float y, float px, float py)
    {
        // A touch 10 pixels right of and 10 pixels below a corner is about 14.1 pixels away and
        // counts as a hit.
        return Math.hypot(x - px, y - py) <= CORNER_RADIUS;
    }

    private boolean onBitmap(float x, float y)
    {
        // The inverse maps the touch back into bitmap coordinates, so the test follows rotation
        // and scale.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Points on the edges count as being on the bitmap.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                if (bitmap == null)
                {
                    // Without a bitmap there is nothing to hit, so the gesture is refused.
                    return false;
                }
                float[] p = points();
                // Delete is tested first, so when both corners are within reach, as on a sticker
                // scaled very small, delete wins.
                if (inEdit && near(x, y, p[0], p[1]))
                {
                    operationListener.onDeleteClick();
                    return true;
                }
                // The handle is tested before the bitmap, because its circle overlaps the bitmap's
                // corner.
                if (inEdit && near(x, y, p[4], p[5]))
                {
                    mode = SCALE_TURN;
                }
                else if (onBitmap(x, y))
                {
                    // A sticker not in edit mode asks to be selected and can still be dragged in
                    // the same gesture.
                    if (!inEdit)
                    {
                        operationListener.onEdit(this);
                    }
                    mode = MOVE;
                }
                else
                {
                    // Returning false on ACTION_DOWN lets the touch pass to the views beneath.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE)
                {
                    // The sticker moves by the change since the previous event: a move from (100,
                    // 100) to (110, 95) translates it by (10, -5).
                    matrix.postTranslate(x - lastX, y - lastY);
                }
                else if (mode == SCALE_TURN)
                {
                    // The centre is read again on each move; scaling and turning about it leave it
                    // in place.
                    float[] c = points();
                    float cx = c[8], cy = c[9];
                    // The ratio of the pointer's distance from the centre now to its distance
                    // before: going from 50 to 60 pixels away scales by 1.2.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    // The angle swept about the centre between the two pointer positions, in
                    // degrees; atan2 keeps the right quadrant.
                    float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    // A uniform scale and a rotation about the same point give the same result in
                    // either order.
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate(degrees, cx, cy);
                }
                invalidate();
                break;
            default:
                // Up, cancel and every other action end the gesture, so later moves do nothing
                // until a new down.
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        // Every gesture not refused on down is consumed, so this view keeps receiving its later
        // events.
        return true;
    }
}
