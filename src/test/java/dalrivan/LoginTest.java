/*
 * Logs in through the login page against the server replacement. A wrong password keeps the user
 * on the page. A right one opens the order list and stores the login, so a later login screen goes
 * straight to the order list.
 */
package dalrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dalrivan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import dalrivan.activity.AllOrderActivity;
import dalrivan.fragment.LoginFragment;
import dalrivan.utils.SharePreferenceUtils;
import dalrivan.utils.UniquIdentifier;

public class LoginTest extends AppTestCase {

    @Test
    public void wrongPasswordStaysWithTheServersMessage() throws Exception {
        logIn("13800000001", "654321");
        // The wrong-password toast must come, and no screen may start.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void loginStoresTheLoginAndALaterStartLogsInByItself() throws Exception {
        logIn("13800000001", "123456");
        assertEquals(AllOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
        // User 1001 is the suid the server replacement holds for this phone; the token, the empty
        // stored password and the bank value 0 are checked too.
        assertEquals("1001", SharePreferenceUtils.getStringSharePerference(context, "S_UID", null));
        assertEquals(server.userByPhone("13800000001").getString("token"), SharePreferenceUtils.getStringSharePerference(context, "TOKEN", null));
        assertEquals("13800000001", SharePreferenceUtils.getStringSharePerference(context, "USER_TEL", null));
        assertEquals("", SharePreferenceUtils.getStringSharePerference(context, "USER_PASSWORD", null));
        assertEquals("0", SharePreferenceUtils.getStringSharePerference(context, "USER_BANK", null));
        assertEquals(false, SharePreferenceUtils.getBooleanSharePerference(context, "IS_FIRST_LOGIN", true));
        // The push alias stored in the jpush preferences must equal the device's unique id.
        assertEquals(new UniquIdentifier(context).getszUniqueID(),
                context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));

        // A new login screen that finds a login stored starts the order list by itself.
        mainPage(LoginFragment.class);
        assertEquals(AllOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
