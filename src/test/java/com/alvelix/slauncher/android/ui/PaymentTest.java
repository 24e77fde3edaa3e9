/*
 * Robolectric tests of the payment screen: a card top-up opened through the launcher client, the
 * MASTER/VISA answer returning via the activity, and which tabs appear. Static state the tests
 * change is set inside each test.
 */
package com.alvelix.slauncher.android.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alvelix.slauncher.R;
import com.alvelix.slauncher.android.AlveLixLauncherClient;
import com.alvelix.slauncher.android.network.Connection;
import com.alvelix.slauncher.data.Game;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stub.PlayPurchaseActivity;

public class PaymentTest extends ServerCase {
    @Test
    public void cardTopUpCreditsAGoodCardOnce() throws Exception {
        signUp("player03");
        int[] heard = {0};
        // Counts how often the purchase listener fires, to show that reusing a card does not
        // credit again.
        PayCardView.mPurchase = () -> heard[0]++;
        Activity game = start(Activity.class, null);
        // Opens the home activity in dialog mode, for result, on the add-coins screen, as the game
        // would.
        new AlveLixLauncherClient(game).ShowAddCardFromQuickPurchase(game, 102);
        AlveLixHomeActivity home = startAsked(game);
        PayCardView card = (PayCardView) screen(home).getChildFragmentManager().findFragmentByTag("paycard");
        assertEquals("player03", card.txtAccount.getText().toString());
        // Row 1 of the card spinner carries the logo checked here, matching the card type selected
        // below.
        assertEquals(R.drawable.sgame_logo_pay_vinaphone, shadowOf(((ImageView) card.spCards.getAdapter()
                .getView(1, null, card.spCards).findViewById(R.id.ivCardImage)).getDrawable()).getCreatedFromResId());

        card.spCards.setSelection(1);
        card.txtSerial.setText("20000000001");
        card.txtPincode.setText("222222222221");
        card.btnAddCard.performClick();
        await(home::isFinishing);
        assertEquals(1, shadowOf(home).getResultCode());
        assertEquals("Nạp thẻ thành công.Bạn nhận được 50000 VND", ShadowToast.getTextOfLatestToast());
        assertEquals(50000, Connection.getCurrentUser().cash);
        assertEquals(1, heard[0]);

        // Submitting the same serial and PIN again is refused, and neither cash nor the listener
        // count change.
        card.btnAddCard.performClick();
        await(() -> "Thẻ không hợp lệ hoặc đã được sử dụng".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50000, Connection.getCurrentUser().cash);
        assertEquals(1, heard[0]);
    }

    private static String pay(AlveLixHomeActivity home) {
        click(home, R.id.btnGooglePay);
        IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1100, asked.requestCode);
        Activity play = start(PlayPurchaseActivity.class, asked.intent);
        // The Play screen's result is fed back to the home activity, so it passes through
        // AlveLixHomeActivity.onActivityResult to the current screen.
        shadowOf(home).receiveResult(asked.intent, shadowOf(play).getResultCode(), shadowOf(play).getResultIntent());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void masterVisaAnswerComesBackThroughForwarding() throws Exception {
        signUp("player03");
        AlveLixHomeActivity home = launch(R.id.sgame_menu_addcoins);
        ((PaymentView) screen(home)).mTabHost.setCurrentTabByTag("googlepay");
        idle();
        assertEquals(home.getString(R.string.sgame_payment_not_completed), pay(home));

        // A card is credited on the server directly; the local user stays unchanged until the paid
        // result triggers the wallet refresh awaited below.
        call(h -> Connection.AddCardTicket("player03", "111111111111", "10000000001", "viettel", null, h, false));
        PlayPurchaseActivity.setPaidForTest(true);
        try {
            assertEquals(home.getString(R.string.sgame_addcoin_success), pay(home));
        } finally {
            PlayPurchaseActivity.setPaidForTest(false);
        }
        await(() -> Connection.getCurrentUser().cash == 10000);
    }

    private static int tabs() {
        TabWidget tabs = ((PaymentView) screen(launch(R.id.sgame_menu_paycards))).mTabHost.getTabWidget();
        // The last tab must be MASTER/VISA; the count then shows whether the card tab was added.
        TextView title = (TextView) tabs.getChildTabViewAt(tabs.getTabCount() - 1).findViewById(android.R.id.title);
        assertEquals("MASTER/VISA", title.getText().toString());
        assertEquals(0xFFFF2E47, title.getCurrentTextColor());
        return tabs.getTabCount();
    }

    @Test
    public void cardTabOnlyForLocalServerOrFlaggedGame() {
        boolean local = Connection.mIsLocalIP;
        try {
            Connection.mIsLocalIP = false;
            Game.curGame = new Game();
            // With neither a local server nor a game flag only MASTER/VISA shows; a flagged game
            // or a local server each adds the card tab.
            assertEquals(1, tabs());
            Game.curGame.flag = 1;
            assertEquals(2, tabs());
            Game.curGame = null;
            Connection.mIsLocalIP = true;
            assertEquals(2, tabs());
        } finally {
            // mIsLocalIP is static and computed once from the settings, so its real value is put
            // back.
            Connection.mIsLocalIP = local;
        }
    }
}
