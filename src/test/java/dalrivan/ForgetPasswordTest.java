/*
 * Follows the forgotten-password path from the login page. The code the server replacement records
 * is typed in, first a wrong one and then the right one. A new password is set on the reset
 * screen, after which only that new password logs in.
 */
package dalrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dalrivan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import dalrivan.activity.AllOrderActivity;
import dalrivan.activity.ForgetPasswordActivity;
import dalrivan.activity.ResetPasswordActivity;
import dalrivan.fragment.LoginFragment;

public class ForgetPasswordTest extends AppTestCase {

    private static final String PHONE = "13800000001";

    @Test
    public void aTextedCodeLetsANewPasswordBeSet() throws Exception {
        mainPage(LoginFragment.class).findViewById(R.id.tv_forget_pwd).performClick();
        Intent intent = nextStarted();
        assertEquals(ForgetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        ((TextView) forget.findViewById(R.id.et_phone_number)).setText(PHONE);
        forget.findViewById(R.id.tv_get_code).performClick();
        // Waits for the server to hold a code for the phone before waiting for the sent toast.
        waitFor(() -> server.lastCode(PHONE) != null);
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // Picks a code sure to differ from the real one: if the server sent 000000 the wrong code
        // is 111111, otherwise it is 000000.
        String wrong = server.lastCode(PHONE).equals("000000") ? "111111" : "000000";
        ((TextView) forget.findViewById(R.id.et_code)).setText(wrong);
        forget.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code must not start the reset screen.
        assertNull(app().getNextStartedActivity());

        ((TextView) forget.findViewById(R.id.et_code)).setText(server.lastCode(PHONE));
        forget.findViewById(R.id.btn_next).performClick();
        intent = nextStarted();
        assertEquals(ResetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        // The reset screen gets the phone as its tel extra, and the forget screen closes.
        assertEquals(PHONE, intent.getStringExtra("tel"));
        assertTrue(forget.isFinishing());

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        ((TextView) reset.findViewById(R.id.et_password)).setText("newpass8");
        ((TextView) reset.findViewById(R.id.et_confirm_password)).setText("newpass8");
        reset.findViewById(R.id.bt_is_updata).performClick();
        waitFor(reset::isFinishing);

        // logIn opens a fresh login screen each time; the old password 123456 now gets the
        // wrong-password toast and starts nothing.
        logIn(PHONE, "123456");
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(app().getNextStartedActivity());
        logIn(PHONE, "newpass8");
        assertEquals(AllOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
