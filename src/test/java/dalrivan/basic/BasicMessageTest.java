/*
 * Drives the basic information screen of a repair worker through Robolectric against a test
 * server. It checks what the screen shows for an account whose audit passed, was refused or is
 * still open, and what it saves. Each test signs in with one of two phone numbers and opens the
 * screen through open, which waits until the server's answer has filled the type row. Rows are
 * tapped through child, which checks which screen was started and launches it; back feeds that
 * screen's result to the page. Saved values are read from the server's "basic" data through info.
 */
package dalrivan.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrivan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import dalrivan.AppTestCase;
import dalrivan.activity.AuditSuccessActivity;
import dalrivan.activity.BasicMessageActivity;
import dalrivan.activity.MyAddressActivity;
import dalrivan.activity.SaySomethigActivity;
import dalrivan.activity.ServiceBrandActivity;
import dalrivan.activity.ServiceClaActivity;
import dalrivan.activity.StoreNameActivity;
import dalrivan.activity.UserSkillActivity;
import dalrivan.activity.UserTypeActivity;
import dalrivan.utils.ImageUtils;
import dalrivan.utils.camera.album.AlbumActivity;
import dalrivan.utils.camera.album.AlbumFolderActivity;
import dalrivan.utils.camera.imgs.ImageListView;

public class BasicMessageTest extends AppTestCase {

    /**
     * PASSED signs in an account whose audit the tests expect to have passed. NEW signs in one
     * still open to editing, whose basic record the tests read as suid "1002".
     */
    private static final String PASSED = "13800000001";
    private static final String NEW = "13800000002";

    /** The basic information screen, once the server's answer is shown. */
    private BasicMessageActivity open(String phone) throws Exception {
        signIn(phone);
        BasicMessageActivity page = launch(BasicMessageActivity.class, new Intent(context, BasicMessageActivity.class));
        // The type row is filled from the server's answer, so a non-empty text there marks the end
        // of loading; asserting before it could read empty rows.
        waitFor(() -> text(page, R.id.tv_user_type).length() > 0);
        return page;
    }

    private static String text(Activity screen, int id) {
        // Throws ClassCastException if the id is not a TextView, so callers pass only text rows.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    private JSONObject info(String suid) {
        // Reads the record straight from the server's data, so a test can check what the screen
        // saved and can change a record before the screen loads, as the refused-audit test does.
        return server.<JSONObject>data("basic").getJSONObject("users").getJSONObject(suid);
    }

    /** Taps a row of the screen and opens the screen it starts. */
    private <T extends Activity> T child(BasicMessageActivity page, int row, Class<T> screen, Intent[] started) throws Exception {
        page.findViewById(row).performClick();
        // started is a one-element array used as an out parameter: the caller keeps this start
        // intent for back, which must hand the same intent to receiveResult.
        started[0] = nextStarted();
        // Fails fast when the row opens a different screen than the test expects.
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return launch(screen, started[0]);
    }

