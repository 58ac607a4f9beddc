/*
 * Builds a device through DeviceFactory on creation, reads its identifiers (serial, model, MAC
 * addresses, versions, Android ID) and logs them, then fetches a device code on a background
 * thread. The identifier summary is kept in strToast. When the worker finishes, it posts a message
 * to handler, which appends the code and shows the whole summary as a long toast.
 */
package com.dravazo.devicesinfo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.lanbedor.iqt.R;

import com.dravazo.devicesinfo.devices.Device;
import com.dravazo.devicesinfo.devices.DeviceFactory;

import java.util.Locale;

public class MainActivity extends Activity {

	protected static final String TAG = "MainActivity";
	private Device device;

	private String strToast;
	private String deviceCode = "";

	/**
	 * Created while the activity is constructed, so it handles messages on the main thread's
	 * looper, where showing a Toast is allowed. Only code 1000, the value sent by getDeviceCode's
	 * worker, is acted on, and other messages are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1000) {
				Log.i("DeviceInfo", "-----" + deviceCode);
				// Appends to the summary built in onCreate. strToast is assigned before the worker
				// starts, so it already holds that text here.
				strToast += "---" + deviceCode;
				Toast.makeText(MainActivity.this, strToast, Toast.LENGTH_LONG)
						.show();

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devices_info);
		// The hardware version is logged before and after initDeviceInfo and again after fetching
		// the device anew, so the logs show whether initialization or the factory changes it.
		device = DeviceFactory.getInstance().getDevice(this);
		Log.i("test", "1 deviceversion--" + device.getHardwareVersion());
		device.initDeviceInfo(this);
		Log.i("test", "2 deviceversion--" + device.getHardwareVersion());
		device = DeviceFactory.getInstance().getDevice(this);
		Log.i("test", "3 deviceversion--" + device.getHardwareVersion());
		Log.i(TAG, "language--------------------->" + Locale.getDefault().getLanguage());
		Log.i(TAG, "country--------------------->" + Locale.getDefault().getCountry());
		if (device != null) {
			device.getSN();
			String sn = device.getSN();
			String model = device.getModel();
			String mac = device.getMac();
			String softwareVersion = device.getSoftwareVersion();
			int versionCode = device.getVersionCode();
			String deviceName = device.getDeviceName();
			String androidId = device.getAndroidId(this);
			String hardwareVersion = device.getHardwareVersion();
			String wlanMac = device.getWlanMac();
			// Must be built before getDeviceCode starts its thread, since the handler appends to
			// this string.
			strToast = "------------------->mac : " + mac 
					+ ", sn : " + sn+",model: "+model+ 
					" , softwareVersion : "
					+ softwareVersion + ", versionCode: " + versionCode
					+ ", deviceName: " + deviceName + ", androidId : "
					+ androidId + " , hardwareVersion : " + hardwareVersion
					+ " , wlanMac : " + wlanMac;
			getDeviceCode(device);
			Log.i(TAG, "------------------->mac : " + mac 
					+ ", sn : " + sn+",model: "+model+ 
					" , softwareVersion : "
					+ softwareVersion + ", versionCode: " + versionCode
					+ ", deviceName: " + deviceName + ", androidId : "
					+ androidId + " , hardwareVersion : " + hardwareVersion
					+ " , wlanMac : " + wlanMac);
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Logs only on key release, giving one line per press. The event is always passed on to
		// the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			Log.i("test", "event keycode=" + event.getKeyCode());
		}
		return super.dispatchKeyEvent(event);
	}

	private void test(Device device) {
		String mac = device.getMac();
		String sn = device.getSN();
		String model = device.getModel();

		String androidId = device.getAndroidId(this);
		String wlanMac = device.getWlanMac();
	}

	/**
	 * Runs the device-code lookup off the main thread. The result is stored in deviceCode before
	 * the message is sent, so the handler reads the fetched value. On any exception the stack
	 * trace is printed and no toast is shown.
	 */
	protected void getDeviceCode(final Device device) {
		Thread th = new Thread() {

			@Override
			public void run() {
				try {
					deviceCode = device.getDeviceCode(MainActivity.this);
					handler.sendEmptyMessage(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		th.start();
	}

}
