/*
 * Shows a free-lesson screen driven entirely by D-pad keys: a top row with two buttons (play the
 * featured free lesson, or buy) and a bottom row of four lesson thumbnails. initData lays out all
 * images on one AbsoluteLayout. Each key press updates the row index rindex and the column index
 * cindex or cindex2, then calls updateCheck to swap button bitmaps and move the highlight
 * overlays. OK opens PlayActivity or BuyActivity for the focused item, but only with a network
 * connection, and keys are ignored while isDownloading is true or m_dn is set.
 */
package cn.lanbedor.iqt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

import utils.Configure;
import utils.FilePath;
import utils.tools;

@SuppressLint("NewApi")
public class FreeActivity extends Activity{
	/**
	 * Both states of each top button are loaded once here, so updateCheck can swap them on every
	 * key press without reading files again.
	 */
	private Bitmap buy1, buy2, help1, help2;
	/**
	 * Highlight images for the four thumbnails, in the same order as Configure.freeLids and
	 * Configure.freeCids.
	 */
	private Bitmap imgCheck1, imgCheck2, imgCheck3, imgCheck4;
	private ImageView checkBox, checkBox2, checkBox3;
	/**
	 * cindex (1..2) is the focused top button, cindex2 (1..4) the focused thumbnail and rindex
	 * (1..2) the focused row; all start at 1, so the play button has focus first.
	 */
	private int cindex = 1, cindex2 = 1, rindex = 1;
	private AbsoluteLayout mianLayout;
	private CzDownActivity m_dn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("Activity", "FreeActivity");

		super.onCreate(savedInstanceState);
		
		mianLayout = new AbsoluteLayout(this);
		setContentView(mianLayout);
		
