/*
 * Tests the register screen: a real sign-up and a taken name, form checks that refuse before
 * sending, the extra identity fields of the cuc_cuc mode and their checks, and turning a signed-in
 * device account into a named one that keeps its cash. The forms are sent to AccountServer, whose
 * lastForm lets a test read back the exact fields posted.
 */
package com.alvelix.slauncher.android.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alvelix.Config;
import com.alvelix.network.Credentials;
import com.alvelix.slauncher.R;
import com.alvelix.slauncher.android.network.Connection;
import com.alvelix.slauncher.data.User;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class RegisterTest extends ServerCase {
    @After
    public void defaultMode() {
        // SDK_MODE is a static global that one test changes, so it is reset here to keep it from
        // leaking into later tests.
        Config.SDK_MODE = "sgame";
    }

    private static AlveLixRegisterActivity fill(String name, String password, String password2) {
        AlveLixRegisterActivity act = start(AlveLixRegisterActivity.class, null);
        type(act, R.id.UsernameEditText, name);
        type(act, R.id.PasswordEditText, password);
        type(act, R.id.PasswordEditText2, password2);
        return act;
    }

    /** Taps register; true when the form is refused on the spot, so nothing is sent. */
    private static boolean refused(Activity act) {
        click(act, R.id.register_SignMeUpButton);
        // This is read straight after the synchronous click, so only a refusal made during the
        // click itself leaves the status view hidden.
        return act.findViewById(R.id.login_status).getVisibility() == View.GONE;
    }

    private static String error(Activity act, int id) {
        // getError() is null on a field with no error, so this throws there; use it only on fields
        // the form flagged.
        return ((TextView) act.findViewById(id)).getError().toString();
    }

    @Test
    public void registersNewAccountAndToastsTakenName() throws Exception {
        AlveLixRegisterActivity act = fill("player01", "secret", "secret");
        assertFalse(refused(act));
        await(act::isFinishing);
        // A successful register finishes with result code 1 and leaves Connection signed in with
        // the new name and password.
        assertEquals(1, shadowOf(act).getResultCode());
        assertEquals("player01", Connection.getCurrentUser().username);
        assertEquals("secret", Connection.getCredentials().password);

        act = fill("player01", "other1", "other1");
        assertFalse(refused(act));
        // AccountServer rejects a name it already holds with code 2, and its message is toasted;
        // the form is shown again for another try.
        await(() -> "Tên đăng nhập đã tồn tại".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, act.findViewById(R.id.login_form).getVisibility());
    }

    @Test
    public void formErrorsSendNothing() {
        AlveLixRegisterActivity act = fill("short", "", "");
        // In the default sgame mode the identity card fields stay hidden.
        assertEquals(View.GONE, act.findViewById(R.id.loIdCardWrapper).getVisibility());
        assertTrue(refused(act));
        assertEquals(act.getString(R.string.sgame_user_name_invalid_1), error(act, R.id.UsernameEditText));
        assertEquals(act.getString(R.string.sgame_password_invalid_2), error(act, R.id.PasswordEditText));
        act = fill("player01", "secret", "secret2");
        assertTrue(refused(act));
        // Mismatched passwords flag the first password field, not the second.
        assertEquals(act.getString(R.string.sgame_register_password_failed), error(act, R.id.PasswordEditText));
        assertTrue(refused(fill("player01", "sec ret", "sec ret")));
        // A space in the password is reported in an alert dialog instead of a field error.
        assertEquals(act.getString(R.string.vega_not_allow_space),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        act = fill("", "", "");
        click(act, R.id.register_close);
        // The close button cancels, while the quit menu item finishes with result code 2.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
        shadowOf(act).clickMenuItem(R.id.sgame_menu_quit);
        assertEquals(2, shadowOf(act).getResultCode());
    }

    @Test
    public void cucCucModeChecksAndSendsIdentityFields() throws Exception {
        Config.SDK_MODE = "cuc_cuc";
        // Ages are built from the current year, so the test does not depend on when it runs.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        AlveLixRegisterActivity act = fill("player01", "secret", "secret");
        assertEquals(View.VISIBLE, act.findViewById(R.id.loIdCardWrapper).getVisibility());
        type(act, R.id.IdYoBText, Integer.toString(year - 13));
        type(act, R.id.IdCardEditText, "12345");
        assertTrue(refused(act));
        assertEquals("Email không hợp lệ", error(act, R.id.EmailEditText));
        // A birth year 13 years back gets the guardian message, while 11 years back (below) is
        // refused outright.
        assertEquals("Nhỏ hơn 14 tuổi. Bạn phải nhập thông tin của người giám hộ", error(act, R.id.IdYoBText));
        assertEquals("Số CMND không hợp lệ", error(act, R.id.IdCardEditText));
        assertEquals("Phải nhập nơi cấp", error(act, R.id.IdCardPlaceIssueEditText));
        type(act, R.id.IdYoBText, Integer.toString(year - 11));
        assertTrue(refused(act));
        assertEquals("Bạn không đủ điền kiện tuổi để chơi game", error(act, R.id.IdYoBText));

        type(act, R.id.EmailEditText, "player@example.com");
        type(act, R.id.IdYoBText, "2000");
        type(act, R.id.IdCardEditText, "123456789");
        type(act, R.id.IdCardIssueDateEditText, "2");
        type(act, R.id.IdCardIssueDateMonthEditText, "9");
        type(act, R.id.IdCardIssueDateYearEditText, "2015");
        type(act, R.id.IdCardPlaceIssueEditText, "Hà Nội");
        assertFalse(refused(act));
        await(act::isFinishing);
        // lastForm is the form of the last request the server received, here the register post, so
        // this checks the identity values are sent under those field names.
        assertEquals("player@example.com 2000 123456789 2/9/2015 Hà Nội", String.format("%s %s %s %s/%s/%s %s",
                server.lastForm.get("email"), server.lastForm.get("yob"), server.lastForm.get("idcard"),
                server.lastForm.get("idcardday"), server.lastForm.get("idcardmonth"),
                server.lastForm.get("idcardyear"), server.lastForm.get("idcardplace")));
    }

    @Test
    public void convertsHandedInDeviceAccountKeepingItsCash() throws Exception {
        // The convert checkbox is hidden when no account is signed in.
        assertEquals(View.GONE, fill("", "", "").findViewById(R.id.chkConvertUser).getVisibility());
        Connection.signIn(new Credentials("device-1", "", Connection.ACCOUNT_DEVICEID), new User());
        // The test expects this card to leave the device account with 10000.
        call(h -> Connection.AddCardTicket("device-1", "111111111111", "10000000001", "viettel", null, h, false));
        AlveLixRegisterActivity act = fill("player01", "secret", "secret");
        assertEquals(View.VISIBLE, act.findViewById(R.id.chkConvertUser).getVisibility());
        click(act, R.id.chkConvertUser);
        assertFalse(refused(act));
        await(act::isFinishing);
        // With convert ticked, AccountServer copies the device account's cash to the new account
        // and drops the device account.
        assertEquals(10000, Connection.getCurrentUser().cash);
        // Now signed in as the named account, there is nothing left to convert, so the box is
        // hidden again.
        assertEquals(View.GONE, fill("", "", "").findViewById(R.id.chkConvertUser).getVisibility());
    }
}
