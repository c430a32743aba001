package dalrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dalrivan.R;
import com.dalrivan.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import dalrivan.activity.OrderDetailsActivity;
import dalrivan.http.OrdersEvevt;
import dalrivan.utils.camera.imgs.ImageListView;
import dalrivan.view.PayDialog;

public class OrderDetailsTest extends AppTestCase {

    /** What the order lists are told. */
    public static class Lists {
        final List<String> told = new ArrayList<>();

        public void onEvent(OrdersEvevt event) {
            told.add(event.getMsg());
        }
    }

    /** The details of an order, opened as the order lists open them. */
    private OrderDetailsActivity open(String obid, String obtype, String osState) {
        Intent intent = new Intent(context, OrderDetailsActivity.class)
                .putExtra("Obid", obid).putExtra("Obtype", obtype).putExtra("OsState", osState);
        return launch(OrderDetailsActivity.class, intent);
    }

    private static String text(OrderDetailsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean shown(OrderDetailsActivity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @After
    public void unpaid() {
        WXAPIFactory.setPaid(false);
        PayTask.setPaid(false);
    }

    private JSONObject order(String obid) {
        for (Object o : server.<JSONArray>data("orders")) {
            if (((JSONObject) o).getString("Obid").equals(obid)) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no order " + obid);
    }

    private String osState(String obid) {
        return order(obid).getString("OsState");
    }

    @Test
    public void showsAMaintenanceOrderWithItsProductsAndARepairOrderWithItsFaults() throws Exception {
        signIn("13800000001");
        OrderDetailsActivity maintenance = open("20001", "1", "1");
        waitFor(() -> !text(maintenance, R.id.tv_order_number).isEmpty());
        assertEquals("保养设备", text(maintenance, R.id.tv_equipment));
        assertEquals("格力KFR-35GW", text(maintenance, R.id.tv_models_name));
        assertEquals("王先生  13900001000", text(maintenance, R.id.tv_phone));
        assertEquals("北京市朝阳区建国路88号", text(maintenance, R.id.tv_address));
        assertEquals("线下支付", text(maintenance, R.id.tv_pay_type));
        assertEquals("￥30", text(maintenance, R.id.tv_home_fee_money));
        assertEquals("￥105", text(maintenance, R.id.tv_all_money));
        ListView products = (ListView) maintenance.findViewById(R.id.lv_products);
        assertEquals(2, products.getAdapter().getCount());
        View row = products.getAdapter().getView(1, null, products);
        assertEquals("过滤网", ((TextView) row.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("x2", ((TextView) row.findViewById(R.id.tv_number)).getText().toString());
        assertEquals("￥40", ((TextView) row.findViewById(R.id.tv_all_moneys)).getText().toString());
        assertEquals("接 单", text(maintenance, R.id.is_order_ok));
        assertEquals(true, shown(maintenance, R.id.iv_have_order_1) && !shown(maintenance, R.id.iv_in_service_1));

        OrderDetailsActivity repair = open("20018", "2", "5");
        waitFor(() -> !text(repair, R.id.tv_order_number).isEmpty());
        assertEquals("维修设备", text(repair, R.id.tv_equipment));
        ViewGroup tags = (ViewGroup) repair.findViewById(R.id.tc_tab);
        assertEquals(3, tags.getChildCount());
        assertEquals("不进水", ((TextView) tags.getChildAt(2)).getText().toString());
        assertEquals("洗到一半停机", text(repair, R.id.tv_fault_description));
        assertEquals(true, shown(repair, R.id.iv_pending_1) && !shown(repair, R.id.iv_have_order_1));
        assertEquals(false, shown(repair, R.id.is_order_ok) || shown(repair, R.id.linear_upload1));
    }

    @Test
    public void acceptingAnOrderPutsItInService() throws Exception {
        signIn("13800000001");
        Lists lists = new Lists();
        EventBus.getDefault().register(lists);
        OrderDetailsActivity screen = open("20009", "2", "1");
        waitFor(() -> text(screen, R.id.is_order_ok).equals("接 单"));
        screen.findViewById(R.id.is_order_ok).performClick();
        assertEquals("确认接单？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.activity_order_dialog_title_tv)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.activity_order_dialog_sure_btn).performClick();
        waitFor(() -> text(screen, R.id.is_order_ok).equals("维修完成,结束服务"));
        assertEquals("4", osState("20009"));
        assertEquals(true, shown(screen, R.id.iv_in_service_1) && !shown(screen, R.id.iv_have_order_1));
        assertEquals("[0]", lists.told.toString());
        EventBus.getDefault().unregister(lists);
    }

    /** Takes a site photo through the order's photo grid: its add cell, the camera, the camera's thumbnail back. */
    private void takePhoto(OrderDetailsActivity screen, ImageListView grid) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        takePicture(screen, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
    }

    private int sitePhotos(String obid) {
        String urls = order(obid).getString("orderImage");
        return urls == null || urls.isEmpty() ? 0 : urls.split(";").length;
    }

    @Test
    public void finishingAServiceNeedsItsSitePhotosThenTellsTheLists() throws Exception {
        signIn("13800000001");
        OrderDetailsActivity maintenance = open("20015", "1", "4");
        waitFor(() -> text(maintenance, R.id.is_order_ok).equals("保养完成,结束服务"));
        maintenance.findViewById(R.id.is_order_ok).performClick();
        waitFor(() -> "请上传至少一张现场图片".equals(ShadowToast.getTextOfLatestToast()));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        OrderDetailsActivity screen = open("20016", "2", "4");
        waitFor(() -> text(screen, R.id.is_order_ok).equals("维修完成,结束服务"));
        ImageListView grid = (ImageListView) screen.findViewById(R.id.ilv_list1);
        takePhoto(screen, grid);
        waitFor(() -> sitePhotos("20016") == 1);
        takePhoto(screen, grid);
        waitFor(() -> "上传图片成功(2)".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.is_order_ok).performClick();
        assertEquals("请上传至少三张现场图片", ShadowToast.getTextOfLatestToast());
        assertEquals("4", osState("20016"));

        Lists lists = new Lists();
        EventBus.getDefault().register(lists);
        takePhoto(screen, grid);
        waitFor(() -> "上传图片成功(3)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, sitePhotos("20016"));
        screen.findViewById(R.id.is_order_ok).performClick();
        assertEquals("确认完成？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.activity_order_dialog_title_tv)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.activity_order_dialog_sure_btn).performClick();
        waitFor(() -> !shown(screen, R.id.is_order_ok));
        assertEquals("5", osState("20016"));
        assertEquals(true, shown(screen, R.id.iv_pending_1) && shown(screen, R.id.linear_upload1));
        assertEquals("[2]", lists.told.toString());
        EventBus.getDefault().unregister(lists);
    }

    /** Order 20015 in service, cash on site, part paid, with a photo of the site already uploaded. */
    private OrderDetailsActivity payable() throws Exception {
        signIn("13800000001");
        order("20015").put("orderImage", server.url() + "/files/site.png");
        OrderDetailsActivity screen = open("20015", "1", "4");
        waitFor(() -> text(screen, R.id.is_order_ok).equals("保养完成,结束服务"));
        return screen;
    }

    @Test
    public void finishingTakesPaymentOnlyWhileCashIsOwed() throws Exception {
        JSONObject details = server.<JSONObject>data("order_details").getJSONObject("20015");
        details.put("PayState", "0");
        payable().findViewById(R.id.is_order_ok).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);

        // part paid by WeChat: the customer pays the rest there, the service just ends
        details.put("PayState", "1");
        details.put("PayType", "2");
        OrderDetailsActivity screen = payable();
        screen.findViewById(R.id.is_order_ok).performClick();
        assertEquals("确认完成？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.activity_order_dialog_title_tv)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.activity_order_dialog_sure_btn).performClick();
        waitFor(() -> !shown(screen, R.id.is_order_ok));
        assertEquals("5", osState("20015"));
    }

    /** Finishes the service, choosing a way to pay in the pay dialog. */
    private void pay(OrderDetailsActivity screen, int way) throws Exception {
        screen.findViewById(R.id.is_order_ok).performClick();
        TextView amount = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_amount);
        waitFor(() -> amount.getText().toString().equals("￥105"));
        ShadowDialog.getLatestDialog().findViewById(way).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay_now).performClick();
    }

    /** WeChat's answer, given back to the app's pay-result screen as WeChat does. */
    private void weChatAnswers() throws Exception {
        Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted()).setup();
    }

    @Test
    public void payingByWeChatFinishesTheOrderOnlyWhenWeChatSaysPaid() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(context.getPackageManager()).installPackage(weChat);
        OrderDetailsActivity screen = payable();
        pay(screen, R.id.linear_weixin);
        weChatAnswers();
        waitFor(() -> "付款失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4", osState("20015"));
        assertEquals("保养完成,结束服务", text(screen, R.id.is_order_ok));

        WXAPIFactory.setPaid(true);
        pay(screen, R.id.linear_weixin);
        weChatAnswers();
        waitFor(() -> !shown(screen, R.id.is_order_ok));
        assertEquals("5", osState("20015"));
        assertEquals(true, shown(screen, R.id.iv_pending_1));
    }

    @Test
    public void payingByAlipayFinishesTheOrderOnlyWhenAlipaySaysPaid() throws Exception {
        OrderDetailsActivity screen = payable();
        pay(screen, R.id.linear_alipay);
        waitFor(() -> "付款失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4", osState("20015"));

        PayTask.setPaid(true);
        pay(screen, R.id.linear_alipay);
        waitFor(() -> "付款成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !shown(screen, R.id.is_order_ok));
        assertEquals("5", osState("20015"));
    }
}
