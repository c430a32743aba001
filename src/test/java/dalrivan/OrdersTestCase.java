package dalrivan;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The order screens' tests: screens opened here are ended after each test, so that they stop
 * hearing the app's order events.
 */
public abstract class OrdersTestCase extends AppTestCase {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    protected <T extends Activity> T open(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The order as the server keeps it. */
    protected JSONObject order(String obid) {
        for (Object o : server.<JSONArray>data("orders")) {
            if (((JSONObject) o).getString("Obid").equals(obid)) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no order " + obid);
    }

    protected String state(String obid) {
        return order(obid).getString("OsState");
    }

    /** A customer's new order for the technician, as the maker's dispatch gives it. */
    protected void newOrder(String obid, String suid, String obtype, String osState, int responseMinutes, String model) {
        JSONObject order = new JSONObject(true);
        order.put("Obid", obid);
        order.put("SuId", suid);
        order.put("Obtype", obtype);
        order.put("OsState", osState);
        order.put("ResponseMinutes", responseMinutes);
        order.put("Model", model);
        order.put("LinkPhone", "13600003000");
        order.put("Linkman", "赵先生");
        order.put("LinkAddress", "北京市昌平区回龙观东大街1号");
        server.<JSONArray>data("orders").add(order);
    }

    /** Scrolls the list to its end as a finger does, letting the scroll come to rest. */
    protected static void scrollToEnd(ListView list) {
        list.smoothScrollToPosition(list.getAdapter().getCount() - 1);
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Joins the server again and scrolls back to the end, where the page that failed now loads. */
    protected void failedPageLoads(ListView list, int all) throws InterruptedException {
        network(true);
        list.setSelection(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == all);
    }
}
