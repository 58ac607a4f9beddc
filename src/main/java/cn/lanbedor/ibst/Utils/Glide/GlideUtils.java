/*
 * Every load goes through the RequestManager chosen at creation, so requests are paused and
 * cleared with the given context or fragment. There are plain loads, circle loads with a white
 * border, and a load that runs a callback when it ends. Each getInstance call builds a new helper,
 * and nothing is shared between helpers.
 */
package cn.lanbedor.ibst.Utils.Glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Loads pictures into ImageViews through Glide, tied to the life of the given context or fragment.
 */
public class GlideUtils {

    /**
     * Needed only to build BorderCircle, whose base class takes a context.
     */
    private final Context mContext;
    private final RequestManager mManager;

    private GlideUtils(Context context, RequestManager manager) {
        mContext = context;
        mManager = manager;
    }

    public static GlideUtils getInstance(Context context) {
        return new GlideUtils(context, Glide.with(context));
    }

    /**
     * Fragment form: loads stop when the fragment stops, and the fragment's context feeds the
     * transform.
     */
    public static GlideUtils getInstance(Fragment fragment) {
        return new GlideUtils(fragment.getContext(), Glide.with(fragment));
    }

    public void loadImageView(String url, ImageView imageView) {
        mManager.load(url).into(imageView);
    }

    public void loadImageView(int resId, ImageView imageView) {
        mManager.load(resId).into(imageView);
    }

    public void loadBorderCircleImageView(String url, ImageView imageView) {
        circle(mManager.load(url), imageView);
    }

    public void loadBorderCircleImageView(int resId, ImageView imageView) {
        circle(mManager.load(resId), imageView);
    }

    private void circle(DrawableTypeRequest<?> request, ImageView imageView) {
        request.bitmapTransform(new BorderCircle(mContext)).into(imageView);
    }

    /**
     * Shows the picture without a thumbnail first, then runs onLoaded once the load has ended,
     * whether the picture came or not.
     */
    public void loadNoThumbImage(String url, ImageView imageView, final Runnable onLoaded) {
        // dontAnimate shows the picture without a fade. Both callbacks return false, so Glide
        // still sets the picture or the error drawable itself; onLoaded runs on success and on
        // failure alike, and must not be null.
        mManager.load(url).dontAnimate().listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                onLoaded.run();
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                onLoaded.run();
                return false;
            }
        }).into(imageView);
    }

    /** A round crop of the picture with a white ring. */
    private static class BorderCircle extends BitmapTransformation {

        /**
         * Takes a context because the base class constructor takes one.
         */
        BorderCircle(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // For a 200x300 picture, size is 200, and the square is cut from y 50. r is 100 and
            // border is 10, so the picture fills a circle of radius 90. The ring stroke is centred
            // at 95 with width 10, so it covers radius 90 to 100 and meets both the picture and
            // the bitmap edge.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            Bitmap square = Bitmap.createBitmap(toTransform, (toTransform.getWidth() - size) / 2,
                    (toTransform.getHeight() - size) / 2, size, size);
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            float r = size / 2f;
            float border = size / 20f;
            canvas.drawCircle(r, r, r - border, paint);
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setColor(Color.WHITE);
            ring.setStrokeWidth(border);
            canvas.drawCircle(r, r, r - border / 2, ring);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in the cache key; it is a constant because the transform has no
            // settings that change its output.
            return "BorderCircle";
        }
    }
}
