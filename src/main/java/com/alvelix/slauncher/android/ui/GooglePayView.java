/*
 * Starts the Play purchase screen and reacts to its result: RESULT_OK shows a success toast and
 * refreshes the user's cash from the server, while any other code shows a not-completed toast. The
 * result arrives through AlveLixHomeActivity forwarding to its current screen, and the request
 * code is not checked here.
 */
package com.alvelix.slauncher.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvelix.network.RequestResult;
import com.alvelix.slauncher.R;
import com.alvelix.slauncher.android.network.Connection;

import stub.PlayPurchaseActivity;

/**
 * MASTER/VISA tab: one pay button that asks Google Play's purchase screen for a payment.
 */
public class GooglePayView extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frame = inflater.inflate(R.layout.sgame_googlepay, container, false);
        frame.findViewById(R.id.btnGooglePay).setOnClickListener(this);
        return frame;
    }

    @Override
    public void onClick(View v) {
        // Started from the activity, so the result comes back through PaymentView's forwarding.
        getActivity().startActivityForResult(new Intent(getActivity(), PlayPurchaseActivity.class), 1100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelling, or any code other than RESULT_OK, counts as unpaid.
        boolean paid = resultCode == Activity.RESULT_OK;
        AlveLixHandler.handleMessage(getActivity(), Message.obtain(null, -2,
                paid ? R.string.sgame_addcoin_success : R.string.sgame_payment_not_completed, 0));
        if (paid) {
            // The server's balance replaces the local one, and setCash marks cash as known so the
            // profile shows it; optInt yields 0 when the reply has no cash value.
            Connection.GetCurentUserWallet(new Connection.IRequestHandler() {
                @Override
                public void onComplete(RequestResult result) {
                    Connection.getCurrentUser().setCash(result.values.optInt("cash"));
                }

                @Override
                public void onError(com.alvelix.slauncher.android.lang.Error error, String response) {
                    AlveLixHandler.handleMessage(getActivity(), Message.obtain(null, -1, error.toString()));
                }
            }, false);
        }
    }
}
