/*
 * Tests the bought-courses page, MainActivity subpage 9, against Backend. A paid order is made for
 * a new session by calling func 15 for lid 4 and paying Backend's latest order. The page's adapter
 * must then list that single course, and clicking its row must open the detail page. A fresh
 * account must list nothing.
 */
package cn.lanbedor.ibst;

import static cn.lanbedor.ibst.AccountScreens.logIn;
import static cn.lanbedor.ibst.AccountScreens.main;
import static cn.lanbedor.ibst.AccountScreens.top;
import static cn.lanbedor.ibst.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import backend.Backend;
import cn.lanbedor.ibst.Adapter.BoughtAdapter;

import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A11 bought courses. */
@RunWith(RobolectricTestRunner.class)
public class BoughtFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static BoughtAdapter boughtOf(MainActivity main) {
        // Fails early if subpage 9 did not end on BoughtFragment, before the adapter is cast.
        assertTrue(top(main) instanceof BoughtFragment);
        return (BoughtAdapter) ((RecyclerView) main.findViewById(R.id.mRecyclerView)).getAdapter();
    }

    @Test
    public void a11_boughtListsTheCourseTheAccountPaidForAndOpensIt() throws Exception {
        String se = logIn("a11-user", "a11");
        // Opening the stream sends the order request; the body is not read.
        new URL("http://api.example/apiv3.aspx?func=15&lid=4&se=" + se).openStream().close();
        // lastOrder finds the order that func 15 just made for this session.
        Backend.payOrder(Backend.lastOrder(se));

        final MainActivity main = main(new Intent(app, MainActivity.class).putExtra("subpage", "9"));
        BoughtAdapter bought = boughtOf(main);
        assertEquals(1, bought.getItemCount());
        // getmDatas is the adapter's data list, and its one entry must be the lid ordered above.
        assertEquals(4, bought.getmDatas().get(0).getLid());

        final RecyclerView list = (RecyclerView) main.findViewById(R.id.mRecyclerView);
        // Rows are laid out after the data arrives, so poll for the single child before clicking
        // it.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        waitFor(() -> top(main) instanceof DetailFragment);
    }

    @Test
    public void aNewAccountHasBoughtNothing() throws Exception {
        logIn("a11-new", "new");
        // With no order placed, the adapter must be empty once the preload has ended.
        assertEquals(0, boughtOf(main(new Intent(app, MainActivity.class).putExtra("subpage", "9"))).getItemCount());
    }
}
