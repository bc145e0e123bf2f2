/*
 * Pinch-zooms and pans the layout's first child by setting that child's scale and translation, and
 * reports taps that land outside it. Each touch goes to onTouchCustom, which moves a NONE, DRAG or
 * ZOOM state and feeds the ScaleGestureDetector, whose onScale keeps scale between 1 and 4. While
 * dragging or zooming, it then clamps the pan to the zoomed overflow and applies scale and pan to
 * the child. A child at index 0 and a listener from setOnZoomClickListener must be in place before
 * touches arrive, since onTouchCustom reads the child and calls the listener directly.
 */
package com.dalterio.app.view.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalterio.app.view.interfaces.OnZoomClickListener;

public class ZoomableLayout extends RelativeLayout implements ScaleGestureDetector.OnScaleGestureListener {

    private static final String TAG = "ZoomableLayout";
    private static final float MIN_ZOOM = 1f;
    /**
     * Bounds for scale in onScale; at MIN_ZOOM a touch-down starts no drag, so the child cannot be
     * panned until zoomed in.
     */
    private static final float MAX_ZOOM = 4f;

    private enum Mode {
        NONE,
        DRAG,
        ZOOM
    }

    /**
     * DRAG after a zoomed-in touch-down or when a non-last finger lifts, ZOOM once a second finger
     * lands, NONE on the last up; the pan is clamped only in DRAG.
     */
    private Mode mode = Mode.NONE;

    ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastScaleFactor = 0f;

    // Where the finger first  touches the screen
    private float startX = 0f;
    private float startY = 0f;

    // How much to translate the canvas
    private float dx = 0f;
    private float dy = 0f;
    /**
     * Pan at the end of the last gesture; ACTION_DOWN subtracts it from the touch point so a new
     * drag continues from there instead of jumping back.
     */
    private float prevDx = 0f;
    private float prevDy = 0f;
    float scaledWidth, scaledHeight;
    float newLeft, newTop, newRight, newBottom;
    Rect rect;

    /**
     * Touch-down and touch-up points, reset to 0 after every up; 0 serves as unset, so a tap at x
     * or y exactly 0 is not treated as a click.
     */
    private float downX = 0;
    private float downY = 0;
    private float upX = 0, upY = 0;

    public ZoomableLayout(Context context) {
        super(context);
        init(context);
    }

    public ZoomableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Resets the pan and drag origins so the child is shown centred at the given scale, which is
     * applied as given without the clamp onScale uses.
     */
    public void setScale(float scale) {
        this.scale = scale;
        startX = 0f;
        startY = 0f;
        dx = 0f;
        dy = 0f;
        prevDx = 0f;
        prevDy = 0f;
        setRect();
        applyScaleAndTranslation();
    }

