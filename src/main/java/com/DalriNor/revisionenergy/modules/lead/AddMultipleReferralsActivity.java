/*
 * Lists the device contacts that have a display name, a phone number and an email, lets the user
 * pick some through CustomContactsItemAdapter, and posts the picks as one JSON array to the
 * add-lead-array web service. onCreate reads the contacts on the calling thread, then binds the
 * list. onClick serializes the adapter's selection with Gson and hands it to ApiClient. Both
 * response callbacks post to the main looper and dismiss the progress dialog. The success path
 * parses the reply into the status and message fields that it shares with
 * processMultipleLeadsResponse, and closes the screen only when status is 1.
 */
package com.DalriNor.revisionenergy.modules.lead;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.DalriNor.revisionenergy.apifunctions.ApiClient;
import com.DalriNor.revisionenergy.apifunctions.ApiResponseListener;
import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.models.ContactObject;
import com.GetTheReferrals.revisionenergy.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddMultipleReferralsActivity extends Activity implements View.OnClickListener, ApiResponseListener {
	ProgressDialog pd;
	CustomContactsItemAdapter adapter;
	private ListView lvitems;
	ApiClient apiClient;

	int status = 0;
	String message = "";
	/**
	 * Replaced by a new list in readContacts, so only an adapter built after that call sees the
	 * loaded contacts.
	 */
	ArrayList<ContactObject> contactObjectArrayList = new ArrayList<ContactObject>();
	int userId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_layout);

		setActionbar();

		pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.txt_please_wait));
		pd.setCancelable(false);

		// Read once at creation and sent as the user id with every submit.
		userId = SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId;
		apiClient = new ApiClient(this);
		lvitems = (ListView) findViewById(R.id.lvitems);

		findViewById(R.id.btnsubmit).setOnClickListener(this);

		// The read runs synchronously between show and dismiss, so the list is complete before the
		// adapter is built.
		pd.show();
		readContacts();
		pd.dismiss();
		// Must follow readContacts because that method swaps in a new list object; an adapter made
		// earlier would keep the empty initial list.
		adapter = new CustomContactsItemAdapter(this, contactObjectArrayList);
		lvitems.setAdapter(adapter);
	}

	public void readContacts() {
		// Starts from an empty list on each call, so calling it again does not duplicate entries.
		contactObjectArrayList = new ArrayList<ContactObject>();
		ContentResolver cr = getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		String phoneNumber = "", email = "";

		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				// values of the previous contact must not carry over
				phoneNumber = "";
				email = "";
				String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// Only contacts that report a phone number get the phone and email lookups; the
				// others keep empty strings and are dropped by the filter below.
				if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
					System.out.println("name : " + name + ", ID : " + id);

					// get the phone number
					Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
					// Each row overwrites phoneNumber, so the last row wins; a contact with two
					// numbers keeps the second.
					while (pCur.moveToNext()) {
						phoneNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						System.out.println("phone" + phoneNumber);
					}
					pCur.close();

					// get email
					Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { id }, null);
					// Same last-row-wins rule as for phones: only the final email row is kept.
					while (emailCur.moveToNext()) {
						email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
						System.out.println("Email " + email);
					}
					emailCur.close();

				}
				// All three values must be non-empty; a contact with a name and phone but no email
				// is skipped.
				if (name != null && !name.equalsIgnoreCase("") && !phoneNumber.equalsIgnoreCase("") && !email.equalsIgnoreCase("")) {
					ContactObject contactObject = setContactsData(name, phoneNumber, email);
					contactObjectArrayList.add(contactObject);

				}

			}
		}
		cur.close();
	}

	/**
	 * Splits the name at its first space: "Mary Ann Smith" gives firstName "Mary" and lastName
	 * "Ann Smith". A name with no space sets only firstName. Returns null if any argument is null,
	 * which cannot happen from readContacts because of its filter.
	 */
	private ContactObject setContactsData(String contactName, String contactNumber, String contactEmail) {
		ContactObject contactObject = new ContactObject();
		if (contactName != null && contactNumber != null && contactEmail != null) {
			if (!contactName.equalsIgnoreCase("")) {
				if (checkForSpace(contactName)) {
					int spacePos = contactName.indexOf(' ');
					String firstName = contactName.substring(0, spacePos);
					String lastName = contactName.substring(contactName.indexOf(' ') + 1);
					contactObject.firstName = firstName;
					contactObject.lastName = lastName;
				} else {
					contactObject.firstName = contactName;
				}
			}
			if (!contactNumber.equalsIgnoreCase("")) {
				contactObject.phoneNumber = contactNumber;
			}
			if (!contactEmail.equalsIgnoreCase("")) {
				contactObject.email = contactEmail;
			}
		} else {
			contactObject = null;
		}
		return contactObject;
	}

	/**
	 * True if the name contains a space. False for null or an empty name.
	 */
	private boolean checkForSpace(String contactName) {
		if (contactName != null) {
			// Only the ' ' character counts; tabs and other whitespace do not.
			for (int i = 0; i < contactName.length(); i++) {
				if (contactName.charAt(i) == ' ') {
					return true;
				}
			}
		}
		return false;
	}

	public void setActionbar() {
		getActionBar().setTitle(R.string.add_referrals_title);

		getActionBar().setHomeButtonEnabled(true);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHomeClicked = false;
		// The action bar's up arrow acts as back, and returning true marks the item as handled.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			isHomeClicked = true;
		} else {
			isHomeClicked = super.onOptionsItemSelected(item);
		}
		return isHomeClicked;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btnsubmit:
			ArrayList<ContactObject>selectedContacts=adapter.getSelectedContact();
			// An empty selection shows a toast and sends no request.
			if(selectedContacts.size()>0)
			{
			String contactListAsString=new Gson().toJson(selectedContacts);
			// This literal must match the one compared in onSuccessResponse; if only one of them
			// changes, the reply is ignored and the screen never reacts to success.
			String addContactUrl = "https://portal.example/public/webservice/add-lead-array";
			String sessionToken = SharedPreferenceManager.getSharedInstance().getAffiliateModel().sessionToken;
			long productID = SharedPreferenceManager.getSharedInstance().getProductModelFromPreferences().productID;
		// Shown before the request; either response callback dismisses it.
		pd.show();
		apiClient.addMultipleReferrals(addContactUrl,contactListAsString, String.valueOf(userId), sessionToken, String.valueOf(productID));
			}
			else
			{
				Toast.makeText(this, "Please select contact", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	@Override
	public void isConnected(boolean connected) {

	}

	@Override
	public void onSuccessResponse(final String requestService, final String responseString, final int responseCode) {
		// Posting to the main looper keeps the dialog and Toast calls on the UI thread, whatever
		// thread ApiClient calls back on.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (pd.isShowing()) {
					pd.dismiss();
				}
				boolean isMultipleContactRequest = requestService.equalsIgnoreCase("https://portal.example/public/webservice/add-lead-array");
				try {
					if(isMultipleContactRequest)
					{
						processMultipleLeadsResponse(responseString);
						// status and message are left in the fields by
						// processMultipleLeadsResponse. If parsing fails, status keeps its earlier
						// value and message is the generic error. Only success 1 closes the screen.
						if (status == 1) {
							Toast.makeText(AddMultipleReferralsActivity.this, message, Toast.LENGTH_LONG).show();
							onBackPressed();
						}
						else
						{
							Toast.makeText(AddMultipleReferralsActivity.this, message, Toast.LENGTH_LONG).show();
						}
						
					}
				} catch (Exception e) {

				}
			}
		});
		
	}

	@Override
	public void onErrorResponse(final String requestService, final String responseString, final int responseCode) {
		// On error the dialog is dismissed and nothing else happens: no message is shown and the
		// screen stays open.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (pd.isShowing()) {
					pd.dismiss();
				}
				
			}
		});
		
	}
	/**
	 * Reads "success" into status and then "message" into message. A body that is not JSON, or
	 * lacks either key, leaves message as the generic error (status is updated if it was read).
	 */
	public void processMultipleLeadsResponse(final String responseString) {
		
			Log.d("Response String", responseString);
			try {
				JSONObject json = new JSONObject(responseString);
				// JSONObject.getInt also accepts a numeric string, so "1" counts as success as
				// well as 1.
				status = json.getInt("success");
				message = json.getString("message");
				
			} catch (Exception exception) {
				message = getResources().getString(R.string.txt_some_thing_wrong);
			}
			

		}

}
