/*
 * Hosts the splash flow. Its first fragment is a new SplashFragment, and back on the top fragment
 * shows an exit dialog whose confirm finishes this activity.
 */
package cn.lanbedor.ibst;

import cn.lanbedor.ibst.Interface.ClickListener;
import cn.lanbedor.ibst.Utils.DialogUtils;
import cn.lanbedor.ibst.Widget.AppActivity;
import cn.lanbedor.ibst.Widget.Fragment.UIFragment;

public class SplashActivity extends AppActivity{

	@Override
	protected UIFragment getFirstFragment() {
		return SplashFragment.newInstance();
	}

	@Override
	protected void onBackTopFragment() {
		DialogUtils.getInstance(this).showExitAppDialog(new ClickListener() {
			@Override
			public void onclick() {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
