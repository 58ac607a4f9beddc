/*
 * Draws one drawable around the focused view and moves its rectangle from where it was to the
 * view's padded, scaled bounds. setTarget fills the spare TrackState for a new view, records the
 * start rectangle and swaps that state into current. Each onDraw then calls updateAnimation, which
 * recomputes the target from the view's window position and eases displayRect toward it. Layout
 * changes of the current view and calls to refresh restart the move from the rectangle already
 * shown.
 */
package com.selnolix.tvpay.commontrack;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

class FocusTrackView extends View {
    /**
     * The state being drawn; its displayRect is the rectangle on screen.
     */
    private TrackState current;
    /**
     * Scratch state for setTarget. After each swap it holds the previous current state until it is
     * reset on the next view change.
     */
    private TrackState pending;
    private TrackState spare;
    /**
     * Milliseconds since the last captureStartRect, added up frame by frame. Divided by
     * builder.duration, it gives the raw progress.
     */
    private double elapsedTime;
    private TrackBaseActivity.TrackBuilder builder = null;
    private float progress;
    private TimeInterpolator interpolator;
    private long frameTime;
    private double lastFrameTime;
    /**
     * Counts redraws in a row with no change. onDraw stops polling at 4, and any change or new
     * start resets it to 0.
     */
    private int frame = 0;
    /**
     * True while onDraw keeps scheduling redraws. refresh does nothing then, because the running
     * loop already recomputes the target on every frame.
     */
    private boolean animating = false;
    /**
     * Added to each new target view. Only bound changes of the view that is current trigger a
     * refresh.
     */
    private OnLayoutChangeListener layoutListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if(v == current.view){
                if(left!=oldLeft||top!=oldTop||right!=oldRight||bottom!=oldBottom){
                    refresh();
                }
            }
        }
    };

    /**
     * rect becomes the first displayRect, so the first move starts from it. onDraw uses
     * current.drawable, so setTarget must run before the first draw.
     */
    public FocusTrackView(Context context, TrackBaseActivity.TrackBuilder builder, android.graphics.Rect rect) {
        super(context);
        this.builder = builder;
        interpolator = new DecelerateInterpolator();
        current = new TrackState();
        current.displayRect.set(rect);
        pending = new TrackState();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        animating = true;
        // A change means the move is still running, so the next frame is requested at once. With
        // no change, up to four more checks 16 ms apart catch a view that moves late.
        if (updateAnimation()) {
            invalidate();
        } else {
            if (frame < 4) {
                ++frame;
                //尝试继续刷新，来保证高亮正确
                postInvalidateDelayed(16);
            } else {
                //一直没改变，就不再设置为animating
                animating = false;
            }
        }
        // The bounds are written every frame because updateAnimation may have moved displayRect.
        current.drawable.setBounds(current.displayRect);
        current.drawable.draw(canvas);
    }

    /**
     * Returns true only when displayRect changed on this call; with no target view it returns
     * false.
     */
    private boolean updateAnimation() {
        if (current.view == null) {
            return false;
        }
        frameTime = System.currentTimeMillis();
        elapsedTime += frameTime - lastFrameTime;
        lastFrameTime = frameTime;

        //获取控件在窗口中的位置
        current.view.getLocationInWindow(current.location);
        // From here until the centering step, right and bottom hold the frame's width and height
        // rather than edges.
        current.targetRect.left = current.location[0];
        current.targetRect.top = current.location[1];
        //如果缩放值不为1，就认为控件被缩放了，否则取控件宽高乘以自身缩放即可。
        if (current.scale[0] == 1f && current.scale[1] == 1f) {
            current.targetRect.right = (int) (current.view.getWidth() * current.view.getScaleX() +
                    current.extraSize[0]);
            current.targetRect.bottom = (int) (current.view.getHeight() * current.view.getScaleY() +
                    current.extraSize[1]);
        } else {
            // A tag scale other than 1 replaces the view's own scale. For example, width 100 at
            // tag scale 1.2 with extraSize 20 gives a width of 140.
            current.targetRect.right = (int) (current.view.getWidth() * current.scale[0] +
                    current.extraSize[0]);
            current.targetRect.bottom = (int) (current.view.getHeight() * current.scale[1] +
                    current.extraSize[1]);
        }

        //缩放的坐标应该减小。(newSize - oldSize) / 2
        current.targetRect.left = (int) (current.targetRect.left - (current.targetRect.right - current.view.getWidth()
                * current.view.getScaleX()) / 2f);
        current.targetRect.top = (int) (current.targetRect.top - (current.targetRect.bottom - current.view.getHeight()
                * current.view.getScaleY()) / 2f);

        // Example with the view at x 50, width 100, scale 1 and extraSize 20: the width is 120,
        // left is 50 - (120 - 100) / 2 = 40, and right is 40 + 120 = 160. The frame thus reaches
        // 10 px beyond each side.
        current.targetRect.right = current.targetRect.left + current.targetRect.right;
        current.targetRect.bottom = current.targetRect.top + current.targetRect.bottom;

        if (!current.displayRect.equals(current.targetRect)) {
            frame = 0;
            if (builder.animated && !current.skipAnimation) {
                // With duration 250 and 125 ms elapsed, t is 0.5, and DecelerateInterpolator gives
                // 1 - (1 - 0.5)^2 = 0.75, so an edge going from 0 to 40 sits at 30. Past the
                // duration, t clamps to 1 and the edges land on the target.
                progress = interpolator.getInterpolation(MathUtils.clampFloat(
                        (float) (elapsedTime / builder.duration),
                        0f, 1f));
                current.displayRect.left = MathUtils.lerpInt(current.startRect.left, current.targetRect.left,
                        progress);
                current.displayRect.right = MathUtils.lerpInt(current.startRect.right, current.targetRect.right,
                        progress);
                current.displayRect.top = MathUtils.lerpInt(current.startRect.top, current.targetRect.top,
                        progress);
                current.displayRect.bottom = MathUtils.lerpInt(current.startRect.bottom, current.targetRect.bottom,
                        progress);
            } else {
                // With animation turned off or skipAnimation set, the frame jumps to the target in
                // one step.
                current.displayRect.set(current.targetRect);
            }
            return true;
        }
        return false;
    }

    public void setTarget(View view, boolean animation) {
        if (view == null)
            return;
        // The listener is removed only when the view changes, and is added back for the new view.
        if (current.view != null && current.view != view) {
            //移除layout监听，避免刷新
            current.view.removeOnLayoutChangeListener(layoutListener);
        }
        if (current.view != view) {
            // Clears what the state held two view changes ago, including setting scale back to 1.
            pending.reset();

            pending.view = view;
            pending.view.addOnLayoutChangeListener(layoutListener);
            // A true animation argument sets skipAnimation, so the move jumps. False lets it ease.
            pending.skipAnimation = animation;
            // Copying the shown rectangle keeps the frame in place until the next draw starts the
            // move.
            pending.displayRect.set(current.displayRect);
            try {
                // A tag that is not a String throws on the cast and is logged. tagName then stays
                // null and falls back to defaultKey, like an empty tag.
                pending.tagName = (String) pending.view.getTag(builder.nameTagKey);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            if (TextUtils.isEmpty(pending.tagName)) {
                pending.tagName = builder.defaultKey;
            }

            // For the same tag as the current view, its drawable, padding and extraSize are
            // reused; extraSize already includes builder.padding.
            if (pending.tagName.equals(current.tagName)) {
                pending.drawable = current.drawable;
                pending.padding = current.padding;
                pending.extraSize[0] = current.extraSize[0];
                pending.extraSize[1] = current.extraSize[1];
            } else {
                pending.drawable = builder.drawableCache.getDrawable(pending.tagName);
                // An unknown tag gets the default drawable and the default padding.
                if (pending.drawable == null) {
                    pending.drawable = builder.drawableCache.getDrawable(builder.defaultKey);
                    pending.padding = builder.drawableCache.getPadding(builder.defaultKey);
                } else {
                    pending.padding = builder.drawableCache.getPadding(pending.tagName);
                }
                // Example: padding 8, 6, 8, 6 with builder.padding 4 gives extraSize 24 by 20.
                if (pending.padding != null) {
                    pending.extraSize[0] = pending.padding.left + pending.padding.right;
                    pending.extraSize[1] = pending.padding.top + pending.padding.bottom;
                }
                pending.extraSize[0] += builder.padding * 2;
                pending.extraSize[1] += builder.padding * 2;
            }

            // Integer.MIN_VALUE means there is no scale tag key, so the scale stays 1 from reset.
            // A missing or non-float tag fails the cast and also gives 1.
            if (builder.scaleXTagKey != Integer.MIN_VALUE) {
                try {
                    pending.scale[0] = (float) pending.view.getTag(builder.scaleXTagKey);
                } catch (Throwable throwable) {
                    pending.scale[0] = 1;
                }
            }
            if (builder.scaleYTagKey != Integer.MIN_VALUE) {
                try {
                    pending.scale[1] = (float) pending.view.getTag(builder.scaleYTagKey);
                } catch (Throwable throwable) {
                    pending.scale[1] = 1;
                }
            }

            // Starting from the rectangle on screen lets a new move continue from wherever a
            // running one had reached.
            captureStartRect(pending);

            // The filled state becomes current, and the old one is kept for reuse.
            spare = pending;
            pending = current;
            current = spare;
            postInvalidate();
        } else {
            // For the same view, only a true flag has an effect: it makes the next draw snap to
            // the target.
            if (animation) {
                current.skipAnimation = true;
                postInvalidate();
            }
        }
    }

    /**
     * Runs only when the draw loop has settled. It restarts the move from the shown rectangle
     * toward the view's new position.
     */
    public void refresh(){
        if(!animating){
            captureStartRect(current);
            postInvalidate();
        }
    }

    /**
     * Sets the given state's startRect from current.displayRect and restarts the clock and the
     * frame count.
     */
    private void captureStartRect(TrackState state) {
        if (current != null) {
            state.startRect.set(current.displayRect);
        } else {
            state.startRect.setEmpty();
        }
        lastFrameTime = System.currentTimeMillis();
        elapsedTime = 0;
        frame = 0;
    }

    /**
     * Hiding clears animating, so later refresh calls work again. Showing snaps displayRect to the
     * target before the view appears.
     */
    public void setHidden(boolean enabled) {
        if(enabled){
            setVisibility(GONE);
            animating = false;
        }else{
            // skipAnimation stays set on this state, so later refreshes for the same view also
            // snap until a new view is targeted.
            current.skipAnimation = true;
            updateAnimation();
            setVisibility(VISIBLE);
        }
    }

    /**
     * Everything about one target view: its drawable, extra size, scale and the three rectangles.
     */
    class TrackState {
        View view;
        boolean skipAnimation;
        String tagName;
        Drawable drawable;
        Rect padding;
        /**
         * Per-axis scale taken from view tags; a value of 1 means the view's own scale is used.
         */
        float[] scale = new float[2];
        /**
         * Width and height added to the view: the drawable padding on both sides plus
         * builder.padding twice.
         */
        int[] extraSize = new int[2];
        int flags;
        /**
         * displayRect is drawn, startRect is where the current move began, and targetRect is
         * recomputed on every frame.
         */
        Rect displayRect = new Rect();
        Rect startRect = new Rect();
        Rect targetRect = new Rect();
        int[] location = new int[2];

        void reset() {
            view = null;
            skipAnimation = false;
            tagName = null;
            drawable = null;
            padding = null;
            scale[0] = 1f;
            scale[1] = 1f;
            flags = 0;
            extraSize[0] = 0;
            extraSize[1] = 0;
            location[0] = 0;
            location[1] = 0;
            displayRect.setEmpty();
            startRect.setEmpty();
            targetRect.setEmpty();
        }
    }
}
