/*
 * Static layout, image, storage and parsing helpers for Program B's screens. Positions and sizes
 * are given in 1280x720 design units and converted through sx and sy. place() turns an anchor
 * point into AbsoluteLayout params, and most add and change helpers go through it. Downloaded
 * pictures are current when the file exists in PImageLoader.saveDir and the version stored for its
 * name in "txDatas" reaches the one asked for. Otherwise a request is queued with PImageLoader and
 * the screen's czImgLoader finishes the view later.
 */
package cn.lanbedor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Program B's helpers. Screens are laid out in a 1280x720 design: x, y, widths and heights are
 * scaled to the screen (mScreenWidth x mScreenHeight), and a view's anchor (aX, aY: 0 left/top,
 * 0.5 centre, 1 right/bottom) sits on its point. Pictures come from res/raw, from files, or from
 * the server's tvpics/ through PImageLoader into the save folder, whose versions are kept in the
 * "txDatas" store; the dm_* helpers are the app's preference stores.
 */
public class tools {
	/**
	 * Default to the design size, so scaling is 1:1 until a screen sets the real size.
	 */
	public static int mScreenWidth = 1280;
	public static int mScreenHeight = 720;
	public static float g_nDensity = 1;
	/**
	 * Searched linearly by the getters below; the first entry with a matching lid wins, and an
	 * unknown lid gives 0.
	 */
	public static ArrayList<struct_catltype> g_aLidWithLtype = new ArrayList<struct_catltype>();

	private static int sx(double v) {
		// Truncates toward zero. For example, on a 1920-wide screen, 100 gives 150.
		return (int) (v * mScreenWidth / 1280);
	}

	private static int sy(double v) {
		return (int) (v * mScreenHeight / 720);
	}

	/** Layout params of a w x h (design) view whose anchor (aX, aY) sits on x, y. */
	private static AbsoluteLayout.LayoutParams place(int x, int y, int w, int h, double aX, double aY) {
		// Width and height are scaled before the anchor is applied. For x = 640, y = 360, w = 200,
		// h = 100 with anchor 0.5, 0.5 on 1920x1080: the size is 300x150 and the top-left is 960 -
		// 150 = 810, 540 - 75 = 465.
		int width = sx(w);
		int height = sy(h);
		return new AbsoluteLayout.LayoutParams(width, height, (int) (sx(x) - width * aX),
				(int) (sy(y) - height * aY));
	}

	/**
	 * ctx is not used; the anchor is always the top-left corner.
	 */
	public static AbsoluteLayout.LayoutParams getRightLayoutParams(Context ctx, int x, int y, int w, int h) {
		return place(x, y, w, h, 0, 0);
	}

	/**
	 * The bitmap's pixel size is treated as design units, so a picture made for the 1280x720
	 * design scales with the screen. The tag becomes the view id that changePic(tag, ...) finds.
	 */
	private static ImageView addImage(Context ctx, Bitmap bmp, int x, int y, int tag,
			AbsoluteLayout layer, double aX, double aY) {
		ImageView img = new ImageView(ctx);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setId(tag);
		int w = 0, h = 0;
		if (bmp != null) {
			img.setImageBitmap(bmp);
			w = bmp.getWidth();
			h = bmp.getHeight();
		}
		AbsoluteLayout.LayoutParams lp = place(x, y, w, h, aX, aY);
		if (bmp == null) { // not there yet: it wraps the picture that its caller sets later
			lp.width = lp.height = AbsoluteLayout.LayoutParams.WRAP_CONTENT;
		}
		img.setLayoutParams(lp);
		// With a null layer the view is returned without a parent, so the caller must add it.
		if (layer != null) {
			layer.addView(img);
		}
		return img;
	}

	public static ImageView addPicF(Context ctx, int x, int y, int resId, int tag,
			AbsoluteLayout layer, double aX, double aY) {
		return addImage(ctx, streamLoadBmp(ctx, resId), x, y, tag, layer, aX, aY);
	}

	/** A picture of the save folder, named with or without its extension. */
	public static ImageView addPicF(Context ctx, int x, int y, String path, int tag,
			AbsoluteLayout layer, double aX, double aY) {
		return addImage(ctx, streamLoadBmp(path), x, y, tag, layer, aX, aY);
	}

