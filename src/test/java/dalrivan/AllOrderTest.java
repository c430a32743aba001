/*
 * Drives the technician's order list against the server replacement, signing in by storing the
 * login and then opening AllOrderActivity. The helpers open the screen for a phone, wait for a
 * passed technician's first page, and read rows and dialogs. Each test then acts as a user would:
 * it clicks, refreshes, scrolls to the end or cuts the network. It then checks the counters, rows,
 * toasts, started screens and the order states the server holds. Every wait goes through waitFor,
 * which runs the main looper while the server answers on other threads.
 */
package dalrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.dalrivan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import dalrivan.activity.AllOrderActivity;
import dalrivan.activity.OrderDetailsActivity;
import dalrivan.activity.UserDetailActivity;

public class AllOrderTest extends OrdersTestCase {

    /**
     * Set by open and read by every helper, so open must run before any of them.
     */
    private AllOrderActivity home;
    private ListView list;

    /**
     * Reads a text view of the whole screen by looking it up from the window's decor view rather
     * than from one row.
     */
    private String text(int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    /**
     * Signing in comes first because it stores the login the screen reads when it starts, so the
     * list loads for this phone.
     */
    private void open(String phone) throws Exception {
        signIn(phone);
        home = open(AllOrderActivity.class);
        list = home.findViewById(R.id.lv_order_item);
    }

    /** The home of the passed technician once the seeded order past its deadline has refused itself. */
    private void openPassed() throws Exception {
        open("13800000001");
        // Waits for four things together: seeded order 20014 in state "2", the total counter at
        // 13, and an adapter holding its first page of 10 rows. The 13 are the 8 maintenance and 5
        // repair orders the next test reads from the counters.
        waitFor(() -> "2".equals(state("20014")) && "13".equals(text(R.id.tv_all_orders))
                && list.getAdapter() != null && list.getAdapter().getCount() == 10);
    }

    /** Seconds left on a row's countdown. */
    private static int secondsLeft(View row) {
        // Joins each pair of digit views into one number and weighs it by its unit; a row showing
        // 00, 27 and 45 gives 0 * 3600 + 27 * 60 + 45 = 1665 seconds.
        return Integer.parseInt(text(row, R.id.tv_hour_decade) + text(row, R.id.tv_hour_unit)) * 3600
                + Integer.parseInt(text(row, R.id.tv_min_decade) + text(row, R.id.tv_min_unit)) * 60
                + Integer.parseInt(text(row, R.id.tv_sec_decade) + text(row, R.id.tv_sec_unit));
    }

    private void confirm(String question) {
        // Checks the question on the latest dialog before pressing its confirm button, so a click
        // on the wrong row action fails here.
        assertEquals(question, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.activity_order_dialog_title_tv));
        ShadowDialog.getLatestDialog().findViewById(R.id.activity_order_dialog_sure_btn).performClick();
    }

