/*
 * Runs one program interactively under Robolectric, keeping its own list of Entry records as the
 * activity stack and doing the system's part between commands. Each input line goes through
 * command to key, text, click, js, alert, shot or wait. settle then moves the main looper's clock
 * in step with real time, and host starts what the top activity started, closes finishing
 * activities with their results, advances videos and gives window focus to the dialog or activity
 * in front. screen prints the top activity's state after each command. The session ends at quit,
 * at the end of input, or when the stack empties.
 */
package harness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import backend.Backend;

/**
 * The run harness: a TV and its remote around one program, under Robolectric. It starts the
 * backend stand-in, launches program A's SplashActivity or program B's FlashActivity (system
 * property harness.program = A or B), a link (a VIEW intent, as a launcher or another app opens
 * it) or a declared activity by its class name, with main's key=value arguments as the launch
 * intent's extras, then reads commands from standard input and prints the screen after each. It
 * plays the host's part only: it starts the activities the app starts, finishes the ones it
 * finishes, hands results back, moves focus for the arrow keys, and plays a web page's calls (js,
 * alert). Started by scripts/run.sh through main (a fresh JVM); surefire does not run it (its
 * name is no *Test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Harness {

    /**
     * Printed at the start and for any unknown command.
     */
    static final String HELP = "commands: up down left right ok back menu | text <s> | click <id-name> | wait <ms>"
            + " | js <method> <args> | alert <text> | screen | shot <file.png> | quit";
    /**
     * Real milliseconds slept in each settle round between looper advances.
     */
    private static final long STEP = 20;
    /** How long every video lasts: the host's media, which Robolectric's players don't decode. */
    private static final int PLAY_MS = 15000;

    public static void main(String[] args) {
        // session returns at once without this property, so a runner that picks up the class by
        // itself does nothing.
        System.setProperty("harness.run", "true");
        // The real stdout is kept in the system properties so the test instance, which JUnit
        // creates, can reach it.
        System.getProperties().put("harness.out", System.out); // the screen; what the app prints goes to stderr
        System.getProperties().put("harness.extras", args);
        System.setOut(System.err);
        // harness.done is set only after the run returns, so the notice is printed only when the
        // process ends first, as through System.exit.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> { // also when the app calls System.exit
            PrintStream o = (PrintStream) System.getProperties().get("harness.out");
            if (System.getProperty("harness.done") == null) o.println("(the program has ended: it ended its process)");
            o.flush();
        }));
        org.junit.runner.Result r = new JUnitCore().run(Harness.class);
        System.setProperty("harness.done", "true");
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        ((PrintStream) System.getProperties().get("harness.out")).flush();
        // Exit status 0 only when the session test passed.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** An activity on the host's stack. */
    private static final class Entry {
        ActivityController<? extends Activity> controller;
        /**
         * The entry that was on top when this one started; its result goes there only while it is
         * still on the stack.
         */
        Entry parent;
        /**
         * -1 means not started for a result, so close hands nothing back.
         */
        int requestCode = -1;
        /**
         * Set when a newer entry covered this one; close then skips pause and stop, and reopening
         * it runs restart and resume.
         */
        boolean stopped;

        Activity activity() {
            return controller.get();
        }
    }

    private final PrintStream out = (PrintStream) System.getProperties().getOrDefault("harness.out", System.out);
    private final List<Entry> stack = new ArrayList<>();
    private int toastsSeen;
    /** The real time up to which the main looper's clock has run. */
    private long clock = System.currentTimeMillis();
    /** Each VideoView that plays: its video and when it started. */
    private final Map<android.widget.VideoView, Object[]> playing = new WeakHashMap<>();

    @Test
    public void session() throws Exception {
        if (System.getProperty("harness.run") == null) return;
        Backend.start();
        // Key events then move focus as they do on a device in non-touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV has no touch screen
        // Every data source reports a duration of PLAY_MS and a preparation delay of 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(PLAY_MS, 100));
        Application app = RuntimeEnvironment.getApplication();
        String program = System.getProperty("harness.program", "A");
        Intent launch;
        // A value with "://" is a link opened with VIEW; one with "." is an activity class that
        // must be declared; otherwise "B" in any case launches FlashActivity and anything else
        // launches SplashActivity.
        if (program.contains("://")) {
            launch = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(program));
        } else if (program.contains(".")) {
            launch = new Intent().setClassName(app, program);
            // Fails here, because start only prints its errors.
            if (app.getPackageManager().resolveActivity(launch, 0) == null)
                throw new IllegalArgumentException("no activity declared as " + program);
        } else {
            launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app,
                    "B".equalsIgnoreCase(program) ? "cn.lanbedor.activity.FlashActivity" : "cn.lanbedor.ibst.SplashActivity");
        }
        for (String extra : (String[]) System.getProperties().getOrDefault("harness.extras", new String[0])) {
            // Splits at the first "=" only, so values may contain "="; an argument without "="
            // throws on kv[1].
            String[] kv = extra.split("=", 2);
            launch.putExtra(kv[0], kv[1]);
        }
        out.println(HELP);
        // -1 because the launch has no caller waiting for a result.
        start(launch, -1);
        settle(1000);
        screen();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        // Blank lines and lines starting with '#' are skipped without printing a screen.
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("> " + line);
            if (line.equals("quit")) break;
            // An error in one command is printed, and the session goes on.
            try {
                command(line);
            } catch (Throwable e) {
                out.println("error: " + e);
            }
            // wait has already let its own time pass; every other command gets 600 ms for the app
            // to react.
            if (!line.startsWith("wait")) settle(600);
            screen();
        }
        while (!stack.isEmpty()) close(stack.size() - 1);
        Backend.stop();
        out.flush();
    }

    private void command(String line) throws Exception {
        // Splits at the first whitespace run only, so text, js and alert keep the spaces in their
        // arguments.
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "up": key(KeyEvent.KEYCODE_DPAD_UP); break;
            case "down": key(KeyEvent.KEYCODE_DPAD_DOWN); break;
            case "left": key(KeyEvent.KEYCODE_DPAD_LEFT); break;
            case "right": key(KeyEvent.KEYCODE_DPAD_RIGHT); break;
            case "ok": key(KeyEvent.KEYCODE_DPAD_CENTER); break;
            case "back": key(KeyEvent.KEYCODE_BACK); break;
            case "menu": key(KeyEvent.KEYCODE_MENU); break;
            case "wait": settle(Long.parseLong(arg.trim())); break;
            case "text": text(arg); break;
            case "click": click(arg.trim()); break;
            case "js": js(arg); break;
            case "alert": alert(arg); break;
            // Nothing to do, since the loop prints the screen after every command.
            case "screen": break;
            case "shot": shot(arg.trim()); break;
            default: out.println(HELP);
        }
    }

    // ---- the host: time, activities, results ----

    /**
     * Lets ms of time pass, doing the host's part as it goes. The main looper's clock keeps up with
     * real time (the app's threads and servers run on it), also for the time between commands.
     */
    private void settle(long ms) throws InterruptedException {
        // Runs at least one round even for 0 ms, and stops early once the stack is empty.
        long end = System.currentTimeMillis() + ms;
        do {
            long now = System.currentTimeMillis();
            // Moves the looper by the real time since its last advance, including time spent
            // waiting for input; if a command comes 5 s after the last settle, the first round
            // idles 5 s. max guards against the clock going back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(now - clock, 0)));
            clock = now;
            host();
            Thread.sleep(STEP);
        } while (System.currentTimeMillis() < end && !stack.isEmpty());
        // A last idle runs what is due now, and host runs again so any starts or finishes it
        // caused are handled before the screen.
        shadowOf(Looper.getMainLooper()).idle();
        host();
    }

    private void host() {
        ShadowActivity.IntentForResult s;
        // Each activity the top has started is started in turn with its request code; the new top
        // is then asked, so chains of starts are followed.
        while (!stack.isEmpty() && (s = shadowOf(top().activity()).getNextStartedActivityForResult()) != null) {
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            start(s.intent, s.requestCode);
        }
        // Goes from the top down, so removing index i leaves the lower indices valid.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).activity();
            if (a.isFinishing() || a.isDestroyed()) close(i);
        }
        if (stack.isEmpty()) return;
        play(top().activity().getWindow().getDecorView());
        View front = root(), activity = top().activity().getWindow().getDecorView();
        // With a dialog in front, the activity's window loses focus and the dialog's window gains
        // it, so keys and focus reads act on the dialog.
        if (front != activity && activity.hasWindowFocus() && activity.getViewRootImpl() != null)
            activity.getViewRootImpl().windowFocusChanged(false);
        if (!front.hasWindowFocus() && front.getViewRootImpl() != null) // the window in front has the focus
            front.getViewRootImpl().windowFocusChanged(true);
    }

    /**
     * Plays each started VideoView's video as a device would: ready at once, PLAY_MS long, its
     * position running while it plays (pause and seek kept), at its end the completion.
     */
    private void play(View v) {
        // Walks the whole view tree depth first; only VideoViews are handled below.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) play(((ViewGroup) v).getChildAt(i));
        if (!(v instanceof android.widget.VideoView)) return;
        ShadowVideoView s = shadowOf((android.widget.VideoView) v);
        String video = s.getVideoPath() != null ? s.getVideoPath() : s.getVideoURIString();
        Object[] p = playing.get(v); // video, when its position last ran (null once ended), its player
        long now = android.os.SystemClock.uptimeMillis();
        boolean on = s.getCurrentVideoState() == ShadowVideoView.START;
        // A new run starts when the view is in START with no record, another video, or an ended
        // one: the position goes back to 0 and onPrepared is called at once.
        if (video != null && on && (p == null || !video.equals(p[0]) || p[1] == null)) {
            playing.put((android.widget.VideoView) v, p = new Object[] {video, now, new android.media.MediaPlayer()});
            s.setDuration(PLAY_MS);
            ReflectionHelpers.setField(s, "currentPosition", 0);
            if (s.getOnPreparedListener() != null) s.getOnPreparedListener().onPrepared((android.media.MediaPlayer) p[2]);
        } else if (p != null && p[1] != null) {
            // Otherwise the position grows by the time since its last update only while in START,
            // up to PLAY_MS; at 4000 ms with 600 ms passed it becomes 4600. Paused views keep
            // their position, and a seek is kept because the new position builds on
            // getCurrentPosition.
            int at = Math.min(PLAY_MS, ((android.widget.VideoView) v).getCurrentPosition() + (on ? (int) (now - (Long) p[1]) : 0));
            ReflectionHelpers.setField(s, "currentPosition", at);
            p[1] = now;
            if (on && at >= PLAY_MS) {
                // A null time marks the video ended, so the next START begins a new run; the state
                // becomes STOP before onCompletion is called.
                p[1] = null;
                ReflectionHelpers.setField(s, "currentState", ShadowVideoView.STOP);
                if (s.getOnCompletionListener() != null) s.getOnCompletionListener().onCompletion((android.media.MediaPlayer) p[2]);
            }
        }
    }

    private Entry top() {
        return stack.get(stack.size() - 1);
    }

    private void start(Intent intent, int requestCode) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            // Implicit intents are resolved, and only activities in the app's own package are
            // started here; anything else counts as outside the app.
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri != null && ri.activityInfo != null && app.getPackageName().equals(ri.activityInfo.packageName))
                cn = new ComponentName(app, ri.activityInfo.name);
        }
        Entry parent = stack.isEmpty() ? null : top();
        if (cn == null) {
            out.println("(started outside the app: " + intent + ")");
            // A caller waiting for a result from outside the app gets RESULT_CANCELED with no data
            // at once.
            if (parent != null && requestCode >= 0)
                shadowOf(parent.activity()).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
            // Same class on top, not finishing, and either FLAG_ACTIVITY_SINGLE_TOP or a declared
            // singleTop launch mode: the intent goes to the existing activity as a new intent, and
            // no entry or result is recorded.
            if (parent != null && parent.activity().getClass() == cls && !parent.activity().isFinishing()
                    && ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                    || app.getPackageManager().getActivityInfo(cn, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)) {
                parent.controller.newIntent(intent);
                return;
            }
            // The covered activity is paused and stopped only once.
            if (parent != null && !parent.stopped) {
                parent.controller.pause().stop();
                parent.stopped = true;
            }
            Entry e = new Entry();
            e.parent = parent;
            e.requestCode = requestCode;
            // The entry is added before its controller exists, so a failed build leaves it with a
            // null controller for the catch to remove.
            stack.add(e);
            e.controller = Robolectric.buildActivity(cls, intent);
            e.controller.setup();
        } catch (Throwable t) {
            out.println("error starting " + cn.getClassName() + ": " + t);
            t.printStackTrace(out);
            // Only an entry whose build failed is removed; one whose setup failed stays on the
            // stack.
            if (!stack.isEmpty() && top().controller == null) stack.remove(stack.size() - 1);
        }
    }

    /** Ends the activity at i: destroys it, hands its result to the one that started it, resumes the new top. */
    private void close(int i) {
        Entry e = stack.remove(i);
        Activity a = e.activity();
        try {
            // An activity the app already destroyed is only taken off the list.
            if (!a.isDestroyed()) {
                if (!e.stopped) e.controller.pause().stop();
                e.controller.destroy();
            }
        } catch (Throwable t) {
            out.println("error closing " + a.getClass().getName() + ": " + t);
        }
        // The result set on the closed activity goes to its parent only when the parent is still
        // on the stack.
        if (e.requestCode >= 0 && e.parent != null && stack.contains(e.parent)) {
            ShadowActivity sa = shadowOf(a);
            shadowOf(e.parent.activity()).callOnActivityResult(e.requestCode, sa.getResultCode(), sa.getResultIntent());
        }
        // Only when the closed entry was the top (i equals the new size) and the new top is
        // stopped is that activity restarted and resumed.
        if (i == stack.size() && !stack.isEmpty() && top().stopped) {
            top().stopped = false;
            top().controller.restart().resume().postResume();
        }
    }

    // ---- the remote and the page ----

    /** The dialog in front: the last one shown over the top activity. */
    private Dialog dialog() {
        Dialog shown = null;
        // Unwraps ContextWrapper layers down to an Activity; the last showing dialog whose context
        // is the top activity, or no activity at all, wins, so dialogs on covered activities are
        // ignored.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            android.content.Context c = d.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity))
                c = ((android.content.ContextWrapper) c).getBaseContext();
            if (d.isShowing() && (c == null || c == top().activity() || !(c instanceof Activity))) shown = d;
        }
        return shown;
    }

    private View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().activity().getWindow().getDecorView();
    }

    /** A key from the remote, as the window gets it: it leaves touch mode, goes to the focused window, moves the focus. */
    private void key(int code) {
        View root = root();
        long now = android.os.SystemClock.uptimeMillis();
        root.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        // The up event is skipped when the down event ended the last activity or detached the
        // window.
        if (!stack.isEmpty() && root.getViewRootImpl() != null)
            root.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, code, 0));
    }

    private void text(String s) {
        View f = root().findFocus();
        if (!(f instanceof EditText)) throw new IllegalStateException("no text field has the focus");
        EditText e = (EditText) f;
        // Inserts at the cursor, or at 0 when the field has no selection (-1).
        e.getText().insert(Math.max(e.getSelectionStart(), 0), s);
    }

    private void click(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // Looks the name up as an app id first, then as a framework id; the front window is
        // searched before the activity, and the first match that is shown gets the click.
        for (String pkg : new String[]{app.getPackageName(), "android"}) {
            int id = app.getResources().getIdentifier(name, "id", pkg);
            if (id == 0) continue;
            View v = root().findViewById(id);
            if (v == null) v = top().activity().getWindow().getDecorView().findViewById(id);
            if (v != null && v.isShown()) {
                v.performClick();
                return;
            }
        }
        throw new IllegalStateException("no view shown with id " + name);
    }

    private WebView webView() {
        List<WebView> found = new ArrayList<>();
        find(root(), WebView.class, found);
        if (found.isEmpty()) find(top().activity().getWindow().getDecorView(), WebView.class, found);
        if (found.isEmpty()) throw new IllegalStateException("no web page is shown");
        // The last web view in tree order, from the front window when it has any.
        return found.get(found.size() - 1);
    }

    /** A page's call on the app's JavaScript interface: js <method> <args separated by spaces>. */
    @SuppressWarnings("unchecked")
    private void js(String arg) throws Exception {
        String[] w = arg.trim().split("\\s+");
        // Reads the private javascriptInterfaces map of Robolectric's web view shadow through
        // reflection.
        Field f = Shadow.extract(webView()).getClass().getDeclaredField("javascriptInterfaces");
        f.setAccessible(true);
        for (Object o : ((Map<String, Object>) f.get(Shadow.extract(webView()))).values()) {
            for (Method m : o.getClass().getMethods()) {
                if (!m.getName().equals(w[0]) || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
                Object[] a = new Object[m.getParameterCount()];
                for (int i = 0; i < a.length; i++) {
                    // A missing argument becomes ""; int, long and boolean parameters are parsed,
                    // others get the string, so "js pay 3 yes" on (int, String) passes 3 and
                    // "yes". Only the first annotated method with that name runs.
                    String v = i + 1 < w.length ? w[i + 1] : "";
                    Class<?> t = m.getParameterTypes()[i];
                    a[i] = t == int.class ? Integer.parseInt(v) : t == long.class ? Long.parseLong(v)
                            : t == boolean.class ? Boolean.parseBoolean(v) : v;
                }
                m.setAccessible(true);
                m.invoke(o, a);
                return;
            }
        }
        throw new IllegalStateException("the page's app interface has no method " + w[0]);
    }

    /**
     * A page's alert. It comes from the page the web view shows; a page that names a redirect_uri
     * (the WeChat QR page) has gone on there once scanned, with the alert's text as its query.
     */
    private void alert(String text) {
        WebView web = webView();
        String page = shadowOf(web).getLastLoadedUrl();
        if (page != null && page.contains("redirect_uri=")) {
            // '#' is encoded so a fragment cannot cut off the query; with text "code=1" the page
            // becomes the redirect_uri plus "?code=1", and text without "=" gives the bare
            // redirect_uri.
            String r = android.net.Uri.parse(page.replace("#", "%23")).getQueryParameter("redirect_uri");
            if (r != null) page = r + (text.contains("=") ? "?" + text : "");
        }
        if (shadowOf(web).getWebChromeClient() == null) throw new IllegalStateException("the app takes no alerts from this page");
        // The JsResult ignores its answer, so confirm or cancel from the app changes nothing.
        shadowOf(web).getWebChromeClient().onJsAlert(web, page, text, new JsResult(r -> { }));
    }

    // ---- what is shown ----

    private static <T> void find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
    }

    /**
     * " #name", the numeric id when the resource has no entry name, or "" when the view has no id.
     */
    private static String id(View v) {
        if (v.getId() == View.NO_ID) return "";
        try {
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return " #" + v.getId();
        }
    }

    private static String describe(View v) {
        if (v == null) return "none";
        String s = v.getClass().getSimpleName() + id(v);
        // Adds the view's adapter position and the id of its RecyclerView.
        if (v.getParent() instanceof android.support.v7.widget.RecyclerView)
            s += " item " + ((android.support.v7.widget.RecyclerView) v.getParent()).getChildAdapterPosition(v) + " of" + id((View) v.getParent());
        // Labels a view by its own text, else its content description, else the shown texts inside
        // a group other than a web view.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) s += " \"" + ((TextView) v).getText() + "\"";
        else if (v.getContentDescription() != null) s += " (" + v.getContentDescription() + ")";
        else if (v instanceof ViewGroup && !(v instanceof WebView) && !texts(v).isEmpty()) s += " [" + texts(v) + "]";
        return s;
    }

    private static String texts(View root) {
        List<TextView> views = new ArrayList<>();
        find(root, TextView.class, views);
        List<String> t = new ArrayList<>();
        for (TextView v : views) {
            // Only shown text views count; EditText contents are bracketed even when empty, so an
            // empty field shows as [].
            if (!v.isShown()) continue;
            String s = v.getText().toString().trim().replace('\n', ' ');
            if (v instanceof EditText) t.add("[" + s + "]");
            else if (!s.isEmpty()) t.add(s);
        }
        return String.join(" | ", t);
    }

    private void screen() {
        if (stack.isEmpty()) {
            out.println("(the program has ended)" + toasts());
            return;
        }
        Activity a = top().activity();
        StringBuilder s = new StringBuilder("== ").append(a.getClass().getName());
        if (a instanceof FragmentActivity) {
            List<String> names = new ArrayList<>();
            // Lists support fragments added to a container (nonzero id), marking hidden ones.
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
                if (f != null && f.isAdded() && f.getId() != 0) names.add(f.getClass().getSimpleName() + (f.isVisible() ? "" : " (hidden)"));
            if (!names.isEmpty()) s.append("\nfragments: ").append(String.join(" > ", names));
        }
        List<String> framework = new ArrayList<>();
        for (android.app.Fragment f : a.getFragmentManager().getFragments())
            if (!f.getClass().getSimpleName().equals("ReportFragment")) framework.add(f.getClass().getSimpleName());
        if (!framework.isEmpty()) s.append("\nframework fragments: ").append(String.join(" > ", framework));
        View decor = a.getWindow().getDecorView();
        Dialog d = dialog();
        // Focus comes from the dialog's window when one is in front; the texts come from the
        // activity's window.
        s.append("\nfocus: ").append(describe((d != null ? d.getWindow().getDecorView() : decor).findFocus()));
        s.append("\ntexts: ").append(texts(decor));
        List<WebView> pages = new ArrayList<>();
        find(decor, WebView.class, pages);
        for (WebView w : pages) if (w.isShown()) s.append("\npage: ").append(shadowOf(w).getLastLoadedUrl());
        List<android.widget.VideoView> videos = new ArrayList<>();
        find(decor, android.widget.VideoView.class, videos);
        for (android.widget.VideoView v : videos) {
            Object[] p = playing.get(v);
            // Shows the position and length in whole seconds, and the state: ended once its time
            // is null, otherwise playing or paused.
            if (p != null) s.append("\nvideo: ").append(p[0]).append(' ').append(v.getCurrentPosition() / 1000).append("/")
                    .append(PLAY_MS / 1000).append(" s, ").append(p[1] == null ? "ended" : v.isPlaying() ? "playing" : "paused");
        }
        if (d != null) s.append("\ndialog: ").append(d.getClass().getSimpleName()).append(": ").append(texts(d.getWindow().getDecorView()));
        out.println(s.append(toasts()));
    }

    /** The toasts shown since the last screen, a line each. */
    private String toasts() {
        StringBuilder s = new StringBuilder();
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // toastsSeen marks how far the list has been printed, so each toast is shown once.
        for (int i = toastsSeen; i < toasts.size(); i++) s.append("\ntoast: ").append(toastText(toasts.get(i)));
        toastsSeen = toasts.size();
        return s.toString();
    }

    private static String toastText(Toast t) {
        // A toast with its own view is read from its text views; otherwise the shadow's "text"
        // field is read, and "?" is shown if that fails.
        if (t.getView() != null) return texts(t.getView());
        try {
            Object shadow = Shadow.extract(t);
            Field f = shadow.getClass().getDeclaredField("text");
            f.setAccessible(true);
            return String.valueOf(f.get(shadow));
        } catch (Exception e) {
            return "?";
        }
    }

    private void shot(String file) throws Exception {
        View decor = top().activity().getWindow().getDecorView();
        // At least 1×1, since createBitmap refuses a zero size before layout.
        Bitmap b = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        decor.draw(c);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            // The dialog is drawn centered over the activity at its own size, as its window would
            // sit.
            c.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
            dv.draw(c);
        }
        // This local out hides the field inside the try; the message after it goes to the field.
        try (OutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        out.println("(saved " + file + ")");
    }
}
