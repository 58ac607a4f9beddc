/*
 * Pairs a highlight drawable with the padding the frame adds around a view.
 */
package com.selnolix.tvpay.commontrack;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

class DrawableEntry {

    private Drawable drawable;
    private Rect padding = new Rect();

    /**
     * With no padding given, a NinePatchDrawable fills the zeroed Rect with its own padding, and
     * any other drawable keeps all zeros. A given Rect is kept as the same object, not copied.
     */
    public DrawableEntry(Drawable drawable, Rect padding){
        this.drawable = drawable;
        if(padding == null){
            if (drawable instanceof NinePatchDrawable)
            drawable.getPadding(this.padding);
        }else{
            this.padding = padding;
        }
    }

    public DrawableEntry(Drawable drawable){
        this(drawable, null);
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Rect getPadding() {
        return padding;
    }
}
