package dalrivan.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrivan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

public class BasicMessageTest extends AppTestCase {

    private static final String PASSED = "13800000001";
    private static final String NEW = "13800000002";

    /** The basic information screen, once the server's answer is shown. */
    private BasicMessageActivity open(String phone) throws Exception {
        signIn(phone);
        BasicMessageActivity page = Robolectric.buildActivity(BasicMessageActivity.class).create().start().resume().get();
        waitFor(() -> text(page, R.id.tv_user_type).length() > 0);
        return page;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    private JSONObject info(String suid) {
        return server.<JSONObject>data("basic").getJSONObject("users").getJSONObject(suid);
    }

    /** Taps a row of the screen and opens the screen it starts. */
    private <T extends Activity> T child(BasicMessageActivity page, int row, Class<T> screen, Intent[] started) throws Exception {
        page.findViewById(row).performClick();
        started[0] = nextStarted();
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** Waits for the child screen to finish and hands its result back. */
    private void back(BasicMessageActivity page, Activity child, Intent started) throws Exception {
        waitFor(child::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        shadowOf(page).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Picks the row with this name in a list screen. */
    private void pick(Activity screen, int list, String name) {
        ListView lv = screen.findViewById(list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (((TextView) row.findViewById(R.id.tv_address)).getText().toString().equals(name)) {
                lv.performItemClick(row, i, i);
                return;
            }
        }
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

        assertEquals(View.VISIBLE, visibility(page, R.id.linear_audit_result));
        ImageView badge = page.findViewById(R.id.iv_audit_result);
        assertEquals(R.drawable.audit, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, visibility(page, R.id.iv_message));
        assertEquals(View.GONE, visibility(page, R.id.et_user_name));
        assertEquals(View.INVISIBLE, visibility(page, R.id.iv_jt_type));

        page.findViewById(R.id.rl_user_type).performClick();
        page.findViewById(R.id.rl_service_cla).performClick();
        page.findViewById(R.id.rl_user_time).performClick();
        assertNull(app().getNextStartedActivity());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(dialog.findViewById(R.id.wv_year));
        }
    }

    @Test
    public void refusedAuditShowsTheReasonAndCanBeEditedAgain() throws Exception {
        server.decideAudit(NEW, "2");
        info("1002").put("auditReason", "身份证照片不清晰");
        BasicMessageActivity page = open(NEW);
        waitFor(() -> "身份证照片不清晰".equals(ShadowToast.getTextOfLatestToast()));
        ImageView badge = page.findViewById(R.id.iv_audit_result);
        assertEquals(R.drawable.no_audit, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, visibility(page, R.id.et_user_id));
        assertEquals("编辑", text(page, R.id.iv_message));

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
        assertEquals("个人", started[0].getStringExtra("USER_TYPE"));
        waitFor(() -> text(type, R.id.tv_user_type).equals("个人"));
        pick(type, R.id.lv_user_type, "公司");
        assertEquals("个人, 公司", text(type, R.id.tv_user_type));
        type.findViewById(R.id.btn_submit).performClick();
        back(page, type, started[0]);
        waitFor(() -> text(page, R.id.tv_user_type).equals("个人,公司"));
        assertEquals("1,3", info("1002").getString("sutype"));

        UserSkillActivity skill = child(page, R.id.rl_user_skill, UserSkillActivity.class, started);
        assertEquals("维修", text(skill, R.id.tv_user_type));
        pick(skill, R.id.lv_user_type, "保养");
        skill.findViewById(R.id.btn_submit).performClick();
        back(page, skill, started[0]);
        waitFor(() -> text(page, R.id.tv_user_skill).equals("保养"));

        ServiceClaActivity moles = child(page, R.id.rl_service_cla, ServiceClaActivity.class, started);
        waitFor(() -> text(moles, R.id.tv_moles).equals("洗衣机"));
        pick(moles, R.id.lv_address, "空调");
        moles.findViewById(R.id.btn_submit).performClick();
        back(page, moles, started[0]);
        waitFor(() -> text(page, R.id.tv_user_models).equals("空调,洗衣机"));

        ServiceBrandActivity brands = child(page, R.id.rl_service_pp, ServiceBrandActivity.class, started);
        waitFor(() -> text(brands, R.id.tv_moles).equals("海尔"));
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
        say.findViewById(R.id.btn_ok).performClick();
        back(page, say, started[0]);
        assertEquals("擅长冰箱和洗衣机维修", text(page, R.id.tv_user_note));
        assertEquals("擅长冰箱和洗衣机维修", info("1002").getString("suNote"));

        StoreNameActivity store = child(page, R.id.rl_shop_name, StoreNameActivity.class, started);
        ((TextView) store.findViewById(R.id.et_store_name)).setText("李师傅家电维修");
        store.findViewById(R.id.btn_submit).performClick();
        back(page, store, started[0]);
        assertEquals("李师傅家电维修", text(page, R.id.tv_user_store_name));
        assertEquals("李师傅家电维修", info("1002").getString("suStoreName"));

        page.findViewById(R.id.rl_shop_address).performClick();
        assertEquals(MyAddressActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void workDatePickedInTheDialogShowsInItsRow() throws Exception {
        BasicMessageActivity page = open(NEW);
        page.findViewById(R.id.rl_user_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((NumberPicker) dialog.findViewById(R.id.wv_year)).setValue(2015);
        ((NumberPicker) dialog.findViewById(R.id.wv_month)).setValue(3);
        ((NumberPicker) dialog.findViewById(R.id.wv_day)).setValue(8);
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("2015-03-08", text(page, R.id.tv_user_time));
    }

    @Test
    public void submitShowsTheFirstDeficiencyThenOpensTheSuccessPage() throws Exception {
        // the store photo and the three ID photos were uploaded before
        JSONObject user = server.userByPhone(NEW);
        user.put("suStoreImg", server.url() + "/files/store1.jpg");
        user.put("suauditimg", server.url() + "/files/id1.jpg;" + server.url() + "/files/id2.jpg;" + server.url() + "/files/id3.jpg");
        BasicMessageActivity page = open(NEW);
        assertEquals("提交", text(page, R.id.iv_message));

        ((TextView) page.findViewById(R.id.et_user_name)).setText("李四");
        page.findViewById(R.id.iv_message).performClick();
        waitFor(() -> "请填写身份证号".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(app().getNextStartedActivity());
        assertEquals("0", user.getString("auditstate"));

        ((TextView) page.findViewById(R.id.et_user_id)).setText("110101199001011234");
        page.findViewById(R.id.iv_message).performClick();
        Intent success = nextStarted();
        assertEquals(AuditSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(page.isFinishing());
        assertEquals("1", user.getString("auditstate"));
        assertEquals("李四", info("1002").getString("suName"));

        AuditSuccessActivity done = Robolectric.buildActivity(AuditSuccessActivity.class, success).setup().get();
        done.findViewById(R.id.iv_user).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void hotlineIsDialled() throws Exception {
        BasicMessageActivity page = open(NEW);
        page.findViewById(R.id.ll_get_pact).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:4000000000"), call.getData());
    }
}