    /** Waits for the child screen to finish and hands its result back. */
    private void back(BasicMessageActivity page, Activity child, Intent started) throws Exception {
        // The child may wait for a server round trip before it finishes, hence the wait and not a
        // plain check.
        waitFor(child::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        // Robolectric does not route a finished activity's result back by itself, so the code and
        // intent are delivered to the page by hand, as onActivityResult would get them.
        shadowOf(page).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Picks the row with this name in a list screen. */
    private void pick(Activity screen, int list, String name) {
        ListView lv = screen.findViewById(list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Builds each row from the adapter and compares its tv_address text; the first match
            // wins. The position is passed as both position and id.
            View row = lv.getAdapter().getView(i, null, lv);
            if (((TextView) row.findViewById(R.id.tv_address)).getText().toString().equals(name)) {
                lv.performItemClick(row, i, i);
                return;
            }
        }
        // Reached only when no row carries the name, so a renamed or missing entry fails with the
        // name in the message.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void passedAuditShowsTheServersInformationReadOnly() throws Exception {
        BasicMessageActivity page = open(PASSED);
        assertEquals("基本信息", text(page, R.id.tv_title_text));
        assertEquals("张师傅", text(page, R.id.tv_user_name));
        assertEquals("110101198001011234", text(page, R.id.tv_user_id));
        assertEquals("门店", text(page, R.id.tv_user_type));
        assertEquals("维修和保养", text(page, R.id.tv_user_skill));
        assertEquals("2010-05-01", text(page, R.id.tv_user_time));
        assertEquals("十年空调维修经验", text(page, R.id.tv_user_note));
        assertEquals("空调,冰箱", text(page, R.id.tv_user_models));
        assertEquals("格力,美的", text(page, R.id.tv_user_brand));
        assertEquals("张师傅家电维修", text(page, R.id.tv_user_store_name));
        assertEquals("浙江省-杭州市-西湖区\n文三路100号", text(page, R.id.tv_user_store_address));

        // A passed audit shows the result block with the audit badge and hides the edit button,
        // the name input and the type row's arrow.
        assertEquals(View.VISIBLE, visibility(page, R.id.linear_audit_result));
        ImageView badge = page.findViewById(R.id.iv_audit_result);
        assertEquals(R.drawable.audit, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, visibility(page, R.id.iv_message));
        assertEquals(View.GONE, visibility(page, R.id.et_user_name));
        assertEquals(View.INVISIBLE, visibility(page, R.id.iv_jt_type));

        page.findViewById(R.id.rl_user_type).performClick();
        page.findViewById(R.id.rl_service_cla).performClick();
        page.findViewById(R.id.rl_user_time).performClick();
        // None of the three taps may start a screen. Every dialog shown so far is checked for the
        // year picker, so no date dialog opened either.
        assertNull(app().getNextStartedActivity());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(dialog.findViewById(R.id.wv_year));
        }
    }

    @Test
    public void refusedAuditShowsTheReasonAndCanBeEditedAgain() throws Exception {
        // Audit state "2" and a reason are set before the screen opens; the screen is expected to
        // toast that reason once loaded.
        server.decideAudit(NEW, "2");
        info("1002").put("auditReason", "身份证照片不清晰");
        BasicMessageActivity page = open(NEW);
        waitFor(() -> "身份证照片不清晰".equals(ShadowToast.getTextOfLatestToast()));
        ImageView badge = page.findViewById(R.id.iv_audit_result);
        assertEquals(R.drawable.no_audit, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, visibility(page, R.id.et_user_id));
        assertEquals("编辑", text(page, R.id.iv_message));

        // The edit button turns into submit, hides the result block and shows the ID input. From
        // then on the rows respond, shown by the type row starting UserTypeActivity.
        page.findViewById(R.id.iv_message).performClick();
        assertEquals("提交", text(page, R.id.iv_message));
        assertEquals(View.GONE, visibility(page, R.id.linear_audit_result));
        assertEquals(View.VISIBLE, visibility(page, R.id.et_user_id));
        page.findViewById(R.id.rl_user_type).performClick();
        assertEquals(UserTypeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void typeSkillCategoriesAndBrandsAreSavedAndShownOnReturn() throws Exception {
        BasicMessageActivity page = open(NEW);
        Intent[] started = new Intent[1];

        UserTypeActivity type = child(page, R.id.rl_user_type, UserTypeActivity.class, started);
        // The start intent carries the page's current type text under USER_TYPE.
        assertEquals("个人", started[0].getStringExtra("USER_TYPE"));
        waitFor(() -> text(type, R.id.tv_user_type).equals("个人"));
        pick(type, R.id.lv_user_type, "公司");
        // The child joins picks with ", " while the page, below, joins them with "," and the
        // server stores them as "1,3".
        assertEquals("个人, 公司", text(type, R.id.tv_user_type));
        type.findViewById(R.id.btn_submit).performClick();
        back(page, type, started[0]);
        waitFor(() -> text(page, R.id.tv_user_type).equals("个人,公司"));
        assertEquals("1,3", info("1002").getString("sutype"));

        UserSkillActivity skill = child(page, R.id.rl_user_skill, UserSkillActivity.class, started);
        assertEquals("维修", text(skill, R.id.tv_user_type));
        // With "维修" shown first, picking "保养" leaves only "保养" on return, so a pick here replaces
        // the earlier choice.
        pick(skill, R.id.lv_user_type, "保养");
        skill.findViewById(R.id.btn_submit).performClick();
        back(page, skill, started[0]);
        waitFor(() -> text(page, R.id.tv_user_skill).equals("保养"));

        ServiceClaActivity moles = child(page, R.id.rl_service_cla, ServiceClaActivity.class, started);
        waitFor(() -> text(moles, R.id.tv_moles).equals("洗衣机"));
        pick(moles, R.id.lv_address, "空调");
        moles.findViewById(R.id.btn_submit).performClick();
        back(page, moles, started[0]);
        // "空调" was picked second yet comes first on the page, so the page's order does not follow
        // the order of picks.
        waitFor(() -> text(page, R.id.tv_user_models).equals("空调,洗衣机"));

        ServiceBrandActivity brands = child(page, R.id.rl_service_pp, ServiceBrandActivity.class, started);
        waitFor(() -> text(brands, R.id.tv_moles).equals("海尔"));
        // Tapping the preselected "海尔" takes it off again, so only "西门子" is left on return.
        pick(brands, R.id.lv_address, "海尔");
        pick(brands, R.id.lv_address, "西门子");
        brands.findViewById(R.id.btn_submit).performClick();
        back(page, brands, started[0]);
        waitFor(() -> text(page, R.id.tv_user_brand).equals("西门子"));
    }

    @Test
    public void noteAndStoreNameAreSavedAndShownOnReturn() throws Exception {
        BasicMessageActivity page = open(NEW);
        Intent[] started = new Intent[1];

        SaySomethigActivity say = child(page, R.id.rl_say_alittile, SaySomethigActivity.class, started);
        ((TextView) say.findViewById(R.id.et_message)).setText("擅长冰箱和洗衣机维修");
        // The note is typed into the child's input before OK, since the page shows whatever the
        // child hands back.
        say.findViewById(R.id.btn_ok).performClick();
        back(page, say, started[0]);
        // Checked without waiting, unlike the type row: the test expects the page to show the note
        // as soon as the result arrives.
        assertEquals("擅长冰箱和洗衣机维修", text(page, R.id.tv_user_note));
        assertEquals("擅长冰箱和洗衣机维修", info("1002").getString("suNote"));

        StoreNameActivity store = child(page, R.id.rl_shop_name, StoreNameActivity.class, started);
        ((TextView) store.findViewById(R.id.et_store_name)).setText("李师傅家电维修");
        store.findViewById(R.id.btn_submit).performClick();
        back(page, store, started[0]);
        assertEquals("李师傅家电维修", text(page, R.id.tv_user_store_name));
        assertEquals("李师傅家电维修", info("1002").getString("suStoreName"));

        // The address row is only checked to start MyAddressActivity; that screen is not followed
        // further.
        page.findViewById(R.id.rl_shop_address).performClick();
        assertEquals(MyAddressActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void workDatePickedInTheDialogShowsInItsRow() throws Exception {
        BasicMessageActivity page = open(NEW);
        page.findViewById(R.id.rl_user_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The date dialog holds three NumberPickers whose values are set directly.
        assertTrue(dialog.isShowing());
        ((NumberPicker) dialog.findViewById(R.id.wv_year)).setValue(2015);
        ((NumberPicker) dialog.findViewById(R.id.wv_month)).setValue(3);
        ((NumberPicker) dialog.findViewById(R.id.wv_day)).setValue(8);
        dialog.findViewById(R.id.tv_ok).performClick();
        // OK formats the pickers as year-month-day with zero padding: 2015, 3 and 8 give
        // "2015-03-08".
        assertEquals("2015-03-08", text(page, R.id.tv_user_time));
    }

    /** A photo in the device's media store, as the album lists it. */
    private void photo(String name) throws Exception {
        ContentValues values = new ContentValues();
        // Inserts a JPEG row under DCIM/Camera into the media provider, then writes a real 40×30
        // JPEG at the path that row maps to, so the file exists where the row points. The provider
        // must be set up first.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file = new File(ImageUtils.getPathFromURI(context, uri));
        // The folder may not exist yet, and FileOutputStream would fail without it.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static int urls(String joined) {
        // Counts ';'-separated URLs, with null or empty as 0: "a;b;c" gives 3. split drops
        // trailing empty strings, so "a;" gives 1.
        return joined == null || joined.isEmpty() ? 0 : joined.split(";").length;
    }

    /** Taps a photo grid's add cell and takes a photo with the camera, as the device gives it back. */
    private void takePhoto(BasicMessageActivity page, int grid) throws Exception {
        ((ImageListView) page.findViewById(grid)).getChildAt(0).performClick();
        // Child 0 of the grid is its add cell. takePicture answers the camera request with a 64×48
        // bitmap.
        takePicture(page, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void storeAndIdPhotosFromTheCameraAndTheAlbumAreUploaded() throws Exception {
        // Mounted storage and the fake media provider must be in place before the photos are
        // inserted and before the album reads them.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        photo("a.jpg");
        photo("b.jpg");
        BasicMessageActivity page = open(NEW);
        JSONObject user = server.userByPhone(NEW);
        // Runs the main-thread work still queued after loading, before the grids are tapped.
        shadowOf(Looper.getMainLooper()).idle();

        takePhoto(page, R.id.ilv_store);
        waitFor(() -> "上传图片成功(1)".equals(ShadowToast.getTextOfLatestToast()));
        // The store grid uploads into suStoreImg alone, which now holds one URL.
        assertEquals(1, urls(user.getString("suStoreImg")));

        takePhoto(page, R.id.ilv_pact);
        waitFor(() -> urls(user.getString("suauditimg")) == 1);
        // Drains the work left by the upload before the grid's cells are used again.
        shadowOf(Looper.getMainLooper()).idle();
        ((ImageListView) page.findViewById(R.id.ilv_pact)).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_get_from_album).performClick();
        AlbumFolderActivity folders = launch(AlbumFolderActivity.class, nextStarted());
        ListView list = folders.findViewById(R.id.activity_albumfolder_listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Opens the first folder, which lists the two photos inserted above.
        list.performItemClick(null, 0, 0);
        IntentForResult toAlbum = shadowOf(folders).getNextStartedActivityForResult();
        AlbumActivity album = launch(AlbumActivity.class, toAlbum.intent);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cells = album.findViewById(R.id.activity_album_recyclerview);
        for (int i = 0; i < 2; i++) {
            // Checks the first two cells, a.jpg and b.jpg.
            cells.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_album_checkbox).performClick();
        }
        album.findViewById(R.id.activity_album_ok).performClick();
        assertTrue(album.isFinishing());
        // The folder screen gets only the album's result code. The toast and counts below show
        // three ID photos in total, one from the camera and two from the album, while the store
        // photo stays at one.
        shadowOf(folders).receiveResult(toAlbum.intent, shadowOf(album).getResultCode(), null);
        waitFor(() -> "上传图片成功(3)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, urls(user.getString("suauditimg")));
        assertEquals(1, urls(user.getString("suStoreImg")));
    }

    @Test
    public void submitShowsTheFirstDeficiencyThenOpensTheSuccessPage() throws Exception {
        // the store photo and the three ID photos were uploaded before
        JSONObject user = server.userByPhone(NEW);
        // The store photo and three ID photos are in place before loading, so the missing name and
        // ID number are the only gaps left.
        user.put("suStoreImg", server.url() + "/files/store1.jpg");
        user.put("suauditimg", server.url() + "/files/id1.jpg;" + server.url() + "/files/id2.jpg;" + server.url() + "/files/id3.jpg");
        BasicMessageActivity page = open(NEW);
        assertEquals("提交", text(page, R.id.iv_message));

        ((TextView) page.findViewById(R.id.et_user_name)).setText("李四");
        page.findViewById(R.id.iv_message).performClick();
        // With a name but no ID number, submit only toasts the ID prompt: nothing starts and
        // auditstate stays "0".
        waitFor(() -> "请填写身份证号".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(app().getNextStartedActivity());
        assertEquals("0", user.getString("auditstate"));

        ((TextView) page.findViewById(R.id.et_user_id)).setText("110101199001011234");
        page.findViewById(R.id.iv_message).performClick();
        // With both filled in, submit opens the success screen, finishes the page, sets auditstate
        // to "1" and stores the name.
        Intent success = nextStarted();
        assertEquals(AuditSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(page.isFinishing());
        assertEquals("1", user.getString("auditstate"));
        assertEquals("李四", info("1002").getString("suName"));

        AuditSuccessActivity done = launch(AuditSuccessActivity.class, success);
        // The user button on the success screen closes it.
        done.findViewById(R.id.iv_user).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void hotlineIsDialled() throws Exception {
        BasicMessageActivity page = open(NEW);
        page.findViewById(R.id.ll_get_pact).performClick();
        Intent call = nextStarted();
        // The hotline row places the call at once with ACTION_CALL, not ACTION_DIAL, so the
        // dialler is not shown first.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:4000000000"), call.getData());
    }
}
