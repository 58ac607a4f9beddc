/*
 * Exercises AppActivity's fragment back stack through a Host whose first fragment is a Screen.
 * Screen saves 7 under "ID" in its arguments and copies it into restored when restoring, so the
 * test can see that a covered screen restored itself on coming back. onBackPressed returns
 * keepBack, so a screen can keep the back key. Host counts onBackTopFragment, which should run
 * only when back is pressed on the last screen, and which ends the activity.
 */
package cn.lanbedor.ibst.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.lanbedor.ibst.R;
import cn.lanbedor.ibst.Widget.Fragment.UIFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The back stack that every screen of program A rests on. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    public static class Screen extends UIFragment {
        /**
         * When true the screen reports back as handled, so AppActivity must neither pop it nor
         * call onBackTopFragment.
         */
        boolean keepBack;
        /**
         * Stays -1 until restoreState runs; after that it holds the "ID" saved by
         * saveStateToArguments.
         */
        int restored = -1;

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_subpageload;
        }

        @Override
        protected void initView(View view, Bundle savedInstanceState) {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void saveStateToArguments() {
            super.saveStateToArguments();
            getArguments().putInt("ID", 7);
        }

        @Override
        protected void restoreState() {
            restored = getArguments().getInt("ID");
        }

        @Override
        public boolean onBackPressed() {
            return keepBack;
        }
    }

    public static class Host extends AppActivity {
        final Screen first = new Screen();
        int topBacks;

        @Override
        protected UIFragment getFirstFragment() {
            return first;
        }

        @Override
        protected void onBackTopFragment() {
            topBacks++;
            super.onBackTopFragment();
        }
    }

    /**
     * Fragment transactions run on the main looper, so idling first makes the content container
     * show the result of the last add or back.
     */
    private static Fragment top(Host host) {
        shadowOf(Looper.getMainLooper()).idle();
        return host.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void backPopsToTheCoveredScreenWhichRestoresItselfThenTheLastScreenEndsTheActivity() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        assertSame(host.first, top(host));

        Screen second = new Screen();
        host.addFragment(second);
        assertSame(second, top(host));

        // First back pops second; first is shown again with restored 7, and onBackTopFragment has
        // not been called.
        host.onBackPressed();
        assertSame(host.first, top(host));
        assertEquals(7, host.first.restored);
        assertEquals(0, host.topBacks);

        // With one screen left, back reaches onBackTopFragment, whose super call finishes the
        // activity.
        host.onBackPressed();
        assertEquals(1, host.topBacks);
        assertTrue(host.isFinishing());
    }

    @Test
    public void aScreenThatKeepsTheBackKeyStaysOnTop() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.first.keepBack = true;
        // The only screen keeps the key, so nothing pops and the activity goes on.
        host.onBackPressed();
        assertSame(host.first, top(host));
        assertEquals(0, host.topBacks);
        assertFalse(host.isFinishing());
    }
}
