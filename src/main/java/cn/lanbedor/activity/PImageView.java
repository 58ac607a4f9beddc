/*
 * ImageView that shows bmpCheck or bmpUnCheck and records the choice in bcheck. Both setCheck
 * methods do nothing until their bitmaps are set: the no-argument one needs only bmpCheck, the
 * boolean one needs both.
 */
package cn.lanbedor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PImageView extends ImageView {
	private Bitmap bmpCheck;
	private Bitmap bmpUnCheck;
	private boolean bcheck = false;
	
	public PImageView(Context context) {
		super(context);
	}

	public PImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setCheck(){
		if(bmpCheck!=null){
			bcheck = true;
			this.setImageBitmap(bmpCheck);
		}
	}
	
	public void setCheck(boolean b){
		if(bmpCheck!=null && bmpUnCheck!=null){
			bcheck = b;
			if(bcheck)
				this.setImageBitmap(bmpCheck);
			else
				this.setImageBitmap(bmpUnCheck);
		}
	}

}
