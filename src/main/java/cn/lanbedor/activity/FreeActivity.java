/*
 * Shows a remote-controlled page for choosing free content, built from absolutely positioned
 * images: row 1 holds a play button (ID 1) and a buy button (ID 2), and row 2 holds four
 * thumbnails. Three counters hold the selection: rindex is the row, cindex is the button in row 1,
 * and cindex2 is the thumbnail in row 2. Each arrow handler changes one counter and then calls
 * updateCheck, which swaps button bitmaps and moves or hides the highlight views with IDs 3 to 5.
 * OK opens PlayActivity or BuyActivity for the current selection, but only when the network is up.
 */
package cn.lanbedor.activity;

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

import cn.lanbedor.iqt.R;
import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.CzDownActivity;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.tools;

@SuppressLint("NewApi")
public class FreeActivity extends Activity {
	/**
	 * Root of every view on this page, placed at pixel coordinates; setViewVisible searches only
	 * its direct children.
	 */
	private AbsoluteLayout 	mianLayout	=	null;
	/**
	 * updateCheck shows buy2 only while row 1 is current and cindex is 2; it shows buy1 in every
	 * other case.
	 */
	private Bitmap	buy1	=	null;
	private Bitmap	buy2	=	null;
	/**
	 * help2 is the selected look of the play button (row 1, cindex 1); help1 is shown otherwise.
	 */
	private Bitmap	help1	=	null;
	private Bitmap	help2	=	null;
	
	/**
	 * Highlight bitmaps for thumbnails 1 to 4. Each file name is built from freeLids and freeCids
	 * at the same index.
	 */
	private Bitmap	imgCheck1	=	null;
	private Bitmap	imgCheck2	=	null;
	private Bitmap	imgCheck3	=	null;
	private Bitmap	imgCheck4	=	null;
	/**
	 * The three highlight layers share one origin and are always moved together. Their IDs are 3,
	 * 4 and 5.
	 */
	private ImageView	checkBox	=	null;
	private ImageView	checkBox2	=	null;
	private ImageView checkBox3		=	null;
	
	/**
	 * cindex wraps within 1..2, cindex2 within 1..4, and rindex stays within 1..2.
	 */
	private int		cindex	=	1;
	private int		cindex2	=	1;
	private int		rindex	=	1;
	
