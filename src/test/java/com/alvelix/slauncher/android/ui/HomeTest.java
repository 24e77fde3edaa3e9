/*
 * Robolectric tests of the home activity: what the profile shows for a registered and a Facebook
 * account, where its rows lead, and the change-password screen's checks and server answers.
 * Connection's account and user are static, so each test signs one in before opening a screen.
 */
package com.alvelix.slauncher.android.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvelix.network.Credentials;
import com.alvelix.network.RequestResult;
import com.alvelix.slauncher.R;
import com.alvelix.slauncher.android.AlveLix;
import com.alvelix.slauncher.android.network.Connection;
import com.alvelix.slauncher.data.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class HomeTest extends ServerCase {
    @Test
    public void profileShowsSignedInUser() throws Exception {
        signUp("player02");
        AlveLixHomeActivity home = start(AlveLixHomeActivity.class, null);
        // onCreate registers the activity, and with no screen extra it opens the profile.
        assertSame(home, AlveLix.getMainActivity());
        assertEquals("player02", text(home, R.id.tvUserName));
        // Registration calls setCash, so the cash is known and shows even at 0.
        assertEquals("0VXu", text(home, R.id.tvProfileCash));
        assertEquals(home.getString(R.string.sgame_menu_mobile_number), text(home, R.id.tvProfileMobile));
        assertEquals(R.drawable.sgame_avatar_default,
                shadowOf(((ImageView) home.findViewById(R.id.ivAvatar)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, home.findViewById(R.id.layoutAccountLink).getVisibility());
    }

    @Test
    public void rowsOpenPaymentAccountLinkAndLogOut() throws Exception {
        User user = new User();
        user.avatar = new File("src/main/res/drawable/sgame_logo_pay_zing.png").toURI().toString();
        Connection.signIn(new Credentials("fb-2", "", Connection.ACCOUNT_FACEBOOK), user);
        AlveLixHomeActivity home = launch(R.id.sgame_menu_account);
        // setCash was never called on this user, so cash is unknown and its field stays empty.
        assertEquals("", text(home, R.id.tvProfileCash));
        ImageView avatar = (ImageView) home.findViewById(R.id.ivAvatar);
        // The avatar loads on a background thread, so the test waits for the bitmap; 32 is the
        // width of the bundled image.
        await(() -> avatar.getDrawable() instanceof BitmapDrawable);
        assertEquals(32, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
        click(home, R.id.layoutAccountLink);
        IntentForResult link = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AlveLixRegisterActivity.class.getName(), link.intent.getComponent().getClassName());
        // The support library puts the fragment's index in the upper 16 bits of a code started
        // from a fragment, so only the low half is compared.
        assertEquals(1000, link.requestCode & 0xffff);
        click(home, R.id.grpProfileCash);
        // The fragment transaction is committed asynchronously and runs only once the main looper
        // is idled.
        idle();
        assertTrue(screen(home) instanceof PaymentView);

        // A fresh profile is launched because the first activity now shows the payment screen.
        home = launch(R.id.sgame_menu_account);
        click(home, R.id.btnProfileLogout);
        assertNull(Connection.getCredentials());
        assertNull(Connection.getCurrentUser());
        assertTrue(home.isFinishing());
    }

    private static void changePassword(AlveLixHomeActivity home, String old, String password, String password2) {
        type(home, R.id.txtOldPassword, old);
        type(home, R.id.txtNewPassword, password);
        type(home, R.id.txtNewPassword2, password2);
        click(home, R.id.btnChangePassword);
    }

    @Test
    public void changesPasswordOnServerOnlyWithRightOldOne() throws Exception {
        signUp("player02");
        AlveLixHomeActivity home = launch(R.id.sgame_menu_account);
        click(home, R.id.btnProfileChangePass);
        idle();
        // A mismatched confirmation is rejected on the form, with no request sent.
        changePassword(home, "secret", "newpass", "newpas");
        assertEquals(home.getString(R.string.sgame_register_password_failed),
                ((TextView) home.findViewById(R.id.txtNewPassword2)).getError().toString());
        changePassword(home, "wrong", "newpass", "newpass");
        // A wrong old password reaches the server, whose error message appears as the toast.
        await(() -> "Mật khẩu cũ không đúng".equals(ShadowToast.getTextOfLatestToast()));
        changePassword(home, "secret", "newpass", "newpass");
        String done = home.getString(R.string.sgame_change_password_success);
        await(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        // Requests now carry the new password, and the stand-in takes it.
        assertTrue(call(h -> Connection.GetCurentUserWallet(h, false)) instanceof RequestResult);
    }
}
