package com.alvelix.slauncher.android.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvelix.Config;
import com.alvelix.network.RequestResult;
import com.alvelix.slauncher.android.lang.Error;
import com.alvelix.slauncher.android.network.Connection;
import com.alvelix.slauncher.data.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stub.AccountServer;

/** Starts the server stand-in for each test, with the app signed out. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
    AccountServer server;

    @Before
    public void startServer() throws Exception {
        server = new AccountServer(0, "stubs/cards.txt");
        Config.SERVER_URL = "http://127.0.0.1:" + server.getPort();
        Connection.logout();
        Game.curGame = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Sends a request through Connection and waits for its outcome: the result, or the error. */
    static Object call(Request request) throws Exception {
        final Object[] outcome = new Object[1];
        request.send(new Connection.IRequestHandler() {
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
        return outcome[0];
    }

    interface Request {
        void send(Connection.IRequestHandler handler);
    }
}