	/**
	 * While this is non-null, onKeyDown ignores every key. Handler messages 3 and 4 remove it and
	 * reset it to null.
	 */
	private CzDownActivity	m_dn	=	null;
	/**
	 * While true, keys are ignored. Handler messages -1 and 2 clear it.
	 */
	private	boolean		isDownloading	=	false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.v("Activity","FreeActivity");
		super.onCreate(savedInstanceState);
		mianLayout	=	new AbsoluteLayout(this);
		setContentView(mianLayout);
		// initData adds its views to mianLayout, so the layout must be created and set as content
		// first.
		initData();
	}

	private void initData()
	{
		// The button pairs stay in memory so updateCheck can swap pictures without reading files
		// again.
		this.buy1	=	tools.streamLoadBmp(FilePath.saveDirFile+"freebuybtn1");
		this.buy2	=	tools.streamLoadBmp(FilePath.saveDirFile+"freebuybtn2");
		this.help1	=	tools.streamLoadBmp(FilePath.saveDirFile+"freeplaybtn1");
		this.help2	=	tools.streamLoadBmp(FilePath.saveDirFile+"freeplaybtn2");
		

		// freeLids and freeCids must each hold at least four entries, or these lookups throw
		// ArrayIndexOutOfBoundsException.
		this.imgCheck1	=	tools.streamLoadBmp(FilePath.saveDirFile+"classimgcheck_"+Configure.freeLids[0]+"_"+Configure.freeCids[0]);
		this.imgCheck2	=	tools.streamLoadBmp(FilePath.saveDirFile+"classimgcheck_"+Configure.freeLids[1]+"_"+Configure.freeCids[1]);
		this.imgCheck3	=	tools.streamLoadBmp(FilePath.saveDirFile+"classimgcheck_"+Configure.freeLids[2]+"_"+Configure.freeCids[2]);
		this.imgCheck4	=	tools.streamLoadBmp(FilePath.saveDirFile+"classimgcheck_"+Configure.freeLids[3]+"_"+Configure.freeCids[3]);
		
		// Later views are drawn on top, so the background, title and buy panel must be added
		// before anything else.
		tools.addPicF(this, 0, 0, FilePath.saveDirFile+"background3", -1, mianLayout,0,0);
		tools.addPicF(this, 0, 0, FilePath.saveDirFile+"freetitle", -1, mianLayout,0,0);
		tools.addPicF(this, 0, 110, FilePath.saveDirFile+"freebuybg", -1, mianLayout,0,0);
		
		// IDs 1 and 2 let changePic replace these two button pictures later.
		tools.addPicF(this, 606, 298, FilePath.saveDirFile+"freeplaybtn1", 1, mianLayout,0,0);
		tools.addPicF(this, 791, 298, FilePath.saveDirFile+"freebuybtn1", 2, mianLayout,0,0);
		
		// Large preview of the configured freelid/freecid item; it does not follow the selection.
		tools.addPicF(this, 210, 127, FilePath.saveDirFile+"classimgcheck_"+Configure.freelid+"_"+Configure.freecid, -1, mianLayout,0,0);
		// The thumbnails start at x=163 and are 240 px apart, the same step updateCheck uses to
		// place the highlight.
		tools.addPicF(this, 163, 374, FilePath.saveDirFile+"classimg_"+Configure.freeLids[0]+"_"+Configure.freeCids[0], -1, mianLayout,0,0);
		tools.addPicF(this, 403, 374, FilePath.saveDirFile+"classimg_"+Configure.freeLids[1]+"_"+Configure.freeCids[1], -1, mianLayout,0,0);
		tools.addPicF(this, 643, 374, FilePath.saveDirFile+"classimg_"+Configure.freeLids[2]+"_"+Configure.freeCids[2], -1, mianLayout,0,0);
		tools.addPicF(this, 883, 374, FilePath.saveDirFile+"classimg_"+Configure.freeLids[3]+"_"+Configure.freeCids[3], -1, mianLayout,0,0);
		
		// The lasticon3 overlay sits exactly over each thumbnail.
		tools.addPicF(this, 163, 374, FilePath.saveDirFile+"lasticon3", -1, mianLayout,0,0);
		tools.addPicF(this, 403, 374, FilePath.saveDirFile+"lasticon3", -1, mianLayout,0,0);
		tools.addPicF(this, 643, 374, FilePath.saveDirFile+"lasticon3", -1, mianLayout,0,0);
		tools.addPicF(this, 883, 374, FilePath.saveDirFile+"lasticon3", -1, mianLayout,0,0);

		// Blank 282×282 view at (123,351), 40 px left of and 23 px above the first thumbnail
		// (163−123, 374−351), so it frames that thumbnail.
		checkBox = 	tools.addBankF(this, 123,	351,	282,	282,	mianLayout,0,0);
		checkBox.setId(3);
		// The view is shown and given imgCheck1 here, but updateCheck below hides it again because
		// rindex starts at 1.
		setViewVisible(3,View.VISIBLE);
		tools.changePic(3, imgCheck1, mianLayout);
		checkBox2 = tools.addPicF(this, 123, 351, FilePath.saveDirFile+"lasticon33", 4, mianLayout,0,0);
		checkBox3 = tools.addPicF(this, 123, 351, FilePath.saveDirFile+"whiterc1", 5, mianLayout,0,0);
		
		// Applies the starting state: row 1 with the play button selected.
		updateCheck();
		
	}
	
	/**
	 * In row 1, hides highlight views 3–5 and gives the selected button its second picture. In row
	 * 2, resets both buttons and puts the cindex2 bitmap on view 3. It then moves all three
	 * highlight views to x = 123 + (cindex2−1)·240; for example, cindex2 = 3 gives 603, which is
	 * 40 px left of the third thumbnail at 643. A cindex2 outside 1..4 leaves the previous bitmap
	 * in place.
	 */
	private void updateCheck()	{
		if (rindex == 1)
		{
			setViewVisible(3,View.INVISIBLE);
			setViewVisible(4,View.INVISIBLE);
			setViewVisible(5,View.INVISIBLE);
			if (cindex == 1)
			{
				tools.changePic(1, help2, mianLayout);
				tools.changePic(2, buy1, mianLayout);
			}
			else
			{
				tools.changePic(1, help1, mianLayout);
				tools.changePic(2, buy2, mianLayout);
			}
		}
		else
		{
			tools.changePic(1, help1, mianLayout);
			tools.changePic(2, buy1, mianLayout);
			switch (cindex2)
			{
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
			}
			tools.changViewPos(checkBox, 123+(cindex2-1)*240, 351, 0, 0);
			tools.changViewPos(checkBox2, 123+(cindex2-1)*240, 351, 0, 0);
			tools.changViewPos(checkBox3, 123+(cindex2-1)*240, 351, 0, 0);
			setViewVisible(3,View.VISIBLE);
			setViewVisible(4,View.VISIBLE);
			setViewVisible(5,View.VISIBLE);
		}
	}

	/**
	 * Changes only the first direct child whose ID equals tag, so with duplicate IDs only the
	 * earliest added view changes. If no child matches, nothing happens.
	 */
	private void	setViewVisible(int tag,int flag)
	{
		for(int i=0;i<mianLayout.getChildCount();i++)
		{
			View	v	=	mianLayout.getChildAt(i);
			if (v.getId() == tag)
			{
				v.setVisibility(flag);
				break;
			}
		}
	}
	
	/**
	 * The click sound plays before the download checks, so even ignored keys are heard. It always
	 * returns false, so each key is reported as unhandled. Back falls through proKeyCode1 and then
	 * finishes the activity.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		if(Configure.btnPlayer!=null){
			Configure.btnPlayer.play(Configure.btnvo, (float) 1.0,(float)1.0, 0, 0, (float)1.0);
			}
		if (isDownloading) return false;
		if (m_dn != null) return false;
		proKeyCode1(keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * DPAD_CENTER and ENTER both act as OK; any other key is ignored.
	 */
	private void	proKeyCode1(int k)	{
		switch (k)
		{
		case KeyEvent.KEYCODE_DPAD_UP:
			onKeyPressUp();break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			onKeyPressDown();break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			onKeyPressLeft();break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			onKeyPressRight();break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			onKeyPressOK();
		}
	}
	
	/**
	 * With no network, only a toast is shown. In row 1, cindex 1 plays freelid/freecid with a
	 * slide animation and cindex 2 opens BuyActivity with buytype/buypara. In row 2, index
	 * cindex2−1 is used; for example, cindex2 = 2 reads freeLids[1] and freeCids[1].
	 */
	private void	onKeyPressOK()	{
		if (!tools.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.netconerr,
					Toast.LENGTH_LONG).show();
		}else{
			if (rindex == 1)
			{
				if (cindex == 1)
				{
					Intent intent = new Intent();
					intent.setClass(this, PlayActivity.class);
					intent.putExtra("lid", Configure.freelid);
					intent.putExtra("vid", Configure.freecid);
					startActivity(intent);
					this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(this, BuyActivity.class);
					intent.putExtra("para1",Configure.buytype);
					intent.putExtra("para2",Configure.buypara);
					startActivity(intent);
				}
			}
			else
			{
				Intent intent = new Intent();
				intent.setClass(this, PlayActivity.class);
				intent.putExtra("lid", Configure.freeLids[cindex2-1]);
				intent.putExtra("vid", Configure.freeCids[cindex2-1]);
				startActivity(intent);
				this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}
	
	/**
	 * Wraps to the right: cindex goes 2 → 3 → 1, and cindex2 goes 4 → 5 → 1.
	 */
	private void	onKeyPressRight()	{
		if (rindex == 1)
		{
			cindex ++;
			if (cindex == 3)	cindex	=	1;
		}
		else
		{
			cindex2 ++;
			if (cindex2 == 5)	cindex2	=	1;
		}
		updateCheck();
	}
	
	/**
	 * Wraps to the left: cindex goes 1 → 0 → 2, and cindex2 goes 1 → 0 → 4.
	 */
	private void	onKeyPressLeft()	{
		if (rindex == 1)
		{
			cindex --;
			if (cindex == 0)	cindex	=	2;
		}
		else
		{
			cindex2 --;
			if (cindex2 == 0)	cindex2	=	4;
		}
		updateCheck();
	}
	
	private void	onKeyPressDown()	{
		// At the bottom row the method returns without redrawing.
		if (rindex == 2)	return;
		rindex ++;
		updateCheck();
	}
	
	private void	onKeyPressUp()	{
		// At the top row the method returns without redrawing.
		if (rindex == 1)	return;
		rindex --;
		updateCheck();
	}
	

	/**
	 * Message -1 clears the flag and empties the page without rebuilding it. Message 2 empties the
	 * page and rebuilds it through initData, which reloads every bitmap. Messages 3 and 4 both
	 * remove m_dn. Nothing happens if the thread is interrupted.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(Thread.currentThread().isInterrupted())
			{	
			}else
			{
				switch (msg.what)
				{
				case -1:
					isDownloading = false;
					mianLayout.removeAllViews();
					break;
				case 2:
					isDownloading = false;
					mianLayout.removeAllViews();
					initData();
					break;
				case 3:
					mianLayout.removeView(m_dn);	
					m_dn	=	null;
					break;
				case 4:
					mianLayout.removeView(m_dn);
					m_dn	=	null;
					break;
				}
			}
		}
	};

	/**
	 * 提取数字
	 */
	public static int atoi(String num) {
		// "" and "0" give 0 without parsing. Any other text is trimmed and parsed, so
		// whitespace-only or non-numeric input throws NumberFormatException and null throws
		// NullPointerException.
		int index = 0;
		if (!num.equals("") && !num.equals("0"))
			index = Integer.parseInt(num.trim());
		return index;
	}
}
