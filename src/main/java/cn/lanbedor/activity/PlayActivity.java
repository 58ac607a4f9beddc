/*
 * Plays one video chosen by the "lid" and "vid" extras in full screen, with an on-screen
 * controller. It first asks the server for a stream URL using the session. If that fails, it
 * clears the session and asks again using the platform. A second failure shows a toast and closes.
 * Keys reach the controller only after the player is prepared. Back must be pressed twice within
 * two seconds to leave. When playback ends, message 101 is sent to Configure.g_tempHandler before
 * closing.
 */
package cn.lanbedor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lanbedor.iqt.R;
import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.CzVideoView;
import cn.lanbedor.utils.MyTask;
import cn.lanbedor.utils.OnDataFinishedListener;
import cn.lanbedor.utils.czControllView;
import cn.lanbedor.utils.tools;

public class PlayActivity extends Activity{
	private AbsoluteLayout self;//自己
	private AbsoluteLayout mianLayout;//主Layer
	private CzVideoView videoview;
	private czControllView czcv;
	private ImageView pauseImg;
	private ImageView loadingImg;
	private ImageView bufloading;
	private int mlid = 1;
	private int mcid = 1;
	public Handler m_hHandler;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler();
	private Boolean bShowToast= false;
	/**
	 * Set by either prepared listener; until then onKeyDown forwards only Back.
	 */
	private Boolean mPrepared = false;
	/**
	 * Shows the buffering image between buffering start and end events. Returning false leaves
	 * these events unhandled.
	 */
	public OnInfoListener onInfo = new OnInfoListener(){
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra)
		{
			switch(what)
			{
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				bufloading.setVisibility(View.VISIBLE);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				bufloading.setVisibility(View.INVISIBLE);
			break;
			}
			return false;
		}
	};
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("Activity","PlayActivity");
        super.onCreate(savedInstanceState);
        
        mianLayout = new AbsoluteLayout(this);
        self = new AbsoluteLayout(this);
         setContentView (mianLayout);
		 mianLayout.addView(self);
		 
		 Intent intent = getIntent();
		 Bundle bundle = intent.getExtras();
		 mcid = bundle.getInt("vid");
		 mlid = bundle.getInt("lid");
		 videoview = new CzVideoView(this);
		 MyTask task = new MyTask("http://www.edu-service.example/apiv3.aspx?func=8&se="+Configure.session+"&lid="+mlid+"&cid="+mcid);
		 task.setOnDataFinishedListener(new OnDataFinishedListener(){
			 public void onDataSuccessfully(String returnStr){
			 	// The returned text is used as the stream address with the session appended as a
			 	// query parameter.
			 	videoview.setVideoURI(Uri.parse(returnStr+"?se="+Configure.session));
		        videoview.requestFocus();
		        videoview.start();
		        videoview.setOnPreparedListener(new OnPreparedListener(){
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Preparation enables key handling, hides the initial loading image and
						// only then attaches the buffering listener.
						mPrepared = true;
						loadingImg.setVisibility(View.INVISIBLE);
						mp.setOnInfoListener(onInfo);
					}
		        });
		 }
			 public void onDataFailed(){
				 // The session is dropped, and the fallback request identifies the device by
				 // platform instead.
				 Configure.session = null;
					MyTask task = new MyTask("http://www.edu-service.example/apiv3.aspx?func=11&platform="+Configure.platform+"&lid="
																			+mlid+"&cid="+mcid);
					 task.setOnDataFinishedListener(new OnDataFinishedListener(){
						 public void onDataSuccessfully(String returnStr){
						 	videoview.setVideoURI(Uri.parse(returnStr+"&platform="+Configure.platform));
					        videoview.requestFocus();
					        videoview.start();
					        videoview.setOnPreparedListener(new OnPreparedListener(){
								@Override
								public void onPrepared(MediaPlayer mp) {
									mPrepared = true;
									loadingImg.setVisibility(View.INVISIBLE);
									mp.setOnInfoListener(onInfo);
								}
					        });
					 }
						 public void onDataFailed(){
							 Toast.makeText(PlayActivity.this, R.string.dataerr, Toast.LENGTH_LONG).show();
							 finish();
						 }
					 });
				task.execute();
			 }
		 });
		 
		 task.execute();
		 videoview.setOnCompletionListener(new OnCompletionListener()
		 {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The waiting handler is notified once and then cleared, so it is not messaged
				// again for a later video.
				if(Configure.g_tempHandler != null)
				{
					tools.sendMsg(Configure.g_tempHandler, 101, 0, 0);
					Configure.g_tempHandler = null;
				}
				finish();
			}
			 
		 });
		 self.addView(videoview);
		 czcv =  new czControllView(this);
		 czcv.initData();
		 // The controller drives this video view, and the pause image below is shared with it.
		 czcv.mPlayer=videoview;
		 self.addView(czcv);
		 pauseImg = tools.addPicF(this, 96, 568, R.drawable.controller_screenstop, -1, mianLayout, 0.5, 0.5);
		 // Added fully transparent; the controller is handed the image.
		 pauseImg.setAlpha(0f);
		 czcv.pauseImg = pauseImg;
		 loadingImg = tools.addPicF(this, 640, 360, R.drawable.resloading, -1, self, 0.5, 0.5);
		 bufloading  = tools.addPicF(this, 640, 360, R.drawable.bufferloading, -1, self, 0.5, 0.5);
		 bufloading.setVisibility(View.INVISIBLE);		
	}
	
	public void setCompHandler(Handler h)
	{
		m_hHandler = h;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(mPrepared)
		proKeyCode1(keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK)
			AlertOut();
		return false;
	
	}
	private void AlertOut() {
		// The first Back shows a hint and opens a 2000 ms window; a second Back within it finishes
		// with a slide animation. Exceptions from finishing are ignored.
		if (bShowToast){
			try{
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			}catch(Exception e){
				
			}
		}
		else{
		Toast.makeText(this, R.string.exitvideo, Toast.LENGTH_SHORT).show();
		bShowToast = true;
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				bShowToast = false;
			}
			
		}, 2000);
		}
	}
	private void proKeyCode1(int keyCode){
		switch(keyCode){
		case KeyEvent.KEYCODE_DPAD_UP:
			onKeyPressUp();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			onKeyPressLeft();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			onKeyPressDown();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			onKeyPressRight();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			onKeyPressOK();
			break;
		default:
			break;
		}
	}
	
	private void onKeyPressOK() {
		czcv.ProcEnter();
	}

	private void onKeyPressRight() {
		czcv.procRight();
	}

	private void onKeyPressLeft() {
		czcv.procLeft();
	}

	private void onKeyPressDown() {
		czcv.procDown();
	}

	private void onKeyPressUp() {
		czcv.procUp();
	}
	
	protected void onPause()
	{
		super.onPause();
		
	}
	
	protected void onResume()
	{
		super.onResume();
	}
	
	protected void onStop()
	{
		// Leaving the screen by any route ends this activity rather than keeping the player paused
		// in the background.
		finish();
		super.onStop();
	}
}
