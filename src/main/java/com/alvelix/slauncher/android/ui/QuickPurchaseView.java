/*
 * Confirms buying one item with in-app cash. onCreateView shows the balance and the item held in
 * Connection's DataQuickPurchase, and fetches the wallet first when bit value 2 of the user's
 * field mask is clear. Balance updates arrive on mHandler under the message code
 * R.id.vega_your_cash, which also rewrites the shared user's cash, while other messages go to
 * AlveLixHandler. onClick either opens the add-card flow or sends Connection.QuickBuyItem. A
 * successful buy reports an ad conversion, and the static mQuickPurchase callback is told the
 * outcome.
 */
package com.alvelix.slauncher.android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.alvelix.callback.IRequestQuickPurchase;
import com.alvelix.network.RequestResult;
import com.alvelix.slauncher.R;
import com.alvelix.slauncher.android.AlveLixLauncherClient;
import com.alvelix.slauncher.android.lang.ErrorMap;
import com.alvelix.slauncher.android.network.Connection;
import com.alvelix.slauncher.data.DataQuickPurchase;
import com.alvelix.slauncher.data.Game;
import com.alvelix.slauncher.data.User;

public class QuickPurchaseView extends Fragment implements View.OnClickListener {
	private Connection.IRequestHandler mApiHandler;
	/**
	 * Static, so the handler of the most recently created fragment receives every post.
	 */
	private static Handler mHandler;
	public static IRequestQuickPurchase mQuickPurchase;
	private TextView tvYourCash;
	private TextView tvItemName;
	private TextView tvItemCost;
	private TextView tvStatus;
	private Button btnAddCoin;
	private Button btnBuyItem;
	private DataQuickPurchase mData;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The view id doubles as a message code, and arg1 carries the new raw cash shown
				// in thousands; for example, 120000 shows "120".
				if (msg.what == R.id.vega_your_cash) {
					User u = Connection.getCurrentUser();
					u.setCash(msg.arg1);
					tvYourCash.setText(Integer.toString(u.cash / 1000));
				} else {
					AlveLixHandler.handleMessage(getActivity(), msg);
				}
			}
		};
		mApiHandler = new Connection.IRequestHandler() {

			@Override
			public final void onComplete(RequestResult result) {

				// A cash value that fails to parse is ignored, leaving the display as it was.
				String scash = result.values.optString("cash");
				if (scash != null) {
					try {
						mHandler.sendMessage(mHandler.obtainMessage(R.id.vega_your_cash, Integer.parseInt(scash), 0));
					} catch (Exception ex) {}
				}
			}

			@Override
			public final void onError(com.alvelix.slauncher.android.lang.Error error, String values) {

				if (error != null) {
					// Errors are passed on as code -1 with the error text; a null error posts
					// nothing.
					mHandler.sendMessage(mHandler.obtainMessage(-1, error.toString()));
				}
			}
		};

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup frame = (ViewGroup) inflater.inflate(R.layout.vega_quickpurchase_item, container, false);
		
		tvYourCash = (TextView) frame.findViewById(R.id.vega_your_cash);
		tvItemName = (TextView) frame.findViewById(R.id.vega_name_item);
		tvItemCost = (TextView) frame.findViewById(R.id.vega_cost_item);
		tvStatus = (TextView) frame.findViewById(R.id.vega_status_buying);

		btnAddCoin = (Button) frame.findViewById(R.id.btn_add_coin);
		btnAddCoin.setOnClickListener(this);

		btnBuyItem = (Button) frame.findViewById(R.id.btn_buy_item);
		btnBuyItem.setOnClickListener(this);

		User u = Connection.getCurrentUser();
		tvYourCash.setText("");
		if (u != null) {
			// The cash text stays empty until the wallet reply arrives through mApiHandler.
			if ((u.getFieldMask() & 2) == 0) {
				Connection.GetCurentUserWallet(mApiHandler, false);
			} else {
				tvYourCash.setText(Integer.toString(u.cash / 1000));
			}
		}
		mData = Connection.getDataQuickPurchase();
		tvItemName.setText(mData.getItemName());
		tvItemCost.setText(Integer.toString(mData.getItemCost() / 1000));
		// Both sides are compared in whole thousands. For example, a cost of 50000 against cash of
		// 30000 gives 50 > 30 and the red not-enough-money status.
		int cost = mData.getItemCost() / 1000;
		int cash = u.cash / 1000;
		if (cost > cash) {
			tvStatus.setText(R.string.alvelix_not_enough_money);
			tvStatus.setTextColor(Color.RED);
		} else {
			tvStatus.setText("");
		}
		return frame;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// neu su kien tao request add cash ok
		if (requestCode == 0) {

			// Reloads the wallet when a request with code 0 returns, so the balance reflects cash
			// just added.
			Connection.GetCurentUserWallet(mApiHandler, false);
			if (Game.curGame == null) return;
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_add_coin) {
			AlveLixLauncherClient vegagameclient = new AlveLixLauncherClient(
					getActivity());
			// Starts the add-card flow with request code 102.
			vegagameclient.ShowAddCardFromQuickPurchase(getActivity(), 102);

		} else if (v.getId() == R.id.btn_buy_item) {
			// Both values are read back from the displayed text, so they are in thousands, the
			// same unit as the balance shown.
			int amount = Integer.parseInt(tvItemCost.getText().toString());
			int yCash = Integer.parseInt(tvYourCash.getText().toString());
			// The value reported to ad tracking is a float division. For example, 59 gives 2.95.
			final float tvalue = amount / 20f;
			if (amount > yCash) {
				Toast.makeText(getActivity(),
						getActivity().getText(R.string.alvelix_not_enough_money),
						Toast.LENGTH_SHORT).show();
			} else {

				// The amount in thousands is multiplied by 10 for the request, so 59 becomes 590.
				Connection.QuickBuyItem(amount * 10, Connection
						.getAppData().getAppId(), Connection.getAppData().mServerId,
						mData.getItemId(), new Connection.IRequestHandler() {
							@Override
							public final void onComplete(RequestResult result) {

								if (result.code == ErrorMap.SUCCESS.getCode()) {

									String msg = result.message;
									// A conversion is reported only for a successful purchase,
									// using the id and label from string resources and tvalue as
									// the value.
									AdWordsConversionReporter
											.reportWithConversionId(
													getActivity(),
													getActivity().getText(R.string.id_adword).toString(),
							                        getActivity().getText(R.string.code_adword_payment).toString(),
													 String.valueOf(tvalue),
													false);

									// The server message is preferred; without one, code -2 is
									// posted with the success string resource.
									if (msg != null) {
										mHandler.sendMessage(mHandler
												.obtainMessage(0,
														result.code, 0,
														result.message));
									} else {
										mHandler.sendMessage(mHandler
												.obtainMessage(
														-2,
														R.string.sgame_addcoin_success,
														0, 0));

									}
									// if only show dialog in activity
									AlveLixHomeActivity act = (AlveLixHomeActivity) getActivity();
									// Closes a dialog-style host, passing the result code and
									// message back to its caller.
									if (act.isShowDialog()) {
										Intent i = new Intent();
										i.putExtra("message", result.message);
										act.setResult(result.code, i);
										act.finish();
									}
								} else {
									mHandler.sendMessage(mHandler.obtainMessage(
											-1, result.code, 0, result.message));
								}

								// A balance update is posted after either outcome whenever the
								// reply carries cash.
								String str = result.values.optString("cash");
								if (str != null) {
									mHandler.sendMessage(mHandler
											.obtainMessage(
													R.id.vega_your_cash,
													Integer.parseInt(str),
													0));
								}
								// onSuccess is called after every completed reply, including ones
								// with a failure code; onError is called only from the error
								// callback.
								if (mQuickPurchase != null) {
									mQuickPurchase.onSuccess();
								}

							}

							@Override
							public final void onError(com.alvelix.slauncher.android.lang.Error error, String values) {
								if (error != null) {
									mHandler.sendMessage(mHandler
											.obtainMessage(-1,
													error.getDescription()));
								}
								if (mQuickPurchase != null) {
									mQuickPurchase.onError();
								}
							}
						}, false);
			}

		}
	}
	

}