    @Test
    public void anUnpassedAuditShowsItsMessageAndLeadsToTheUserCentre() throws Exception {
        // Phone 13800000002 belongs to a technician whose profile is not yet audited, so the
        // screen hides the list and shows the audit panel.
        open("13800000002");
        waitFor(() -> home.findViewById(R.id.ll_audit_null).isShown());
        assertEquals("还未完善个人资料，暂无订单哟~", text(R.id.tv_no_audit));
        assertEquals(View.GONE, home.findViewById(R.id.refresh_layout).getVisibility());
        home.findViewById(R.id.re_audit).performClick();
        assertEquals(UserDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Once the audit is decided as "2", reopening shows the failed-audit message and an empty
        // adapter.
        server.decideAudit("13800000002", "2");
        open("13800000002");
        waitFor(() -> home.findViewById(R.id.ll_audit_null).isShown());
        assertEquals("抱歉，您的资料审核未通过！", text(R.id.tv_no_audit));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aPassedTechnicianSeesThePendingOrdersWithCountersAndRunningCountdowns() throws Exception {
        openPassed();
        assertEquals("(8)", text(R.id.tv_by_orders));
        assertEquals("(5)", text(R.id.tv_wx_orders));
        View first = list.getChildAt(0);
        assertEquals("格力 KFR-35GW", text(first, R.id.tv_brand));
        assertEquals("13900001000", text(first, R.id.tv_phone));
        assertEquals("北京市朝阳区建国路88号", text(first, R.id.tv_address));
        assertEquals("保养设备", text(first, R.id.tv_by_wx));
        assertTrue(first.findViewById(R.id.ll_by_title).isShown());
        int left = secondsLeft(first);
        // The first row's deadline must lie between 25 and 30 minutes away.
        assertTrue(left > 25 * 60 && left <= 30 * 60);
        // Advancing the main looper by three seconds lets the countdown tick; from 1665 seconds
        // the row must then show 1662 to 1664.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        int later = secondsLeft(list.getChildAt(0));
        assertTrue(later < left && later >= left - 3);

        // Builds row 2 straight from the adapter, whether or not it is on screen; a repair row
        // shows the repair title and hides the maintenance one.
        View repair = list.getAdapter().getView(2, null, list);
        assertEquals("维修设备", text(repair, R.id.tv_by_wx));
        assertEquals(View.VISIBLE, repair.findViewById(R.id.ll_wx_title).getVisibility());
        assertEquals(View.GONE, repair.findViewById(R.id.ll_by_title).getVisibility());

        // a customer's new order, then a pull to refresh while the finger scrolls on
        newOrder("20020", "1001", "2", "1", 20, "海信 HB80");
        SwipeRefreshLayout refresh = home.findViewById(R.id.refresh_layout);
        refresh.setRefreshing(true);
        // The refresh is started by hand with the spinner already set, not by a pull gesture, and
        // the list is scrolled while the request runs.
        home.onRefresh();
        list.scrollListBy(list.getHeight());
        waitFor(() -> !refresh.isRefreshing());
        // The new repair order raises the total from 13 to 14 and the repair counter from 5 to 6,
        // and as the newest order it heads the list.
        assertEquals("14", text(R.id.tv_all_orders));
        assertEquals("(6)", text(R.id.tv_wx_orders));
        assertEquals("海信 HB80", text(list.getChildAt(0), R.id.tv_brand));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilNoneIsLeft() throws Exception {
        openPassed();
        scrollToEnd(list);
        // The second page brings the last 3 of 13 orders; a further scroll to the end finds none,
        // so the no-more toast shows and the count stays the same.
        waitFor(() -> list.getAdapter().getCount() == 13);
        scrollToEnd(list);
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, list.getAdapter().getCount());

        // a refusal reloads the first page, and the pages after it load again
        list.getChildAt(0).findViewById(R.id.tv_refuse).performClick();
        confirm("确认不接该订单？");
        waitFor(() -> "12".equals(text(R.id.tv_all_orders)) && list.getAdapter().getCount() == 10);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 12);
    }

    @Test
    public void aFailedLoadStopsTheSpinnerOffersAReloadAndSkipsNoPage() throws Exception {
        openPassed();
        // With the app pointed at an address nothing answers on, the next page fails with the
        // network-error toast.
        network(false);
        scrollToEnd(list);
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        failedPageLoads(list, 13);

        // A failed refresh stops the spinner and shows the no-network panel; once the server is
        // back, its reload button brings the first 10 rows again.
        network(false);
        SwipeRefreshLayout refresh = home.findViewById(R.id.refresh_layout);
        refresh.setRefreshing(true);
        home.onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        assertTrue(home.findViewById(R.id.ll_netword_null).isShown());
        network(true);
        home.findViewById(R.id.re_load).performClick();
        waitFor(() -> list.isShown() && list.getAdapter().getCount() == 10);
    }

    @Test
    public void anExpiredOrderIsRefusedOnceHoweverOftenItsRowIsDrawn() throws Exception {
        openPassed();
        newOrder("20020", "1001", "1", "1", -5, "海信 HB80");
        home.onRefresh();
        // the list comes, the refusal of the order past its time then fails
        network(false);
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        // Drawing the expired row three more times must not send three more refusals; the single
        // toast counted below shows the refusal was tried once.
        for (int i = 0; i < 3; i++) {
            list.getAdapter().getView(0, null, list);
        }
        // The sleep gives any further refusal request time to fail and post its toast before the
        // looper runs and the toasts are counted.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("海信 HB80", text(list.getChildAt(0), R.id.tv_brand));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void acceptingAnOrderOpensItsDetailsAndTakesItOffTheList() throws Exception {
        openPassed();
        // Accepting order 20001 in the first row opens its details with its id and type and moves
        // it to state "4"; the list then drops it, and the total falls to 12.
        list.getChildAt(0).findViewById(R.id.tv_orders).performClick();
        confirm("确认接单？");
        Intent details = nextStarted();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("20001", details.getStringExtra("Obid"));
        assertEquals("1", details.getStringExtra("Obtype"));
        assertEquals("4", state("20001"));
        waitFor(() -> "12".equals(text(R.id.tv_all_orders)));
        assertEquals("美的 KFR-26GW", text(list.getChildAt(0), R.id.tv_brand));
    }

    @Test
    public void anOrderNoLongerOfferedCannotBeAccepted() throws Exception {
        openPassed();
        // the maker's staff take the order back while the list still shows it
        order("20001").put("OsState", "2");
        list.getChildAt(0).findViewById(R.id.tv_orders).performClick();
        confirm("确认接单？");
        waitFor(() -> "订单状态已改变，无法操作".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", state("20001"));
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void refusedOrdersLeaveTheListAlsoWhenTheirTimeRanOut() throws Exception {
        openPassed();
        // the seeded order past its deadline was refused by itself
        assertEquals("2", state("20014"));
        list.getChildAt(0).findViewById(R.id.tv_refuse).performClick();
        confirm("确认不接该订单？");
        waitFor(() -> "12".equals(text(R.id.tv_all_orders)));
        assertEquals("2", state("20001"));
        assertEquals("美的 KFR-26GW", text(list.getChildAt(0), R.id.tv_brand));
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheHomeOffersToReload() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the screen shows the no-network panel at once, without a request;
        // the saved network info is put back before the reload.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open("13800000001");
        assertTrue(home.findViewById(R.id.ll_netword_null).isShown());
        assertEquals(View.GONE, home.findViewById(R.id.refresh_layout).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        home.findViewById(R.id.re_load).performClick();
        waitFor(() -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Once rows show after the reload, the state view must be hidden.
        assertFalse(home.findViewById(R.id.msv_state).isShown());
    }

    @Test
    public void backOnTheHomeLeavesTheApp() throws Exception {
        // The login screen is opened first so the test can check that back on the order list
        // closes it too.
        MainActivity login = open(MainActivity.class);
        openPassed();
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(login.isFinishing());
    }
}
