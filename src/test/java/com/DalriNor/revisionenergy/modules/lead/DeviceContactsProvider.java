/*
 * Serves an in-memory list of contacts through the ContentProvider query interface, answering both
 * the contacts table and the phone and email data tables. addContact appends entries, and query
 * chooses its columns by comparing the whole URI with the Phone and Email content URIs. It then
 * filters by a contact id taken from the URI path or from the first selection argument. Insert,
 * update and delete change nothing.
 */
package com.DalriNor.revisionenergy.modules.lead;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Device contacts for the tests, registered under the contacts authority: contacts (all, or one by
 * id), and their phones and emails filtered by "contact_id = ?".
 */
public class DeviceContactsProvider extends ContentProvider {

	/**
	 * Each entry is {id, name, phone, email}, where the id is the entry's 1-based position as a
	 * string.
	 */
	private final List<String[]> contacts = new ArrayList<String[]>();

	/** Adds a contact; an empty phone or email is left out of the data rows. */
	public void addContact(String name, String phone, String email) {
		// Ids follow insertion order, so the first contact gets "1" and the second "2"; nothing
		// removes entries, so ids stay distinct.
		contacts.add(new String[] { String.valueOf(contacts.size() + 1), name, phone, email });
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> segments = uri.getPathSegments();
		// For a path like contacts/2 the id is "2". Otherwise it is the first selection argument,
		// and with no arguments every contact matches.
		String contactId = segments.get(0).equals("contacts") && segments.size() > 1 ? segments.get(1)
				: selectionArgs != null ? selectionArgs[0] : null;
		// These are whole-URI comparisons, so any other URI gets the contacts columns.
		boolean phones = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		boolean emails = uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI);
		MatrixCursor cursor = phones || emails
				? new MatrixCursor(new String[] { ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DATA1 })
				: new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
		for (String[] contact : contacts) {
			if (contactId != null && !contactId.equals(contact[0]))
				continue;
			if (phones || emails) {
				String value = phones ? contact[2] : contact[3];
				// An empty phone or email gives no data row, so that contact is absent from that
				// table.
				if (!value.isEmpty())
					cursor.addRow(new Object[] { contact[0], value });
			} else {
				// HAS_PHONE_NUMBER is "1" exactly when the phone query would return a row for this
				// contact.
				cursor.addRow(new Object[] { contact[0], contact[1], contact[2].isEmpty() ? "0" : "1" });
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
