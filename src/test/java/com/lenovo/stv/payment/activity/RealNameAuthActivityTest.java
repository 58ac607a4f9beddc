/*
 * Drives RealNameAuthActivity's form. submit fills the name and ID fields and clicks confirm. A
 * well-formed pair goes to the backend, and the result view then shows the name followed by
 * has_authen, with the progress hidden. Bad input is refused in the form, with its own error text
 * per field: an empty name, an ID of the wrong length, and an 18-character ID that ends in a
 * letter other than X.
 */
package com.lenovo.stv.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.stv.payment.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RealNameAuthActivityTest {
    private RealNameAuthActivity activity;

    @Before
    public void setUp() {
        Backend.start();
        activity = Robolectric.setupActivity(RealNameAuthActivity.class);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Sets both fields every time, so each submit checks a complete pair.
     */
    private void submit(String name, String id) {
        ((EditText) activity.findViewById(R.id.realname)).setText(name);
        ((EditText) activity.findViewById(R.id.id_card_num)).setText(id);
        activity.findViewById(R.id.confirm_btn).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void wellFormedNameAndIdPassTheIdentityService() throws Exception {
        submit("张三", "11010519491231002X");
        // Waits up to about 5 s, in 100 rounds of 50 ms, for the backend's answer to show the
        // result view.
        for (int i = 0; i < 100 && activity.findViewById(R.id.auth_result_view).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("张三" + activity.getString(R.string.has_authen), text(R.id.auth_result));
        assertEquals(View.GONE, activity.findViewById(R.id.auth_progress_container).getVisibility());
    }

    @Test
    public void formRefusesEmptyNameBadIdLengthAndNonDigits() {
        // Empty name with an ID of valid length: only the name error is shown.
        submit("", "110105194912310021");
        assertEquals(activity.getString(R.string.error_null_realname), text(R.id.realname_error));
        assertEquals(View.GONE, activity.findViewById(R.id.id_card_num_error).getVisibility());

        // The name error goes away once a name is given; 4 digits break the length rule.
        submit("张三", "1234");
        assertEquals(View.GONE, activity.findViewById(R.id.realname_error).getVisibility());
        assertEquals(activity.getString(R.string.id_card_num_error_length), text(R.id.id_card_num_error));

        // Length 18 but ending in A, so the digit rule fires; the progress stays hidden because
        // nothing is sent.
        submit("张三", "11010519491231002A");
        assertEquals(activity.getString(R.string.id_card_must_be_number), text(R.id.id_card_num_error));
        assertEquals(View.GONE, activity.findViewById(R.id.auth_progress_container).getVisibility());
    }
}
