/*
 * Tests the intro pages against a backend that is started before each test and stopped after it.
 * The intro shows three picture pages in IntroFragment1, turned by moving focus onto its left and
 * right arrows rather than by clicking them. Moving right from the third picture shows the subject
 * tiles in IntroFragment2. The tests reach the tiles from NavActivity's intro button or from a
 * tile in MainActivity's "mine" list. They check what each tile opens: a subject in MainActivity,
 * a login prompt for the VIP tile when logged out, or a return to the list that opened the intro.
 */
package cn.lanbedor.ibst;

import static cn.lanbedor.ibst.AccountScreens.home;
import static cn.lanbedor.ibst.AccountScreens.top;
import static cn.lanbedor.ibst.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import backend.Backend;
import cn.lanbedor.ibst.Bean.EnumMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A12 intro pages: three picture pages, then the tiles that open their subjects. */
@RunWith(RobolectricTestRunner.class)
public class IntroFragment1Test {

    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static int page(NavActivity nav) {
        // Identifies the current picture page by the drawable resource the intro view's background
        // was created from.
        return shadowOf(nav.findViewById(R.id.introduce1).getBackground()).getCreatedFromResId();
    }

    /**
     * Focus on an arrow, not a click, is what turns the page. The waitFor with an always-true
     * condition follows each focus change before the caller checks the page.
     */
    private static void focus(FragmentActivity nav, int id) throws Exception {
        nav.findViewById(id).requestFocus();
        waitFor(() -> true);
    }

    /** From the home screen's intro button to the second intro page (the subject tiles). */
    private static NavActivity toTiles() throws Exception {
        final NavActivity nav = home();
        nav.findViewById(R.id.index_introduce).performClick();
        waitFor(() -> top(nav) instanceof IntroFragment1);
        assertEquals(R.drawable.introduce1, page(nav));
        // Left from the first picture leaves it on the first picture; the pages do not wrap
        // around.
        focus(nav, R.id.go_left);
        assertEquals(R.drawable.introduce1, page(nav));
        focus(nav, R.id.go_right);
        assertEquals(R.drawable.introduce2, page(nav));
        focus(nav, R.id.go_right);
        assertEquals(R.drawable.introduce3, page(nav));
        // Right from the third picture leaves the picture pages for the tiles.
        focus(nav, R.id.go_right);
        waitFor(() -> top(nav) instanceof IntroFragment2);
        return nav;
    }

    @Test
    public void a12_introPagesLeadToTheSubjectTiles() throws Exception {
        final NavActivity nav = toTiles();
        nav.findViewById(R.id.introduce_sx1).performClick();
        Intent math = shadowOf(nav).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), math.getComponent().getClassName());
        // The math tile passes subpage "1" and type "2" as strings, and the intro then returns to
        // NavFragment.
        assertEquals("1", math.getStringExtra("subpage"));
        assertEquals("2", math.getStringExtra("type"));
        waitFor(() -> top(nav) instanceof NavFragment);
    }

    @Test
    public void theVipTileAsksALoggedOutUserToLogInFirst() throws Exception {
        final NavActivity nav = toTiles();
        nav.findViewById(R.id.introduce_vip).performClick();
        // With no one logged in, the VIP tile starts no activity and shows a dialog instead.
        assertEquals(null, shadowOf(nav).getNextStartedActivity());
        Dialog ask = ShadowDialog.getLatestDialog();
        ((AlertDialog) ask).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> top(nav) instanceof Html5Fragment);
        // The dialog's negative button loads the login page in an Html5Fragment.
        assertEquals("http://app.example/inis4.2/login/index.html", shadowOf(((Html5Fragment) top(nav)).webView).getLastLoadedUrl());
    }

    @Test
    public void backToTheLastPictureAndOnAgainATileStillChoosesTheCourseListsSubject() throws Exception {
        // Opens MainActivity on subpage "1" with the "mine" menu, whose list includes the intro
        // tile.
        final MainActivity main = AccountScreens.main(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("subpage", "1").putExtra("type", String.valueOf(EnumMenu.MENU_MINE.getId())));
        final MainFragment list = (MainFragment) top(main);
        // Waits until the list's RecyclerView has at least four children, so that child 3 exists
        // to be clicked.
        waitFor(() -> list.ry_detail.getChildAt(0) instanceof RecyclerView
                && ((RecyclerView) list.ry_detail.getChildAt(0)).getChildCount() > 3);
        ((RecyclerView) list.ry_detail.getChildAt(0)).getChildAt(3).performClick(); // the intro tile of "mine"
        waitFor(() -> top(main) instanceof IntroFragment1);
        // Three moves right go from picture 1 through pictures 2 and 3 to the tiles.
        for (int i = 0; i < 3; i++) focus(main, R.id.go_right);
        waitFor(() -> top(main) instanceof IntroFragment2);
        // Left from the tiles goes back to IntroFragment1, and right again comes back to the
        // tiles.
        focus(main, R.id.go_left);
        waitFor(() -> top(main) instanceof IntroFragment1);
        focus(main, R.id.go_right);
        waitFor(() -> top(main) instanceof IntroFragment2);
        main.findViewById(R.id.introduce_sx1).performClick();
        // The tile returns to the very MainFragment that opened the intro. Its arguments then mark
        // the return with intro2 and carry the math menu id as the chosen subject, even after the
        // back-and-forth.
        waitFor(() -> top(main) == list);
        assertTrue(list.getArguments().getBoolean("intro2"));
        assertEquals(EnumMenu.MENU_MATH.getId(), list.getArguments().getInt("choose"));
    }
}
