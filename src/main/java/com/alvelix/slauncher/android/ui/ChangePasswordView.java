/*
 * Validates the change-password form on each click and only then sends the change to the server
 * without blocking, showing the answer as a toast. On success Connection stores the new password
 * in its credentials before this screen hears of it, so later requests carry the new one.
 */
package com.alvelix.slauncher.android.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alvelix.network.RequestResult;
import com.alvelix.slauncher.R;
import com.alvelix.slauncher.android.network.Connection;
import com.alvelix.slauncher.android.util.MessageBox;
import com.alvelix.util.UtilFunction;

/**
 * Change-password screen: the old password, and the new one twice, checked like registration.
 */
public class ChangePasswordView extends Fragment implements View.OnClickListener {
    EditText txtOldPassword;
    EditText txtNewPassword;
    EditText txtNewPassword2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frame = inflater.inflate(R.layout.sgame_change_password, container, false);
        txtOldPassword = (EditText) frame.findViewById(R.id.txtOldPassword);
        txtNewPassword = (EditText) frame.findViewById(R.id.txtNewPassword);
        txtNewPassword2 = (EditText) frame.findViewById(R.id.txtNewPassword2);
        frame.findViewById(R.id.btnChangePassword).setOnClickListener(this);
        return frame;
    }

    @Override
    public void onClick(View v) {
        String oldPassword = txtOldPassword.getText().toString();
        String password = txtNewPassword.getText().toString();
        // Checks run in order and only the first failure is reported; an empty confirmation with a
        // filled new password is caught by the mismatch check.
        if (TextUtils.isEmpty(oldPassword)) {
            txtOldPassword.setError(getString(R.string.sgame_password_invalid_2));
        } else if (TextUtils.isEmpty(password)) {
            txtNewPassword.setError(getString(R.string.sgame_password_invalid_2));
        } else if (!password.equals(txtNewPassword2.getText().toString())) {
            txtNewPassword2.setError(getString(R.string.sgame_register_password_failed));
        } else if (!UtilFunction.checkStringPassword(password)) {
            MessageBox.Alert(getActivity(), getString(R.string.vega_not_allow_space));
        } else {
            // The reply is posted back to the thread that made this call, the main thread here, so
            // the toasts below run on the UI thread.
            Connection.ChangePassword(oldPassword, password, new Connection.IRequestHandler() {
                @Override
                public void onComplete(RequestResult result) {
                    AlveLixHandler.handleMessage(getActivity(),
                            Message.obtain(null, -2, R.string.sgame_change_password_success, 0));
                }

                @Override
                public void onError(com.alvelix.slauncher.android.lang.Error error, String response) {
                    // what -1 makes handleMessage show obj; the error's text is either the
                    // server's message or the connection-failure text.
                    AlveLixHandler.handleMessage(getActivity(), Message.obtain(null, -1, error.toString()));
                }
            }, false);
        }
    }
}
