/*
 * Shows a background image and a QR code fetched with the current session, then polls the service
 * until it answers and closes itself. A Timer fires every 5 seconds after a first 5-second wait.
 * Each tick starts a thread that runs a MyTask request, and any non-null reply is sent to
 * mMainHandler as a bound_finish message. The handler cancels the timer and finishes the activity
 * on the main thread, while cild places downloaded background images as they arrive.
 */
package cn.lanbedor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lanbedor.iqt.R;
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

public class BoundActivity extends Activity {
	protected static final String TAG = "BoundActivity";
	private AbsoluteLayout mianLayout;
	private ImageView mycode;
	private int resVer = 0;
	private Handler handler = new Handler();

	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mianLayout = new AbsoluteLayout(this);
		setContentView(mianLayout);

		// resVer is passed to the native image load and stored again with each name cild reports.
		resVer = PPostManager.getUiVersion(12);
		PPostManager.getInstance();
		tools.addPicF_dlnative(this, cild, 0, 0, "ac_bound_wxbg.png", -1,
				mianLayout, 0, 0, resVer);

		tools.addPicF_dl2(this, cild, 321, 409, "ac_bound_wxbg.png", 1,
				mianLayout, 0.5, 0.5);

		// 250 by 250 view at 360, 300, filled by MyBitmapTask from the service URL.
		mycode = tools.addBankF(this, 360, 300, 250, 250,
				mianLayout, 0, 0);
		mycode.setVisibility(View.VISIBLE);
		String getBoundUrl = "http://www.service.example/apiv3.aspx?func=2&se="
				+ Configure.session;
		new MyBitmapTask(mycode, getBoundUrl).execute();

		// Must be assigned before the timer is scheduled below, because the polling threads post
		// to it.
		mMainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Process incoming messages here
				Log.i(TAG, "Got an incoming message from the child thread - "
						+ msg.what);
				// If the current message is bind finish
				if (msg.what == bound_finish) {
					timer.cancel();
					BoundActivity.this.finish();
				}
			}
		};

		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				checkBoundThread();
			}
		}, 5000, 5000);

	}

	private Handler mMainHandler; // Handler of main thread
	/**
	 * Message code shared by the polling thread and mMainHandler; only equality matters.
	 */
	private int bound_finish = 1000;
	private Timer timer;

	protected void onDestroy() {
		// Cancels polling when the activity is destroyed by other means too, such as Back.
		timer.cancel();
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();

	}

	// Called every 5 seconds to check the binding status.
	private void checkBoundThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				Log.e(TAG, "" + Thread.currentThread().getName());
				String http = "http://www.service.example/apiv3.aspx?func=5&se="
						+ Configure.session;
				MyTask task = new MyTask(http);
				task.setOnDataFinishedListener(new OnDataFinishedListener() {
					@Override
					public void onDataSuccessfully(String returnStr) {
						// Any non-null reply counts as bound; its content is not checked.
						if (returnStr != null) {
							Message msgBindOK = mMainHandler.obtainMessage();
							msgBindOK.what = bound_finish;
							msgBindOK.sendToTarget();
						}
					}

					@Override
					public void onDataFailed() {
						System.out.println("onDataFailed");
						Toast.makeText(BoundActivity.this, R.string.login_out_date, Toast.LENGTH_LONG).show();
					}

				});
				task.execute();
			}
		}).start();
	}

	/**
	 * For each type entry equal to 1, data with a context is added as a new image on the UI thread
	 * and faded in unless invisible. Otherwise the image already held in the data is updated by
	 * compareAddPic after 10 ms and faded in.
	 */
	public czImgLoader cild = new czImgLoader() {
		@Override
		public void onLoadSuccess(Object obj, final String value,
				ArrayList<Integer> type) {
			// Stores resVer under the loaded name in "txDatas" on every success, even when no
			// image is placed.
			tools.dm_writeInt("txDatas", value, resVer,
					BoundActivity.this);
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
