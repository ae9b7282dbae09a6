/*
 * Each instance keeps one bitmap and a Matrix that maps bitmap coordinates to view coordinates.
 * Drawing, hit tests and handle positions all go through that Matrix, and gestures change it only
 * by post-multiplied translations, scales and rotations. onTouchEvent picks a mode on ACTION_DOWN
 * from where the touch lands, ACTION_MOVE edits the matrix in that mode, and ACTION_UP resets it.
 * Along the way it calls protected hooks, which subclasses override or which forward to
 * OperationListener. The first bitmap is centred by whichever comes last: setImageBitmap or the
 * first layout size.
 */
package com.fenberix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An ImageView that draws its own bitmap through its own Matrix inside a parent-sized view, so the
 * bitmap can be moved, scaled and rotated. In edit mode a border is drawn with a delete handle on
 * the bitmap's top-left corner and a scale-and-rotate handle on its bottom-right corner. A touch
 * outside the bitmap is not taken, so it reaches the views underneath.
 */
public class StickerView extends ImageView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * Gesture modes chosen on ACTION_DOWN; with NONE, ACTION_MOVE leaves the matrix alone.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int SCALE_ROTATE = 2;

    private final Matrix matrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 14 dp in pixels; the touch target of a handle is half again as wide, at 21 dp.
     */
    private final float handleRadius;
    /**
     * Once the finger travels beyond this distance the gesture can no longer count as a tap.
     */
    private final int touchSlop;
    private Bitmap mBitmap;
    private boolean isInEdit;
    private int mode = NONE;
    /**
     * Stays true while the current touch could still be a tap on a bitmap that was already in edit
     * mode at ACTION_DOWN.
     */
    private boolean tapInEdit;
    /**
     * downX and downY mark where the gesture started, for the tap test; lastX and lastY hold the
     * previous event, for incremental changes.
     */
    private float downX, downY, lastX, lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        handleRadius = 14 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        deletePaint.setColor(Color.RED);
        scalePaint.setColor(Color.BLUE);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    public void setImageResource(int resId) {
        // Decodes here and skips super, so drawing always goes through mBitmap and the matrix.
        setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    /**
     * Glide's way in. Its empty placeholder keeps the current bitmap.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        // A drawable without an intrinsic size reports -1, and Math.max keeps the bitmap at least
        // 1 x 1 so createBitmap accepts the size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        setImageBitmap(bitmap);
    }

    /**
     * The first bitmap is centred once the view has a size; a later one takes the place and the
     * on-screen size of the one before.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (mBitmap == null) {
            mBitmap = bitmap;
            centre();
        } else {
            // preScale acts in bitmap space, with x and y handled separately. Replacing a 200 px
            // wide bitmap with a 400 px one halves the x scale, so the new bitmap spans the old
            // screen width. A different aspect ratio is stretched to the old shape.
            matrix.preScale((float) mBitmap.getWidth() / bitmap.getWidth(), (float) mBitmap.getHeight() / bitmap.getHeight());
            mBitmap = bitmap;
        }
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first layout triggers centring; later size changes leave the matrix as the user
        // set it.
        if (oldw == 0 && oldh == 0) {
            centre();
        }
    }

    private void centre() {
        // Skipped until both a bitmap and a width exist, so whichever of the two arrives second
        // does the centring.
        if (mBitmap != null && getWidth() > 0) {
            RectF bounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            // Mapping the bounds through the current matrix finds the centre as it is drawn now;
            // for example, a 100 x 100 bitmap in a 500 x 300 view under an identity matrix is
            // shifted by (200, 100).
            matrix.mapRect(bounds);
            matrix.postTranslate(getWidth() / 2f - bounds.centerX(), getHeight() / 2f - bounds.centerY());
        }
    }

    /**
     * The bitmap's corners on screen: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        // Corner pairs given in bitmap coordinates are mapped in place to view coordinates.
        float[] points = {0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        // super.onDraw is not called, so ImageView's own drawable and scale type play no part.
        canvas.drawBitmap(mBitmap, matrix, null);
        if (isInEdit) {
            float[] p = corners();
            for (int i = 0; i < 8; i += 2) {
                // The modulo joins the last corner back to the first, which closes the outline at
                // any rotation.
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], borderPaint);
            }
            // Indices 0-1 hold the top-left corner and 4-5 the bottom-right.
            canvas.drawCircle(p[0], p[1], handleRadius, deletePaint);
            canvas.drawCircle(p[4], p[5], handleRadius, scalePaint);
        }
    }

    private boolean onHandle(float hx, float hy, float x, float y) {
        // A handle responds only in edit mode and within 1.5 radii, which is 21 px at density 1,
        // so it is easier to hit than it looks.
        return isInEdit && Math.hypot(x - hx, y - hy) <= handleRadius * 1.5f;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // Matrix.invert returns false and leaves inverse as the identity when the matrix is
        // singular, for example when scaled to zero.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // The touch is mapped back into bitmap pixels, so the test follows any rotation or scale;
        // the upper bounds are exclusive.
        return point[0] >= 0 && point[1] >= 0 && point[0] < mBitmap.getWidth() && point[1] < mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // With no bitmap the touch is declined, so it passes to the views underneath.
                if (mBitmap == null) {
                    return false;
                }
                float[] p = corners();
                // The delete handle is tested first, so it wins where it overlaps the bitmap; the
                // gesture is consumed and no mode is set.
                if (onHandle(p[0], p[1], x, y)) {
                    onDeleteClick();
                    return true;
                }
                // The scale handle is tested before the bitmap because its circle reaches outside
                // the bitmap's corner.
                if (onHandle(p[4], p[5], x, y)) {
                    mode = SCALE_ROTATE;
                } else if (onBitmap(x, y)) {
                    mode = MOVE;
                    // Records whether the bitmap was already in edit mode before this touch, since
                    // only then can the tap become onClickInEdit.
                    tapInEdit = isInEdit;
                    // onTop runs on every touch of the bitmap and onEdit only when it was not yet
                    // in edit mode, so a first touch selects and a later tap clicks.
                    onTop();
                    if (!isInEdit) {
                        onEdit();
                    }
                } else {
                    // Returning false on ACTION_DOWN means this view gets no further events of
                    // that gesture.
                    return false;
                }
                downX = lastX = x;
                downY = lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    // Once the finger has moved touchSlop away from the down point, the gesture
                    // stays a drag even if the finger comes back.
                    tapInEdit &= Math.hypot(x - downX, y - downY) < touchSlop;
                } else if (mode == SCALE_ROTATE) {
                    // Scales by the change of the finger's distance from the bitmap's centre and
                    // rotates by the change of its angle about that centre.
                    float[] c = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
                    matrix.mapPoints(c);
                    // For example, a finger moving from 100 px to 150 px away from the centre
                    // gives scale 1.5.
                    float scale = (float) (Math.hypot(x - c[0], y - c[1]) / Math.hypot(lastX - c[0], lastY - c[1]));
                    // For example, a finger moving from directly right of the centre to directly
                    // below it gives atan2 values 0 and pi/2, so 90 degrees, which is clockwise on
                    // screen because y grows downward.
                    float degrees = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]) - Math.atan2(lastY - c[1], lastX - c[0]));
                    // Both operations act about the current centre, so the centre stays fixed
                    // while the bitmap scales and turns.
                    matrix.postScale(scale, scale, c[0], c[1]);
                    matrix.postRotate(degrees, c[0], c[1]);
                }
                // Updated after every move, so each step is measured from the previous event
                // rather than from the down point.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Only a MOVE gesture that began in edit mode and stayed within the slop counts as
                // a tap.
                if (mode == MOVE && tapInEdit) {
                    onClickInEdit();
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture resets the mode but never fires onClickInEdit.
                mode = NONE;
                return true;
            default:
                // Other actions, such as a second finger going down, are consumed and ignored, so
                // extra pointers add no gesture of their own.
                return true;
        }
    }

    /**
     * The base hooks forward to operationListener, which must be set first; BubbleTextView
     * overrides them to use its own listener.
     */
    protected void onDeleteClick() {
        operationListener.onDeleteClick();
    }

    protected void onEdit() {
        operationListener.onEdit(this);
    }

    protected void onTop() {
        operationListener.onTop(this);
    }

    /**
     * A tap on a bitmap that was already in edit mode.
     */
    protected void onClickInEdit() {
    }
}
