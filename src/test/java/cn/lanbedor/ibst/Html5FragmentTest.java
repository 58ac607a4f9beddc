/*
 * Tests program A's web pages against Backend: QR login on the login page, and the help and
 * activity pages. The login test opens the login page from the home screen and feeds it a code
 * through scan, as the page does after a scan. It then checks that the session, the stored
 * nickname and the home screen agree. The pages test checks which address each web page loads,
 * from a MainActivity subpage and from the home banner.
 */
package cn.lanbedor.ibst;

import static cn.lanbedor.ibst.AccountScreens.home;
import static cn.lanbedor.ibst.AccountScreens.main;
import static cn.lanbedor.ibst.AccountScreens.top;
import static cn.lanbedor.ibst.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import backend.Backend;
import cn.lanbedor.ibst.Utils.PreferencesUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A9 WeChat QR login on the login page, A14 help and activity pages. */
@RunWith(RobolectricTestRunner.class)
public class Html5FragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** The login page's part: the scanned QR hands the app its code through the JS interface. */
    private static void scan(Html5Ali2WxFragment page, String code) {
        ((Html5Ali2WxFragment.WebViewJavaScriptFunction) shadowOf(page.webView).getJavascriptInterface("Android")).getCodeFromJS(code);
    }

    @Test
    public void a9_scanningOnTheLoginPageLogsInAndHomeShowsTheNickname() throws Exception {
        final NavActivity nav = home();
        nav.findViewById(R.id.index_btn_login).performClick();
        // The login button shows Html5Fragment inside NavActivity itself, without starting a new
        // activity.
        waitFor(() -> top(nav) instanceof Html5Fragment);
        Html5Fragment page = (Html5Fragment) top(nav);
        assertEquals("http://login.example/inis4.2/login/index.html", shadowOf(page.webView).getLastLoadedUrl());

        scan(page, "a9-code");
        // The return to NavFragment is the sign that the login has finished.
        waitFor(() -> top(nav) instanceof NavFragment);

        assertTrue(PreferencesUtility.getInstance(app).checkUserLogin());
        String nickname = ((TextView) nav.findViewById(R.id.index_user_name)).getText().toString();
        // The nickname is passed as the failure message so that a mismatch shows what was
        // displayed.
        assertTrue(nickname, nickname.startsWith("微信用户"));
        // The name shown on the home screen and the stored profile must hold the same nickname.
        assertEquals(nickname, PreferencesUtility.getInstance(app).getLoginUser().getNickname());
        // the user centre no longer asks to log in first
        nav.findViewById(R.id.index_user).performClick();
        // Once logged in, the user button starts MainActivity on subpage 3 directly.
        Intent user = shadowOf(nav).getNextStartedActivity();
        assertEquals("3", user.getStringExtra("subpage"));
    }

    @Test
    public void a14_helpAndActivityPagesOpenTheirUrls() throws Exception {
        // Subpage 8 opens the help page, and main waits out its preload.
        MainActivity help = main(new Intent(app, MainActivity.class).putExtra("subpage", "8"));
        assertEquals("http://h5.vendor.example/inis4.2/help/index.html", shadowOf(((Html5Fragment) top(help)).webView).getLastLoadedUrl());

        NavActivity nav = home();
        nav.findViewById(R.id.index_banner).performClick();
        // The banner starts MainActivity on the activity page, and main waits until its preload
        // has ended.
        MainActivity active = main(shadowOf(nav).getNextStartedActivity());
        assertEquals("http://static.service.example/inis4.2/active/index.html", shadowOf(((Html5Fragment) top(active)).webView).getLastLoadedUrl());
    }
}
