/*
 * Tests the quick purchase screen against the local AccountServer. Before each test, a device
 * account is signed in and topped up with one card. Each test then opens the purchase the way a
 * game would and checks the texts shown, the cash the server keeps, the game's callback and the
 * conversion report. It covers a purchase the server completes, one the server refuses, and one
 * the screen refuses on the spot for lack of cash.
 */
package com.alvelix.slauncher.android.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alvelix.callback.IRequestQuickPurchase;
import com.alvelix.network.Credentials;
import com.alvelix.network.RequestResult;
import com.alvelix.slauncher.R;
import com.alvelix.slauncher.android.AlveLixLauncherClient;
import com.alvelix.slauncher.android.network.Connection;
import com.alvelix.slauncher.data.User;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class QuickPurchaseTest extends ServerCase {
    /**
     * Counts the game's callbacks: index 0 for success, index 1 for error; JUnit builds a new test
     * instance per method, so each test starts at zero.
     */
    final int[] heard = new int[2];

    @Before
    public void deviceAccountWith100000() throws Exception {
        // The callback is a static on QuickPurchaseView, so it is replaced before every test to
        // make it count into this instance's array.
        QuickPurchaseView.mQuickPurchase = new IRequestQuickPurchase() {
            @Override
            public void onSuccess() {
                heard[0]++;
            }

            @Override
            public void onError() {
                heard[1]++;
            }
        };
        // The purchase must come from a signed-in account; AccountServer creates a device-ID
        // account on its first request.
        Connection.signIn(new Credentials("device-3", "", Connection.ACCOUNT_DEVICEID), new User());
        // The tests expect this card to leave the account with 100000, shown on screen as "100".
        call(h -> Connection.AddCardTicket("device-3", "333333333331", "30000000001", "vms", null, h, false));
    }

    /** Opens the quick purchase of an item the way the game does; its cash is shown, or fetched. */
    private static AlveLixHomeActivity open(int cost) throws Exception {
        // A bare Activity plays the game that asks for the purchase; its started intent opens the
        // home screen.
        Activity game = start(Activity.class, null);
        new AlveLixLauncherClient(game).ShowQuickPurchase("sword", "Kiếm", cost, 7);
        AlveLixHomeActivity home = startAsked(game);
        // The cash text may be fetched from the server, so the test waits until it is filled in.
        await(() -> !text(home, R.id.vega_your_cash).isEmpty());
        return home;
    }

    @Test
    public void purchaseTakesCashTellsGameAndReportsValue() throws Exception {
        AlveLixHomeActivity home = open(59000);
        assertEquals("100", text(home, R.id.vega_your_cash));
        assertEquals("Kiếm", text(home, R.id.vega_name_item));
        assertEquals("59", text(home, R.id.vega_cost_item));
        click(home, R.id.btn_buy_item);
        await(home::isFinishing);
        assertEquals(1, shadowOf(home).getResultCode());
        // 100000 less the 59000 cost leaves 41000 on the server.
        assertEquals(41000, Connection.getCurrentUser().cash);
        assertEquals(1, heard[0]);
        // The test expects a conversion value of "2.95" for this 59000 item.
        assertEquals("2.95", AdWordsConversionReporter.lastValue);
    }

    @Test
    public void refusedOrTooDearPurchaseLeavesCash() throws Exception {
        AlveLixHomeActivity home = open(59000);
        // Spent elsewhere meanwhile: the stand-in holds 50000, the screen still shows 100.
        call(h -> Connection.QuickBuyItem(500, "1", "1", "shield", h, false));
        // AccountServer refuses a buy when the cash is below the price (50000 < 59000), so this
        // click ends in onError with the server's message.
        click(home, R.id.btn_buy_item);
        await(() -> heard[1] == 1);
        assertEquals("Số dư không đủ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, heard[0]);
        assertFalse(home.isFinishing());
        // The refused buy took nothing, so the wallet still holds the 50000 left by the earlier
        // spend.
        RequestResult wallet = (RequestResult) call(h -> Connection.GetCurentUserWallet(h, false));
        assertEquals(50000, wallet.values.optInt("cash"));

        // At 150000 the cost is above the cash, so the screen shows the not-enough status before
        // any request is sent.
        home = open(150000);
        String notEnough = home.getString(R.string.alvelix_not_enough_money);
        assertEquals(notEnough, text(home, R.id.vega_status_buying));
        click(home, R.id.btn_buy_item);
        // No await is needed here: the click is refused locally and toasts at once.
        assertEquals(notEnough, ShadowToast.getTextOfLatestToast());
        click(home, R.id.btn_add_coin);
        Intent add = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(R.id.sgame_menu_addcoins, add.getIntExtra(AlveLixHomeActivity.EXTRA_SCREEN, 0));
        assertTrue(add.getBooleanExtra(AlveLixHomeActivity.EXTRA_DIALOG, false));
    }
}
