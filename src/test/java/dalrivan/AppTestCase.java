package dalrivan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import dalrivan.server.RepairServer;
import dalrivan.utils.SharePreferenceUtils;

/**
 * Runs each test against a fresh server replacement, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected RepairServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = new RepairServer();
        System.setProperty("dalrivan.server", server.url());
        context = RuntimeEnvironment.getApplication();
    }

    /** Screens opened with launch, destroyed after the test so that none is laid out in the next one. */
    private final List<ActivityController<?>> launched = new ArrayList<>();

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : launched) {
            controller.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty("dalrivan.server");
    }

    /** Runs the main looper until the condition holds; the server answers on OkHttp's threads. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The app as Robolectric sees it: started activities and services. */
    protected ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** The next activity the app started, waiting for it. */
    protected Intent nextStarted() throws InterruptedException {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = app().getNextStartedActivity()) != null);
        return intent[0];
    }

    /** Signs in as the user with this phone, as a login leaves the app. */
    protected void signIn(String phone) throws Exception {
        server.signIn(phone);
        SharePreferenceUtils.setStringSharePerference(context, "S_UID", server.userByPhone(phone).getString("suid"));
        SharePreferenceUtils.setStringSharePerference(context, "TOKEN", server.userByPhone(phone).getString("token"));
        SharePreferenceUtils.setStringSharePerference(context, "USER_TEL", phone);
        SharePreferenceUtils.setBooleanSharePerference(context, "IS_FIRST_LOGIN", false);
    }
}
