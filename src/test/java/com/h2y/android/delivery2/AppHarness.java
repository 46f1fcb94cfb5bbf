/*
 * Base for the Robolectric job tests, run with AppRunner. DeliveryServer is started once per class
 * and reset before each test. Server replies are handled on the main looper, so waitFor keeps
 * idling it while polling a condition. signIn logs the courier in through UserProxy, as the login
 * screen does, and stores the user, so tests can start further into the app.
 */
package com.h2y.android.delivery2;

import android.app.Application;
import android.os.Looper;

import com.h2y.android.delivery2.model.User;
import com.h2y.android.delivery2.utils.SPUtils;
import com.h2y.android.delivery2.utils.UserProxy;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.DeliveryServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: the replacement server, waiting for its replies, a logged-in courier. */
@RunWith(AppRunner.class)
public abstract class AppHarness {
    /** The seeded courier of stubs/server/seed.json. */
    public static final String COURIER = "13800138000";

    @BeforeClass
    public static void startServer() {
        DeliveryServer.start();
    }

    @Before
    public void resetServer() {
        // Resetting before each test keeps codes and one-off replies from one test out of the
        // next.
        DeliveryServer.reset();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper, where the replies arrive, until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A wall-clock deadline, because replies come from the server in real time. The looper is
        // idled once before the first check so that an already arrived reply counts.
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Waits 20 ms between checks for the reply, then idles so the reply's message is
            // handled.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs the seeded courier in through UserProxy, as LoginActivity does, and stores the user. */
    public static User signIn() throws Exception {
        // A one-element array lets the anonymous listener hand the user back to this method.
        final User[] user = new User[1];
        UserProxy proxy = new UserProxy(app());
        // A code must be issued before Login can send it, hence the wait on lastCode.
        proxy.LoginCode(COURIER, 1);
        waitFor(() -> DeliveryServer.lastCode(COURIER) != null);
        // The listener is set before Login, the call whose reply it receives.
        proxy.setOnLoginListener(new UserProxy.ILoginListener() {
            @Override
            public void onLoginSuccess(int workstatus, String mobile, String real_name, String token) {
                User u = new User();
                u.setMobile(mobile);
                u.setReal_name(real_name);
                u.setWork_status(workstatus);
                u.setAuthentication_token(token);
                SPUtils.setCurrentUser(app(), u);
                user[0] = u;
            }

            @Override
            public void onLoginFailure(String msg) {
                // A failed login fails the test at once, from inside the callback.
                fail(msg);
            }
        });
        proxy.Login(COURIER, DeliveryServer.lastCode(COURIER));
        waitFor(() -> user[0] != null);
        return user[0];
    }
}
