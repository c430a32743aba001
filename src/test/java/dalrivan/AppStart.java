/*
 * Walks the app from its launcher through the guide, login, order list, order details and user
 * centre, saving a picture of each screen. Each step takes the intent the previous screen started,
 * builds that activity with open, waits for its data and calls save, which numbers the pictures
 * through shots.
 */
package dalrivan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import dalrivan.fragment.LoginFragment;
import dalrivan.utils.SharePreferenceUtils;

/**
 * The start: runs the app from its launcher activity against the server replacement, follows the
 * screens it opens and saves each as target/screens/NN-Name.png. Run with: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    /**
     * Counts saved pictures for the file names; JUnit makes a new instance for each test, so
     * numbering starts at 01 each time.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = open(launch);
        // The launch screen is saved only once it has stored the APKURL preference; the two idle
        // seconds after that let it start the next screen.
        waitFor(() -> SharePreferenceUtils.getStringSharePerference(context, "APKURL", null) != null);
        save(screen);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        screen = open(nextStarted());
        save(screen);
        ((ViewPager) screen.findViewById(R.id.vp_guide)).setCurrentItem(1);
        save(screen);
        screen.findViewById(R.id.btn_go).performClick();

        screen = open(nextStarted());
        save(screen);
        View login = null;
        for (Fragment page : ((MainActivity) screen).getSupportFragmentManager().getFragments()) {
            // Keeps the view of the last LoginFragment the main screen holds; if there is none,
            // login stays null and the next line fails.
            login = page instanceof LoginFragment ? page.getView() : login;
        }
        ((TextView) login.findViewById(R.id.et_phone_number)).setText("13800000001");
        ((TextView) login.findViewById(R.id.et_pasword)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();

        screen = open(nextStarted());
        ListView orders = screen.findViewById(R.id.lv_order_item);
        // the orders have come and their countdowns run
        waitFor(() -> orders.getChildCount() > 0 && orders.getChildAt(0).findViewById(R.id.rbcdt_time).isShown()
                && !"00:00:00".equals(countdown(orders.getChildAt(0))));
        save(screen);
        Activity home = screen;

        orders.performItemClick(orders.getChildAt(0), 0, 0);
        Activity details = open(nextStarted());
        waitFor(() -> !"".equals(((TextView) details.findViewById(R.id.tv_address)).getText().toString()));
        save(details);

        home.findViewById(R.id.iv_user).performClick();
        Activity centre = open(nextStarted());
        waitFor(() -> !"".equals(((TextView) centre.findViewById(R.id.tv_user_name)).getText().toString()));
        save(centre);
    }

    private static String countdown(View row) {
        // Reads the six digit views in order and puts a colon before the third and the fifth, so
        // 0, 0, 2, 7, 4, 5 become 00:27:45.
        int[] digits = {R.id.tv_hour_decade, R.id.tv_hour_unit, R.id.tv_min_decade, R.id.tv_min_unit, R.id.tv_sec_decade, R.id.tv_sec_unit};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < digits.length; i++) {
            text.append(i > 0 && i % 2 == 0 ? ":" : "").append(((TextView) row.findViewById(digits[i])).getText());
        }
        return text.toString();
    }

    private Activity open(Intent intent) throws Exception {
        // Builds whichever activity the intent names; a class that is not an Activity fails with
        // ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void save(Activity activity) throws Exception {
        // A condition that holds at once just runs the main looper one time, letting pending
        // layout finish before drawing.
        waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a window not yet laid out still gets a 1
        // by 1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The fourth picture, taken of MainActivity, is written as 04-MainActivity.png.
        String name = String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
