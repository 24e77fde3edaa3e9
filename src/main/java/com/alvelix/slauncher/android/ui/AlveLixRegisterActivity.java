/*
 * Shows an account registration form, checks its fields, and sends them through
 * Connection.RegisterSgameAccount while a spinner replaces the form. In "cuc_cuc" SDK mode the
 * form also asks for email, year of birth and ID card details, and those fields are validated; in
 * other modes their wrappers are hidden. The request callback only records the outcome in the
 * shared volatile loginStatus and mMsg. A UserLoginTask polls loginStatus off the UI thread until
 * it leaves sendingRequest, then finishes the activity on success or shows mMsg in a toast on
 * failure. The activity reports 1 on success, 2 from the quit menu item and RESULT_CANCELED from
 * the close button.
 */
package com.alvelix.slauncher.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvelix.Config;
import com.alvelix.network.Credentials;
import com.alvelix.network.RequestResult;
import com.alvelix.slauncher.R;
import com.alvelix.slauncher.android.AppData;
import com.alvelix.slauncher.android.network.Connection;
import com.alvelix.slauncher.android.util.MessageBox;
import com.alvelix.util.UtilFunction;

import java.util.Calendar;

public class AlveLixRegisterActivity extends Activity implements View.OnClickListener{

	/**
	 * Holds this activity so the inner task and callback can use it as the toast context.
	 */
	AlveLixRegisterActivity mLoginActivity;
	AppData mAppData;
	/**
	 * Non-null while a registration is in flight; gotoRegister returns early until onPostExecute
	 * or onCancelled clears it, so repeated taps send only one request.
	 */
	private UserLoginTask mAuthTask = null;
	private EditText mUserNameView;
	private EditText mPasswordView;
	private EditText mPasswordView2;
	private EditText mEmail;
	private EditText mYobEditText;
	private EditText mIdCardEditText;
	private EditText mIdCardIssueDateEditText;
	private EditText mIdCardIssueMonthEditText;
	private EditText mIdCardIssueYearEditText;
	private EditText mIdCardPlaceIssueEditText;
	private View mLoginFormView;
	private View mLoginStatusView;
	private LinearLayout mLoEmailWrapper;
	private LinearLayout mLoYobWrapper;
	private LinearLayout mLoIdCardWrapper;
	private LinearLayout loIdCardIssueDateWrapper;
	private	LinearLayout loIdCardPlaceIssueWrapper;
		
	private TextView mLoginStatusMessageView;
	private CheckBox mConvertUserView;
	enum LoginStatus {none, startingFacebook,sendingRequest, loginFailed, loginSucces};
	/**
	 * Written by the request callback and read by the polling task on another thread, so it is
	 * volatile to keep each thread's view current.
	 */
	volatile LoginStatus loginStatus = LoginStatus.none;
	/**
	 * Error text for the failure toast; reset to empty on each attempt, so it stays empty when
	 * onError receives a null error.
	 */
	String mMsg = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoginActivity = this;
		setContentView(R.layout.sgame_register);
		
		mUserNameView 		= (EditText) findViewById(R.id.UsernameEditText);		
		mPasswordView 		= (EditText) findViewById(R.id.PasswordEditText);
		mPasswordView2 		= (EditText) findViewById(R.id.PasswordEditText2);
		mConvertUserView	= (CheckBox) findViewById(R.id.chkConvertUser);
		mLoginFormView 		= findViewById(R.id.login_form);
		mLoginStatusView 	= findViewById(R.id.login_status);
		mLoginStatusMessageView = (TextView) findViewById(R.id.login_status_message);
		mEmail				= (EditText) findViewById(R.id.EmailEditText);
		mYobEditText		= (EditText) findViewById(R.id.IdYoBText);
		mIdCardEditText		= (EditText) findViewById(R.id.IdCardEditText);
		mIdCardIssueDateEditText		= (EditText) findViewById(R.id.IdCardIssueDateEditText);
		
