package dalrivan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dalrivan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import dalrivan.fragment.LoginFragment;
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
        // The app is pointed at the replacement through this property, which is set before any
        // screen is built.
        System.setProperty("dalrivan.server", server.url());
        context = RuntimeEnvironment.getApplication();
    }

    /** Screens opened with launch, destroyed after the test so that none is laid out in the next one. */
    private final List<ActivityController<?>> launched = new ArrayList<>();

    /**
     * The controller is kept so teardown can destroy the screen.
     */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    @After
    public void stopServer() {
        // Screens are destroyed before the server stops, so none still calls it.
        for (ActivityController<?> controller : launched) {
            controller.pause().stop().destroy();
        }
        server.stop();
        // Cleared so the next test starts from its own server address.
        System.clearProperty("dalrivan.server");
    }

    /** Runs the main looper until the condition holds; the server answers on OkHttp's threads. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds at most. The condition is still checked once after the deadline passes,
        // before timing out.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles the looper before each check, so callbacks posted from OkHttp's threads have
            // run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The short sleep leaves the network threads time to answer.
            Thread.sleep(20);
        }
    }

    /** Cuts the app off from the server replacement, as a failed network does, or joins them again. */
    protected void network(boolean up) {
        // Port 1 on the loopback address stands for an unreachable server, so requests fail the
        // way they do on a failed network.
        System.setProperty("dalrivan.server", up ? server.url() : "http://127.0.0.1:1");
    }

    /** The app as Robolectric sees it: started activities and services. */
    protected ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** The next activity the app started, waiting for it. */
    protected Intent nextStarted() throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable. Each call takes
        // one intent off the queue of started screens.
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = app().getNextStartedActivity()) != null);
        return intent[0];
    }

    /** A page of the login/register screen, opened as the app opens it. */
    protected View mainPage(Class<? extends Fragment> kind) {
        // Every call launches a new MainActivity, which is tracked for teardown. The first
        // fragment of the given kind is used.
        MainActivity main = launch(MainActivity.class, null);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + kind.getSimpleName());
    }

    /** Logs in on the login page with this phone and password. */
    protected void logIn(String phone, String password) {
        View page = mainPage(LoginFragment.class);
        ((TextView) page.findViewById(R.id.et_phone_number)).setText(phone);
        ((TextView) page.findViewById(R.id.et_pasword)).setText(password);
        page.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Chooses the camera in the photo dialog and answers the camera as the device does: the picture
     * into EXTRA_OUTPUT when the screen asks for a file, else as its thumbnail.
     */
    protected IntentForResult takePicture(Activity screen, Bitmap picture) throws IOException {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_get_form_camera).performClick();
        IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // With no EXTRA_OUTPUT, the picture comes back as the data extra, like a camera thumbnail.
        if (output == null) {
            shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        } else {
            // With EXTRA_OUTPUT, the picture is written as JPEG to that path, and the result
            // carries no intent.
            try (OutputStream out = new FileOutputStream(output.getPath())) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        }
        return camera;
    }

    /** Signs in as the user with this phone, as a login leaves the app. */
    protected void signIn(String phone) throws Exception {
        // Copies what a login leaves behind: the session on the server, then the stored uid, token
        // and phone, and no first-login flag.
        server.signIn(phone);
        SharePreferenceUtils.setStringSharePerference(context, "S_UID", server.userByPhone(phone).getString("suid"));
        SharePreferenceUtils.setStringSharePerference(context, "TOKEN", server.userByPhone(phone).getString("token"));
        SharePreferenceUtils.setStringSharePerference(context, "USER_TEL", phone);
        SharePreferenceUtils.setBooleanSharePerference(context, "IS_FIRST_LOGIN", false);
    }
}
