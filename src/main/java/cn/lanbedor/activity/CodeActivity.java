/*
 * Shows a fixed background image with the VIP day count from the launching intent drawn as digit
 * images at fixed pixel positions, and closes on any key press.
 */
package cn.lanbedor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;

import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.czImgLoader;
import cn.lanbedor.utils.tools;

import java.util.ArrayList;

public class CodeActivity extends Activity {
	public czImgLoader cild=new czImgLoader(){

		@Override
		public void onLoadSuccess(Object imgView, String imagePath,
				ArrayList<Integer> state) {
			
			
		}

		@Override
		public void onLoadFail(String imagePath, int state) {
			
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		AbsoluteLayout mianLayout=new AbsoluteLayout (this);
		setContentView(mianLayout);
		Intent intent= getIntent();
		int vipday=intent.getExtras().getInt("VipDay");
		tools.addPicF_dlnative(this,cild, 0, 0,"convertcode.jpg" , -1, mianLayout,0.0,0.0,0);
		// larger day counts are drawn as two separate digit images
		if(vipday/10>=1){
			// Counts of ten or more split into tens and units digits: 15 gives code1.png at x 755
			// and code5.png at x 800, while 7 gives code7.png alone at x 775, between those two
			// slots.
			tools.addPicF_dlnative(this,cild, 755, 315, "code"+vipday/10+".png",-1, mianLayout,0.0,0.0,0);
			tools.addPicF_dlnative(this,cild, 800, 315, "code"+vipday%10+".png",-1, mianLayout,0.0,0.0,0);
		}
		else{
			tools.addPicF_dlnative(this,cild, 775, 315, "code"+vipday+".png",-1, mianLayout,0.0,0.0,0);
		}
		// The shared convertCode is cleared every time this screen is created.
		Configure.convertCode=null;

		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Every key closes the screen, not just back.
		this.finish();
		return super.onKeyDown(keyCode, event);
	}

}