		mIdCardIssueMonthEditText		= (EditText) findViewById(R.id.IdCardIssueDateMonthEditText);
		mIdCardIssueYearEditText		= (EditText) findViewById(R.id.IdCardIssueDateYearEditText);
		mIdCardPlaceIssueEditText		= (EditText) findViewById(R.id.IdCardPlaceIssueEditText);
		
		
		mLoEmailWrapper		= (LinearLayout) findViewById(R.id.loEmailWrapper);
		mLoYobWrapper		= (LinearLayout) findViewById(R.id.loYoBWrapper);
		mLoIdCardWrapper	= (LinearLayout) findViewById(R.id.loIdCardWrapper);
		loIdCardIssueDateWrapper = (LinearLayout) findViewById(R.id.loIdCardIssueDateWrapper);
		loIdCardPlaceIssueWrapper = (LinearLayout) findViewById(R.id.loIdCardPlaceIssueWrapper);
		
		// Unless SDK_MODE is the "cuc_cuc" string, the email, year-of-birth and ID card sections
		// are hidden, and gotoRegister skips their checks too.
		if(Config.SDK_MODE != "cuc_cuc") {
			mLoEmailWrapper.setVisibility(View.GONE);
			mLoIdCardWrapper.setVisibility(View.GONE);
			mLoYobWrapper.setVisibility(View.GONE);
			loIdCardIssueDateWrapper.setVisibility(View.GONE);
			loIdCardPlaceIssueWrapper.setVisibility(View.GONE);
			
		}
		
		View registerButton = findViewById(R.id.register_SignMeUpButton);
		registerButton.setOnClickListener(this);				
		
		View closeButton = findViewById(R.id.register_close);
		closeButton.setOnClickListener(this);		
		
