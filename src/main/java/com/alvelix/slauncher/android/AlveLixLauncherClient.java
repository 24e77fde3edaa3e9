package com.alvelix.slauncher.android;

import android.app.Activity;
import android.content.Intent;

import com.alvelix.slauncher.R;
import com.alvelix.slauncher.android.network.Connection;
import com.alvelix.slauncher.android.ui.AlveLixHomeActivity;

/**
 * What the embedding game calls: it opens the SDK's screens in dialog mode, for result.
 */
public class AlveLixLauncherClient {
    Activity mActivity;

    public AlveLixLauncherClient(Activity activity) {
        mActivity = activity;
    }

    /** Opens the payment screen. */
    public void ShowAddCardFromQuickPurchase(Activity activity, int requestCode) {
        show(activity, R.id.sgame_menu_addcoins, requestCode);
    }

    /** Opens the quick purchase of an item whose cost is in VND. */
    public void ShowQuickPurchase(String itemId, String itemName, int itemCost, int requestCode) {
        Connection.getDataQuickPurchase().setData(itemId, itemName, itemCost);
        show(mActivity, R.id.sgame_menu_quickpurchase, requestCode);
    }

    private static void show(Activity activity, int menuId, int requestCode) {
        Intent intent = new Intent(activity, AlveLixHomeActivity.class);
        intent.putExtra(AlveLixHomeActivity.EXTRA_DIALOG, true);
        intent.putExtra(AlveLixHomeActivity.EXTRA_SCREEN, menuId);
        activity.startActivityForResult(intent, requestCode);
    }
}
