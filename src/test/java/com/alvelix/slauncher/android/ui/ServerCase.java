/*
 * Base for the UI tests. Before each test it starts a fresh AccountServer on a free local port,
 * loaded from stubs/cards.txt, points Config.SERVER_URL at it, and clears the signed-in user and
 * current game; after each test it stops the server. Its static helpers start Robolectric
 * activities, read, type and click their views, and send requests through Connection. Request
 * outcomes are waited on with await, which idles the main looper between checks so that callbacks
 * posted to it can run.
 */
package com.alvelix.slauncher.android.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alvelix.Config;
import com.alvelix.network.RequestResult;
import com.alvelix.slauncher.android.lang.Error;
import com.alvelix.slauncher.android.network.Connection;
import com.alvelix.slauncher.data.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

import stub.AccountServer;

/** Starts the server stand-in for each test, with the app signed out. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
    /**
     * Tests read this server's lastForm to check what a screen sent.
     */
    AccountServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which getPort then reads. A new server per test
        // means no accounts carry over and every card is unused again.
        server = new AccountServer(0, "stubs/cards.txt");
        Config.SERVER_URL = "http://127.0.0.1:" + server.getPort();
        // Connection and Game hold static state, which would otherwise carry over from the
        // previous test.
        Connection.logout();
        Game.curGame = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Gives the condition 10 seconds; past that the assertion fails with "timed out".
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle();
            // The short sleep lets the request's other threads make progress before the looper is
            // idled again.
            Thread.sleep(5);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a request through Connection and waits for its outcome: the result, or the error. */
    static Object call(Consumer<Connection.IRequestHandler> request) throws Exception {
        // A one-element array lets the handler store the outcome; it stays null until either
        // callback runs, so a request that never answers times out in await.
        Object[] outcome = new Object[1];
        request.accept(new Connection.IRequestHandler() {
            @Override
            public void onComplete(RequestResult result) {
                outcome[0] = result;
            }

            @Override
            public void onError(Error error, String response) {
                outcome[0] = error;
            }
        });
        await(() -> outcome[0] != null);
        // The caller casts: a RequestResult on success, an Error on failure.
        return outcome[0];
    }

    static void signUp(String name) throws Exception {
        call(h -> Connection.RegisterSgameAccount(name, "secret", "", "", "", "", "", "", "", "", false, h));
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and are
        // shown before the test touches them.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Starts the activity that the given one asked for. */
    static AlveLixHomeActivity startAsked(Activity by) {
        // Takes the next intent the given activity started for a result, so each call consumes
        // one.
        return start(AlveLixHomeActivity.class, shadowOf(by).getNextStartedActivityForResult().intent);
    }

    /** The home activity, opened on a screen (a side navigation menu id). */
    static AlveLixHomeActivity launch(int menuId) {
        return start(AlveLixHomeActivity.class, new Intent().putExtra(AlveLixHomeActivity.EXTRA_SCREEN, menuId));
    }

    static Fragment screen(AlveLixHomeActivity home) {
        // The home activity's current screen is the fragment placed in the content view.
        return home.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * performClick runs the click listener at once on the calling thread, so any effect that needs
     * no request can be checked straight after.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
