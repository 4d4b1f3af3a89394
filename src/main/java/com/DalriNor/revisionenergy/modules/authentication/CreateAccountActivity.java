/*
 * A sign-up screen that checks the form, builds an AffiliateModel and raises
 * CreateAccountObserver, which APIManager turns into the network call. The screen listens on
 * CreateAccountSuccessfullObserver and ErrorOccuredObserver from onCreate until onDestroy. A
 * progress dialog shown at submit stays up until either notification arrives. Form errors are
 * raised on ErrorOccuredObserver as well, so local and server errors reach the same listeners.
 */
package com.DalriNor.revisionenergy.modules.authentication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.DalriNor.revisionenergy.constants.AppConstant;
import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.managers.ValidationManager;
import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.models.BaseModel;
import com.DalriNor.revisionenergy.models.ErrorModel;
import com.DalriNor.revisionenergy.models.SalesRepModel;
import com.DalriNor.revisionenergy.observers.CreateAccountObserver;
import com.DalriNor.revisionenergy.observers.CreateAccountSuccessfullObserver;
import com.DalriNor.revisionenergy.observers.ErrorOccuredObserver;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.GetTheReferrals.revisionenergy.R;
import com.lht.utility.Utility;

import java.util.Observable;
import java.util.Observer;

/**
 * Sign-up form for the sales rep chosen in ChooseFranchiseeActivity (extra under
 * SalesRepModel's simple name) and the refer code checked there ("nextScrefCode", may be absent).
 */
public class CreateAccountActivity extends Activity implements Observer {

	/**
	 * Null until the first valid submit; a new dialog is made on each one.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_account_layout);
		AppUtility.setActionBarProperties(getActionBar(), R.string.create_account, true);
		findViewById(R.id.create_account_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCreateAccountButtonTapped();
			}
		});
		// Registered before any tap, so no reply can arrive unheard.
		addObservers();
	}

	private void addObservers() {
		CreateAccountSuccessfullObserver.getSharedInstance().addObserver(this);
		ErrorOccuredObserver.getSharedInstance().addObserver(this);
	}

	private void deleteObservers() {
		CreateAccountSuccessfullObserver.getSharedInstance().deleteObserver(this);
		ErrorOccuredObserver.getSharedInstance().deleteObserver(this);
	}

	@Override
	protected void onDestroy() {
		// Removes this screen from the shared observers so they stop calling a destroyed activity.
		deleteObservers();
		// Dismissed here so a dialog still showing is not left attached to a finished window.
		dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			AppUtility.hideSoftKeyboard(this, getCurrentFocus());
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Any error raised on the shared error observer, including this screen's own form errors
		// or a failure from another request, dismisses the dialog.
		if (observable instanceof CreateAccountSuccessfullObserver)
			onCreateAccountSuccessfull(data);
		else if (observable instanceof ErrorOccuredObserver)
			dismissProgressDialog();
	}

	protected void onCreateAccountButtonTapped() {
		// Fields are read as trimmed text, so a field of only spaces reads as "" and fails the
		// required check.
		AppUtility.hideSoftKeyboard(this, getCurrentFocus());
		AffiliateModel affiliateModel = new AffiliateModel();
		affiliateModel.emailAddress = getEditTextValue(R.id.email_address);
		affiliateModel.password = getEditTextValue(R.id.password);
		affiliateModel.firstName = getEditTextValue(R.id.first_name);
		affiliateModel.lastName = getEditTextValue(R.id.last_name);
		affiliateModel.phoneNumber = getEditTextValue(R.id.phone_number);
		affiliateModel.street1 = getEditTextValue(R.id.street1);
		affiliateModel.street2 = getEditTextValue(R.id.street2);
		affiliateModel.city = getEditTextValue(R.id.city);
		affiliateModel.state = getEditTextValue(R.id.state);
		affiliateModel.zip = getEditTextValue(R.id.zip);
		if (isRequestValid(affiliateModel)) {
			// The sales rep must be in the intent; without it the next lines throw when reading
			// its company.
			SalesRepModel salesRepModel = getIntent().getParcelableExtra(SalesRepModel.class.getSimpleName());
			String refcode = getIntent().getStringExtra("nextScrefCode");
			affiliateModel.salesRepModel = salesRepModel;
			affiliateModel.franchiseeModel = salesRepModel.franchiseeModel;
			// A missing refer code becomes "0", the value the server is sent when there is none.
			affiliateModel.refcode = (refcode == null) ? "0" : refcode;
			affiliateModel.providerid = AppConstant.EMPTY_STRING;
			affiliateModel.providername = AppConstant.EMPTY_STRING;
			// "" when the device has no push registration yet; APIManager reads the same stored id
			// when it builds the form.
			affiliateModel.deviceToken = SharedPreferenceManager.getSharedInstance().getGCMRegisterId();
			affiliateModel.deviceType = AppConstant.DEVICE_TYPE;
			affiliateModel.roleId = AppConstant.ROLE_ID;

			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.txt_please_wait));
			// Not cancelable, so the back key cannot hide it while the request runs.
			progressDialog.setCancelable(false);
			progressDialog.show();
			// Notification runs synchronously, so APIManager has built the form and queued the
			// request before this method returns.
			CreateAccountObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(this, affiliateModel, null));
		}
	}

	private String getEditTextValue(int editTextId) {
		return ((EditText) findViewById(editTextId)).getText().toString().trim();
	}

	private void onCreateAccountSuccessfull(Object data) {
		dismissProgressDialog();
		// Only the server's message is used from the parsed reply.
		BaseModel baseModel = (BaseModel) AppUtility.getResponseDataFromNotification(data);
		Utility.LHTToast(this, baseModel.message, Toast.LENGTH_SHORT);
		// back to the sign-in screen that sign-up was opened from, closing the screens above it
		startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		// Finished as well so this form does not stay below the sign-in screen.
		finish();
	}

	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Email, password, first and last name and phone are required; the street lines, city, state
	 * and zip may be empty. The email format is checked only once every required field is filled,
	 * so at most one message is raised.
	 */
	private boolean isRequestValid(AffiliateModel affiliateModel) {
		String errorMessage = null;
		if (ValidationManager.isEmptyString(affiliateModel.emailAddress) || ValidationManager.isEmptyString(affiliateModel.password)
				|| ValidationManager.isEmptyString(affiliateModel.firstName) || ValidationManager.isEmptyString(affiliateModel.lastName)
				|| ValidationManager.isEmptyString(affiliateModel.phoneNumber))
			errorMessage = getString(R.string.create_account_fields_required);
		else if (!Utility.isEmailValid(affiliateModel.emailAddress))
			errorMessage = getString(R.string.emailInvalid);

		if (errorMessage != null) {
			ErrorModel errorModel = new ErrorModel();
			// Code 0 marks an error found on the device rather than one returned by the server.
			errorModel.errorCode = 0;
			errorModel.errorMessage = errorMessage;
			// No sent model goes with a form error, because no request was made.
			ErrorOccuredObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(this, null, errorModel));
		}
		// True only when neither check set a message; only then is the request raised.
		return errorMessage == null;
	}
}
