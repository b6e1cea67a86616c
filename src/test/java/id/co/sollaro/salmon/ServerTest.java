package id.co.sollaro.salmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import id.co.sollaro.salmon.lib.Connector;
import server.CompanyServer;

/**
 * Base of the tests that run the app against the company server stand-in: a fresh server (and so
 * fresh data) for each test, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected CompanyServer server;

    @Before
    public void startServer() throws Exception {
        server = CompanyServer.start(0);
        AppConfig.SERVER_SOLLARO = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as replies come from other threads. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Waits for one Connector call; returns the failure code, or -1 on success. */
    public static class Reply implements Connector.OnCompletedListener {
        public Object data;
        public Integer status;

        public void OnCompleted(Object data) {
            this.data = data;
            status = -1;
        }

        public void OnFailed(int status) {
            this.status = status;
        }

        public int await() throws Exception {
            ServerTest.await(() -> status != null);
            return status;
        }
    }

    protected static int login(String username, String password) throws Exception {
        Reply reply = new Reply();
        new Connector(RuntimeEnvironment.getApplication()).login(username, password, reply);
        return reply.await();
    }

    /** Signs in and opens Main, which syncs everything, and waits until its loading closes. */
    protected static Main openMain(String username, String password) throws Exception {
        assertEquals(-1, login(username, password));
        final Main main = Robolectric.buildActivity(Main.class).setup().get();
        await(() -> !main.loading.isShowing());
        return main;
    }

    /** Starts the screen that the activity asked for, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types into the search box of a screen's toolbar menu. */
    protected static void searchFor(Activity activity, String text) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
