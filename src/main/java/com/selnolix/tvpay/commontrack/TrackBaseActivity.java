/*
 * A fullscreen Activity without a title bar that draws a FocusTrackView highlight which follows
 * focus once content is set. A TrackBuilder carries the tag keys, default and extra drawables, and
 * animation settings. build2 checks it and stores it as the activity's only builder. A
 * GlobalBuilder stored by build3 fills unset values or, if no TrackBuilder was built, supplies one
 * at setContentView. Each setContentView adds focus and scroll listeners on the content view, and
 * the highlight view is created on the first move.
 */
package com.selnolix.tvpay.commontrack;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

/**
 * 使用期间，应先调用{@link #createTrackBuilder()} 和 {@link TrackBuilder#build2()}
 */
public class TrackBaseActivity extends Activity {
    /**
     * Set only by build2. While it is null, the public methods throw through ensureBuilt.
     */
    private TrackBuilder trackBuilder = null;
    /**
     * Set once by build3 and read by initTracking and build2.
     */
    private GlobalBuilder globalBuilder;
    private FocusTrackView highlightView;
    private Object lock = new Object();
    /**
     * Remembered so that a highlight created later starts hidden or shown to match.
     */
    private boolean trackingEnabled = true;
    /**
     * In milliseconds, since FocusTrackView divides elapsed wall-clock milliseconds by it.
     */
    private static double defaultDuration = 250;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Tracking needs the content view, so each setContentView variant calls initTracking after
     * super.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initTracking();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initTracking();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initTracking();
    }

    /**
     * With only a GlobalBuilder, a TrackBuilder is built here, and build2 throws if the global
     * values fail its checks. With no builder at all, no listeners are added.
     */
    private void initTracking() {
        if (trackBuilder == null && globalBuilder != null) {
            createTrackBuilder()
                    .applyGlobalConfig(globalBuilder).build2();
        }
        if (trackBuilder != null) {
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            contentView
                    .getViewTreeObserver()
                    .addOnGlobalFocusChangeListener(
                            new ViewTreeObserver.OnGlobalFocusChangeListener() {
                                @Override
                                public void onGlobalFocusChanged(View oldFocus,
                                                                 View newFocus) {
                                    // False lets the highlight ease to the new view instead of
                                    // jumping.
                                    moveHighlightTo(newFocus, false);
                                }
                            });
            contentView.getViewTreeObserver().addOnScrollChangedListener(
                    new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            // Scrolling moves views without a focus change. refresh restarts the
                            // move only when the highlight is idle.
                            refreshHighlight();
                        }
                    });

        }
    }

    public void moveHighlightTo(View view, boolean animation) {
        // This check runs before the null test, so calling without a built TrackBuilder throws
        // even for a null view.
        ensureBuilt();
        if (view == null) return;
        if (trackBuilder == null) return;
        if (highlightView == null) {
            synchronized (lock) {
                if (highlightView == null) {
                    // The first start rectangle is the view's own unpadded bounds in the window,
                    // so the first frame grows outward from the view.
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    android.graphics.Rect startRect = new android.graphics.Rect();
                    startRect.left = location[0];
                    startRect.top = location[1];
                    startRect.right = startRect.left + view.getWidth();
                    startRect.bottom = startRect.top + view.getHeight();
                    highlightView = new FocusTrackView(this, trackBuilder, startRect);
                    //添加到内容view
                    ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Added last with MATCH_PARENT, it covers the content and draws above the
                    // views already there.
                    contentView.addView(highlightView, params);
                    // Applies a setTrackingEnabled(false) call made before the highlight existed.
                    highlightView.setHidden(!trackingEnabled);
                }
            }
        }
        highlightView.setTarget(view, animation);
    }

    private void ensureBuilt() {
        if (trackBuilder == null)
            throw new RuntimeException("Must call getTrackBuilder() and build() before setContentView()!");
    }

    public void refreshHighlight() {
        ensureBuilt();
        if (highlightView != null)
            highlightView.refresh();
    }

    /**
     * The flag is kept for a highlight created later. An existing highlight is hidden, or shown
     * snapped to its target.
     */
    public void setTrackingEnabled(boolean enabled) {
        ensureBuilt();
        this.trackingEnabled = enabled;
        if (highlightView != null) {
            highlightView.setHidden(!enabled);
        }
    }

    public TrackBuilder createTrackBuilder() {
        return new TrackBuilder();
    }

    public GlobalBuilder createGlobalBuilder() {
        return new GlobalBuilder();
    }

    /**
     * Shared defaults that build3 makes available to initTracking and build2. Its scale tag keys
     * stay at Integer.MIN_VALUE.
     */
    public class GlobalBuilder {
        int nameTagKey = Integer.MIN_VALUE;
        int scaleXTagKey = Integer.MIN_VALUE;
        int scaleYTagKey = Integer.MIN_VALUE;
        String defaultKey = null;
        Drawable defaultDrawable = null;

        private GlobalBuilder() {
        }

        public GlobalBuilder setNameTagKey(int nameTagKey) {
            this.nameTagKey = nameTagKey;
            return this;
        }

        public GlobalBuilder setDefault(String defaultKey, Drawable defaultDrawable) {
            this.defaultKey = defaultKey;
            this.defaultDrawable = defaultDrawable;
            return this;
        }

        /**
         * Allowed once per activity. It must run before setContentView to take effect there.
         */
        public void build3() {
            if (globalBuilder != null) {
                throw new RuntimeException("The GlobalBuilder must be build only once!");
            }
            globalBuilder = this;
        }
    }

    /**
     * The defaults are a 250 ms animated move, padding 0 and tag keys at Integer.MIN_VALUE.
     */
    public class TrackBuilder {
        int nameTagKey = Integer.MIN_VALUE;
        int scaleXTagKey = Integer.MIN_VALUE;
        int scaleYTagKey = Integer.MIN_VALUE;
        String defaultKey = null;
        Drawable defaultDrawable = null;
        DrawableCache drawableCache;
        int flag = 0;
        double duration = TrackBaseActivity.defaultDuration;
        boolean animated = true;
        int padding = 0;

        private TrackBuilder() {
            drawableCache = new DrawableCache();
        }

        /**
         * Overwrites all four fields, including with the global's Integer.MIN_VALUE keys.
         */
        private TrackBuilder applyGlobalConfig(GlobalBuilder global) {
            if (global != null) {
                setNameTagKey(global.nameTagKey);
                setScaleXTagKey(global.scaleXTagKey);
                setScaleYTagKey(global.scaleYTagKey);
                setDefault(global.defaultKey, global.defaultDrawable);
            }
            return this;
        }

        public TrackBuilder setNameTagKey(int nameTagKey) {
            this.nameTagKey = nameTagKey;
            return this;
        }

        public TrackBuilder setScaleXTagKey(int scaleXTagKey) {
            this.scaleXTagKey = scaleXTagKey;
            return this;
        }

        public TrackBuilder setScaleYTagKey(int scaleYTagKey) {
            this.scaleYTagKey = scaleYTagKey;
            return this;
        }

        public TrackBuilder setDefault(String defaultKey, Drawable defaultDrawable) {
            this.defaultKey = defaultKey;
            this.defaultDrawable = defaultDrawable;
            return this;
        }

        public TrackBuilder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /**
         * The key must be non-empty and the drawable non-null, or IllegalArgumentException is
         * thrown. A null padding uses the nine-patch rule.
         */
        public TrackBuilder addDrawable(String key, Drawable drawable, android.graphics.Rect padding) {
            drawableCache.putDrawableWithPadding(key, drawable, padding);
            return this;
        }

        /**
         * Fills only fields this builder left unset: keys at or below 0 and null defaults. For
         * example, a nameTagKey of Integer.MIN_VALUE with a global key of 5 becomes 5, and a scale
         * key still at Integer.MIN_VALUE turns off that tag lookup.
         */
        private void mergeGlobalInto(TrackBuilder builder, GlobalBuilder global) {
            if (global != null && builder != null) {
                if (builder.nameTagKey <= 0)
                    builder.nameTagKey = global.nameTagKey;
                if (builder.defaultKey == null)
                    builder.defaultKey = global.defaultKey;
                if (builder.defaultDrawable == null)
                    builder.defaultDrawable = global.defaultDrawable;
                if (builder.scaleXTagKey <= 0)
                    builder.scaleXTagKey = global.scaleXTagKey;
                if (builder.scaleYTagKey <= 0)
                    builder.scaleYTagKey = global.scaleYTagKey;
            }
        }

        public void build2() {
            if (trackBuilder != null) {
                throw new RuntimeException("Already Build! Don't build again!");
            }
            mergeGlobalInto(this, globalBuilder);
            // A failed check throws and leaves trackBuilder null, so build2 can be called again.
            if (nameTagKey > 0 && defaultKey != null && defaultDrawable != null
                    && duration > 0 && padding >= 0) {
                // Any addDrawable entry under defaultKey is replaced by this one, whose padding
                // follows the nine-patch rule.
                drawableCache.putDrawable(defaultKey, defaultDrawable);
                trackBuilder = this;
            } else {
                throw new RuntimeException("Some Illegal Argument!");
            }
        }

    }
}
