/*
 * Tests moving an Ali TV account to WeChat on platform ipv, with Backend started and stopped
 * around each test. Each test logs in an account and opens the courses from the home screen. It
 * then waits for AliRecoverFragment to show its phone block. bind types a phone number and presses
 * the bind button, and scan hands a code to the move page's JavaScript interface as the page does
 * after a scan. Results are checked through toasts, shown views and plain GET requests to the API.
 */
package cn.lanbedor.ibst;

import static cn.lanbedor.ibst.AccountScreens.home;
import static cn.lanbedor.ibst.AccountScreens.logIn;
import static cn.lanbedor.ibst.AccountScreens.main;
import static cn.lanbedor.ibst.AccountScreens.top;
import static cn.lanbedor.ibst.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import cn.lanbedor.ibst.Utils.PreferencesUtility;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A15 Ali→WeChat migration on platform ipv: bind a phone, then scan with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class AliRecoverFragmentTest {

    @Before
    public void setUp() {
        // Backend and the platform property are in place before any screen is built in the test.
        Backend.start();
        System.setProperty("platform", "ipv");
    }

    @After
    public void tearDown() {
        // Cleared so that later tests in the same JVM do not inherit the platform.
        Backend.stop();
        System.clearProperty("platform");
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next return the whole body as one token; an empty body throws
            // NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    /** The logged-in Ali TV account (not a WeChat one) opens the courses from the home screen and is asked to move. */
    private static MainActivity aliUserOpensCourses() throws Exception {
        NavActivity nav = home();
        // The courses button starts MainActivity, and the wait below expects it to show
        // AliRecoverFragment for this account.
        nav.findViewById(R.id.index_btn_yw).performClick();
        final MainActivity main = main(shadowOf(nav).getNextStartedActivity());
        waitFor(() -> top(main) instanceof AliRecoverFragment && main.findViewById(R.id.phone_block).getVisibility() == View.VISIBLE);
        return main;
    }

    private static void bind(MainActivity main, String phone) {
        ((EditText) main.findViewById(R.id.phoneEdit)).setText(phone);
        // image_button1 is the bind button; the tests show that an empty or short number gets no
        // server reply.
        main.findViewById(R.id.image_button1).performClick();
    }

    private static void scan(MainActivity main, String code) {
        // Only valid once the move page has replaced AliRecoverFragment; otherwise the cast
        // throws.
        Html5Ali2WxFragment page = (Html5Ali2WxFragment) top(main);
        ((Html5Ali2WxFragment.WebViewJavaScriptFunction) shadowOf(page.webView).getJavascriptInterface("Android")).getCodeFromJS(code);
    }

    @Test
    public void a15_aliAccountBindsAPhoneAndMovesToWeChat() throws Exception {
        // This nickname is checked later to see the WeChat profile replace it.
        String se = logIn("ali-a15", "阿里用户");
        final MainActivity main = aliUserOpensCourses();
        bind(main, "13800000015");
        // A successful bind shows the WeChat step and the bound number.
        waitFor(() -> main.findViewById(R.id.movewxlogin).getVisibility() == View.VISIBLE);
        assertEquals("13800000015", ((TextView) main.findViewById(R.id.bindPhone)).getText().toString());

        main.findViewById(R.id.image_button2).performClick();
        waitFor(() -> top(main) instanceof Html5Ali2WxFragment);
        // The move page must load the ali2wx login page.
        assertEquals("http://h5.example/inis4.2/login/ali2wx.html", shadowOf(((Html5Ali2WxFragment) top(main)).webView).getLastLoadedUrl());
        scan(main, "a15-code");
        // Waits for the move's success toast after the code is handed over.
        waitFor(() -> "迁移成功".equals(ShadowToast.getTextOfLatestToast()));
        // the WeChat user info, asked beside the move, is kept (no request is left for the next test)
        waitFor(() -> !"阿里用户".equals(PreferencesUtility.getInstance(main).getLoginUser().getNickname()));
        // Once the move is done, func 30 must answer 1 for the same session and func 5 must return
        // the bound phone.
        assertEquals("1", get("http://www.kidsapp.example/apiv3.aspx?func=30&se=" + se));
        assertEquals("13800000015", get("http://www.kidsapp.example/apiv3.aspx?func=5&se=" + se));
    }

    @Test
    public void phoneNumbersThatAreEmptyShortOrTakenAreRefused() throws Exception {
        // Another account already holds 13800000016, so binding it here must be refused by the
        // server.
        Backend.bindPhone(Backend.login("someone-else"), "13800000016");
        logIn("ali-phone", "阿里用户");
        final MainActivity main = aliUserOpensCourses();
        bind(main, "");
        // An empty number gets no toast at all, so the latest toast is still null.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        bind(main, "1380000");
        // Seven digits are refused at once with the 11-digit message.
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        bind(main, "13800000016");
        // The taken number is refused after a request, so wait for its toast; the phone block must
        // stay visible.
        waitFor(() -> "该号码已被绑定过，请换一个手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.phone_block).getVisibility());
    }

    @Test
    public void aWeChatThatAlreadyHasAnAccountIsRefusedAndTheUserIsSentBack() throws Exception {
        // Resolves taken-code to its openid through the access_token request and gives that openid
        // an account, so scanning this code finds the WeChat already used.
        String openid = new JSONObject(get("https://api.weixin.qq.com/sns/oauth2/access_token?code=taken-code")).getString("openid");
        Backend.login(openid);
        logIn("ali-dup", "阿里用户");
        final MainActivity main = aliUserOpensCourses();
        bind(main, "13800000017");
        waitFor(() -> main.findViewById(R.id.movewxlogin).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.image_button2).performClick();
        waitFor(() -> top(main) instanceof Html5Ali2WxFragment);
        scan(main, "taken-code");
        // The refusal sends the user back to AliRecoverFragment and leaves its toast as the
        // latest.
        waitFor(() -> top(main) instanceof AliRecoverFragment);
        assertEquals("该微信号已登录过才智小天地，请换其他微信号扫码", ShadowToast.getTextOfLatestToast());
    }
}
