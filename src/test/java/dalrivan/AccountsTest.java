/*
 * Robolectric tests of the account screens. MyCardManagerActivity shows two accounts, each row
 * opens EditCardInfoActivity, and a successful submit finishes that screen so the accounts screen
 * reloads on resume. The helpers replay this flow: accounts opens the screen and waits for both
 * parsed replies, edit taps a row and builds the started screen from the real intent, submit waits
 * for it to finish, and backTo simulates the return. The cases cover masking, refused input, bank
 * names found by prefix or from a list, and the USER_BANK preference.
 */
package dalrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import dalrivan.activity.AllOrderActivity;
import dalrivan.activity.BankListActivity;
import dalrivan.activity.EditCardInfoActivity;
import dalrivan.activity.MyCardManagerActivity;
import dalrivan.utils.SharePreferenceUtils;
import dalrivan.view.CardEditTextView;

public class AccountsTest extends AppTestCase {

    /** The accounts screen as the user centre opens it, once both accounts have loaded. */
    private ActivityController<MyCardManagerActivity> accounts() throws Exception {
        ActivityController<MyCardManagerActivity> controller = Robolectric.buildActivity(MyCardManagerActivity.class).setup();
        waitLoaded(controller.get());
        return controller;
    }

    /** The screen shows nothing new for an empty account, so this waits for the parsed replies. */
    private void waitLoaded(MyCardManagerActivity screen) throws Exception {
        // The fields are looked up by reflection, so renaming mAliBean or mUnionBean in the
        // activity breaks this wait.
        waitFor(() -> ReflectionHelpers.getField(screen, "mAliBean") != null
                && ReflectionHelpers.getField(screen, "mUnionBean") != null);
    }

    /** Back on the accounts screen after the edit screen closed: it reloads on resume. */
    private void backTo(ActivityController<MyCardManagerActivity> controller) throws Exception {
        controller.pause();
        // Clearing both beans while paused makes waitLoaded wait for the replies fetched on
        // resume, instead of passing at once on the previous ones.
        ReflectionHelpers.setField(controller.get(), "mAliBean", null);
        ReflectionHelpers.setField(controller.get(), "mUnionBean", null);
        controller.resume();
        waitLoaded(controller.get());
    }

    private EditCardInfoActivity edit(Activity from, int row) throws Exception {
        from.findViewById(row).performClick();
        // The edit screen is built from the very intent that the row click started, so it receives
        // whatever extras the accounts screen put in it.
        Intent intent = nextStarted();
        assertEquals(EditCardInfoActivity.class.getName(), intent.getComponent().getClassName());
        EditCardInfoActivity edit = Robolectric.buildActivity(EditCardInfoActivity.class, intent).setup().get();
        if (row == R.id.linear_union_pay) {
            // The bank row can only be tapped once the prefix table has arrived.
            waitFor(() -> ReflectionHelpers.getField(edit, "bankUtils") != null);
        }
        return edit;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(CardEditTextView field, String digits) {
        for (char c : digits.toCharArray()) {
            // Appending one character at a time lets CardEditTextView regroup the digits after
            // each keystroke, as typing would, which gives four-digit groups such as 6222 0212
            // 3456.
            field.append(String.valueOf(c));
        }
    }

    /** A later login keeps the user centre's bank reminder off. */
    private void laterLoginKeepsTheReminderOff() throws Exception {
        // Plants a first-login flag and USER_BANK "0" before a real login, so the later assertion
        // shows that the login itself writes "1" back; the login is also expected to open
        // AllOrderActivity next.
        SharePreferenceUtils.setBooleanSharePerference(context, "IS_FIRST_LOGIN", true);
        SharePreferenceUtils.setStringSharePerference(context, "USER_BANK", "0");
        logIn("13800000001", "123456");
        assertEquals(AllOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("1", SharePreferenceUtils.getStringSharePerference(context, "USER_BANK", null));
    }

    private void submit(EditCardInfoActivity edit) throws Exception {
        edit.findViewById(R.id.tv_submit).performClick();
        // The wait ends only when the edit screen finishes, so input that is refused and leaves
        // the screen open would not pass here.
        waitFor(edit::isFinishing);
    }

    @Test
    public void accountsShowMaskedOrEmpty() throws Exception {
        // Per the assertions, this account has an 11-digit account number, shown as its first
        // three and last four digits around four stars, and no bank card.
        signIn("13800000002");
        MyCardManagerActivity screen = accounts().get();
        assertEquals("139****5678", text(screen, R.id.tv_ali_number));
        assertEquals("", text(screen, R.id.tv_union_number));
    }

    @Test
    public void alipayIsRefusedEmptyThenBoundAndChanged() throws Exception {
        signIn("13800000001");
        ActivityController<MyCardManagerActivity> controller = accounts();
        assertEquals("", text(controller.get(), R.id.tv_ali_number));

        EditCardInfoActivity edit = edit(controller.get(), R.id.linear_ali_pay);
        assertEquals("", text(edit, R.id.et_ali_number));
        // A bare click is used instead of submit, because an empty field must leave the screen
        // open and only raise a toast.
        edit.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
        ((TextView) edit.findViewById(R.id.et_ali_number)).setText("zhang@example.com");
        submit(edit);
        backTo(controller);
        // A non-numeric account is shown in full, while the 11-digit one set next comes back
        // masked.
        assertEquals("zhang@example.com", text(controller.get(), R.id.tv_ali_number));

        edit = edit(controller.get(), R.id.linear_ali_pay);
        assertEquals("zhang@example.com", text(edit, R.id.et_ali_number));
        ((TextView) edit.findViewById(R.id.et_ali_number)).setText("13712345678");
        submit(edit);
        backTo(controller);
        assertEquals("137****5678", text(controller.get(), R.id.tv_ali_number));
        laterLoginKeepsTheReminderOff();
    }

    @Test
    public void bankCardFoundByPrefixIsBoundAndTheReminderStops() throws Exception {
        signIn("13800000001");
        SharePreferenceUtils.setStringSharePerference(context, "USER_BANK", "0");
        ActivityController<MyCardManagerActivity> controller = accounts();
        EditCardInfoActivity edit = edit(controller.get(), R.id.linear_union_pay);
        CardEditTextView number = edit.findViewById(R.id.et_union_number);

        // Twelve digits are refused as a card number even though the bank table is loaded.
        type(number, "622202123456");
        assertEquals("6222 0212 3456", number.getText().toString());
        edit.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入正确银行卡号", ShadowToast.getTextOfLatestToast());

        type(number, "7890");
        assertEquals("6222 0212 3456 7890", number.getText().toString());
        // With a known prefix the bank name is filled in place and no list screen is started.
        edit.findViewById(R.id.linear_union_name).performClick();
        assertEquals("中国工商银行", text(edit, R.id.tv_union_name));
        assertNull(app().getNextStartedActivity());
        edit.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入户主姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) edit.findViewById(R.id.et_union_user)).setText("张三");
        submit(edit);
        // Binding the card turns the planted USER_BANK "0" into "1" straight after the submit.
        assertEquals("1", SharePreferenceUtils.getStringSharePerference(context, "USER_BANK", null));

        backTo(controller);
        // A 16-digit card is masked as its first four and last four digits around eight stars.
        assertEquals("6222********7890", text(controller.get(), R.id.tv_union_number));
        laterLoginKeepsTheReminderOff();
    }

