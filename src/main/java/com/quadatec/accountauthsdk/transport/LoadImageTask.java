/*
 * Fetches an image on a background thread, stores a PNG or JPEG copy in the app cache directory
 * under the account ID, and passes the result to a callback on the main thread.
 */
package com.quadatec.accountauthsdk.transport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.quadatec.accountauthsdk.ImageCache;

public class LoadImageTask extends AsyncTask<Void, Void, Void> {
	public interface LoadImageCallback {
		public void onImageLoaded(String uid, Drawable image, String name);
	}

	/** 当前账号ID	 */
	private String mUID;
	/** 传入的图片链接	 */
	private String mImageUrl;
	/** 图片的Drawable	 */
	private Drawable mImage;
	/** 存本地的图片名称	 */
	private String mLocalIconName;
	/** 当前的Context	 */
	private Context mContext;
	private LoadImageCallback mCallback;
	
	public LoadImageTask(Context context, String uid, String imgUrl, LoadImageCallback callback) {
		mContext = context;
		mUID = uid;
		mImageUrl = imgUrl;
		mCallback = callback;
		
		mImage = null;
		mLocalIconName = null;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// A null drawable skips the save, so the callback receives a null image and a null file
		// name.
		mImage = ImageCache.loadImageFromUrl(mImageUrl, "src");
		if (mImage != null) {
			ImageCache.convertToBitmap(mImage);	// 丢弃解码后的Bitmap
			
			Bitmap.CompressFormat bf = Bitmap.CompressFormat.PNG;	// 默认PNG格式
			String ext = "png";
			String lowerUrl = mImageUrl.toLowerCase();
			// The format follows the URL suffix only, so ".../face.JPEG" is saved as "<uid>.jpg"
			// in JPEG and any other ending as PNG.
			if(lowerUrl.endsWith("jpg") || lowerUrl.endsWith("jpeg")) {
				bf = Bitmap.CompressFormat.JPEG;
				ext = "jpg";
			}
			mLocalIconName = mUID + "." + ext;
			String localIconFullName = mContext.getCacheDir() + "/" + mLocalIconName;
			Bitmap image = ImageCache.convertToBitmap(mImage);
			if (!ImageCache.saveBitmap(image, localIconFullName, bf)) {
				// 图像保存失败，不报错，直接忽略
				mLocalIconName = null;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// Runs on the main thread after doInBackground; the callback must not be null.
		mCallback.onImageLoaded(mUID, mImage, mLocalIconName);
	}

}
