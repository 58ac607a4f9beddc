/*
 * Stores highlight drawables and their padding under string keys, so FocusTrackView can look up a
 * frame by a view's tag and fall back to the default key. Each value is a DrawableEntry.
 */
package com.selnolix.tvpay.commontrack;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

class DrawableCache {
    private Map<String, DrawableEntry> entries;

    public DrawableCache() {
        entries = new HashMap<>();
    }

    /**
     * A missing key makes entries.get return null, and the call on that null throws. The catch
     * turns this into null, the same result as an empty or null key.
     */
    public Drawable getDrawable(String key) {
        if (TextUtils.isEmpty(key))
            return null;
        try {
            return entries.get(key).getDrawable();
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Uses the same lookup as getDrawable. For a stored key the result is never null, because a
     * DrawableEntry always holds a Rect.
     */
    public Rect getPadding(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return entries.get(key).getPadding();
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Putting a key that is already stored replaces its entry. The padding then follows
     * DrawableEntry's nine-patch rule.
     */
    public void putDrawable(String key, Drawable drawable) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("The drawble can't be empty!");
        }
        if (drawable == null) {
            throw new IllegalArgumentException("The drawble can't be null!");
        }
        entries.put(key, new DrawableEntry(drawable));
    }

    /**
     * A null padding is allowed here and falls back to the nine-patch rule.
     */
    public void putDrawableWithPadding(String key, Drawable drawable, Rect padding) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("The drawble can't be empty!");
        }
        if (drawable == null) {
            throw new IllegalArgumentException("The drawble can't be null!");
        }
        entries.put(key, new DrawableEntry(drawable, padding));
    }
}
