/*
 * Draws a view's current content onto a new ARGB_8888 bitmap of the view's size.
 */
package cn.lanbedor.ibst.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapUtils {

    /**
     * 把控件当前显示的内容画成一张图（控件未测量时取 1x1）
     */
    public static Bitmap getBitmapFromView(View view) {
        // The 1 pixel minimum keeps createBitmap from throwing on a view that has not been laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