		// The convert option is offered only when the stored credentials are a device-id or
		// Facebook account; its checked state is sent with the registration.
		Credentials u = Connection.getCredentials();
		if (u != null && (Connection.ACCOUNT_DEVICEID.equals(u.userType) || Connection.ACCOUNT_FACEBOOK.equals(u.userType))) {
			mConvertUserView.setVisibility(View.VISIBLE);
		} else {
			mConvertUserView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public	void onStart(){
		super.onStart();
	}
	@Override
	public	void onStop(){
		super.onStop();
	}		

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.register_SignMeUpButton) {			
			gotoRegister();			
		} else if (v.getId() == R.id.register_close) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}		
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.sgame_login, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		boolean result = true;
		if (item.getItemId() == R.id.sgame_menu_quit) { 
			// Result code 2 tells the caller the user chose quit, distinct from the 1 sent on a
			// successful registration.
			setResult(2);
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	public void gotoRegister(){
		
		if (mAuthTask != null) {
			return;
		}
		// Cleared before validation so a failure toast never shows text left over from an earlier
		// attempt.
		mMsg = "";
		// Reset errors.
		mUserNameView.setError(null);
		mPasswordView.setError(null);
		String username = mUserNameView.getText().toString();			
		String password = mPasswordView.getText().toString();
		String password2 = mPasswordView2.getText().toString();
		boolean cancel = false;
		View focusView = null;

		// Every check runs even after one fails, and each failure overwrites focusView, so focus
		// lands on the last failing field checked rather than the first.
		if (TextUtils.isEmpty(password)) {
			mPasswordView.setError(getString(R.string.sgame_password_invalid_2));
			focusView = mPasswordView;
			cancel = true;
		} else if (password.length() < 1) {
			mPasswordView.setError(getString(R.string.sgame_password_invalid_1));
			focusView = mPasswordView;
			cancel = true;
		}
		
		// The mismatch error is shown on the first password box, but focus goes to the
		// confirmation box.
		if (!password.equals(password2)) {
			mPasswordView.setError(getString(R.string.sgame_register_password_failed));
			focusView = mPasswordView2;
			cancel = true;				
		}
		
		// Usernames must be 6 to 20 characters inclusive; for example, 5 or 21 characters fail.
		if (TextUtils.isEmpty(username) || username.length() < 6 || username.length() > 20) {
			mUserNameView.setError(getString(R.string.sgame_user_name_invalid_1));
			focusView = mUserNameView;
			cancel = true;
		}
	
		if(Config.SDK_MODE == "cuc_cuc"){			
			if(!mEmail.getText().toString().contains("@")){
				mEmail.setError("Email không hợp lệ");
				focusView = mEmail;
				cancel = true;
			}
			
			String regexStr = "^[0-9]*$";
			String yob=mYobEditText.getText().toString();
			// The length test uses the untrimmed text, so the year must be exactly four
			// characters; any other length, including empty, gets the "required" error.
			if (!TextUtils.isEmpty(yob) && yob.length()==4){				
				if(!yob.trim().matches(regexStr)){
					mYobEditText.setError("Năm sinh phải là số");
					focusView = mYobEditText;
					cancel = true;	
				}else{
					int intYob=Integer.parseInt(yob.trim());
					Calendar currentDate = Calendar.getInstance();
					int year = currentDate.get(Calendar.YEAR);
					// Age is current year minus birth year. With ALLOW_AGE 12, a difference of 10
					// fails the minimum, 13 or 14 gets the guardian error, and 15 passes. With any
					// other ALLOW_AGE, only the minimum applies.
					if(Config.ALLOW_AGE== 12){
						if(year-intYob<Config.ALLOW_AGE){
							mYobEditText.setError("Bạn không đủ điền kiện tuổi để chơi game");
							focusView = mYobEditText;
							cancel = true;
						}else if(year-intYob<=14){					
							mYobEditText.setError("Nhỏ hơn 14 tuổi. Bạn phải nhập thông tin của người giám hộ");
							focusView = mYobEditText;
							cancel = true;
						}
					}else{						
						if(year-intYob< Config.ALLOW_AGE){
							mYobEditText.setError("Bạn không đủ điền kiện tuổi để chơi game");
							focusView = mYobEditText;
							cancel = true;
						}
					}
				}
			}else {
				mYobEditText.setError("Năm sinh bắt buộc phải điền");
				focusView = mYobEditText;
				cancel = true;	
			}
	    		
			
			String idc=mIdCardEditText.getText().toString();
			// ID numbers are accepted only at 9 or 12 characters; content is not checked.
			if (TextUtils.isEmpty(idc) || (idc.length() != 9 && idc.length() != 12)) {
				mIdCardEditText.setError("Số CMND không hợp lệ");
				focusView = mIdCardEditText;
				cancel = true;		
			}
			
			
			// Day, month and year of issue are only checked for being non-empty, not for forming a
			// valid date.
			String IdCardIssueDate=mIdCardIssueDateEditText.getText().toString();
			if (TextUtils.isEmpty(IdCardIssueDate)) {
				mIdCardIssueDateEditText.setError("Phải nhập ngày cấp");
				focusView = mIdCardIssueDateEditText;
				cancel = true;		
			}
			String IdCardIssueMonth=mIdCardIssueMonthEditText.getText().toString();
			if (TextUtils.isEmpty(IdCardIssueMonth)) {
				mIdCardIssueMonthEditText.setError("Phải nhập tháng cấp");
				focusView = mIdCardIssueMonthEditText;
				cancel = true;		
			}
			
			String IdCardIssueYear=mIdCardIssueYearEditText.getText().toString();
			if (TextUtils.isEmpty(IdCardIssueYear)) {
				mIdCardIssueYearEditText.setError("Phải nhập năm cấp");
				focusView = mIdCardIssueYearEditText;
				cancel = true;		
			}
			String IdCardPlaceIssue=mIdCardPlaceIssueEditText.getText().toString();
			if (TextUtils.isEmpty(IdCardPlaceIssue)) {
				mIdCardPlaceIssueEditText.setError("Phải nhập nơi cấp");
				focusView = mIdCardPlaceIssueEditText;
				cancel = true;		
			}
		
				
			
		}		
		
		
		if (cancel) {
			// There was an error; don't attempt registration and focus the
			// last checked form field with an error.
			focusView.requestFocus();
		} else {
			// If any of the three strings fails UtilFunction.checkStringPassword, an alert is
			// shown and no request is made.
			if(UtilFunction.checkStringPassword(username) &&
					UtilFunction.checkStringPassword(password) &&
							UtilFunction.checkStringPassword(password2)){
				// Show a progress spinner, and kick off a background task that
				// waits for the registration result.
				mLoginStatusMessageView.setText(R.string.sgame_registering);
				showProgress(true);
				// Must be set before the task starts; otherwise doInBackground would see none,
				// skip its wait and report failure at once.
				loginStatus = LoginStatus.sendingRequest;
				mAuthTask = new UserLoginTask();
				mAuthTask.execute((Void) null);
				// All optional fields are sent even outside "cuc_cuc" mode, where their hidden
				// views are normally empty.
				Connection.RegisterSgameAccount(username, password, mEmail.getText().toString(), "",
						mYobEditText.getText().toString(), mIdCardEditText.getText().toString(),
						mIdCardIssueDateEditText.getText().toString(), mIdCardIssueMonthEditText.getText().toString(),
						mIdCardIssueYearEditText.getText().toString(), mIdCardPlaceIssueEditText.getText().toString(),
						mConvertUserView.isChecked(), new Connection.IRequestHandler() {
					
					@Override
					public void onError(com.alvelix.slauncher.android.lang.Error error, String response) {
						// Leaving sendingRequest ends the polling loop, and the task then reports
						// failure with mMsg.
						loginStatus = LoginStatus.loginFailed;
						if (error != null) {
							mMsg = error.toString();
						}
					}
					
					@Override
					public void onComplete(RequestResult result) {
						// Any completion counts as success; the RequestResult contents are not
						// inspected here.
						loginStatus = LoginStatus.loginSucces;
						
					}
				});
			}else{
				MessageBox.Alert(this,  getString(R.string.vega_not_allow_space));
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    
	}
  @Override
  protected void onSaveInstanceState(Bundle outState) {
  	super.onSaveInstanceState(outState);
  }
    
	/**
	 * Shows the progress UI and hides the login form.
	 */
	private void showProgress(final boolean show) {
		// Exactly one of the form and the status view is visible at a time, swapped by the flag.
		mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
		ViewGroup vg = (ViewGroup) findViewById(R.id.LoginLinearLayout1);
		vg.refreshDrawableState();
	}

	/**
	 * Waits in the background until the registration request has finished
	 * and reports whether it succeeded.
	 */
	public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// Checks once per second, so the screen can lag the response by up to a second; an
			// interrupt is swallowed and the loop simply checks again.
			while (loginStatus == LoginStatus.sendingRequest) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {}
			}
			// Only loginSucces yields true; loginFailed or any other state ends as failure.
			return loginStatus == LoginStatus.loginSucces;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Cleared first so the user can submit again after a failure.
			mAuthTask = null;
			showProgress(false);

			if (success) {
				// Result code 1 tells the caller registration succeeded.
				setResult(1);
				finish();
			} else {				
				
				 Toast.makeText(
						 mLoginActivity,
						 mMsg,
						 Toast.LENGTH_LONG).show();
				// Returns the user to the password field to retry after the error toast.
				mPasswordView.requestFocus();
			}
		}

		@Override
		protected void onCancelled() {
			// Also clears the in-flight guard and restores the form, but shows no message.
			mAuthTask = null;
			showProgress(false);
		}
	}
}
