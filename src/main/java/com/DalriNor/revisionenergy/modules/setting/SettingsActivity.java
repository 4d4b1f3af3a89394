/*
 * Fills the profile form from the stored affiliate, and on save copies the trimmed fields back
 * into that model and raises it as a save request. The password form sends the current and new
 * password the same way, after checking that neither is empty. Replies arrive in update from the
 * two success notices. A saved profile is stored again in preferences, a changed password clears
 * both password fields, and each reply's message is shown as a toast. The activity adds itself to
 * both notices in onCreate and removes itself in onDestroy.
 */
package com.DalriNor.revisionenergy.modules.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.managers.ValidationManager;
import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.models.ErrorModel;
import com.DalriNor.revisionenergy.observers.ChangePasswordRequestObserver;
import com.DalriNor.revisionenergy.observers.ChangePasswordSuccessfulObserver;
import com.DalriNor.revisionenergy.observers.ErrorOccuredObserver;
import com.DalriNor.revisionenergy.observers.SaveSettingsRequestObserver;
import com.DalriNor.revisionenergy.observers.SaveSettingsSuccessfulObserver;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.GetTheReferrals.revisionenergy.R;
import com.lht.utility.Utility;

import java.util.Observable;
import java.util.Observer;

/**
 * Edits the stored profile and changes the password. A saved profile is stored again and reaches
 * HomeActivity through SaveSettingsSuccessfulObserver.
 */
public class SettingsActivity extends Activity implements Observer {

	/**
	 * Order must match the values array in onCreate, index by index; onSaveSettingsTapped reads
	 * the same fields by id, so a new field needs all three places.
	 */
	private static final int[] PROFILE_FIELDS = { R.id.fname_text, R.id.lname_text, R.id.email_text,
			R.id.phone_text, R.id.street_top_text, R.id.street_bottom_text, R.id.city_text,
			R.id.state_text, R.id.zip_text };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		AppUtility.setActionBarProperties(getActionBar(), R.string.settings, true);

		AffiliateModel affiliateModel = SharedPreferenceManager.getSharedInstance().getAffiliateModel();
		// Each value lands in PROFILE_FIELDS[i], so fname_text gets firstName and zip_text gets
		// zip.
		String[] values = { affiliateModel.firstName, affiliateModel.lastName,
				affiliateModel.emailAddress, affiliateModel.phoneNumber, affiliateModel.street1,
				affiliateModel.street2, affiliateModel.city, affiliateModel.state, affiliateModel.zip };
		for (int i = 0; i < PROFILE_FIELDS.length; i++) {
			getEditText(PROFILE_FIELDS[i]).setText(values[i]);
		}

		findViewById(R.id.save_settings_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveSettingsTapped();
			}
		});
		findViewById(R.id.change_password_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onChangePasswordTapped();
			}
		});

		SaveSettingsSuccessfulObserver.getSharedInstance().addObserver(this);
		ChangePasswordSuccessfulObserver.getSharedInstance().addObserver(this);
	}

	@Override
	protected void onDestroy() {
		SaveSettingsSuccessfulObserver.getSharedInstance().deleteObserver(this);
		ChangePasswordSuccessfulObserver.getSharedInstance().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// On the home button the soft keyboard is hidden for whichever view has focus before
			// the screen finishes.
			AppUtility.hideSoftKeyboard(this, getCurrentFocus());
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private EditText getEditText(int id) {
		return (EditText) findViewById(id);
	}

	private String getFieldText(int id) {
		// Trims leading and trailing spaces, so a field of only spaces yields an empty string, and
		// passwords are sent trimmed as well.
		return getEditText(id).getText().toString().trim();
	}

	private void onSaveSettingsTapped() {
		// The edited fields are set on the model from getAffiliateModel; it is stored in
		// preferences again only when SaveSettingsSuccessfulObserver delivers a reply to update.
		AffiliateModel affiliateModel = SharedPreferenceManager.getSharedInstance().getAffiliateModel();
		affiliateModel.firstName = getFieldText(R.id.fname_text);
		affiliateModel.lastName = getFieldText(R.id.lname_text);
		affiliateModel.emailAddress = getFieldText(R.id.email_text);
		affiliateModel.phoneNumber = getFieldText(R.id.phone_text);
		affiliateModel.street1 = getFieldText(R.id.street_top_text);
		affiliateModel.street2 = getFieldText(R.id.street_bottom_text);
		affiliateModel.city = getFieldText(R.id.city_text);
		affiliateModel.state = getFieldText(R.id.state_text);
		affiliateModel.zip = getFieldText(R.id.zip_text);
		SaveSettingsRequestObserver.getSharedInstance().raiseNotification(
				AppUtility.getNotificationModel(this, affiliateModel, null));
	}

	private void onChangePasswordTapped() {
		String currentPassword = getFieldText(R.id.current_password_text);
		String newPassword = getFieldText(R.id.new_password_text);
		// Both passwords are required; a missing one is reported like any other error.
		if (ValidationManager.isEmptyString(currentPassword) || ValidationManager.isEmptyString(newPassword)) {
			ErrorModel errorModel = new ErrorModel();
			errorModel.errorMessage = getString(R.string.password_fields_required);
			ErrorOccuredObserver.getSharedInstance().raiseNotification(
					AppUtility.getNotificationModel(this, null, errorModel));
			return;
		}
		AffiliateModel affiliateModel = SharedPreferenceManager.getSharedInstance().getAffiliateModel();
		// password carries the current password and newPassword the replacement, both on the
		// stored affiliate model.
		affiliateModel.password = currentPassword;
		affiliateModel.newPassword = newPassword;
		ChangePasswordRequestObserver.getSharedInstance().raiseNotification(
				AppUtility.getNotificationModel(this, affiliateModel, null));
	}

	@Override
	public void update(Observable observable, Object data) {
		// Both success notices are expected to carry an AffiliateModel, whose message is toasted
		// after either branch.
		AffiliateModel affiliateModel = (AffiliateModel) AppUtility.getResponseDataFromNotification(data);
		if (observable instanceof SaveSettingsSuccessfulObserver) {
			SharedPreferenceManager.getSharedInstance().setAffiliateDataInSharedPreference(affiliateModel);
		} else if (observable instanceof ChangePasswordSuccessfulObserver) {
			// Only the password fields are cleared; the profile fields keep what was typed.
			getEditText(R.id.current_password_text).setText("");
			getEditText(R.id.new_password_text).setText("");
		}
		Utility.LHTToast(this, affiliateModel.message, Toast.LENGTH_SHORT);
	}
}