    /**
     * Child bounds as shown now, in this layout's coordinates: scaled about the child's centre and
     * moved by the pan. With no child, the exception is caught and rect keeps its old value.
     */
    public void setRect() {
        try {
            Rect r = new Rect();
            child().getHitRect(r);
            rect = r;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchCustom(v, event);
            }
        });
    }

    /**
     * Always returns true, so the layout keeps the whole gesture and receives its MOVE and UP
     * events.
     */
    private boolean onTouchCustom(View view, MotionEvent ev) {

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "DOWN");
                if (scale > MIN_ZOOM) {
                    mode = Mode.DRAG;
                    // Example: prevDx 50 and a finger down at x 300 give startX 250; moving to 320
                    // then gives dx 70.
                    startX = ev.getX() - prevDx;
                    startY = ev.getY() - prevDy;
                }
                downX = ev.getX();
                downY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == Mode.DRAG) {
                    dx = ev.getX() - startX;
                    dy = ev.getY() - startY;
                }
                break;

            case MotionEvent.ACTION_UP:
                Log.i(TAG, "UP");
                mode = Mode.NONE;
                prevDx = dx;
                prevDy = dy;
                upX = ev.getX();
                upY = ev.getY();
                // A tap (no movement) outside the scaled child counts as a click
                if (downX != 0 && downY != 0 && upX != 0 && upY != 0) {
                    if (downX == upX && downY == upY) {
                        // Taken at each tap, as the scale and the pan change between taps.
                        setRect();
                        if (rect != null) {
                            if (!rect.contains((int) downX, (int) downY)) {
                                onZoomClickListener.onClick();
                            }
                            Log.e("doesContains", "" + rect.contains((int) downX, (int) downY));
                        } else {
                            onZoomClickListener.onClick();
                        }
                    }
                }
                downX = 0;
                downY = 0;
                upX = 0;
                upY = 0;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                mode = Mode.ZOOM;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger keeps panning once the second finger lifts, from where it is
                // now and from the current pan.
                mode = Mode.DRAG;
                // Picks pointer 1 when pointer 0 lifts, and pointer 0 otherwise.
                int remaining = ev.getActionIndex() == 0 ? 1 : 0;
                startX = ev.getX(remaining) - dx;
                startY = ev.getY(remaining) - dy;
                break;
        }

        // Fed after the switch, so onScale may change scale within this call before the limits
        // below are computed from it.
        scaleDetector.onTouchEvent(ev);

        // Compute translation boundaries
        if ((mode == Mode.DRAG && scale >= MIN_ZOOM) || mode == Mode.ZOOM) {
            getParent().requestDisallowInterceptTouchEvent(true);
            // Half the overflow of the scaled child on each side, width times (scale - 1) / 2:
            // width 400 at scale 2 gives (400 - 200) / 2 * 2 = 200, so the child's edge never
            // moves inside its unscaled bounds.
            float maxDx = (child().getWidth() - (child().getWidth() / scale)) / 2 * scale;
            float maxDy = (child().getHeight() - (child().getHeight() / scale)) / 2 * scale;

            if (mode == Mode.DRAG) {
                dx = Math.min(Math.max(dx, -maxDx), maxDx);
                dy = Math.min(Math.max(dy, -maxDy), maxDy);
            }
            Log.i(TAG, "Width: " + child().getWidth() + ", scale " + scale + ", dx "
                    + dx + ", max " + maxDx);

            applyScaleAndTranslation();

        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.i(TAG, "onScaleBegin");
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        Log.i(TAG, "onScale" + scaleFactor);

        // A factor is applied only when none is recorded or its sign matches the last one;
        // otherwise the record is cleared to 0 and the next factor applies. Example: scale 3.5
        // times 1.2 gives 4.2, stored as 4.
        if (lastScaleFactor == 0 || (Math.signum(scaleFactor) == Math.signum(lastScaleFactor))) {
            scale *= scaleFactor;
            scale = Math.max(MIN_ZOOM, Math.min(scale, MAX_ZOOM));
            lastScaleFactor = scaleFactor;
        } else {
            lastScaleFactor = 0;
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.i(TAG, "onScaleEnd");
    }

    private void applyScaleAndTranslation() {
        // A View scales about its pivot, the centre by default, which the symmetric pan limits in
        // onTouchCustom rely on.
        child().setScaleX(scale);
        child().setScaleY(scale);
        child().setTranslationX(dx);
        child().setTranslationY(dy);

        scaledWidth = child().getWidth() * child().getScaleX();
        scaledHeight = child().getHeight() * child().getScaleY();
        newLeft = child().getLeft() + (scaledWidth / 2) + dx;
        newRight = newLeft + scaledWidth + dx;
        newTop = child().getTop() + (scaledHeight / 2) + dy;
        newBottom = newTop + scaledHeight + dy;
    }

    private View child() {
        // getChildAt returns null for an empty layout, so callers other than setRect then throw.
        return getChildAt(0);
    }

    OnZoomClickListener onZoomClickListener;

    public void setOnZoomClickListener(OnZoomClickListener onZoomClickListener) {
        this.onZoomClickListener = onZoomClickListener;
    }
}
