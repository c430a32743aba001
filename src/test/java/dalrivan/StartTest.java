/*
 * Checks the splash and guide flow. The splash saves the server's version record to shared
 * preferences and waits before moving on. On the first run it opens the guide, and on a later run
 * it opens login. The guide's last page leads to login even after the activity is recreated.
 */
package dalrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.dalrivan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import dalrivan.activity.GuideActivity;
import dalrivan.activity.StartActivity;
import dalrivan.utils.SharePreferenceUtils;

public class StartTest extends AppTestCase {

    @Test
    public void splashStoresVersionThenOpensGuideOnceThenLogin() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> SharePreferenceUtils.getStringSharePerference(context, "APKURL", null) != null);
        assertEquals(server.url() + "/files/dalrivan.apk", SharePreferenceUtils.getStringSharePerference(context, "APKURL", null));
        assertEquals(1, SharePreferenceUtils.getIntSharePerference(context, "VERSIONID", 0));
        assertEquals(1, SharePreferenceUtils.getIntSharePerference(context, "VERSIONMINI", 0));
        assertEquals(1, SharePreferenceUtils.getIntSharePerference(context, "STATUS", 0));
        // Nothing is started until the splash's delay has passed.
        assertNull(app().peekNextStartedActivity());

        // Advancing the main looper by two seconds runs the splash's delayed navigation.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(start.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(1);
        // Idling the looper lets the pager settle on its second page before the go button is
        // clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btn_go).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A second splash run, after the guide has been seen, goes straight to login.
        Robolectric.buildActivity(StartActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void guideKeepsItsPagesWhenRecreated() throws Exception {
        // recreate() destroys and rebuilds the guide, so the pager must rebuild its pages in the
        // new instance.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().recreate().get();
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btn_go).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
