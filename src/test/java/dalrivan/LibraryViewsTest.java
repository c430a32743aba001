/*
 * Checks three parts of the base library on their own, without an activity. These are the empty
 * view's text and retry link, the loading panel, and which slide animation the picker uses for
 * each gravity.
 */
package dalrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.android.baselibrary.R;
import com.android.baselibrary.widget.EmptyView;
import com.android.baselibrary.widget.LoadingDataView;
import com.android.baselibrary.widget.pickerview.utils.PickerViewAnimateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emptyViewShowsItsTextAndARetryLinkThatCallsBack() {
        // An empty attribute set built by Robolectric is enough to inflate the view.
        EmptyView empty = new EmptyView(context, Robolectric.buildAttributeSet().build());
        TextView text = empty.findViewById(R.id.tv_no_records);
        TextView retry = empty.findViewById(R.id.tv_click_loading);
        empty.showText("暂无订单");
        assertEquals("暂无订单", text.getText().toString());
        // Plain text keeps the retry link hidden; showAgainLoading then shows it and wires its
        // click to the given listener, whose call the array lets the lambda record.
        assertEquals(View.GONE, retry.getVisibility());

        boolean[] retried = {false};
        empty.showAgainLoading(v -> retried[0] = true);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertTrue(retry.performClick());
        assertTrue(retried[0]);
    }

    @Test
    public void loadingDataViewShowsItsLoadingPanel() {
        LoadingDataView loading = new LoadingDataView(context, Robolectric.buildAttributeSet().build());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.progressBar1).getVisibility());
        assertEquals("正在加载数据...", ((TextView) loading.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void pickerSlidesFromTheBottomOnly() {
        assertEquals(R.anim.slide_in_bottom, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true));
        assertEquals(R.anim.slide_out_bottom, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
        // Top gravity gives -1 instead of a resource, while both bottom resources must load as
        // translate animations.
        assertEquals(-1, PickerViewAnimateUtil.getAnimationResource(Gravity.TOP, true));
        assertTrue(AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom) instanceof TranslateAnimation);
        assertTrue(AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom) instanceof TranslateAnimation);
    }
}
