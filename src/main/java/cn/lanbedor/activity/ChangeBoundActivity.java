/*
 * Shows the bound phone number beside a QR code fetched with the session, and refreshes the number
 * while the page is open. A Timer calls checkPhone every 3 seconds after a 3-second wait. A reply
 * that differs from Configure.boundPhone replaces it and the label text, and a failure sets it to
 * null. The timer is cancelled in onDestroy, and cild places downloaded background images.
 */
package cn.lanbedor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.MyBitmapTask;
import cn.lanbedor.utils.MyTask;
import cn.lanbedor.utils.OnDataFinishedListener;
import cn.lanbedor.utils.PPostManager;
import cn.lanbedor.utils.czImgLoader;
import cn.lanbedor.utils.tools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ChangeBoundActivity extends Activity {
	protected static final String TAG = "BoundActivity";
	private AbsoluteLayout mianLayout;
	private ImageView mycode;	
	private TextView phone;
	private int resVer = 0;
	private Handler handler = new Handler();
	private Timer timer;
	
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mianLayout = new AbsoluteLayout(this);
		setContentView(mianLayout);

		resVer = PPostManager.getUiVersion(12);
		PPostManager.getInstance();
		tools.addPicF_dlnative(this, cild, 0, 0, "ac_modify_wxbg.png", -1,
				mianLayout, 0, 0, resVer);
		

		// Starts with the number already in Configure.boundPhone and changes only when a poll
		// returns a different value.
		phone = tools.addLabel(this, Configure.boundPhone, 734, 207, -1, mianLayout, 40, Color.parseColor("blue"));
		mycode = tools.addBankF(this, 360, 340, 250, 250,
				mianLayout, 0, 0);
		mycode.setVisibility(View.VISIBLE);
		String getBoundUrl = "http://www.service.example/apiv3.aspx?func=2&se="
				+ Configure.session;
		new MyBitmapTask(mycode, getBoundUrl).execute();

		// Each tick makes the request directly on the timer's thread, and polling never closes the
		// page.
		timer = new Timer();
		
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkPhone();
			}
		}, 3000,3000);
		
	}

	
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			// Nulled so a repeated call skips the cancel.
			timer = null;
		}
		super.onDestroy();
	}

	private void  checkPhone(){
		String url = "http://www.service.example/apiv3.aspx?func=5&se="
        + Configure.session;
		MyTask task = new MyTask(url);
		task.setOnDataFinishedListener(new OnDataFinishedListener() {
			@Override
			public void onDataSuccessfully(String returnStr) {
				if (returnStr != null) {
					// An unchanged reply does nothing; only a different value updates the shared
					// number and the label.
					if(!returnStr.equals(Configure.boundPhone)){
						Configure.boundPhone = returnStr;
						Log.v(TAG, "checkPhone"+Configure.boundPhone);
						phone.setText(returnStr);
						
					}
				}
			}

			@Override
			public void onDataFailed() {
				// Clears the shared number but leaves the label text as it was.
				Configure.boundPhone = null;
			}
		});
		task.execute();
	}
	
	
	
	/**
	 * Records resVer under the loaded name, then for type 1 adds a faded-in image on the UI thread
	 * when a context is present, or updates the existing image after 10 ms.
	 */
	public czImgLoader cild = new czImgLoader() {
		@Override
		public void onLoadSuccess(Object obj, final String value,
				ArrayList<Integer> type) {
			tools.dm_writeInt("txDatas", value, resVer,
					ChangeBoundActivity.this);
			if (type != null) {
				for (int i = 0; i < type.size(); i++) {
					if (type.get(i) == 1) {
						czImgLoaderData data1 = (czImgLoaderData) obj;
						if (data1.ctx != null) {
							runOnUiThread(new Runnable() {
								public void run() {
									Log.e("EEEEEEEEEE",
											"down success and load:" + value);
									czImgLoaderData data = (czImgLoaderData) obj;
									ImageView img = tools.addPicF(data.ctx,
											data.bmp, data.tag,
											data.layoutparams, data.layer);
									if (img.getVisibility() != View.INVISIBLE) {
										img.startAnimation(tools
												.createAlphaAni(0, 1, 0, 500));
									}
								}
							});
						} else {

							handler.postDelayed(new Runnable() {
								public void run() {
									czImgLoaderData data = (czImgLoaderData) obj;
									ImageView img = data.img;
									tools.compareAddPic(img, data.x, data.y,
											value, data.tag, data.layer,
											data.aX, data.aY,
											data.sX, data.sY);
									img.startAnimation(tools
											.createAlphaAni(0f, 1f, 0, 500));
								}
							}, 10);
						}
					}
				}
			}
		}

		@Override
		public void onLoadFail(String value, int type) {

		}
	};
}
