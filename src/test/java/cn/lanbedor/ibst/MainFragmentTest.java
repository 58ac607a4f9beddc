/*
 * Robolectric tests of MainActivity's course lists against the Backend test server. open builds
 * MainActivity from the extras the home subject buttons send, and waits until the top fragment is
 * a MainFragment whose detail list has rows. The tests read the adapters' data as well as the
 * cells. One test checks a subject's courses and price, then the all menu, then a click into
 * DetailFragment. The other switches the free lessons' age tab and plays a lesson, with every
 * MediaPlayer given fake media so playback can start.
 */
package cn.lanbedor.ibst;

import static cn.lanbedor.ibst.DetailFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import cn.lanbedor.ibst.Adapter.FreeAdapter;
import cn.lanbedor.ibst.Adapter.SubjectAdapter;
import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.EnumMenu;
import cn.lanbedor.ibst.Bean.Free;
import cn.lanbedor.ibst.Bean.Subject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A3 browse courses by subject (incl. "all") and A4 free lessons by age, one played. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    /**
     * Set by open and read by top, so top is only valid after open has run.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        Backend.start();
        // Every data source reports a 5000 ms length with a 100 ms preparation delay, so
        // PlayFragment's player can prepare and start without real media.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(5000, 100));
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Opens MainActivity on one menu, as the home screen's subject buttons do. */
    private MainFragment open(int type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("subpage", "1").putExtra("type", String.valueOf(type));
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Waiting for child views rather than adapter size makes sure rows are laid out before
        // tests call getChildAt.
        waitFor(() -> top() instanceof MainFragment && ((MainFragment) top()).ry_detail.getChildCount() > 0);
        return (MainFragment) top();
    }

    private Fragment top() {
        // The fragment in android.R.id.content is the screen on show, since that is the container
        // being queried.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static List<Integer> lids(RecyclerView list) {
        List<Integer> lids = new ArrayList<>();
        // Lids are collected in adapter order, so comparing the list's toString checks order as
        // well as contents.
        for (Pair<Subject, BuyInfo> p : ((SubjectAdapter) list.getAdapter()).getmDatas()) lids.add(p.first.getLid());
        return lids;
    }

    @Test
    public void subjectListsItsCoursesWithPricesAndAllListsEachCourseOnce() throws Exception {
        MainFragment main = open(EnumMenu.MENU_MATH.getId());
        // Math lists one course, lid 4, and its cell shows the price with the 元 suffix.
        assertEquals("[4]", lids(main.ry_detail).toString());
        View cell = main.ry_detail.getChildAt(0);
        assertEquals("40元", ((TextView) cell.findViewById(R.id.subject_price)).getText().toString());

        // The menu row is picked by the position equal to MENU_ALL's id, which relies on ry_menu
        // laying out menus in id order from position 0.
        main.ry_menu.getChildAt(EnumMenu.MENU_ALL.getId()).requestFocus();
        // The new list arrives later, so the test waits for four lids; all must list each course
        // once, here in ascending lid order.
        waitFor(() -> main.ry_detail.getAdapter() instanceof SubjectAdapter && lids(main.ry_detail).size() == 4);
        assertEquals("[1, 4, 6, 32]", lids(main.ry_detail).toString());

        // Child 1 is lid 4 in the list above, so DetailFragment must receive 4 as its DETAIL_LID
        // argument.
        main.ry_detail.getChildAt(1).performClick();
        waitFor(() -> top() instanceof DetailFragment);
        assertEquals(4, top().getArguments().getInt(DetailFragment.DETAIL_LID));
    }

    @Test
    public void freeLessonsFollowTheAgeTabAndOnePlays() throws Exception {
        MainFragment main = open(EnumMenu.MENU_FREE.getId());
        FreeAdapter free = (FreeAdapter) main.ry_detail.getAdapter();
        // Position 0 of the free list is the age tab row, so the first lesson sits at 1; the
        // default tab starts with lid 901.
        assertEquals(901, free.getmDatas().get(1).getLid());

        RecyclerView tabs = (RecyclerView) main.ry_detail.getChildAt(0);
        // Clicking the second age tab must refill the list to the tab row plus two lessons, the
        // first being 902.
        tabs.getChildAt(1).performClick();
        waitFor(() -> free.getItemCount() == 3 && free.getmDatas().get(1).getLid() == 902);
        // Both lessons after the tab row must have type id 2, the tab picked.
        for (Free f : free.getmDatas().subList(1, 3)) assertEquals(2, f.getTypeId());

        waitFor(() -> main.ry_detail.getChildCount() == 3);
        // Child 2 is the second lesson of that type.
        main.ry_detail.getChildAt(2).performClick();
        waitFor(() -> top() instanceof PlayFragment && ((PlayFragment) top()).player.isPlaying());
        // The URL handed to PlayFragment must point at the clicked lesson's file under 902.
        assertTrue(top().getArguments().getString(PlayFragment.KEY_URL).contains("/902/2.mp4"));
        // Drains the remaining main-looper tasks, so playback callbacks run before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
