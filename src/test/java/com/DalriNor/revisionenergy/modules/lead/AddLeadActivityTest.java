/*
 * Drives AddLeadActivity for a partner stored by SignedInUser, with product 1 saved as the current
 * product. Device contacts come from a DeviceContactsProvider registered under the contacts
 * authority, with read permission granted beforehand, so picking one or several contacts reads
 * rows the test adds itself. Each test checks either the refusal of bad or missing input or the
 * success toast once the lead request completes. The activity is torn down after every test.
 */
package com.DalriNor.revisionenergy.modules.lead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.DalriNor.revisionenergy.TestSupport;
import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.models.ProductModel;
import com.DalriNor.revisionenergy.modules.SignedInUser;
import com.GetTheReferrals.revisionenergy.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Leads added on AddLeadActivity by the seeded partner 102 for product 1, typed in,
 * filled from a device contact, uploaded as a CSV, or several contacts at once.
 */
@RunWith(RobolectricTestRunner.class)
public class AddLeadActivityTest {

	/**
	 * Backs ContactsContract queries; each test adds its own contacts before it opens a picker.
	 */
	private DeviceContactsProvider contacts;
	private ActivityController<AddLeadActivity> controller;
	private AddLeadActivity addLead;

	@Before
	public void openAddLead() {
		SignedInUser.signIn(102, "Fran", "Friend");
		ProductModel product = new ProductModel();
		product.productID = 1;
		product.productName = "Solar PV System";
		SharedPreferenceManager.getSharedInstance().saveProductModelInPreferences(product);
		// The permission and the provider are set up before the activity is built on the next
		// lines.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		contacts = Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
		controller = Robolectric.buildActivity(AddLeadActivity.class).setup();
		addLead = controller.get();
	}

	@After
	public void closeAddLead() {
		// Runs the screen's teardown after every test so no activity carries over.
		controller.pause().stop().destroy();
	}

	private String text(int id) {
		return ((TextView) addLead.findViewById(id)).getText().toString();
	}

	private void setText(int id, String text) {
		((TextView) addLead.findViewById(id)).setText(text);
	}

	private static void waitForFinish(final Activity activity) {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	@Test
	public void requiredFieldsAreRefusedThenTheLeadIsAdded() {
		setText(R.id.fname_text, "Nina");
		addLead.findViewById(R.id.submit_lead_button).performClick();
		// With only a first name set, an alert showing all_fields_required appears and the screen
		// stays open.
		assertEquals(addLead.getString(R.string.all_fields_required),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(addLead.isFinishing());

		setText(R.id.lname_text, "Newlead");
		setText(R.id.phone_text, "2075550111");
		addLead.findViewById(R.id.preferred_time).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The time 14:05 confirmed in the picker is shown as 02:05 PM once the main looper has run
		// the callback.
		picker.updateTime(14, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("02:05 PM", text(R.id.preferred_time));

		addLead.findViewById(R.id.submit_lead_button).performClick();
		// A complete lead finishes the screen, and a toast then names the referral.
		waitForFinish(addLead);
		assertEquals("Referral Nina Newlead has been added successfully.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDeviceContactFillsTheLead() {
		contacts.addContact("Olga Other", "207-555-0120", "olga@example.com");
		contacts.addContact("Cody Contact", "207-555-0122", "cody@example.com");
		shadowOf(addLead).clickMenuItem(R.id.open_contact_button);
		Intent pick = shadowOf(addLead).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The result URI names contact 2, and the fields are then filled with Cody Contact's
		// details, the display name split into first and last name.
		shadowOf(addLead).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 2)));

		assertEquals("Cody", text(R.id.fname_text));
		assertEquals("Contact", text(R.id.lname_text));
		assertEquals("207-555-0122", text(R.id.phone_text));
		assertEquals("cody@example.com", text(R.id.email_text));
	}

	/**
	 * Waits for any toast at all, so toasts must be reset between two imports.
	 */
	private static void waitForToast() {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
	}

	// The upload carries the session of a real sign-in, which the backend checks; a file
	// from the document picker (a content URI) is read through the content resolver
	@Test
	public void aCsvOfLeadsIsUploaded() throws Exception {
		SharedPreferenceManager.getSharedInstance().setAffiliateDataInSharedPreference(TestSupport.login("friend@example.com", "friend123"));

		File csv = File.createTempFile("leads", ".csv");
		csv.deleteOnExit();
		FileWriter writer = new FileWriter(csv);
		// A header row and two leads, the second with an empty email; the toast counts two
		// imports.
		writer.write("firstName,lastName,phoneNumber,email\nCarl,Csv,2075550131,carl@example.com\nCleo,Csv,2075550132,\n");
		writer.close();
		shadowOf(addLead).clickMenuItem(R.id.open_csv_button);
		Intent pick = shadowOf(addLead).getNextStartedActivityForResult().intent;
		// The picker asks for text/csv, and the file is returned as a file URI.
		assertEquals("text/csv", pick.getType());
		shadowOf(addLead).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
		waitForToast();
		assertEquals("2 referrals imported successfully.", ShadowToast.getTextOfLatestToast());

		Uri document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Fmore.csv");
		// The shadow resolver serves this content URI; its one line, with no header, yields one
		// lead.
		shadowOf(addLead.getContentResolver()).registerInputStream(document, new ByteArrayInputStream("Dora,Doc,2075550133,\n".getBytes()));
		// Reset so that waitForToast sees only the toast from the second import.
		ShadowToast.reset();
		shadowOf(addLead).clickMenuItem(R.id.open_csv_button);
		shadowOf(addLead).receiveResult(shadowOf(addLead).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(document));
		waitForToast();
		assertEquals("1 referrals imported successfully.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void severalDeviceContactsAreSentAsOneRequest() {
		contacts.addContact("Sam Several", "207-555-0141", "sam@example.com");
		contacts.addContact("Nick Nomail", "207-555-0143", "");
		contacts.addContact("Sue Several", "207-555-0142", "sue@example.com");
		// a name split by a tab is listed, a contact with no name is left out
		contacts.addContact("Tia\tTab", "207-555-0144", "tia@example.com");
		contacts.addContact(null, "207-555-0145", "noname@example.com");
		shadowOf(addLead).clickMenuItem(R.id.choose_contacts_button);
		AddMultipleReferralsActivity several = Robolectric.buildActivity(AddMultipleReferralsActivity.class,
				shadowOf(addLead).getNextStartedActivity()).setup().get();
		ListView list = (ListView) several.findViewById(R.id.lvitems);
		// Of the five contacts, the nameless one and the one with an empty email are left out,
		// leaving three rows.
		assertEquals(3, list.getAdapter().getCount());

		several.findViewById(R.id.btnsubmit).performClick();
		// Submitting with nothing checked is refused with a toast, and the screen stays open.
		assertEquals("Please select contact", ShadowToast.getTextOfLatestToast());
		assertFalse(several.isFinishing());

		// Idling lets the list lay out its child views, which getChildAt needs before the
		// checkboxes can be clicked.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 2; i++)
			list.getChildAt(i).findViewById(R.id.cbselected).performClick();
		several.findViewById(R.id.btnsubmit).performClick();
		waitForFinish(several);
		// The two checked contacts are sent together and counted in the toast.
		assertEquals("2 referrals added successfully.", ShadowToast.getTextOfLatestToast());
	}
}
