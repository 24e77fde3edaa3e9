/*
 * Hosts one fragment screen at a time in the window's content view, chosen by a menu id from the
 * intent or from a side-menu click. The current screen is remembered so that activity results can
 * be forwarded to it, which lets screens that start activities through the activity itself still
 * get their answers.
 */
package com.alvelix.slauncher.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alvelix.slauncher.R;
import com.alvelix.slauncher.android.AlveLix;
import com.alvelix.slauncher.android.network.Connection;

/**
 * The launcher activity. It shows one screen at a time, the profile by default. The launcher client
 * opens it in dialog mode on another screen (EXTRA_SCREEN, a side navigation menu id).
 */
public class AlveLixHomeActivity extends FragmentActivity {
    public static final String EXTRA_DIALOG = "dialog";
    public static final String EXTRA_SCREEN = "screen";

    Fragment mScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog theme has to be set before super.onCreate so that it takes effect for the
        // window.
        if (isShowDialog()) setTheme(android.R.style.Theme_Dialog);
        super.onCreate(savedInstanceState);
        AlveLix.setMainActivity(this);
        onSideNavigationItemClick(getIntent().getIntExtra(EXTRA_SCREEN, R.id.sgame_menu_account), "");
    }

    public boolean isShowDialog() {
        return getIntent().getBooleanExtra(EXTRA_DIALOG, false);
    }

    public void onSideNavigationItemClick(int menuId, String title) {
        Fragment screen;
        // Both the pay-cards and add-coins ids open the payment screen; any id not matched,
        // including the default account id, falls through to the profile.
        if (menuId == R.id.sgame_menu_paycards || menuId == R.id.sgame_menu_addcoins) {
            screen = new PaymentView();
        } else if (menuId == R.id.sgame_menu_change_password) {
            screen = new ChangePasswordView();
        } else if (menuId == R.id.sgame_menu_quickpurchase) {
            screen = new QuickPurchaseView();
        } else if (menuId == R.id.sgame_menu_logout) {
            // Logging out shows no screen: the account and user are cleared and the activity
            // closes.
            Connection.logout();
            finish();
            return;
        } else {
            screen = new ProfileView();
        }
        mScreen = screen;
        // Replacing in android.R.id.content keeps a single screen; commit() runs the transaction
        // later on the main looper, not before this method returns.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, screen).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for activities started by the activity, such as GooglePayView's request 1100,
        // reach the screen shown now.
        if (mScreen != null) mScreen.onActivityResult(requestCode, resultCode, data);
    }
}
