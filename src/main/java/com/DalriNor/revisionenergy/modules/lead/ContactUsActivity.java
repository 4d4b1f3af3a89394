/*
 * Shows the company name and phone number stored in preferences, with a call button that opens the
 * dialer.
 */
package com.DalriNor.revisionenergy.modules.lead;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.models.FranchiseeModel;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.GetTheReferrals.revisionenergy.R;

/**
 * Shows the company details stored at sign-in; the call button dials the company's number.
 */
public class ContactUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us_layout);
		AppUtility.setActionBarProperties(getActionBar(), R.string.contact_us, true);

		// Read once when the screen opens, and final so the click listener can use the same model.
		final FranchiseeModel company = SharedPreferenceManager.getSharedInstance()
				.getCompanyDetailsFromPreferences();
		((TextView) findViewById(R.id.franchisee_name_textview)).setText(company.franchiseeNameinApp);
		((TextView) findViewById(R.id.tvphonenumber)).setText(company.franchiseePhoneNumber);

		findViewById(R.id.call_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in. The user still
				// places the call, so no call permission is needed.
				startActivity(new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + company.franchiseePhoneNumber)));
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}
}