	/** A picture at its exact path. */
	public static ImageView addPicF_ex(Context ctx, int x, int y, String path, int tag,
			AbsoluteLayout layer, double aX, double aY) {
		return addImage(ctx, streamLoadBmpHolePath(path), x, y, tag, layer, aX, aY);
	}

	/** The picture as background, so that the view's image can lie on top of it. */
	public static ImageView addPicFB(Context ctx, int x, int y, int resId, int tag,
			AbsoluteLayout layer, double aX, double aY) {
		// Going through addImage with null first puts the view into the layer even when the
		// resource fails to load; only a loaded bitmap resizes it.
		ImageView img = addImage(ctx, null, x, y, tag, layer, aX, aY);
		Bitmap bmp = streamLoadBmp(ctx, resId);
		if (bmp != null) {
			img.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable(ctx.getResources(), bmp));
			img.setLayoutParams(place(x, y, bmp.getWidth(), bmp.getHeight(), aX, aY));
		}
		return img;
	}

	public static ImageView addPicF(Context ctx, Bitmap bmp, int tag,
			AbsoluteLayout.LayoutParams lp, AbsoluteLayout layer) {
		ImageView img = new ImageView(ctx);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setId(tag);
		img.setImageBitmap(bmp);
		img.setLayoutParams(lp);
		layer.addView(img);
		return img;
	}

	/** An empty view of a given size, for a picture loaded later. */
	public static ImageView addBankF(Context ctx, int x, int y, int w, int h,
			AbsoluteLayout layer, double aX, double aY) {
		ImageView img = new ImageView(ctx);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setLayoutParams(place(x, y, w, h, aX, aY));
		layer.addView(img);
		return img;
	}

	private static boolean isCurrent(Context ctx, String name, int resVer) {
		// dm_readInt returns 0 for a name with no stored version, so a request with resVer 0 is
		// current whenever the file exists, and one with resVer 2 needs a stored version of at
		// least 2.
		return new File(PImageLoader.saveDir + name).exists()
				&& dm_readInt("txDatas", name, ctx) >= resVer;
	}

	private static czImgLoader.czImgLoaderData loaderData(Context ctx, int x, int y, String name,
			int tag, AbsoluteLayout layer, double aX, double aY, int resVer) {
		czImgLoader.czImgLoaderData data = new czImgLoader.czImgLoaderData();
		data.ctx = ctx;
		data.x = x;
		data.y = y;
		data.filename = name;
		data.tag = tag;
		data.layer = layer;
		data.aX = aX;
		data.aY = aY;
		data.resVer = resVer;
		return data;
	}

	/**
	 * A picture of tvpics/: shown at once when the save folder holds it at resVer, else an empty
	 * view now that the listener fills (compareAddPic) once the picture is down.
	 */
	public static ImageView addPicF_dl(Context ctx, czImgLoader cild, int x, int y, String name,
			int tag, AbsoluteLayout layer, double aX, double aY, int resVer) {
		// A file that is current but cannot be decoded falls through to a new download, as a
		// missing one does.
		if (isCurrent(ctx, name, resVer)) {
			Bitmap bmp = streamLoadBmpHolePath(PImageLoader.saveDir + name);
			if (bmp != null) {
				return addImage(ctx, bmp, x, y, tag, layer, aX, aY);
			}
		}
		ImageView img = addImage(ctx, null, x, y, tag, layer, aX, aY);
		// A null ctx asks the listener to fill the empty view that is already placed, instead of
		// adding a second one.
		czImgLoader.czImgLoaderData data = loaderData(null, x, y, name, tag, layer, aX, aY, resVer);
		data.img = img;
		PImageLoader.getInstance().appendObj(name, cild, 1, data);
		return img;
	}

	/** A picture of tvpics/ that the listener adds as a new view when it is ready. */
	public static void addPicF_dl2(Context ctx, czImgLoader cild, int x, int y, String name,
			int tag, AbsoluteLayout layer, double aX, double aY) {
		// ctx is set and resVer is 0; no view exists until the listener adds one, so nothing is
		// returned.
		PImageLoader.getInstance().appendObj2(name, cild, 1,
				loaderData(ctx, x, y, name, tag, layer, aX, aY, 0));
	}

	/**
	 * As addPicF_dl: the view takes its place in the layer now (a background stays under what is
	 * added after it), and the picture fills it when it is down.
	 */
	public static void addPicF_dlnative(Context ctx, czImgLoader cild, int x, int y, String name,
			int tag, AbsoluteLayout layer, double aX, double aY, int resVer) {
		addPicF_dl(ctx, cild, x, y, name, tag, layer, aX, aY, resVer);
	}

	/** Fills img with the picture name of the save folder and places it. */
	public static void compareAddPic(ImageView img, int x, int y, String name, int tag,
			AbsoluteLayout layer, double aX, double aY, double sX, double sY) {
		Bitmap bmp = streamLoadBmpHolePath(PImageLoader.saveDir + name);
		// Nothing happens while the file is still missing or cannot be decoded, so a call before
		// the download ends leaves the empty view as it is.
		if (img == null || bmp == null) {
			return;
		}
		img.setImageBitmap(bmp);
		img.setId(tag);
		// sX and sY resize the picture in design units before screen scaling. For example, a
		// 200-pixel-wide picture with sX 0.5 is 100 design units, 150 pixels on a 1920-wide
		// screen.
		img.setLayoutParams(place(x, y, (int) (bmp.getWidth() * sX), (int) (bmp.getHeight() * sY), aX, aY));
		// An already placed view (addPicF_dl's) is not added again, since addView throws
		// IllegalStateException for a child that already has a parent.
		if (img.getParent() == null && layer != null) {
			layer.addView(img);
		}
	}

	/**
	 * A picture of tvpics/ as a bitmap: the saved one, and a download (type for the listener) when
	 * it is missing or older than resVer; null until the first download ends. The request carries
	 * no data, so a view that asks for the same picture (addPicF_dl) gets its own to the listener.
	 */
	public static Bitmap streamLoadBmp(Context ctx, czImgLoader cild, String name, int type, int resVer) {
		Bitmap bmp = streamLoadBmpHolePath(PImageLoader.saveDir + name);
		// A present but outdated file is still returned at once while a newer copy is queued, so
		// the caller shows the old picture until the listener reports the new one.
		if (bmp == null || !isCurrent(ctx, name, resVer)) {
			PImageLoader.getInstance().appendObj(name, cild, type);
		}
		return bmp;
	}

	public static Bitmap streamLoadBmp(Context ctx, int resId) {
		// A resId of 0 means no resource and returns null without touching Resources.
		if (resId == 0) {
			return null;
		}
		try {
			InputStream is = ctx.getResources().openRawResource(resId);
			Bitmap bmp = BitmapFactory.decodeStream(is);
			is.close();
			return bmp;
		} catch (Exception e) {
			return null;
		}
	}

	/** A file, named with its extension or without it (then .png or .jpg). */
	public static Bitmap streamLoadBmp(String path) {
		if (path == null || path.equals("")) {
			return null;
		}
		// The exact name is tried first, then ".png", then ".jpg". For "a" with only a.png
		// present, a.png is loaded; with neither extension present, the ".jpg" attempt returns
		// null.
		if (new File(path).isFile()) {
			return streamLoadBmpHolePath(path);
		}
		if (new File(path + ".png").isFile()) {
			return streamLoadBmpHolePath(path + ".png");
		}
		return streamLoadBmpHolePath(path + ".jpg");
	}

	public static Bitmap streamLoadBmpHolePath(String path) {
		File f = new File(path);
		// An empty file, for example one still being written, is treated as missing instead of
		// being handed to the decoder.
		if (!f.isFile() || f.length() == 0) {
			return null;
		}
		try {
			InputStream is = new java.io.BufferedInputStream(new java.io.FileInputStream(f));
			Bitmap bmp = BitmapFactory.decodeStream(is);
			is.close();
			return bmp;
		} catch (Exception e) {
			return null;
		}
	}

	public static void changePic(int tag, Bitmap bmp, AbsoluteLayout layer) {
		View v = layer.findViewById(tag);
		if (v instanceof ImageView) {
			changePic(v, bmp);
		}
	}

	/**
	 * v must be an ImageView; only the tag overload above checks this before casting.
	 */
	public static void changePic(View v, Bitmap bmp) {
		if (v != null && bmp != null) {
			((ImageView) v).setImageBitmap(bmp);
		}
	}

	/** Puts bmp in img and places it, anchored, at x, y. */
	public static void changePicF(Bitmap bmp, ImageView img, int x, int y, int tag, double aX, double aY) {
		if (img == null || bmp == null) {
			return;
		}
		img.setImageBitmap(bmp);
		img.setLayoutParams(place(x, y, bmp.getWidth(), bmp.getHeight(), aX, aY));
	}

	public static void changViewPos(View v, int x, int y, double aX, double aY) {
		if (v == null) {
			return;
		}
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// The current size is kept. MATCH_PARENT and WRAP_CONTENT are negative, so they count as 0
		// when the anchor is applied and such a view is placed by its top-left corner.
		int w = lp == null ? 0 : lp.width;
		int h = lp == null ? 0 : lp.height;
		v.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, (int) (sx(x) - Math.max(w, 0) * aX),
				(int) (sy(y) - Math.max(h, 0) * aY)));
	}

	/** Moves v so that its point (aX, aY) lies on the same point of to. */
	public static void changeToViewPos(View v, View to, double aX, double aY) {
		if (v == null || to == null || !(to.getLayoutParams() instanceof AbsoluteLayout.LayoutParams)
				|| v.getLayoutParams() == null) {
			return;
		}
		AbsoluteLayout.LayoutParams t = (AbsoluteLayout.LayoutParams) to.getLayoutParams();
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// Both views' params are in pixels, so no design scaling applies. For a 100x50 view on a
		// 300x150 target at 400, 200 with anchor 0.5, 0.5, the result is 400 + 150 - 50 = 500 and
		// 200 + 75 - 25 = 250.
		v.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width, lp.height,
				(int) (t.x + t.width * aX - lp.width * aX), (int) (t.y + t.height * aY - lp.height * aY)));
	}

	/** Sizes v to w x h (design) and centres it on to. */
	public static void changeToViewPosSpec(View v, View to, int w, int h) {
		if (v == null || to == null || !(to.getLayoutParams() instanceof AbsoluteLayout.LayoutParams)) {
			return;
		}
		AbsoluteLayout.LayoutParams t = (AbsoluteLayout.LayoutParams) to.getLayoutParams();
		int width = sx(w);
		int height = sy(h);
		// The new size is scaled, and the target's position and size are already pixels. For
		// 200x100 on a 1920x1080 screen over a 600x300 target at 100, 100: 300x150 at 250, 175.
		v.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height,
				t.x + (t.width - width) / 2, t.y + (t.height - height) / 2));
	}

	public static TextView addLabel(Context ctx, String text, int x, int y, int tag,
			AbsoluteLayout layer, int size, int color) {
		TextView tv = new TextView(ctx);
		tv.setId(tag);
		tv.setText(text);
		tv.setTextColor(color);
		// The text size is given in pixels and scaled by height, so 24 becomes 36 px on a
		// 1080-high screen, whatever the display density.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sy(size));
		tv.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, sx(x), sy(y)));
		layer.addView(tv);
		return tv;
	}

	public static WebView addWebView(Context ctx, int x, int y, int w, int h, AbsoluteLayout layer) {
		WebView wv = new WebView(ctx);
		wv.setLayoutParams(place(x, y, w, h, 0, 0));
		layer.addView(wv);
		return wv;
	}

	/**
	 * A box drawn from the picture at path cut in nine by rcInfo (one "left,top,right,bottom" a
	 * line: corners kept, sides stretched), w x h (design).
	 */
	public static Cz9PathImg add9rc(Context ctx, String rcInfo, int x, int y, int w, int h,
			String path, int tag, AbsoluteLayout layer, double aX, double aY) {
		// rcInfo must hold nine lines for the box to draw; path goes through streamLoadBmp, so its
		// extension may be left out.
		Cz9PathImg img = new Cz9PathImg(ctx);
		img.setId(tag);
		img.setRects(rcInfo);
		img.setBmp(streamLoadBmp(path));
		img.setLayoutParams(place(x, y, w, h, aX, aY));
		layer.addView(img);
		return img;
	}

	public static Animation createAlphaAni(float from, float to, int offset, int duration) {
		AlphaAnimation ani = new AlphaAnimation(from, to);
		ani.setStartOffset(offset);
		ani.setDuration(duration);
		return ani;
	}

	public static void dm_writeString(String store, String key, String value, Context ctx) {
		// commit() writes synchronously, so the value is on disk when the call returns; the same
		// holds for the other writers.
		ctx.getSharedPreferences(store, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String dm_readString(String store, String key, Context ctx) {
		return ctx.getSharedPreferences(store, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void dm_writeInt(String store, String key, int value, Context ctx) {
		ctx.getSharedPreferences(store, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	public static int dm_readInt(String store, String key, Context ctx) {
		// 0 doubles as "not stored", which isCurrent relies on.
		return ctx.getSharedPreferences(store, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static void dm_setBool(String store, String key, boolean value, Context ctx) {
		SharedPreferences.Editor ed = ctx.getSharedPreferences(store, Context.MODE_PRIVATE).edit();
		ed.putBoolean(key, value).commit();
	}

	public static boolean isNetworkConnected(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	public static void sendMsg(Handler h, int what, int arg1, int arg2) {
		// A screen without a handler simply drops the message.
		if (h == null) {
			return;
		}
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		h.sendMessage(msg);
	}

	/** "name,version" lines; # and @ lines and blank ones are skipped. */
	private static HashMap<String, Integer> readVers(String text) {
		HashMap<String, Integer> vers = new HashMap<String, Integer>();
		if (text == null) {
			return vers;
		}
		for (String line : text.trim().split("\n")) {
			line = line.trim();
			// A name is the first comma field; its version is the second, or 0 when absent. A
			// repeated name keeps its last line, and a non-numeric version throws from atoi.
			if (line.equals("") || line.startsWith("#") || line.startsWith("@")) {
				continue;
			}
			String[] cols = line.split(",");
			vers.put(cols[0].trim(), cols.length > 1 ? atoi(cols[1]) : 0);
		}
		return vers;
	}

	/**
	 * The files of the server's list that need fetching: newer than in the list kept under key
	 * ("txDatas"), or missing from the save folder. Null when there are none or no list came.
	 */
	public static String[] checkVer(String key, String serText, Context ctx) {
		if (serText == null) {
			return null;
		}
		// Comparing against the stored list means a name absent from it always counts as new. For
		// example, stored "a.png,2", server "a.png,3" and "b.png,1" give both names, and "a.png,2"
		// alone gives a.png only if its file is missing.
		HashMap<String, Integer> old = readVers(dm_readString("txDatas", key, ctx));
		ArrayList<String> need = new ArrayList<String>();
		for (java.util.Map.Entry<String, Integer> e : readVers(serText).entrySet()) {
			Integer v = old.get(e.getKey());
			if (v == null || v < e.getValue() || !new File(FilePath.saveDirFile + e.getKey()).exists()) {
				need.add(e.getKey());
			}
		}
		// An empty result becomes null, so callers test for null only, never for a zero-length
		// array.
		return need.isEmpty() ? null : need.toArray(new String[need.size()]);
	}

	public static int getltypeWithLid(int lid) {
		for (struct_catltype c : g_aLidWithLtype) {
			if (c.lid == lid) {
				return c.ltype;
			}
		}
		return 0;
	}

	public static int getlesCountWithLid(int lid) {
		for (struct_catltype c : g_aLidWithLtype) {
			if (c.lid == lid) {
				return c.classcount;
			}
		}
		return 0;
	}

	public static int atoi(String str) {
		// Null or blank input gives 0, but any other non-numeric text throws
		// NumberFormatException.
		if (str == null || str.trim().equals("")) {
			return 0;
		}
		return Integer.parseInt(str.trim());
	}
}