    @Test
    public void bankRowOpensTheListWhenThePrefixTableFailedToLoad() throws Exception {
        signIn("13800000001");
        MyCardManagerActivity screen = accounts().get();
        // Stopping the server after the accounts screen has loaded leaves the edit screen without
        // its prefix table. The edit helper waits for bankUtils, so it cannot be used here, and
        // the screen is built directly.
        server.stop();
        screen.findViewById(R.id.linear_union_pay).performClick();
        EditCardInfoActivity edit = Robolectric.buildActivity(EditCardInfoActivity.class, nextStarted()).setup().get();
        type((CardEditTextView) edit.findViewById(R.id.et_union_number), "6222021234567890");
        edit.findViewById(R.id.linear_union_name).performClick();
        // Without a prefix table, tapping the bank row falls back to BankListActivity, started for
        // a result.
        Intent started = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(BankListActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void bankOfAnUnknownPrefixIsPickedFromTheList() throws Exception {
        signIn("13800000001");
        MyCardManagerActivity screen = accounts().get();
        EditCardInfoActivity edit = edit(screen, R.id.linear_union_pay);
        // A 19-digit number whose prefix the table does not know, so the bank name has to come
        // from the list.
        type((CardEditTextView) edit.findViewById(R.id.et_union_number), "6210981234567890123");
        edit.findViewById(R.id.linear_union_name).performClick();

        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(123, started.requestCode);
        Intent intent = started.intent;
        assertEquals(BankListActivity.class.getName(), intent.getComponent().getClassName());
        BankListActivity list = Robolectric.buildActivity(BankListActivity.class, intent).setup().get();
        ListView banks = list.findViewById(R.id.lv_bank_list);
        waitFor(() -> banks.getAdapter().getCount() == 10);
        shadowOf(banks).performItemClick(6);
        assertEquals(true, list.isFinishing());
        // Robolectric does not carry results between separately built activities, so the list's
        // result code and intent are handed to the edit screen by hand.
        shadowOf(edit).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("中国邮政储蓄银行", text(edit, R.id.tv_union_name));

        ((TextView) edit.findViewById(R.id.et_union_user)).setText("张三");
        submit(edit);
        // A freshly opened accounts screen, not backTo, checks that the saved card reloads into a
        // new edit screen: the number without grouping spaces, the bank name and the holder name.
        MyCardManagerActivity again = accounts().get();
        edit = edit(again, R.id.linear_union_pay);
        assertEquals("6210981234567890123", ((CardEditTextView) edit.findViewById(R.id.et_union_number)).getTextWithoutSpace());
        assertEquals("中国邮政储蓄银行", text(edit, R.id.tv_union_name));
        assertEquals("张三", text(edit, R.id.et_union_user));
    }
}
