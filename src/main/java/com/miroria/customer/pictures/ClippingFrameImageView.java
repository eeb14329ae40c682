/*
 * An ImageView the user can drag with one finger and resize with a two-finger pinch while it stays
 * inside its parent. A touch-down records the parent's size once, along with the start point of
 * the touch. Each move then positions the view directly with layout(). When the last finger lifts,
 * the current frame is written into FrameLayout.LayoutParams so later layout passes keep it. Size
 * limits come from the last bitmap set, or from setMaxSize if it was called afterwards.
 */
package com.miroria.customer.pictures;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ClippingFrameImageView extends ImageView {
    private static final String TAG = ClippingFrameImageView.class.getName();

    /**
     * -1 means not yet captured. captureParentBounds fills these fields on the first gesture only,
     * so the parent's size is read just once.
     */
    private int parentLeft = -1;
    private int parentWidth = -1;
    private int parentHeight = -1;
    private int initialTop = -1;
    // 最大放大的大小
    private int maxHeight;
    private int maxWidth;

    private int minHeight;
    private int minWidth;
    private int dragOffsetX;
    private int dragOffsetY;

    private int lastRawX;
    private int lastRawY;

    /**
     * Gesture state: DRAG after the first finger goes down, ZOOM once a second finger lands, and
     * NONE after a pointer lifts.
     */
    private MODE mode = MODE.NONE;
    /**
     * Distance in pixels between the two pointers at the last scale step that was applied.
     */
    private float lastSpacing;


    /**
     * Sets the size limits around the bitmap. For example, a 300x200 bitmap allows frames from
     * 150x100 up to 600x400.
     */
    private static final int SCALE_FACTOR = 2;

    private enum MODE {
        NONE, DRAG, ZOOM
    }

    public ClippingFrameImageView(Context context) {
        super(context);
    }

    public ClippingFrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Recomputes all four limits from the new bitmap, which overwrites any earlier setMaxSize
     * values; call setMaxSize afterwards if custom maxima are needed.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        maxWidth = bitmapWidth * SCALE_FACTOR;
        maxHeight = bitmapHeight * SCALE_FACTOR;
        minWidth = bitmapWidth / SCALE_FACTOR;
        minHeight = bitmapHeight / SCALE_FACTOR;

    }

    /**
     * Changes only the maxima; the minima stay at half the size of the last bitmap.
     */
    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps the top edge from the first layout pass only.
        if (initialTop == -1) {
            initialTop = top;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer-index bits, so pointer down and up events match whichever
        // finger they come from.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startZoom(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = MODE.NONE;
                break;
            case MotionEvent.ACTION_UP:
                // Stores the frame that layout() set into LayoutParams; without this, the parent's
                // next layout pass would move the view back to its old params.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        this.getWidth(), this.getHeight(), Gravity.TOP | Gravity.LEFT);
                params.leftMargin = this.getLeft();
                params.topMargin = this.getTop();
                this.setLayoutParams(params);
                mode = MODE.NONE;
                break;
        }
        // Returning true consumes every event, so this view keeps receiving the rest of the
        // gesture.
        return true;
    }

    /**
     * 获取父布局 父hight 父width
     */
    private void captureParentBounds() {
        // Runs only on the first gesture, because afterwards parentWidth is no longer -1.
        if (parentWidth == -1) {
            View parent = (View) this.getParent();
            parentWidth = parent.getWidth();
            parentHeight = parent.getHeight();
            parentLeft = parent.getLeft();
            parent.getTop();
        }
    }

    void startDrag(MotionEvent event) {
        mode = MODE.DRAG;
        captureParentBounds();
        lastRawX = (int) event.getRawX();
        lastRawY = (int) event.getRawY();

        // dragOffsetX is the finger's x inside the view; dragOffsetY is the distance between the
        // raw y and the view's top.
        dragOffsetX = (int) event.getX();
        dragOffsetY = lastRawY - getTop();
    }

    void startZoom(MotionEvent event) {
        captureParentBounds();
        if (event.getPointerCount() == 2) {
            mode = MODE.ZOOM;
            lastSpacing = getFingerSpacing(event);
        }

    }

    void handleMove(MotionEvent event) {
        if (mode == MODE.DRAG) {

            // Example: with parentLeft 0, a finger held 50 px into the view, and a raw x of 300,
            // left becomes 250. Each clamp below moves both edges together, so the size is
            // unchanged.
            int left = lastRawX - dragOffsetX - parentLeft;
            int right = left + getWidth();

            int top = lastRawY - dragOffsetY;
            int bottom = top + getHeight();
            if (left < 0) {
                left = 0;
                right = left + getWidth();
            }
            if (right > parentWidth) {
                right = parentWidth;
                left = right - getWidth();
            }
            if (top < 0) {
                top = 0;
                bottom = top + getHeight();
            }
            if (bottom > parentHeight) {
                bottom = parentHeight;
                top = bottom - getHeight();
            }
            // The raw coordinates are updated only after the frame is placed, so the next move
            // uses this event's position.
            layoutFrame(left, top, right, bottom);
            lastRawX = (int) event.getRawX();
            lastRawY = (int) event.getRawY();
        } else if (mode == MODE.ZOOM) {
            float newSpacing = getFingerSpacing(event);
            // Changes under 5 px are ignored and lastSpacing is kept, so slow pinches build up
            // until they pass the threshold.
            if (Math.abs(newSpacing - lastSpacing) >= 5) {
                // Example: a spacing that grows from 200 to 220 gives a scale of 1.1.
                float scale = (newSpacing / lastSpacing);
                setScale(scale);
                lastSpacing = newSpacing;
            }
        }
    }

    /**
     * 两点距离
     */
    float getFingerSpacing(MotionEvent event) {
        // Uses only pointers 0 and 1; any further fingers are ignored.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void layoutFrame(int l, int t, int r, int b) {
        this.layout(l, t, r, b);
    }

    void setScale(float scale) {

        // Each side moves by a quarter of the proportional change. With width 400 and scale 1.1,
        // stepX is 10, so the width becomes 420, not 440.
        int stepX = (int) (this.getWidth() * Math.abs(1 - scale)) / 4;
        int stepY = (int) (this.getHeight() * Math.abs(1 - scale)) / 4;

        //当scale scale>1 变大
        int left;
        int top;
        int right;
        int bottom;
        // Growth happens only while both sides are within their maxima.
        if (scale > 1 && getWidth() <= maxWidth && getHeight() <= maxHeight) {

            // If a side already equals its maximum, the frame becomes exactly maxWidth by
            // maxHeight, anchored at the current top-left corner.
            if (getWidth() == maxWidth || getHeight() == maxHeight) {

                left = getLeft();
                top = getTop();
                right = left + maxWidth;
                bottom = top + maxHeight;
            } else {

                left = getLeft() - stepX;
                top = getTop() - stepY;
                right = getRight() + stepX;
                bottom = getBottom() + stepY;
                // Trims the right or bottom edge so one step never passes the maximum size.
                if ((right - left) > maxWidth) {
                    right = left + maxWidth;
                }
                if ((bottom - top) > maxHeight) {
                    bottom = top + maxHeight;
                }
            }

            // Each of these four checks shifts the frame back inside the parent instead of
            // shrinking it, so the width and height found above are kept.
            if (left < 0) {
                right = right + (0 - left);
                left = 0;
            }
            if (top < 0) {
                bottom = bottom + (0 - top);
                top = 0;
            }
            if (right > parentWidth) {
                int x = right - parentWidth;
                right = parentWidth;
                left = left - x;
            }
            if (bottom > parentHeight) {
                int y = bottom - parentHeight;
                bottom = parentHeight;
                top = top - y;
            }
            setFrame(left, top, right, bottom);
        } else if (scale < 1 && getWidth() >= minWidth && getHeight() >= minHeight) {
            left = getLeft() + stepX;
            top = getTop() + stepY;
            right = getRight() - stepX;
            bottom = getBottom() - stepY;
            setFrame(left, top, right, bottom);
        }
    }

}
