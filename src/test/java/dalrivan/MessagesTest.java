/*
 * Checks the message and evaluation lists against the server replacement: rows, date grouping,
 * pull to refresh, paging to the end and failed loads. A pull is made with real touch events, and
 * a scroll is a selection change followed by frames. Each check waits with waitFor while the
 * server answers on other threads. failThenPage runs the same failure sequence on both lists.
 */
package dalrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrivan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import dalrivan.activity.MyEvaluateActivity;
import dalrivan.activity.MyMessageActivity;
import dalrivan.view.TagCloudLayout;

public class MessagesTest extends AppTestCase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Lets the screen draw its next frames. */
    private static void frames() {
        // Advancing the looper by 100 ms lets pending layout and scroll callbacks run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static void scrollToEnd(ListView list) {
        // Selecting the last row and letting frames pass moves the list to its end, where the
        // screens ask for the next page.
        list.setSelection(list.getCount() - 1);
        frames();
    }

    /**
     * Drags the list down from its top, as a finger pulls to refresh. Robolectric plays the spinner's
     * animation but never calls View.onAnimationEnd, where SwipeRefreshLayout starts the refresh: that
     * call is made here.
     */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Presses at y 50, moves down in 30-pixel steps from 60 to 450, fourteen moves in all, and
        // lifts at 450.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 450; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
        // A release that far down must set the refreshing state before the spinner's animation
        // runs.
        assertTrue(layout.isRefreshing());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Reaching the spinner depends on the private field name mCircleView; if the name differs,
        // the lookup throws NoSuchFieldException.
        Field spinner = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        spinner.setAccessible(true);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner.get(layout));
    }

    @Test
    public void messagesGroupedByDateRefreshAndPageToTheEnd() throws Exception {
        signIn("13800000001");
        MyMessageActivity screen = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_msg);
        waitFor(() -> list.getCount() == 10);

        View first = list.getChildAt(0), second = list.getChildAt(1), fourth = list.getChildAt(3);
        // Rows are grouped by day: the first row of a day shows its date and later rows of that
        // day hide it, so the fourth row starts 03-17.
        assertEquals("03-18", text(first, R.id.tv_date));
        assertEquals("16:42", text(first, R.id.tv_time));
        assertEquals("您有一条新的维修工单，请在响应时间内接单", text(first, R.id.tv_content));
        // Each state icon is checked by the resource it was made from: the yellow one for the
        // first row, the white one for the third.
        assertEquals(R.drawable.order_details_yellow_yuan, shadowOf(((ImageView) first.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, second.findViewById(R.id.tv_date).getVisibility());
        assertEquals(R.drawable.order_detail_white_yuan, shadowOf(((ImageView) list.getChildAt(2).findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, fourth.findViewById(R.id.tv_date).getVisibility());
        assertEquals("03-17", text(fourth, R.id.tv_date));

        JSONObject news = new JSONObject();
        news.put("messageTime", "2025-03-19 08:15:00");
        news.put("messageData", "您有一条新的保养工单，请在响应时间内接单");
        news.put("messageType", "1");
        // Adds a newer message to user 1001's list in the server replacement, so the pull should
        // bring it to the top.
        server.<JSONObject>data("messages").getJSONArray("1001").add(news);
        SwipeRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        pull(refresh);
        waitFor(() -> text(list.getChildAt(0), R.id.tv_content).equals("您有一条新的保养工单，请在响应时间内接单") && !refresh.isRefreshing());
        assertEquals("03-19", text(list.getChildAt(0), R.id.tv_date));
        assertEquals("03-18", text(list.getChildAt(1), R.id.tv_date));
        // The refresh reloads only the first page, so the list still holds 10 rows, now headed by
        // the 03-19 message.
        assertEquals(10, list.getCount());

        scrollToEnd(list);
        // With the new message the user has 14, so the second page adds 4, and the welcome
        // message, the oldest, comes last.
        waitFor(() -> list.getCount() == 14);
        scrollToEnd(list);
        assertEquals("欢迎加入小马师傅", text(list.getChildAt(list.getChildCount() - 1), R.id.tv_content));
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(14, list.getCount());
    }

    /** Out of the server's reach a pull and the next page fail; back in reach, the page that failed loads. */
    private void failThenPage(ListView list, SwipeRefreshLayout refresh, int all) throws Exception {
        waitFor(() -> list.getCount() == 10);
        network(false);
        pull(refresh);
        waitFor(() -> !refresh.isRefreshing());
        // Clearing the toasts stops one left by the failed pull from satisfying the wait for the
        // failed page.
        ShadowToast.reset();
        scrollToEnd(list);
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        network(true);
        // Going back to the top and again to the end makes a new move to the end, so the page that
        // failed is asked for again.
        list.setSelection(0);
        frames();
        scrollToEnd(list);
        waitFor(() -> list.getCount() == all);
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAndPagingGoesOn() throws Exception {
        signIn("13800000001");
        MyEvaluateActivity evaluations = launch(MyEvaluateActivity.class, null);
        // The lists must reach 12 evaluations and 13 messages for this user; launch makes sure
        // both screens are destroyed after the test.
        failThenPage(evaluations.findViewById(R.id.lv_evaluates), evaluations.findViewById(R.id.refreshlayout), 12);
        MyMessageActivity messages = launch(MyMessageActivity.class, null);
        failThenPage(messages.findViewById(R.id.lv_msg), messages.findViewById(R.id.refreshLayout), 13);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void evaluationsShowTheCustomerAndPageOrAreEmpty() throws Exception {
        signIn("13800000001");
        MyEvaluateActivity screen = Robolectric.buildActivity(MyEvaluateActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_evaluates);
        waitFor(() -> list.getCount() == 10);
        View first = list.getChildAt(0);
        assertEquals("139****5678", text(first, R.id.tv_tel));
        assertEquals("2025-03-18 17:05", text(first, R.id.tv_time));
        assertEquals("师傅很准时，冰箱修好了，讲解也很清楚。", text(first, R.id.tv_content));
        TagCloudLayout tags = first.findViewById(R.id.tc_tab);
        assertEquals(3, tags.getChildCount());
        assertEquals("技术专业", ((TextView) tags.getChildAt(1)).getText().toString());
        ImageView avatar = first.findViewById(R.id.iv_add_pic);
        // The avatar loads in the background, so each try lets frames pass and waits for a bitmap
        // drawable not made from the default user picture.
        waitFor(() -> {
            frames();
            Drawable d = avatar.getDrawable();
            return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() != R.drawable.user_pic;
        });
        Bitmap bitmap = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // Reading a real pixel needs the NATIVE graphics mode set on this test.
        assertEquals(0xFF3A8EE6, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));

        scrollToEnd(list);
        waitFor(() -> list.getCount() == 12);
        scrollToEnd(list);
        // The second page adds 2 evaluations, 12 in all, and the last customer's number is masked
        // like the first.
        assertEquals("137****0011", text(list.getChildAt(list.getChildCount() - 1), R.id.tv_tel));
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list.getCount());

        // Phone 13800000002 has no evaluations, so the empty panel shows and the refresh layout is
        // hidden.
        signIn("13800000002");
        MyEvaluateActivity empty = Robolectric.buildActivity(MyEvaluateActivity.class).setup().get();
        waitFor(() -> empty.findViewById(R.id.ll__evaluates_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.refreshlayout).getVisibility());
    }
}
