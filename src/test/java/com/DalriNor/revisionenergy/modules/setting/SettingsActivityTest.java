/*
 * Signs in partner 103, opens Settings from Home, saves a new first name, then checks it in the
 * stored AffiliateModel and in Home's header. It then tries a password change with an empty new
 * password, a valid change, and a change back. Each step waits for its toast before the next
 * begins.
 */
package com.DalriNor.revisionenergy.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.DalriNor.revisionenergy.TestSupport;
import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.modules.SignedInUser;
import com.DalriNor.revisionenergy.modules.lead.HomeActivity;
import com.GetTheReferrals.revisionenergy.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings (profile and password) of the seeded partner 103 (Gil Grand, password grand123), opened from Home.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private SettingsActivity settings;

	private void waitForToast(final String text) {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Clearing the toasts keeps the next wait from matching an earlier toast with the same
		// text, since both successful password changes show identical messages.
		ShadowToast.reset();
	}

	private void changePassword(String current, String next) {
		((EditText) settings.findViewById(R.id.current_password_text)).setText(current);
		((EditText) settings.findViewById(R.id.new_password_text)).setText(next);
		// Both fields are filled before the click, so each call sends one current and new password
		// pair.
		settings.findViewById(R.id.change_password_button).performClick();
	}

	@Test
	public void savedProfileReachesHomeAndPasswordChangeNeedsBothPasswords() {
		SignedInUser.signIn(103, "Gil", "Grand");
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// the bonus reply also sets Home's name, so it is let in first
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.getIntent().hasExtra(AffiliateModel.class.getSimpleName());
			}
		});
		((View) home.findViewById(R.id.settings_textview).getParent()).performClick();
		// Settings is built from the intent Home recorded, with whatever extras Home passed.
		settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();

		EditText firstName = (EditText) settings.findViewById(R.id.fname_text);
		assertEquals("Gil", firstName.getText().toString());
		firstName.setText("Gilbert");
		settings.findViewById(R.id.save_settings_button).performClick();
		waitForToast("Your profile has been updated successfully.");
		// The saved name must appear both in the stored model and in the header of the same,
		// still-open Home instance.
		assertEquals("Gilbert", SharedPreferenceManager.getSharedInstance().getAffiliateModel().firstName);
		assertEquals("Welcome, Gilbert Grand",
				((TextView) home.findViewById(R.id.header_title_textview)).getText().toString());

		// An empty new password must give the required-fields toast.
		changePassword("grand123", "");
		waitForToast(settings.getString(R.string.password_fields_required));
		changePassword("grand123", "grand456");
		waitForToast("Your password has been changed successfully.");
		// back to the seeded password, which the backend shares with other test classes
		changePassword("grand456", "grand123");
		waitForToast("Your password has been changed successfully.");
	}
}
