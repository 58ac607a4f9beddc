/*
 * Downloads one image in the background and sets it on the given ImageView on the UI thread; a
 * failed download leaves the view unchanged.
 */
package cn.lanbedor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches a picture (a tvpics image, a QR code of the server) into an ImageView. */
public class MyBitmapTask extends AsyncTask<String, Integer, Bitmap> {
	private ImageView img;
	private String url;

	public MyBitmapTask(ImageView img, String url) {
		this.img = img;
		this.url = url;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.connect();
			// Any status other than 200, and any exception below, gives null, so onPostExecute
			// changes nothing.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream is = conn.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(is);
			is.close();
			return bmp;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bmp) {
		if (bmp != null && img != null) {
			img.setImageBitmap(bmp);
		}
	}
}
