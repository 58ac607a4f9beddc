/*
 * The callback interface of PImageLoader's downloads, and the request data it hands back. Screens
 * subclass czImgLoader and pass it as "cild" to the tools download helpers, and each finished
 * request comes back through onLoadSuccess or onLoadFail.
 */
package cn.lanbedor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Listener of PImageLoader's downloads. Each screen keeps one (its "cild") and learns from it when
 * a picture of tvpics/ has reached the save folder; type lists what each request asked for.
 */
public abstract class czImgLoader {
	/**
	 * type holds the type values of the requests for value that are being answered.
	 */
	public abstract void onLoadSuccess(Object obj, String value, ArrayList<Integer> type);

	public abstract void onLoadFail(String value, int error_code);

	/**
	 * What a request carries to its callback: where the picture goes (x, y in the 1280x720 design,
	 * anchored at aX, aY, scaled by sX, sY), its layer and id. With ctx set, the loader decodes the
	 * picture into bmp and layoutparams and the screen adds a new view; without ctx, img is the view
	 * already placed that the picture fills.
	 */
	public static class czImgLoaderData {
		/**
		 * Non-null ctx is what makes the loader decode the picture and build layoutparams, as set
		 * by tools.addPicF_dl2; addPicF_dl leaves it null and fills img instead.
		 */
		public Context ctx = null;
		public String filename = "";
		public int resVer = 0;
		public AbsoluteLayout layer = null;
		public ImageView img = null;
		public Bitmap bmp = null;
		public AbsoluteLayout.LayoutParams layoutparams = null;
		public int x = 0;
		public int y = 0;
		/**
		 * Becomes the view's id, which tools.changePic looks up.
		 */
		public int tag = -1;
		public double aX = 0;
		public double aY = 0;
		/**
		 * Factors applied to the picture's pixel size before design scaling, as
		 * tools.compareAddPic does.
		 */
		public double sX = 1;
		public double sY = 1;
	}
}
