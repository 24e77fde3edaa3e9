/*
 * Shows the logged-in user's profile and routes taps on its rows and buttons to the home
 * activity's side navigation. onCreateView wires the click listeners, and onResume calls
 * UpdateView so the fields are refilled from Connection's current user each time the fragment
 * returns. onClick turns each tapped view id into a side-navigation id, resetting the shared
 * quick-purchase data first for the card and coin entries. The account-link row opens a register
 * activity instead.
 */
package com.alvelix.slauncher.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvelix.Config;
import com.alvelix.network.AsyncHttpResponseHandler;
import com.alvelix.network.Credentials;
import com.alvelix.slauncher.R;
import com.alvelix.slauncher.android.AlveLix;
import com.alvelix.slauncher.android.network.Connection;
import com.alvelix.slauncher.data.User;
import com.alvelix.util.ImageLoader;
import com.alvelix.util.Utils;

@SuppressLint("HandlerLeak")
public class ProfileView extends Fragment implements View.OnClickListener {
    
    static String TAG = "ProfileView";
    
    User mUser;
    ViewGroup mFrame;
    ImageLoader mImageLoader;

    ImageView ivAvatar;
    TextView txtSlogan;
    TextView txtUserName;
    TextView txtDisplayName;
    TextView txtCash;
    TextView txtMobile;
    TextView txtEmail;
    TextView txtIdCard;
    
    Activity mContextRef;
    Handler mHandler;
    AsyncHttpResponseHandler mRequestHandler;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here; both the image loader and the account-link intent use it.
        mContextRef = this.getActivity();
        mImageLoader = new ImageLoader(mContextRef);
        // Every message is handed to AlveLixHandler together with the current activity.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AlveLixHandler.handleMessage(getActivity(), msg);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mFrame = (ViewGroup) inflater.inflate(R.layout.sgame_profile, container, false);

        ivAvatar = (ImageView) mFrame.findViewById(R.id.ivAvatar);
        txtSlogan = (TextView) mFrame.findViewById(R.id.tvStatus);
        txtUserName = (TextView) mFrame.findViewById(R.id.tvUserName);
        txtDisplayName = (TextView) mFrame.findViewById(R.id.tvDisplayName);
        txtCash = (TextView) mFrame.findViewById(R.id.tvProfileCash);
        txtMobile = (TextView) mFrame.findViewById(R.id.tvProfileMobile);
        txtEmail = (TextView) mFrame.findViewById(R.id.tvProfileEmail);
        txtIdCard = (TextView) mFrame.findViewById(R.id.tvProfileIdCard);

        // One Config flag controls both this add-card row and the clickability of the cash row
        // below. With the flag off, the card row is hidden, and the cash row stays visible but
        // ignores taps.
        View gl = mFrame.findViewById(R.id.grpProfileAddCard);
        
        // add card is only shown when enabled in the config
        if ("YES".equals(Config.SHOW_BTN_ADD_CARD_ADD_COIN_IN_PROFILE)) {
        	gl.setOnClickListener(this);
        } else {
        	gl.setVisibility(View.GONE);
        }        
       
        gl = mFrame.findViewById(R.id.grpProfileEmail);
        gl.setOnClickListener(this);
        
        gl = mFrame.findViewById(R.id.grpProfileCash);
        
        // add coin is only clickable when enabled in the config
        if ("YES".equals(Config.SHOW_BTN_ADD_CARD_ADD_COIN_IN_PROFILE)) {
        	gl.setOnClickListener(this);
        }

        gl = mFrame.findViewById(R.id.grpProfileMobile);
        gl.setOnClickListener(this);

        gl = mFrame.findViewById(R.id.grpProfileIdCard);
        gl.setOnClickListener(this);

        gl = mFrame.findViewById(R.id.btnProfileLogout);
        gl.setOnClickListener(this);

        gl = mFrame.findViewById(R.id.btnProfileChangePass);
        gl.setOnClickListener(this);

