/*
 * Converts between dp and pixels and sizes views in proportion to the screen, reading the display
 * metrics of a given Context. getXpx, getYpx, the Mesasure methods and getRealSize scale the
 * screen width or height by what Arith's div returns for an integer resource and the baseWidth or
 * baseHeight integer resource, then truncate to int. Nothing is cached: every call reads the
 * metrics again, and getInstance returns a new, stateless instance.
 */
package cn.lanbedor.ibst.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import cn.lanbedor.ibst.R;

public class DensityUtil {

    @SuppressWarnings("unused")
    private static final String TAG = DensityUtil.class.getSimpleName();

    public static DensityUtil getInstance() {

        return new DensityUtil();

    }


    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */

    public float dip2px(Context pContext, float pDipValue) {

        // The result is not rounded: 10 dp at density 3.0 gives 30.0 px, so callers must cast or
        // round it themselves.
        return pDipValue * pContext.getResources().getDisplayMetrics().density;

    }


    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */

    public int px2dip(Context context, float pxValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds positive input to the nearest value: 46 px at
        // density 1.5 gives 30.67 + 0.5 = 31.17, which is returned as 31.
        return (int) (pxValue / scale + 0.5f);

    }


    public float getDeviceWidth(Context pContext) {

        return pContext.getResources().getDisplayMetrics().widthPixels;

    }


    public float getDeviceHeight(Context pContext) {

        return pContext.getResources().getDisplayMetrics().heightPixels;

    }


    public float getDensity(Context pContext) {

        return pContext.getResources().getDisplayMetrics().density;

    }


    public float getXdpi(Context pContext) {

        return pContext.getResources().getDisplayMetrics().xdpi;

    }


    public float getYdpi(Context pContext) {

        return pContext.getResources().getDisplayMetrics().ydpi;

    }


    public int getXpx(Context context, int xpx) {

        Resources mResources = context.getResources();

        DisplayMetrics metrics = mResources.getDisplayMetrics();

        // xpx is an integer resource id, not a pixel count. Its value is read with getInteger and
        // paired with the baseWidth resource, and the product with widthPixels is truncated toward
        // zero.
        return (int) (metrics.widthPixels * Arith.getInstance().div(mResources.getInteger(xpx), mResources.getInteger(
                R.integer.baseWidth)));
    }


    public int getYpx(Context context, int ypx) {

        Resources mResources = context.getResources();

        DisplayMetrics metrics = mResources.getDisplayMetrics();

        // Works like getXpx, but uses heightPixels and the baseHeight resource.
        return (int) (metrics.heightPixels * Arith.getInstance().div(mResources.getInteger(ypx), mResources
                .getInteger(R.integer.baseHeight)));
    }


    public void MesasureWidth(View view, int x) {

        Resources mResources = view.getContext().getResources();

        DisplayMetrics metrics = mResources.getDisplayMetrics();

        // The view must already have layout params. The width is written into that object in
        // place, and this method does not call setLayoutParams.
        ViewGroup.LayoutParams lp = view.getLayoutParams();

        lp.width = (int) (metrics.widthPixels * Arith.getInstance().div(mResources.getInteger(x), mResources.getInteger(
                R.integer.baseWidth)));

    }


    public void MesasureHeight(View view, int y) {

        Resources mResources = view.getContext().getResources();

        DisplayMetrics metrics = mResources.getDisplayMetrics();

        ViewGroup.LayoutParams lp = view.getLayoutParams();

        // Height is scaled from heightPixels and baseHeight, unlike the margin methods, which
        // scale every side by width.
        lp.height = (int) (metrics.heightPixels * Arith.getInstance().div(mResources.getInteger(y), mResources
                .getInteger(R.integer.baseHeight)));

    }


    public void MesasureMargin(View view, int left, int right, int top, int bottom) {

        Resources mResources = view.getContext().getResources();

        DisplayMetrics metrics = mResources.getDisplayMetrics();

        ViewGroup.MarginLayoutParams mp;

        // Existing margin params are reused. Otherwise width and height are copied into a new
        // MarginLayoutParams, which setLayoutParams installs below.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

            mp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        }

        else {

            mp = new ViewGroup.MarginLayoutParams(view.getLayoutParams());

        }

        // The values go to setMargins as left, top, right, bottom. All four, top and bottom
        // included, are scaled by widthPixels and baseWidth.
        mp.setMargins((int) (metrics.widthPixels * Arith.getInstance().div(mResources.getInteger(left), mResources
                .getInteger(R.integer.baseWidth))), (int) (metrics.widthPixels * Arith.getInstance()
                .div(mResources.getInteger(top), mResources.getInteger(R.integer.baseWidth))), (int) (metrics.widthPixels
                * Arith.getInstance().div(mResources.getInteger(right), mResources.getInteger(R.integer.baseWidth))),
                (int) (metrics.widthPixels * Arith.getInstance().div(mResources.getInteger(bottom), mResources
                        .getInteger(R.integer.baseWidth))));

        view.setLayoutParams(mp);

    }


    public void MesasureMargin(View view, int x, int y) {

        Resources mResources = view.getContext().getResources();

        DisplayMetrics metrics = mResources.getDisplayMetrics();

        ViewGroup.MarginLayoutParams mp;

        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

            mp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        }

        else {

            mp = new ViewGroup.MarginLayoutParams(view.getLayoutParams());

        }

        // x sets both the left and right margins and y both the top and bottom, each scaled by
        // screen width.
        mp.setMargins((int) (metrics.widthPixels * Arith.getInstance().div(mResources.getInteger(x), mResources
                .getInteger(R.integer.baseWidth))), (int) (metrics.widthPixels * Arith.getInstance()
                .div(mResources.getInteger(y), mResources.getInteger(R.integer.baseWidth))), (int) (metrics.widthPixels
                * Arith.getInstance().div(mResources.getInteger(x), mResources.getInteger(R.integer.baseWidth))),
                (int) (metrics.widthPixels * Arith.getInstance().div(mResources.getInteger(y), mResources.getInteger(
                        R.integer.baseWidth))));

        view.setLayoutParams(mp);

    }


    public int getRealSize(Context context, float sp) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // The input is first put through div with density and truncated, then multiplied by the
        // width ratio and the fixed 1.331 factor and truncated again. If the first div returns 15
        // and the second 2.0, the result is (int) (15 * 2.0 * 1.331) = (int) 39.93 = 39.
        int temp = (int) Arith.getInstance().div(sp, metrics.density);

        double scale = Arith.getInstance().div(metrics.widthPixels, context.getResources().getInteger(
                R.integer.baseWidth));


        return (int) (temp * scale*1.331);

    }

}
