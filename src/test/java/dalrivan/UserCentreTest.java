/*
 * Covers the technician's user centre. Tests sign in as a test-server user, open the centre from
 * the orders home or directly, and compare what it shows with the server's data: name, audit
 * state, finished order count, ranking, message and evaluation counts, and the star rating read
 * from drawn pixels. Other tests take a camera photo as the new avatar and check that the server
 * keeps it. They also click every entry to see which screen it starts, check that basic
 * information is blocked while the audit is under way, and check the insurance and beginner guide
 * web pages.
 */
package dalrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrivan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import dalrivan.activity.AllOrderActivity;
import dalrivan.activity.BasicMessageActivity;
import dalrivan.activity.InsuranceActivity;
import dalrivan.activity.MyCardManagerActivity;
import dalrivan.activity.MyEvaluateActivity;
import dalrivan.activity.MyMessageActivity;
import dalrivan.activity.MyOrderActivity;
import dalrivan.activity.MyWebActivity;
import dalrivan.activity.NewUserGuideActivity;
import dalrivan.activity.SettingActivity;
import dalrivan.activity.UserDetailActivity;
import dalrivan.utils.SharePreferenceUtils;

/**
 * Native graphics makes views draw real pixels, which filledStars and avatar read back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCentreTest extends AppTestCase {

    /** The user centre as the orders home opens it (its user icon, or "go audit"). */
    private ActivityController<UserDetailActivity> open() {
        // Returns the controller rather than the activity, so a test can pause and resume it.
        return Robolectric.buildActivity(UserDetailActivity.class, new Intent(context, UserDetailActivity.class)).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started intent, checks that it targets the given class, and builds that
     * activity with the same intent so its extras are kept.
     */
    private <T extends Activity> T start(Class<T> type) throws InterruptedException {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Stars drawn filled: the filled star's colour at the middle of each of the five. */
    private static int filledStars(View bar) {
        // Draws the bar into a bitmap of its laid-out size; createBitmap rejects a zero width or
        // height, so the bar must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        int filled = 0;
        for (int i = 0; i < 5; i++) {
            // Samples the centre of each fifth of the width: for a 200-pixel bar, x is 20, 60,
            // 100, 140 and 180, and a star counts only on an exact colour match.
            filled += bitmap.getPixel((2 * i + 1) * bar.getWidth() / 10, bar.getHeight() / 2) == 0xFFF29600 ? 1 : 0;
        }
        return filled;
    }

    /** Length of a user's list in a server data file keyed by suid (none yet: 0). */
    private int listed(String file, String suid) {
        // The path is relative to the working directory, and a missing file and a user with no
        // entry both count as 0.
        if (!Files.exists(Paths.get("stubs/server/data", file + ".json"))) {
            return 0;
        }
        JSONArray list = server.<JSONObject>data(file).getJSONArray(suid);
        return list == null ? 0 : list.size();
    }

    @Test
    public void summaryFromTheServerAndTheBankReminderUntilAnAccountIsBound() throws Exception {
        signIn("13800000001");
        // Copies the user's bank field from the server into USER_BANK, so the reminder shows while
        // no payout account is bound.
        SharePreferenceUtils.setStringSharePerference(context, "USER_BANK", server.userByPhone("13800000001").getString("bank"));
        AllOrderActivity home = launch(AllOrderActivity.class, new Intent(context, AllOrderActivity.class));
        home.findViewById(R.id.iv_user).performClick();
        Intent intent = nextStarted();
        assertEquals(UserDetailActivity.class.getName(), intent.getComponent().getClassName());
        UserDetailActivity centre = launch(UserDetailActivity.class, intent);
        waitFor(() -> text(centre, R.id.tv_user_name).equals("张师傅") && text(centre, R.id.tv_state).equals("审核通过"));
        int finished = 0;
        // Counts this user's orders with state 5 in the server data to get the expected finished
        // count; the next assertion keeps the check from passing at zero.
        for (Object o : server.<JSONArray>data("orders")) {
            JSONObject order = (JSONObject) o;
            finished += order.getString("SuId").equals("1001") && order.getString("OsState").equals("5") ? 1 : 0;
        }
        assertTrue(finished > 0);
        assertEquals(String.valueOf(finished), text(centre, R.id.tv_get_order));
        assertEquals("98", text(centre, R.id.tv_ranking));
        assertEquals(String.valueOf(listed("messages", "1001")), text(centre, R.id.tv_my_msg));
        assertEquals(String.valueOf(listed("evaluations", "1001")), text(centre, R.id.tv_my_appraise));
        assertEquals(4, filledStars(centre.findViewById(R.id.ratingbar_pj)));

        // The bank reminder popup dims the window to alpha 0.3 while shown; clicking its content
        // dismisses it and restores alpha 1.
        PopupWindow tips = app().getLatestPopupWindow();
        assertTrue(tips.isShowing());
        assertEquals(0.3f, centre.getWindow().getAttributes().alpha, 0);
        tips.getContentView().performClick();
        assertFalse(tips.isShowing());
        assertEquals(1f, centre.getWindow().getAttributes().alpha, 0);

        // a payout account saved (EditCardInfoActivity) leaves USER_BANK "1"
        SharePreferenceUtils.setStringSharePerference(context, "USER_BANK", "1");
        UserDetailActivity again = open().get();
        waitFor(() -> text(again, R.id.tv_user_name).equals("张师傅"));
        // The latest popup is still the first one, so with USER_BANK set to 1 the reopened centre
        // shows no new reminder.
        assertSame(tips, app().getLatestPopupWindow());
        assertEquals(1f, again.getWindow().getAttributes().alpha, 0);
    }

    /** The avatar as the user centre shows it: its image's middle pixel. */
    private static int avatar(UserDetailActivity centre) {
        Drawable head = ((ImageView) centre.findViewById(R.id.iv_login_head)).getDrawable();
        Bitmap bitmap = ((BitmapDrawable) head).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void aNewAvatarFromTheCameraIsKeptByTheServerAndShownOnTheNextVisit() throws Exception {
        signIn("13800000001");
        SharePreferenceUtils.setStringSharePerference(context, "USER_BANK", "1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserDetailActivity centre = launch(UserDetailActivity.class, new Intent(context, UserDetailActivity.class));
        waitFor(() -> text(centre, R.id.tv_user_name).equals("张师傅"));
        centre.findViewById(R.id.iv_login_head).performClick();
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF2080C0);
        takePicture(centre, photo);
        // The photo's solid colour shows as the avatar at once, before the upload finishes.
        assertEquals(0xFF2080C0, avatar(centre));
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the upload as a URL under its files path, which the next visit loads.
        assertTrue(server.userById("1001").getString("avatar").startsWith(server.url() + "/files/"));

        UserDetailActivity next = launch(UserDetailActivity.class, new Intent(context, UserDetailActivity.class));
        waitFor(() -> {
            // Each poll advances the main looper by 100 ms, so delayed main-thread work can run
            // until the new avatar appears.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return avatar(next) == 0xFF2080C0;
        });
    }

    @Test
    public void eachEntryOpensItsScreenAndBasicInformationWaitsWhileTheAuditIsInProgress() throws Exception {
        // This user starts with an unsubmitted audit, so every entry, basic information included,
        // still opens its screen.
        signIn("13800000002");
        ActivityController<UserDetailActivity> controller = open();
        UserDetailActivity centre = controller.get();
        waitFor(() -> text(centre, R.id.tv_state).equals("未提交"));
        Object[][] entries = {
                {R.id.iv_message, SettingActivity.class},
                {R.id.rl_basic_message, BasicMessageActivity.class},
                {R.id.rl_basic_insurance, InsuranceActivity.class},
                {R.id.rl_my_card, MyCardManagerActivity.class},
                {R.id.rl_my_orders, MyOrderActivity.class},
                {R.id.rl_my_messages, MyMessageActivity.class},
                {R.id.rl_my_evaluates, MyEvaluateActivity.class},
                {R.id.rl_user_guide, NewUserGuideActivity.class},
        };
        // Each click must start exactly the paired activity, checked in table order.
        for (Object[] entry : entries) {
            centre.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), nextStarted().getComponent().getClassName());
        }

        // as a submitted application leaves it
        server.userByPhone("13800000002").put("auditstate", "1");
        // Pausing and resuming makes the centre read the changed audit state from the server
        // again.
        controller.pause().resume();
        waitFor(() -> text(centre, R.id.tv_state).equals("审核中"));
        centre.findViewById(R.id.rl_basic_message).performClick();
        // While the audit is in progress, the basic information entry starts nothing.
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void insuranceOpensBothPagesForTheUsersPhone() throws Exception {
        signIn("13800000001");
        open().get().findViewById(R.id.rl_basic_insurance).performClick();
        InsuranceActivity insurance = start(InsuranceActivity.class);
        // Both insurance pages get the same query, which carries the signed-in user's phone as
        // openId.
        String query = "?channelId=10&appId=2&openId=13800000001";
        String[][] pages = {
                {"http://insure.partner-service.example/gxbweixinouter/horse/html/my/turnTo.html" + query, "我要投保"},
                {"http://insure.partner-service.example/gxbweixinouter/horse/html/my/order.html" + query, "保单查询"},
        };
        int[] buttons = {R.id.iv_add, R.id.iv_list};
        for (int i = 0; i < 2; i++) {
            insurance.findViewById(buttons[i]).performClick();
            MyWebActivity page = start(MyWebActivity.class);
            // The extra defaults to true here, so the check passes only if the insurance screen
            // sets is_browser to false.
            assertFalse(page.getIntent().getBooleanExtra("is_browser", true));
            assertEquals(pages[i][1], text(page, R.id.tv_title_text));
            assertEquals(pages[i][0], shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }

    @Test
    public void beginnerGuideLoadsFromTheAppsAssets() throws Exception {
        signIn("13800000001");
        open().get().findViewById(R.id.rl_user_guide).performClick();
        NewUserGuideActivity guide = start(NewUserGuideActivity.class);
        assertEquals("新手引导", text(guide, R.id.tv_title_text));
        assertEquals("file:///android_asset/guidance.html", shadowOf((WebView) guide.findViewById(R.id.wv_user_guide)).getLastLoadedUrl());
        // Reads the asset the web view points at, to check that the packaged page is the guide
        // itself.
        try (InputStream page = guide.getAssets().open("guidance.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>新手指南</h1>"));
        }
    }
}
