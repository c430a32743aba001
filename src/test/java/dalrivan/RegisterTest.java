/*
 * Drives technician sign-up on the register page against the test server: it asks for a texted
 * code, then checks that a wrong code is refused with a toast and starts nothing. It then
 * registers with the server's real code and checks that the orders home is started, the server's
 * suid and token are saved to shared preferences, the first-login flag is cleared and the saved
 * password is empty, and that the new account shows the unaudited empty state. A second test
 * follows the user agreement link to its web page.
 */
package dalrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrivan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import dalrivan.activity.AllOrderActivity;
import dalrivan.activity.NegotiateActivity;
import dalrivan.fragment.RegisterFragment;
import dalrivan.utils.SharePreferenceUtils;

public class RegisterTest extends AppTestCase {

    private static final String PHONE = "13900000009";

    private View registerPage() {
        View page = mainPage(RegisterFragment.class);
        // The register tab is searched from the root view, so it is found anywhere in the window
        // and not only inside the fragment's own view.
        page.getRootView().findViewById(R.id.tv_register).performClick();
        return page;
    }

    /**
     * Fills in the code, a fixed password and the agreement checkbox, then submits; callers must
     * have typed the phone number already.
     */
    private void fill(View page, String code) {
        ((TextView) page.findViewById(R.id.et_num_yz)).setText(code);
        ((TextView) page.findViewById(R.id.et_pasword)).setText("abc12345");
        ((CheckBox) page.findViewById(R.id.cb_check)).setChecked(true);
        page.findViewById(R.id.btn_register).performClick();
    }

    @Test
    public void registerWithTheTextedCodeOpensTheOrdersHome() throws Exception {
        View page = registerPage();
        ((TextView) page.findViewById(R.id.et_phone_number)).setText(PHONE);
        page.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // Picks a code that can never match the one sent: if the server's last code for this phone
        // is 000000 it uses 111111, otherwise 000000.
        String wrong = server.lastCode(PHONE).equals("000000") ? "111111" : "000000";
        fill(page, wrong);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must start no activity.
        assertNull(app().getNextStartedActivity());

        fill(page, server.lastCode(PHONE));
        Intent home = nextStarted();
        assertEquals(AllOrderActivity.class.getName(), home.getComponent().getClassName());
        // The saved session must equal the suid and token the server created for this phone.
        assertEquals(server.userByPhone(PHONE).getString("suid"), SharePreferenceUtils.getStringSharePerference(context, "S_UID", null));
        assertEquals(server.userByPhone(PHONE).getString("token"), SharePreferenceUtils.getStringSharePerference(context, "TOKEN", null));
        assertEquals(false, SharePreferenceUtils.getBooleanSharePerference(context, "IS_FIRST_LOGIN", true));
        assertEquals("", SharePreferenceUtils.getStringSharePerference(context, "USER_PASSWORD", null));

        // Still signed in: the orders home shows the new technician's unaudited state.
        AllOrderActivity orders = launch(AllOrderActivity.class, home);
        waitFor(() -> orders.findViewById(R.id.ll_audit_null).isShown());
        assertEquals("还未完善个人资料，暂无订单哟~", ((TextView) orders.findViewById(R.id.tv_no_audit)).getText().toString());
    }

    @Test
    public void agreementOpensFromTheRegisterPage() throws Exception {
        registerPage().findViewById(R.id.tv_nego).performClick();
        Intent intent = nextStarted();
        assertEquals(NegotiateActivity.class.getName(), intent.getComponent().getClassName());
        NegotiateActivity negotiate = Robolectric.buildActivity(NegotiateActivity.class, intent).setup().get();
        WebView web = negotiate.findViewById(R.id.activity_negotiate_wv);
        assertEquals("http://api.repair-service.example/api2.0/AppPage/protocol.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("用户使用协议", ((TextView) negotiate.findViewById(R.id.tv_title_text)).getText().toString());
    }
}
