package cn.lanbedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import backend.Backend;
import cn.lanbedor.iqt.R;
import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.PPostManager;
import cn.lanbedor.utils.tools;

/** B1: program B's start-up in FlashActivity. */
@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public final ProgramB programB = new ProgramB();

	private FlashActivity start() {
		Intent i = new Intent(app, FlashActivity.class).putExtra("promo_code", "SPRING");
		return Robolectric.buildActivity(FlashActivity.class, i).setup().get();
	}

	@Test
	public void startLoadsSettingsAndActivityPictureThenOpensMainMenu() {
		FlashActivity flash = start();
		Intent next = ProgramB.next(flash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(flash.isFinishing());
		assertEquals("ipvqt30", Configure.platform);
		assertEquals("SPRING", Configure.convertCode);
		assertEquals(1, Configure.isActive);
		assertTrue(new File(FilePath.saveDirFile + "flash_act.png").length() > 0);
		assertTrue(ProgramB.waitFor(() -> PPostManager.getUiVersion(0) == 1
				&& tools.dm_readString("fileDatas", FilePath.catwithltype, app).startsWith("1,1,3")
				&& new File(FilePath.saveDirFile + "checkboxrc").length() > 0));
	}

	@Test
	public void withoutNetworkItSaysSoAndGoesNowhere() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		FlashActivity flash = start();
		assertEquals(app.getString(R.string.noNetwork), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(flash).getNextStartedActivity());
		assertNull(Configure.convertCode);
	}

	@Test
	public void withTheServerDownTheBuiltInPictureLeadsToMainMenu() {
		Backend.stop();
		FlashActivity flash = start();
		assertEquals(MainActivity.class.getName(), ProgramB.next(flash).getComponent().getClassName());
		assertEquals(0, Configure.isActive);
	}

	@Test
	public void onDangbeiTheAdRunsAndItsCloseOpensMainMenu() {
		System.setProperty("platform", "ipvqt19");
		FlashActivity flash = start();
		File act = new File(FilePath.saveDirFile + "flash_act.png");
		ProgramB.waitFor(() -> act.length() > 0);
		ProgramB.runFor(300); // the download's end reaches the handler
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(flash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainActivity.class.getName(), ProgramB.next(flash).getComponent().getClassName());
	}
}