        return mFrame;
    }

    /**
     * User fields are filled only when a current user exists, but the account-link row is updated
     * either way.
     */
    void UpdateView() {
        mUser = Connection.getCurrentUser();
        if (mUser != null) {
            // get user info
            txtUserName.setText(mUser.username);
            txtDisplayName.setText(mUser.displayname);

            // Empty profile fields fall back to a default avatar or a placeholder string, so no
            // row is left blank.
            if (!Utils.isEmpty(mUser.avatar)) {
                mImageLoader.DisplayImage(mUser.avatar, ivAvatar);
            } else {
                ivAvatar.setImageResource(R.drawable.sgame_avatar_default);
            }
            if (!Utils.isEmpty(mUser.phone)) {
                txtMobile.setText(mUser.phone);
            } else {
                txtMobile.setText(R.string.sgame_menu_mobile_number);
            }
            if (!Utils.isEmpty(mUser.email)) {
                txtEmail.setText(mUser.email);
            } else {
                txtEmail.setText(R.string.sgame_email);
            }
            if (!Utils.isEmpty(mUser.idcard)) {
                txtIdCard.setText(mUser.idcard);
            } else {
                txtIdCard.setText(R.string.sgame_menu_idcard);
            }
            // Cash is shown only when bit value 2 of the field mask is set, in thousands with the
            // "VXu" suffix. For example, 25000 shows as "25VXu" and 999 as "0VXu" because of
            // integer division.
            if ((mUser.getFieldMask() & 2)!=0 ) {
                txtCash.setText(Integer.toString(mUser.cash / 1000) + "VXu");
            } else {
                txtCash.setText("");
            }
        }

        Credentials cre = Connection.getCredentials();
        View view = mFrame.findViewById(R.id.layoutAccountLink);
        if (view != null) {
            // The listener is set even when the row is then hidden, since a GONE view receives no
            // clicks.
            view.setOnClickListener(this);
            // When credentials are null the row is hidden.
            if (cre != null
                    && (Connection.ACCOUNT_DEVICEID.equalsIgnoreCase(cre.userType) || Connection.ACCOUNT_FACEBOOK
                            .equalsIgnoreCase(cre.userType))) {
                // account linking is offered for device and Facebook accounts
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UpdateView();
    }

    @Override
    public void onClick(View v) {
    	
        // Reassigned below from the tapped view's id to a side-navigation id; an id with no
        // matching branch is passed on unchanged.
        int id = v.getId();
        
        if (id == R.id.btnProfileAddCard || id == R.id.grpProfileAddCard) {
            // Cleared before opening the card or coin screen so it starts without data from an
            // earlier quick purchase.
            Connection.getDataQuickPurchase().resetData();
            id = R.id.sgame_menu_paycards;
        }
        else if (id == R.id.btnProfileCash || id == R.id.grpProfileCash) {
            Connection.getDataQuickPurchase().resetData();
            id = R.id.sgame_menu_addcoins;
        }
        else if (id == R.id.btnProfileEmail || id == R.id.btnProfileMobile
                || id == R.id.btnProfileIdCard
                || id == R.id.grpProfileEmail
                || id == R.id.grpProfileMobile
                || id == R.id.grpProfileIdCard) {
            id = R.id.sgame_menu_account;
        }
        else if (id == R.id.btnProfileLogout) {
            id = R.id.sgame_menu_logout;
        }
        else if (id == R.id.btnProfileChangePass) {
            id = R.id.sgame_menu_change_password;
        } else if (id == R.id.layoutAccountLink) {
            // open the account linking screen
            Intent intent = new Intent(mContextRef, AlveLixRegisterActivity.class);
            // Passes the "AccountLink" extra as "1" and returns before the side-navigation call is
            // reached.
            intent.putExtra("AccountLink", "1");
            startActivityForResult(intent, 1000);
            return;
        }
        
        AlveLixHomeActivity act = (AlveLixHomeActivity)AlveLix.getMainActivity();
        // Logs the resource name of the final navigation id.
        Log.d(TAG, getResources().getResourceName(id));      
        // The home activity comes from AlveLix.getMainActivity(), not from this fragment's own
        // activity.
        act.onSideNavigationItemClick(id, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes the fields when a request started with code 0 returns.
        if (requestCode == 0) {
            UpdateView();
        } 
    }
}
