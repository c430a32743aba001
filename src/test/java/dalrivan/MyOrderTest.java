package dalrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalrivan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import dalrivan.activity.MyOrderActivity;
import dalrivan.activity.OrderDetailsActivity;
import dalrivan.http.OrdersEvevt;

public class MyOrderTest extends OrdersTestCase {

    private MyOrderActivity orders;
    private ListView maintenance;
    private ListView repair;

    private void open(String phone) throws Exception {
        signIn(phone);
        orders = open(MyOrderActivity.class);
        maintenance = orders.findViewById(R.id.lv_my_order_1);
        repair = orders.findViewById(R.id.lv_my_order_2);
    }

    private static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static int tag(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_tag)).getDrawable()).getCreatedFromResId();
    }

    private boolean onTab(int tab) {
        ViewPager pager = orders.findViewById(R.id.order_viewpager);
        return pager.getCurrentItem() == tab
                && orders.findViewById(R.id.tv_baoyang).isSelected() == (tab == 0)
                && orders.findViewById(R.id.tv_weixiu).isSelected() == (tab == 1)
                && orders.findViewById(R.id.v_sex_one).getVisibility() == (tab == 0 ? View.VISIBLE : View.INVISIBLE)
                && orders.findViewById(R.id.v_sex_two).getVisibility() == (tab == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /** A finger's swipe across the pages, from right to left or back. */
    private static void swipe(View pager, boolean toTheLeft) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float from = pager.getWidth() * (toTheLeft ? 0.9f : 0.1f);
        float step = pager.getWidth() * 0.08f * (toTheLeft ? -1 : 1);
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + i * step, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, from + 10 * step, y, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void maintenanceAndRepairOrdersShowTheirStateAndTheTabsSwitchByTapAndSwipe() throws Exception {
        open("13800000001");
        waitFor(() -> count(maintenance) == 10 && count(repair) == 7);
        assertTrue(onTab(0));
        View first = row(maintenance, 0);
        assertEquals("保养设备", text(first, R.id.tv_by_wx));
        assertEquals("格力 KFR-35GW", text(first, R.id.tv_equipment_name));
        assertEquals("王先生  13900001000", text(first, R.id.tv_phone));
        assertEquals("北京市朝阳区建国路88号", text(first, R.id.tv_address));
        View inService = row(maintenance, 9);
        assertEquals("服务中", text(inService, R.id.tv_service_cla));
        assertEquals(R.drawable.un_orver, tag(inService));
        View finished = row(repair, 6);
        assertEquals("维修设备", text(finished, R.id.tv_by_wx));
        assertEquals("已完成", text(finished, R.id.tv_service_cla));
        assertEquals(R.drawable.is_orver, tag(finished));

        orders.findViewById(R.id.ll_weixiu).performClick();
        assertTrue(onTab(1));
        orders.findViewById(R.id.ll_baoyang).performClick();
        assertTrue(onTab(0));
        swipe(orders.findViewById(R.id.order_viewpager), true);
        assertTrue(onTab(1));
        swipe(orders.findViewById(R.id.order_viewpager), false);
        assertTrue(onTab(0));
    }

    @Test
    public void aTabRefreshesOnPullAndPagesOnScrolling() throws Exception {
        open("13800000001");
        waitFor(() -> count(maintenance) == 10);
        scrollToEnd(maintenance);
        waitFor(() -> count(maintenance) == 12);
        assertEquals("已关闭", text(row(maintenance, 11), R.id.tv_service_cla));
        scrollToEnd(maintenance);
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, count(maintenance));

        newOrder("20020", "1001", "1", "4", 0, "海信 HB80");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) maintenance.getParent();
        refresh.setRefreshing(true);
        orders.onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(10, count(maintenance));
        scrollToEnd(maintenance);
        waitFor(() -> count(maintenance) == 13);
        assertEquals("海信 HB80", text(row(maintenance, 12), R.id.tv_equipment_name));
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAndSkipsNoPage() throws Exception {
        open("13800000001");
        waitFor(() -> count(maintenance) == 10);
        network(false);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) maintenance.getParent();
        refresh.setRefreshing(true);
        orders.onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        scrollToEnd(maintenance);
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        failedPageLoads(maintenance, 12);
    }

    @Test
    public void aTabWithoutOrdersShowsTheEmptyImageThatRetries() throws Exception {
        open("13800000002");
        // each tab answers on its own
        waitFor(() -> orders.findViewById(R.id.iv_order_null_1).isShown()
                && orders.findViewById(R.id.iv_order_null_2).getVisibility() == View.VISIBLE);
        assertTrue(orders.findViewById(R.id.tv_no_order_1).isShown());
        assertFalse(maintenance.isShown());
        assertEquals(View.VISIBLE, orders.findViewById(R.id.iv_order_null_2).getVisibility());

        newOrder("20020", "1002", "1", "4", 0, "海信 HB80");
        orders.findViewById(R.id.iv_order_null_1).performClick();
        waitFor(() -> count(maintenance) == 1);
        assertTrue(maintenance.isShown());
        assertFalse(orders.findViewById(R.id.iv_order_null_1).isShown());
        assertEquals("海信 HB80", text(row(maintenance, 0), R.id.tv_equipment_name));
    }

    @Test
    public void aRowOpensTheOrdersDetails() throws Exception {
        open("13800000001");
        waitFor(() -> count(maintenance) == 10);
        maintenance.performItemClick(maintenance.getChildAt(0), 0, 0);
        Intent details = nextStarted();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("20001", details.getStringExtra("Obid"));
        assertEquals("1", details.getStringExtra("Obtype"));
        assertEquals("1", details.getStringExtra("OsState"));
    }

    @Test
    public void aTabReloadsWhenTheDetailsScreenChangesAnOrder() throws Exception {
        open("13800000001");
        waitFor(() -> count(maintenance) == 10 && count(repair) == 7);
        // the details screen finishes a service, then tells the lists of that type
        order("20016").put("OsState", "5");
        EventBus.getDefault().post(new OrdersEvevt("2"));
        waitFor(() -> "已完成".equals(text(row(repair, 5), R.id.tv_service_cla)));
        assertEquals("服务中", text(row(maintenance, 9), R.id.tv_service_cla));

        order("20015").put("OsState", "5");
        EventBus.getDefault().post(new OrdersEvevt("1"));
        waitFor(() -> "已完成".equals(text(row(maintenance, 9), R.id.tv_service_cla)));
    }
}
