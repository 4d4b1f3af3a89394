/*
 * Signs a user in and keeps the session. onCreate goes straight to HomeActivity when a session
 * token is stored; otherwise it wires the buttons and registers with the shared success and error
 * observers. Both sign-in paths build an AffiliateModel with getAffiliateModel, remember it in
 * loginRequest and raise it through LoginRequestObserver under a blocking progress dialog. The
 * reply comes back through update: a success carrying that same request object stores the user and
 * franchise data and opens HomeActivity, while an error only closes the dialog. onDestroy removes
 * the observers and dismisses a dialog still on screen.
 */
package com.DalriNor.revisionenergy.modules.authentication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.DalriNor.revisionenergy.constants.AppConstant;
import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.managers.ValidationManager;
import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.models.ErrorModel;
import com.DalriNor.revisionenergy.modules.lead.HomeActivity;
import com.DalriNor.revisionenergy.observers.ErrorOccuredObserver;
import com.DalriNor.revisionenergy.observers.LoginRequestObserver;
import com.DalriNor.revisionenergy.observers.LoginSuccessfulObserver;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.GetTheReferrals.revisionenergy.R;
import com.facebook.login.FacebookAccount;
import com.facebook.login.LoginManager;
import com.lht.utility.Utility;

import java.util.Observable;
import java.util.Observer;

/**
 * Launcher screen. A stored session opens HomeActivity directly; otherwise the user signs in with
 * email and password or with Facebook, or goes on to forgot password or sign-up.
 */
public class LoginActivity extends Activity implements Observer {

	/**
	 * Provider name sent with a Facebook sign-in; email sign-in sends an empty one instead (see
	 * getAffiliateModel).
	 */
	private static final String FACEBOOK_PROVIDER = "facebook";

