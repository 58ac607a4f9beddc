/*
 * Tests AccountAuthSdkReceiver. Broadcasts go through the application, and the main looper is
 * idled so the receiver runs; every outcome reaches the SDK's static callback and is recorded in
 * heard as "errorCode:authCode". On success the receiver reads the code from AccountProvider,
 * registered under the account authority, whose row also carries an appid. The expected results
 * show a code handed over with 0 when that appid matches the SDK's appid, and 20104 with no code
 * when it does not. A refusal passes its error code extra on, and a cancel broadcast passes its
 * errorCode extra.
 */
package com.quadatec.accountauthsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountAuthSdkReceiverTest {
    /**
     * Callback results in arrival order; toString gives the bracketed list the tests compare
     * against.
     */
    private final List<String> heard = new ArrayList<>();

    /** The TV account app's provider: the host's part, holding the code it issued for an app. */
    public static class AccountProvider extends ContentProvider {
        /**
         * Static so a test can change the appid in the row; tearDown sets it back because statics
         * outlive a test.
         */
        static String appid = "app-1";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Values are placed by position, so they match the receiver's columns only if it asks
            // for uid, nick, code and appid in that order; a projection of another length makes
            // addRow throw.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {"uid-1", "nick", "code-42", appid});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(AccountProvider.class, "com.letv.account.userinfo");
        // Matches AccountProvider's appid, so a plain success broadcast yields the code.
        LetvAccountAuthSDK.appid = "app-1";
        LetvAccountAuthSDK.mGetAuthCodeCallback = new LetvAccountAuthSDK.GetAuthCodeCallback() {
            @Override
            public void onAuthCodeGot(int errorCode, String authCode) {
                heard.add(errorCode + ":" + authCode);
            }
        };
    }

    @After
    public void tearDown() {
        // The SDK's statics are cleared so no callback or appid carries over into another test.
        LetvAccountAuthSDK.appid = null;
        LetvAccountAuthSDK.mGetAuthCodeCallback = null;
        AccountProvider.appid = "app-1";
    }

    private void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void authCodeBroadcastHandsTheCodeToTheCallback() {
        // The intent has no success flag, yet the result is 0 with code-42, so a missing flag
        // counts as success.
        broadcast(new Intent(AccountAuthSdkReceiver.ACTION_SEND_AUTHCODE));
        assertEquals("[0:code-42]", heard.toString());
    }

    @Test
    public void refusalsReachTheCallbackWithTheirErrorCodes() {
        broadcast(new Intent(AccountAuthSdkReceiver.ACTION_SEND_AUTHCODE)
                .putExtra(AccountAuthSdkReceiver.KEY_AUTHCODE_SUCCESS, false)
                .putExtra(AccountAuthSdkReceiver.KEY_AUTHCODE_ERRORCODE, 20103));
        // The row's appid now differs from the SDK's app-1, which the third expected entry shows
        // as 20104 with no code.
        AccountProvider.appid = "another-app";
        broadcast(new Intent(AccountAuthSdkReceiver.ACTION_SEND_AUTHCODE));
        broadcast(new Intent("com.quadatec.login.cancel").putExtra("errorCode", 7));
        assertEquals("[20103:, 20104:, 7:]", heard.toString());
    }
}