		initData();
	}
	
	private void initData() {
		buy1 = tools.streamLoadBmp(FilePath.saveDirFile + "freebuybtn1");
		buy2 = tools.streamLoadBmp(FilePath.saveDirFile + "freebuybtn2");
		help1 = tools.streamLoadBmp(FilePath.saveDirFile + "freeplaybtn1");
		help2 = tools.streamLoadBmp(FilePath.saveDirFile + "freeplaybtn2");
		imgCheck1 = tools.streamLoadBmp(FilePath.saveDirFile + "classimgcheck_" + Configure.freeLids[0] + "_" + Configure.freeCids[0]);
		imgCheck2 = tools.streamLoadBmp(FilePath.saveDirFile + "classimgcheck_" + Configure.freeLids[1] + "_" + Configure.freeCids[1]);
		imgCheck3 = tools.streamLoadBmp(FilePath.saveDirFile + "classimgcheck_" + Configure.freeLids[2] + "_" + Configure.freeCids[2]);
		imgCheck4 = tools.streamLoadBmp(FilePath.saveDirFile + "classimgcheck_" + Configure.freeLids[3] + "_" + Configure.freeCids[3]);
		
		// Children are drawn in the order they are added, so the background goes first and the
		// later buttons and overlays sit on top of it.
		tools.addPicF(this, 0, 0, FilePath.saveDirFile + "background3", -1, mianLayout, 0, 0);
		tools.addPicF(this, 0, 0, FilePath.saveDirFile + "freetitle", -1, mianLayout, 0, 0);
		tools.addPicF(this, 0, 110, FilePath.saveDirFile + "freebuybg", -1, mianLayout, 0, 0);

		// The numbers 1 and 2 passed here are what updateCheck later addresses with changePic to
		// swap these buttons' bitmaps.
		tools.addPicF(this, 606, 298, FilePath.saveDirFile + "freeplaybtn1", 1, mianLayout, 0, 0);
		tools.addPicF(this, 791, 298, FilePath.saveDirFile + "freebuybtn1", 2, mianLayout, 0, 0);
		
		tools.addPicF(this, 210, 127, FilePath.saveDirFile + "classimgcheck_" + Configure.freelid + "_" + Configure.freecid, -1, mianLayout, 0, 0);
		
		// Thumbnails start at x 163 and step 240 px, matching the (cindex2 - 1) * 240 step that
		// updateCheck uses for the overlays.
		tools.addPicF(this, 163, 374, FilePath.saveDirFile + "classimg_" + Configure.freeLids[0] + "_" + Configure.freeCids[0], -1, mianLayout, 0, 0);
		tools.addPicF(this, 403, 374, FilePath.saveDirFile + "classimg_" + Configure.freeLids[1] + "_" + Configure.freeCids[1], -1, mianLayout, 0, 0);
		tools.addPicF(this, 643, 374, FilePath.saveDirFile + "classimg_" + Configure.freeLids[2] + "_" + Configure.freeCids[2], -1, mianLayout, 0, 0);
		tools.addPicF(this, 883, 374, FilePath.saveDirFile + "classimg_" + Configure.freeLids[3] + "_" + Configure.freeCids[3], -1, mianLayout, 0, 0);
		
		tools.addPicF(this, 163, 374, FilePath.saveDirFile + "lasticon3", -1, mianLayout, 0, 0);
		tools.addPicF(this, 403, 374, FilePath.saveDirFile + "lasticon3", -1, mianLayout, 0, 0);
		tools.addPicF(this, 643, 374, FilePath.saveDirFile + "lasticon3", -1, mianLayout, 0, 0);
		tools.addPicF(this, 883, 374, FilePath.saveDirFile + "lasticon3", -1, mianLayout, 0, 0);

		// Tag 3 is the highlighted thumbnail overlay. The view id 3 is set on checkBox
		// itself, and setViewVisible and changePic address the view by tag 3.
		checkBox = tools.addBankF(this, 123, 351, 282, 282, mianLayout, 0, 0);
		checkBox.setId(3);
		setViewVisible(3, View.VISIBLE);
		tools.changePic(3, imgCheck1, mianLayout);

		// Two more overlays share the highlight position under ids 4 and 5 and are moved and shown
		// together with checkBox.
		checkBox2 = tools.addPicF(this, 123, 351, FilePath.saveDirFile + "lasticon33", 4, mianLayout, 0, 0);
		checkBox3 = tools.addPicF(this, 123, 351, FilePath.saveDirFile + "whiterc1", 5, mianLayout, 0, 0);
		
		// Applies the starting focus; because rindex is 1, the three overlays just added are
		// hidden at once.
		updateCheck();
	}
	
	private void updateCheck() {
		// Top row: the thumbnail overlays are hidden, and the focused button shows its second
		// bitmap while the other shows its first.
		if (rindex == 1) {
			setViewVisible(3, View.INVISIBLE);
			setViewVisible(4, View.INVISIBLE);
			setViewVisible(5, View.INVISIBLE);
			if (cindex == 1) {
				tools.changePic(1, help2, mianLayout);
				tools.changePic(2, buy1, mianLayout);
			} else {
				tools.changePic(1, help1, mianLayout);
				tools.changePic(2, buy2, mianLayout);
			}
		} else {
			// Bottom row: both buttons go back to their first bitmaps, and checkBox takes the
			// highlight image of the focused thumbnail.
			tools.changePic(1, help1, mianLayout);
			tools.changePic(2, buy1, mianLayout);
			switch (cindex2) {
			case 1:
				tools.changePic(3, imgCheck1, mianLayout);
				break;
			case 2:
				tools.changePic(3, imgCheck2, mianLayout);
				break;
			case 3:
				tools.changePic(3, imgCheck3, mianLayout);
				break;
			case 4:
				tools.changePic(3, imgCheck4, mianLayout);
				break;
			default:
				break;
			}
			// Overlays sit 40 px left of each thumbnail; for cindex2 = 3, x = 2 * 240 + 123 = 603,
			// while that thumbnail is at 643.
			tools.changViewPos(checkBox, (cindex2 - 1) * 240 + 123, 351, 0, 0);
			tools.changViewPos(checkBox2, (cindex2 - 1) * 240 + 123, 351, 0, 0);
			tools.changViewPos(checkBox3, (cindex2 - 1) * 240 + 123, 351, 0, 0);
			
			setViewVisible(3, View.VISIBLE);
			setViewVisible(4, View.VISIBLE);
			setViewVisible(5, View.VISIBLE);
		}
	}
	
	/**
	 * Sets visibility on the first child whose view id equals tag; if no child matches, nothing
	 * changes.
	 */
	@SuppressWarnings("deprecation")
	private void setViewVisible(int tag, int flag)
	{
		for(int i=0; i< mianLayout.getChildCount();i++){
        	View v = mianLayout.getChildAt(i);
        	if(v.getId() == tag){
        		v.setVisibility(flag);
        		break;
        	}
        }
	}
	
	@SuppressWarnings("unused")
	private boolean isDownloading = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The button sound plays on every key, even when key handling below is suspended.
		if(Configure.btnPlayer!=null) Configure.btnPlayer.play(Configure.btnvo, 1.0f, 1.0f, 0, 0, 1f);
		
		// Back finishes the activity only after proKeyCode1 has run, and only when no download is
		// marked or attached.
		if(!isDownloading && m_dn == null)
		{
			proKeyCode1(keyCode);
			if(keyCode == KeyEvent.KEYCODE_BACK)
			{		
				finish();
			}
		}
		
		return false;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg)
		{
			if(Thread.currentThread().isInterrupted()) return;
			switch(msg.what)
			{
			// -1 clears the screen; 2 also rebuilds it with initData, which keeps the current
			// focus indices.
			case -1:
				isDownloading = false;
				mianLayout.removeAllViews();
				break;
			case 2:
				isDownloading = false;
				mianLayout.removeAllViews();
				initData();
				break;
			// 3 and 4 both detach the download view and clear m_dn, which lets onKeyDown handle
			// keys again.
			case 3:
				mianLayout.removeView(m_dn);
				m_dn = null;
				break;
			case 4:
				mianLayout.removeView(m_dn);
				m_dn = null;
				break;
			}
		}
	};
	
	private void proKeyCode1(int keyCode)
	{
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_LEFT:
			onKeyPressLeft();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			onKeyPressRight();
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			onKeyPressOK();
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			onKeyPressUp();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			onKeyPressDown();
			break;
		}
	}
	
	@SuppressLint("InlinedApi")
	private void onKeyPressOK() {
		// Every OK press needs a network connection; otherwise a toast is shown and no activity
		// starts.
		if (!tools.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.netconerr, Toast.LENGTH_LONG).show();
			return;
		}
		if (rindex == 1) {
			if (cindex == 1) {
				Intent intent = new Intent();
				intent.setClass(FreeActivity.this, PlayActivity.class);
				intent.putExtra("lid", Configure.freelid);
				intent.putExtra("vid", Configure.freecid);
				startActivity(intent);				
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				Intent intent = new Intent();
				intent.setClass(FreeActivity.this, BuyActivity.class);
				intent.putExtra("para1", Configure.buytype);
				intent.putExtra("para2", Configure.buypara);
				startActivity(intent);				
			}
		} else {
			Intent intent = new Intent();
			intent.setClass(FreeActivity.this, PlayActivity.class);
			// cindex2 is 1-based, so the fourth thumbnail (cindex2 = 4) reads index 3 of the free
			// id arrays.
			intent.putExtra("lid", Configure.freeLids[cindex2 - 1]);
			intent.putExtra("vid", Configure.freeCids[cindex2 - 1]);
			startActivity(intent);	
			/*改变activity转场动画*/
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	/**
	 * Moves focus right with wrap-around: cindex cycles 1, 2, 1 and cindex2 cycles 1 to 4, then
	 * back to 1.
	 */
	private void onKeyPressRight() {
		if (rindex == 1) {
			cindex++;
			if (cindex == 3) {
				cindex = 1;
			}
		} else {
			cindex2++;
			if (cindex2 == 5) {
				cindex2 = 1;
			}
		}
		updateCheck();
	}
	
	/**
	 * Mirror of onKeyPressRight: going left from cindex 1 wraps to 2, and from cindex2 1 wraps to
	 * 4.
	 */
	private void onKeyPressLeft() {
		if (rindex == 1) {
			cindex--;
			if (cindex == 0) {
				cindex = 2;
			}
		} else {
			cindex2--;
			if (cindex2 == 0) {
				cindex2 = 4;
			}
		}
		updateCheck();
	}
	
	/**
	 * Row changes stop at the edges: down only moves from row 1 to row 2, up only from row 2 to
	 * row 1, and updateCheck runs only when the row changed.
	 */
	private void onKeyPressDown() {
		if (rindex != 2) {
			rindex++;
			updateCheck();
		}
	}
	
	private void onKeyPressUp() {
		if (rindex != 1) {
			rindex--;
			updateCheck();
		}
	}

	/**
	 * Returns 0 for "" or "0" without parsing; any other input is trimmed and parsed, so " 12 "
	 * gives 12, while null or non-numeric text throws.
	 */
	public static int atoi(String str) {
		if(str.equals("") || str.equals("0")){
			return 0;
		} else {
		return Integer.parseInt(str.trim());
		}
	}
}
