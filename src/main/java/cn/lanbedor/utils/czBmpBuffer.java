/*
 * A per-screen map from names to bitmaps; each appendBmp variant loads through the matching tools
 * loader and stores the result.
 */
package cn.lanbedor.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

/** A screen's bitmaps by name, loaded once from res/raw, from files or through PImageLoader. */
public class czBmpBuffer {
	private Context ctx;
	private HashMap<String, Bitmap> bmps = new HashMap<String, Bitmap>();

	public czBmpBuffer(Context context) {
		ctx = context;
	}

	private void put(String key, Bitmap bmp) {
		// A failed load stores nothing, so an earlier bitmap under the same key stays and getBmp
		// returns whatever was stored before, or null.
		if (bmp != null) {
			bmps.put(key, bmp);
		}
	}

	public void appendBmp(String key, int resId) {
		put(key, tools.streamLoadBmp(ctx, resId));
	}

	/** A file named with or without its extension. */
	public void appendBmp(String key, String path) {
		put(key, tools.streamLoadBmp(path));
	}

	/** A file at its exact path. */
	public void appendBmp2(String key, String path) {
		put(key, tools.streamLoadBmpHolePath(path));
	}

	/** A picture of tvpics/: kept when saved, else downloaded and told to cild with type. */
	public void appendBmp(String key, String name, Context context, czImgLoader cild, int type, int resVer) {
		put(key, tools.streamLoadBmp(context, cild, name, type, resVer));
	}

	public Bitmap getBmp(String key) {
		return bmps.get(key);
	}

	public Bitmap getBmp(String key, String path) {
		return bmps.get(key);
	}

	/**
	 * Only drops the references; the bitmaps themselves are not recycled here.
	 */
	public void clearObjs() {
		bmps.clear();
	}
}
