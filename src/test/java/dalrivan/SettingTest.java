/*
 * Exercises the settings screen of a signed-in technician against the test server. Password change
 * goes through UpDataActivity: a wrong old password is refused, and the right one updates the
 * server's record and sends the user back to login. Update checks compare the app with the
 * server's version record, which the tests raise to 2 to get the update dialog, both from settings
 * and from the orders home after the splash has stored it. Accepting enqueues one DownloadManager
 * request, and its APK URL is then fetched for real. Logging out returns to login and stops the
 * old token from working on the server.
 */
package dalrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrivan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import dalrivan.activity.AllOrderActivity;
import dalrivan.activity.SettingActivity;
import dalrivan.activity.StartActivity;
import dalrivan.activity.UpDataActivity;
import dalrivan.utils.SharePreferenceUtils;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SettingTest extends AppTestCase {

    private static final String PHONE = "13800000001";

    /**
     * Signs in and stores 123456 as the saved password, which is the old password the second
     * submit in the password test uses; the returned activity is fully set up.
     */
    private SettingActivity settings() throws Exception {
        signIn(PHONE);
        SharePreferenceUtils.setStringSharePerference(context, "USER_PASSWORD", "123456");
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private void typeAndSubmit(UpDataActivity screen, String old, String password) {
        ((TextView) screen.findViewById(R.id.et_old_pwd)).setText(old);
        ((TextView) screen.findViewById(R.id.et_password)).setText(password);
        ((TextView) screen.findViewById(R.id.et_confirm_password)).setText(password);
        screen.findViewById(R.id.bt_is_updata).performClick();
    }

    @Test
    public void changingThePasswordNeedsTheOldOneAndThenANewLogin() throws Exception {
        settings().findViewById(R.id.rl_updata_parsword).performClick();
        Intent intent = nextStarted();
        assertEquals(UpDataActivity.class.getName(), intent.getComponent().getClassName());
        UpDataActivity screen = Robolectric.buildActivity(UpDataActivity.class, intent).setup().get();

        typeAndSubmit(screen, "654321", "newpass8");
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(app().getNextStartedActivity());

        typeAndSubmit(screen, "123456", "newpass8");
        intent = nextStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(SharePreferenceUtils.getBooleanSharePerference(context, "IS_FIRST_LOGIN", false));
        assertEquals("newpass8", server.userByPhone(PHONE).getString("password"));
    }

    @Test
    public void checkingForAnUpdateOffersTheNewerPackageForDownload() throws Exception {
        SettingActivity screen = settings();
        screen.findViewById(R.id.rl_check_version).performClick();
        // With the server's version record unchanged, the check reports that the app is current
        // and shows no dialog.
        waitFor(() -> "当前已是最新版".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());

        // Raising the server's versionId to 2 makes it newer than the 1 the app knows, so the
        // second check opens the update dialog.
        server.<JSONObject>data("version").put("versionId", 2);
        screen.findViewById(R.id.rl_check_version).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.updata_diglog_determine).performClick();
        assertFalse(dialog.isShowing());

        String apkUrl = downloadStarted();
        // The enqueued URL is fetched with a plain OkHttp call, since the shadow download manager
        // records the request without downloading anything.
        try (Response apk = new OkHttpClient().newCall(new Request.Builder().url(apkUrl).build()).execute()) {
            byte[] bytes = apk.body().bytes();
            assertEquals(200, apk.code());
            // An APK is a zip archive, so its first two bytes must be the zip signature PK.
            assertEquals("PK", new String(Arrays.copyOf(bytes, 2)));
        }
    }

    /** The orders home, opened after the splash stored a newer version with this status. */
    private AllOrderActivity updateOffered(int status) throws Exception {
        server.<JSONObject>data("version").put("versionId", 2);
        server.<JSONObject>data("version").put("status", status);
        launch(StartActivity.class, null);
        // Waits until the splash has stored both the new versionId and the requested status, so
        // the orders home reads the raised values.
        waitFor(() -> SharePreferenceUtils.getIntSharePerference(context, "VERSIONID", 0) == 2
                && SharePreferenceUtils.getIntSharePerference(context, "STATUS", 0) == status);
        signIn(PHONE);
        return launch(AllOrderActivity.class, null);
    }

    /** The orders home's update dialog, showing. */
    private static Dialog updateDialog() {
        // Picks the first dialog that is still showing and holds the update confirm button, so
        // dialogs dismissed earlier are skipped; get() throws if none is showing.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.updata_diglog_determine) != null).findFirst().get();
    }

    @Test
    public void theOrdersHomeOffersANewerVersionTheSplashStored() throws Exception {
        updateOffered(1);
        Dialog dialog = updateDialog();
        dialog.findViewById(R.id.updata_diglog_determine).performClick();
        assertFalse(dialog.isShowing());

        downloadStarted();
    }

    @Test
    public void puttingOffTheUpdateClosesTheOrdersHomeOnlyWhenItIsForced() throws Exception {
        // Status 1 and status 2 each run on a fresh splash and orders home, and cancelling must
        // finish the home only for status 2.
        for (int status = 1; status <= 2; status++) {
            AllOrderActivity home = updateOffered(status);
            updateDialog().findViewById(R.id.updata_diglog_cancle).performClick();
            assertEquals(status == 2, home.isFinishing());
        }
    }

    /** The update's one download: the server's APK, under its name, with the dialog's title and description. */
    private String downloadStarted() {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request is allowed, so a second enqueue from the same confirm fails the
        // test.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        // The expected APK URL is built from the test server's base URL, the same value the splash
        // stores as APKURL.
        String apkUrl = server.url() + "/files/dalrivan.apk";
        assertEquals(apkUrl, request.getUri().toString());
        assertEquals("小马快修", request.getTitle().toString());
        assertEquals("版本升级", request.getDescription().toString());
        assertTrue(request.getDestination().toString().endsWith("/dalrivan.apk"));
        return apkUrl;
    }

    @Test
    public void loggingOutEndsTheLoginOnTheServerToo() throws Exception {
        settings().findViewById(R.id.btn_login_out).performClick();
        Intent intent = nextStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The login screen must be started with FLAG_ACTIVITY_CLEAR_TOP set, which is tested as a
        // bit in the intent's flags.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(SharePreferenceUtils.getBooleanSharePerference(context, "IS_FIRST_LOGIN", false));
        assertEquals("", SharePreferenceUtils.getStringSharePerference(context, "USER_PASSWORD", null));

        // The token saved before logout is sent straight to the server's audit-state endpoint with
        // suid 1001; the test expects reply code 7 there, and this is how it checks that the
        // server ended this login.
        String old = SharePreferenceUtils.getStringSharePerference(context, "TOKEN", null);
        Request audit = new Request.Builder().url(server.url() + "/Json/GetAuditState")
                .post(new FormBody.Builder().add("suid", "1001").add("token", old).build()).build();
        try (Response reply = new OkHttpClient().newCall(audit).execute()) {
            assertEquals("7", JSON.parseObject(reply.body().string()).getString("code"));
        }
    }
}
