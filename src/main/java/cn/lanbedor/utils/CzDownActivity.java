/*
 * Downloads a list of files through CzDownLoadList and relays the outcome to an activity's
 * handler. Call setProper and setActHandler before startLoading. Message 2 from the downloader
 * forwards code 3 and saves FilePath.m_sFile under the "ver3_" key. Message -1 shows a failure
 * toast and forwards code 4. checkNeedUpate fills FilePath.m_sFile with the server reply, so it
 * has to run before a success is saved.
 */
package cn.lanbedor.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import cn.lanbedor.iqt.R;

@SuppressLint("Instantiatable")
public class CzDownActivity extends AbsoluteLayout {
	protected static final String Tag = "CzDownActivity";
	
	private Handler m_hActHandler;

	private String saveKey;
	private String[] downlist;
	private int jumpActivity;
	private String param;

	public CzDownActivity(Context context) {
		super(context);
	}

	public void setProper(int jump_activity, String[] arrDownList,String intentParam,String sSaveKey) {
		this.jumpActivity = jump_activity;
		this.downlist = arrDownList;
		this.param = intentParam;
		// The prefix matches the key checkNeedUpate passes to tools.checkVer, so the saved value
		// and the version check read the same entry.
		this.saveKey = "ver3_" + sSaveKey;
	}

	public void setActHandler(Handler hActHandler) {
		m_hActHandler = hActHandler;
	}

	public void startLoading() {
		CzDownLoadList dl = new CzDownLoadList((Activity) this.getContext());
		dl.setDownLoadMsgHandle(handler);
		dl.downFileByList(this.downlist);		
	}
	// Downloads without reporting progress to the message handler
	public void startLoading(Boolean isBlack){		
		CzDownLoadList dl = new CzDownLoadList((Activity) this.getContext());
		dl.downFileByList(this.downlist);		

	}


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (Thread.currentThread().isInterrupted()) {
				return;
			}

			switch (msg.what) {
			case 2:
				tools.sendMsg(m_hActHandler, 3, 0, 0);

				// What is stored is the last server reply from checkNeedUpate, not the downloaded
				// file contents.
				tools.dm_writeString("txDatas", saveKey, FilePath.m_sFile,
						getContext());
				break;

			case -1:
				Toast.makeText(CzDownActivity.this.getContext(),
						R.string.downlaod_fail, Toast.LENGTH_LONG).show();
				tools.sendMsg(m_hActHandler, 4, 0, 0);
				break;
			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * "" and "0" return 0 without parsing. Any other string is trimmed and then parsed, so " 42 "
	 * yields 42.
	 */
	public static int atoi(String vlu) {
		if (vlu.equals("") || vlu.equals("0"))
			return 0;
		else {
			return Integer.parseInt(vlu.trim());
		}
	}

	public static String[] checkNeedUpate(String serFile, String key,
			Context context) {
		String[] updateList;

		String returnStr = FilePath.post(serFile);
		// The raw reply is kept in this shared static so the handler can persist it once the
		// download succeeds.
		FilePath.m_sFile = returnStr;
		updateList = tools.checkVer("ver3_" + key, returnStr, context);
		return updateList;
	}

}