	/**
	 * A new dialog is created by each raiseLoginRequest, and the field is null until the first
	 * request, which dismissProgressDialog checks for.
	 */
	ProgressDialog progressDialog;
	// the request this screen sent: another sign-in screen's success is not this one's
	private AffiliateModel loginRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-empty stored token counts as a live session. The return skips the layout and the
		// observer registration, so onDestroy then removes observers that were never added, which
		// java.util.Observable allows.
		if (!SharedPreferenceManager.getSharedInstance().getSessionToken().isEmpty()) {
			openHomeActivity();
			return;
		}
		setContentView(R.layout.login_layout);
		AppUtility.setActionBarProperties(getActionBar(), R.string.sign_in, false);
		setListener();
		addObservers();
	}

	private void addObservers() {
		LoginSuccessfulObserver.getSharedInstance().addObserver(this);
		ErrorOccuredObserver.getSharedInstance().addObserver(this);
	}

	private void deleteObservers() {
		LoginSuccessfulObserver.getSharedInstance().deleteObserver(this);
		ErrorOccuredObserver.getSharedInstance().deleteObserver(this);
	}

	@Override
	protected void onDestroy() {
		deleteObservers();
		dismissProgressDialog();
		super.onDestroy();
	}

	private void setListener() {
		findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSignInButtonTapped();
			}
		});
		findViewById(R.id.forget_password_textview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
			}
		});
		findViewById(R.id.sign_up_textview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ChooseFranchiseeActivity.class));
			}
		});
		findViewById(R.id.facebook_sign_in_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFacebookButtonTapped();
			}
		});
	}

	@Override
	public void update(Observable observable, Object data) {
		// Requests are matched by identity, not by content: a success whose request is another
		// object, such as one sent by another sign-in screen, is ignored. Errors are not matched,
		// so an error raised from any source closes this screen's dialog.
		if (observable instanceof LoginSuccessfulObserver && AppUtility.getRequestDataFromNotification(data) == loginRequest)
			onLoginSuccessful(data);
		else if (observable instanceof ErrorOccuredObserver)
			dismissProgressDialog();
	}

	protected void onSignInButtonTapped() {
		AppUtility.hideSoftKeyboard(this, getCurrentFocus());
		// The email is trimmed but the password is read as typed, spaces included.
		String email = ((EditText) findViewById(R.id.email_address)).getText().toString().trim();
		String password = ((EditText) findViewById(R.id.password)).getText().toString();
		if (isRequestValid(email, password)) {
			AffiliateModel affiliateModel = getAffiliateModel();
			affiliateModel.emailAddress = email;
			affiliateModel.password = password;
			raiseLoginRequest(affiliateModel);
		}
	}

	private void onFacebookButtonTapped() {
		// Only the success callback is handled here. The returned account fills the provider id,
		// names and email, and the password stays empty.
		LoginManager.getInstance().logIn(this, new LoginManager.LoginCallback() {
			@Override
			public void onLogin(FacebookAccount account) {
				AffiliateModel affiliateModel = getAffiliateModel();
				affiliateModel.providerid = account.id;
				affiliateModel.providername = FACEBOOK_PROVIDER;
				affiliateModel.firstName = account.firstName;
				affiliateModel.lastName = account.lastName;
				affiliateModel.emailAddress = account.email;
				raiseLoginRequest(affiliateModel);
			}
		});
	}

	private AffiliateModel getAffiliateModel() {
		AffiliateModel affiliateModel = new AffiliateModel();
		// Every field that only one sign-in path sets is blanked first, so an email request
		// carries empty provider fields and a Facebook request carries an empty password.
		affiliateModel.password = AppConstant.EMPTY_STRING;
		affiliateModel.providerid = AppConstant.EMPTY_STRING;
		affiliateModel.providername = AppConstant.EMPTY_STRING;
		// The device token is the stored push registration id; deviceType and roleId come from
		// constants.
		affiliateModel.deviceToken = SharedPreferenceManager.getSharedInstance().getGCMRegisterId();
		affiliateModel.deviceType = AppConstant.DEVICE_TYPE;
		affiliateModel.roleId = AppConstant.ROLE_ID;
		return affiliateModel;
	}

	private void raiseLoginRequest(AffiliateModel affiliateModel) {
		// Remembered before the request goes out, so update can recognise the reply whenever it
		// arrives.
		loginRequest = affiliateModel;
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.txt_please_wait));
		// Not cancelable: the dialog stays until update sees this request's success or any error.
		progressDialog.setCancelable(false);
		progressDialog.show();
		LoginRequestObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(this, affiliateModel, null));
	}

	private void onLoginSuccessful(Object data) {
		dismissProgressDialog();
		// The response carries the signed-in user with its franchiseeModel. The franchise id and
		// in-app name are saved on their own, besides the user data.
		AffiliateModel affiliateModel = (AffiliateModel) AppUtility.getResponseDataFromNotification(data);
		SharedPreferenceManager.getSharedInstance().setAffiliateDataInSharedPreference(affiliateModel);
		SharedPreferenceManager.getSharedInstance().saveFranchiseID(affiliateModel.franchiseeModel.franchiseeId);
		SharedPreferenceManager.getSharedInstance().saveFranchiseNameInApp(affiliateModel.franchiseeModel.franchiseeNameinApp);
		openHomeActivity();
	}

	private void openHomeActivity() {
		startActivity(new Intent(this, HomeActivity.class));
		// finish removes the sign-in screen, so Back from HomeActivity does not return to it.
		finish();
	}

	private void dismissProgressDialog() {
		// The dialog is null before any request and may already be dismissed, hence both checks.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	private boolean isRequestValid(String email, String password) {
		String errorMessage = null;
		// Checks run in order and the first failure wins. An empty email gives usernameRequired;
		// an email that is present but fails Utility.isEmailValid gives emailInvalid; only a valid
		// email with an empty password gives passwordRequired.
		if (ValidationManager.isEmptyString(email))
			errorMessage = getString(R.string.usernameRequired);
		else if (!Utility.isEmailValid(email))
			errorMessage = getString(R.string.emailInvalid);
		else if (ValidationManager.isEmptyString(password))
			errorMessage = getString(R.string.passwordRequired);

		if (errorMessage != null) {
			ErrorModel errorModel = new ErrorModel();
			errorModel.errorCode = 0;
			errorModel.errorMessage = errorMessage;
			// The message goes out through the shared ErrorOccuredObserver with error code 0. This
			// screen's own update receives it too and only tries to dismiss the progress dialog.
			ErrorOccuredObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(this, null, errorModel));
		}
		return errorMessage == null;
	}
}
