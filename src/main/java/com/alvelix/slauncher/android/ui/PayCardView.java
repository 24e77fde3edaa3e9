/*
 * Lets the user top up with a phone scratch card. onCreateView builds the form and card spinner,
 * and onClick sends the pincode, serial and chosen card type through Connection.AddCardTicket,
 * with mRequestHandler receiving the reply. Every reply or error becomes a message on mHandler,
 * which hands it to AlveLixHandler and hides the wait overlay that onClick showed. On success the
 * shared current user's cash is overwritten from the reply, and the static mPurchase callback is
 * told. A dialog-style host activity is then closed with the result code.
 */
package com.alvelix.slauncher.android.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvelix.MLog;
import com.alvelix.callback.IRequestPurchase;
import com.alvelix.network.RequestResult;
import com.alvelix.slauncher.R;
import com.alvelix.slauncher.android.lang.ErrorMap;
import com.alvelix.slauncher.android.network.Connection;
import com.alvelix.slauncher.data.User;

public class PayCardView extends Fragment implements View.OnClickListener {

    private final String TAG = "PayCard";
    /**
     * Display names for the spinner; onClick maps these exact strings to the card type codes sent
     * to the server.
     */
    private String[] payCard = { "VIETTEL", "VINAPHONE", "MOBIPHONE" };
    
    private int[] listImage = {
            R.drawable.sgame_logo_pay_viettel,
            R.drawable.sgame_logo_pay_vinaphone,
            R.drawable.sgame_logo_pay_mobiphone,
            R.drawable.sgame_logo_pay_oncash,
            R.drawable.sgame_logo_pay_zing
            };

    String strCardType;
    EditText txtAccount;
    EditText txtPincode;
    EditText txtSerial;
    Button btnAddCard;
    Spinner spCards;
    TextView extraPayText;
    String extraInfo;
    /**
     * Static, so each onCreate replaces the handler that every PayCardView instance posts to.
     */
    static Handler mHandler;
    Connection.IRequestHandler mRequestHandler;
    /**
     * Set from outside; when non-null it is notified after each successful top-up.
     */
    public static IRequestPurchase mPurchase;

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the thread that created the fragment, so network callbacks post here and never
        // hide the overlay themselves.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AlveLixHandler.handleMessage(getActivity(), msg);
                setWaitScreen(false);
            }
        };

        mRequestHandler = new Connection.IRequestHandler() {

            @Override
            public void onError(com.alvelix.slauncher.android.lang.Error error, String values) {
                mHandler.sendMessage(mHandler.obtainMessage(-3, error.getCode(), 0, error.toString()));
            }

            @Override
            public void onComplete(RequestResult result) {
                // On success the message starts as the fixed text and appends the amount when it
                // is positive. It is replaced entirely by result.message whenever the server sends
                // one.
                if (result.code == ErrorMap.SUCCESS.getCode()) {
                    String msg = "Nạp thẻ thành công.";
                    int amount = result.values.optInt("amount");
                    int cash = result.values.optInt("cash"); // nap the xong lay lai tong cash

                    if (MLog.debugLog) Log.e(TAG, cash + "");
                    // Keeps the shared user's balance in step with the server total carried in the
                    // reply.
                    Connection.getCurrentUser().cash = cash;

                    if (amount > 0) msg += "Bạn nhận được " + Integer.toString(amount) + " VND";

                    if (result.message != null) msg = result.message;

                    mHandler.sendMessage(mHandler.obtainMessage(-3, result.code, 0, msg));
                    if (mPurchase != null) mPurchase.onSuccess();

                    // if only show dialog in activity
                    AlveLixHomeActivity act = (AlveLixHomeActivity) getActivity();
                    // Only when the host activity is shown as a dialog: the two-second sleep keeps
                    // it open briefly, then it finishes and passes result.code and the server
                    // message back to its caller.
                    if (act.isShowDialog()) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {}
                        Intent i = new Intent();
                        i.putExtra("message", result.message);
                        act.setResult(result.code, i);
                        act.finish();
                    }
                } else {
                    // Failure codes go out as what value -1 with the server message, while success
                    // and errors use -3.
                    mHandler.sendMessage(mHandler.obtainMessage(-1, result.code, 0, result.message));
                }
                // lay tong cash
                String str = result.values.optString("cash");
                if (str != null) {
                    User u = Connection.getCurrentUser();
                    u.cash = Integer.parseInt(str);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup frame = (ViewGroup) inflater.inflate(R.layout.sgame_paycard, container, false);

        txtAccount = (EditText) frame.findViewById(R.id.txtAccount);
        txtSerial = (EditText) frame.findViewById(R.id.txtSerial);
        txtPincode = (EditText) frame.findViewById(R.id.txtPincode);
        btnAddCard = (Button) frame.findViewById(R.id.btnAddCard);

        spCards = (Spinner) frame.findViewById(R.id.spCards);

        spCards.setAdapter(new SpinnerAdapter(getActivity(), R.layout.sgame_spinner_item, payCard,
                listImage));

        // The account box is prefilled from the logged-in user, but onClick still takes the
        // username from Connection, not from this box.
        User user =  Connection.getCurrentUser();
        if(user!=null){
            txtAccount.setText(user.username);
        }
        
        btnAddCard.setOnClickListener(this);
        return frame;
    }

    void setWaitScreen(boolean set) {
        View root = getView();
        // Looked up in the fragment's current view; if the layout has no wait view, nothing
        // happens.
        View view = root.findViewById(R.id.card_pay_wait);
        if (view != null) view.setVisibility(set ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {

        String account = null;
        User user = Connection.getCurrentUser();
        if (user != null) account = user.username;
        String pincode = txtPincode.getText().toString();
        pincode = pincode.trim();
        String serial = txtSerial.getText().toString();
        serial = serial.trim();

        // Nothing is sent when the spinner has no selection.
        Object o = spCards.getSelectedItem();
        if (o != null) {
            // Example: selecting "MOBIPHONE" gives "vms", which the lowercase step leaves
            // unchanged.
            if (o.toString().equals("VINAPHONE"))
                strCardType = "vnp";
            else if (o.equals("MOBIPHONE"))
                strCardType = "vms";
            else if (o.equals("VIETTEL")) strCardType = "viettel";

            strCardType = strCardType.toLowerCase();

            // Shown here and hidden by mHandler once the reply or error message has been handled.
            setWaitScreen(true);
            Connection.AddCardTicket(account, pincode, serial, strCardType, null, mRequestHandler, false);
           
        }
    }

}
