/*
 * Collects one referral lead through a form, or imports many at once, either from a CSV file
 * posted straight to a web service or by opening the multiple-referrals screen. Single contacts
 * can pre-fill the form from the device's contact picker. On API 23 and later that picker and the
 * multiple-referrals screen first need READ_CONTACTS, and the action resumes in
 * onRequestPermissionsResult under one of two request codes. A submitted form is handed to the
 * shared AddLeadsObserver, and the activity, registered with LeadsAddedObserver from onCreate
 * until onDestroy, shows the reply and closes when update fires. A CSV import stores the picked
 * file in the file field, then an AsyncTask posts it as multipart form data off the main thread
 * and turns the JSON reply into a toast.
 */
package com.DalriNor.revisionenergy.modules.lead;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.DalriNor.revisionenergy.AppDelegate;
import com.DalriNor.revisionenergy.constants.AppConstant;
import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.models.BaseModel;
import com.DalriNor.revisionenergy.models.LeadModel;
import com.DalriNor.revisionenergy.models.NotificationModel;
import com.DalriNor.revisionenergy.models.ProductModel;
import com.DalriNor.revisionenergy.observers.AddLeadsObserver;
import com.DalriNor.revisionenergy.observers.LeadsAddedObserver;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.GetTheReferrals.revisionenergy.R;
import com.lht.utility.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives lead-added results as an Observer. Its own TextWatcher callbacks are empty; phone
 * formatting comes from a separate PhoneNumberFormattingTextWatcher.
 */
public class AddLeadActivity extends Activity implements Observer,TextWatcher {

    /**
     * CSV chosen in onActivityResult; the upload task's doInBackground reads it, so it must be
     * assigned before execute() is called.
     */
    File file;
    /**
     * Created in the upload task's onPreExecute and dismissed in onPostExecute, whose null check
     * gates all reply handling.
     */
    ProgressDialog progressDialog;
    /**
     * Request codes that tell onRequestPermissionsResult which action to resume: 200 opens the
     * single-contact picker, 100 opens the multiple-referrals screen.
     */
    int PERMISSIONS_REQUEST_READ_CONTACTS = 200;
    int PERMISSIONS_REQUEST_FETCH_CONTACTS = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before setEditTextColors and addPhoneNumberEditTextListener look
        // up views, or findViewById returns null.
        setContentView(R.layout.add_lead_layout);
        AppUtility.setActionBarProperties(getActionBar(),R.string.add_lead,true);
        Utility.hideSoftKeyboard(this);
        // Paired with removeObserver in onDestroy; the shared singleton would otherwise keep a
        // reference to the finished activity and keep calling update on it.
        addObservers();
        setEditTextColors();
        addPhoneNumberEditTextListener();
        super.onCreate(savedInstanceState);
    }

    private void setEditTextColors() {
        // Only SOLAR_UNIVERSE and REFER_IT recolour the fields; any other theme keeps the layout
        // colours and also leaves the product name unset, because changeTextColor is what fills
        // it.
        switch (AppDelegate.getAppTheme()) {
            case SOLAR_UNIVERSE:
                changeTextColor(getResources().getColor(R.color.input_text_color));
                setSubmitButtonBackground(true);
                break;
            case REFER_IT:
                changeTextColor(getResources().getColor(R.color.input_text_color));
                setSubmitButtonBackground(false);
            default:
                break;
        }
    }


    private void setSubmitButtonBackground(boolean isBlue) {
        Button submitButton = (Button)findViewById(R.id.submit_lead_button);
    }

    /**
     * Besides recolouring, writes the saved product's name into product_text, so a product model
     * must already be stored in shared preferences.
     */
    private void changeTextColor(int color) {
        EditText fname = (EditText) findViewById(R.id.fname_text);
        TextView preferredTime = (TextView) findViewById(R.id.preferred_time);
        preferredTime.setTextColor(color);
        fname.setTextColor(color);
        TextView productName = (TextView) findViewById(R.id.product_text);
        productName.setTextColor(color);
        productName.setText(SharedPreferenceManager.getSharedInstance().getProductModelFromPreferences().productName);
        EditText lname = (EditText) findViewById(R.id.lname_text);
        lname.setTextColor(color);
        EditText email = (EditText) findViewById(R.id.email_text);
        email.setTextColor(color);
        EditText phone = (EditText) findViewById(R.id.phone_text);
        phone.setTextColor(color);
        EditText street_top = (EditText) findViewById(R.id.street_top_text);
        street_top.setTextColor(color);
        EditText street_bottom = (EditText) findViewById(R.id.street_bottom_text);
        street_bottom.setTextColor(color);
        EditText city = (EditText) findViewById(R.id.city_text);
        city.setTextColor(color);
        EditText state = (EditText) findViewById(R.id.state_text);
        state.setTextColor(color);
        EditText zip = (EditText) findViewById(R.id.zip_text);
        zip.setTextColor(color);
    }


    private void addPhoneNumberEditTextListener() {
        EditText phoneEditText = (EditText)findViewById(R.id.phone_text);
        // Reformats the phone number as it is typed; text put in with setText, such as a picked
        // contact's number, also passes through this watcher.
        phoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
    }

    private void addObservers() {
        LeadsAddedObserver.getSharedInstance().addObserver(this);
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater().inflate(R.menu.open_contact_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.open_contact_button:
                importContacts();
                break;
            case R.id.open_csv_button:
                importContactsFromCSV();
                break;
            case R.id.choose_contacts_button:
                chooseContacts();
                break;
            default:
                break;
        }

        // Returns the superclass result even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Before API 23 the permission is granted at install, so the screen opens at once; on 23 and
     * later a missing grant defers opening to onRequestPermissionsResult under code 100.
     */
    public void chooseContacts(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_FETCH_CONTACTS);
            }else{
                Intent intent = new Intent(AddLeadActivity.this, AddMultipleReferralsActivity.class);
                startActivity(intent);

            }
        } else {
            Intent intent = new Intent(AddLeadActivity.this, AddMultipleReferralsActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Same permission gate as chooseContacts, but it opens the system contact picker, whose result
     * arrives in onActivityResult under PICK_CONTACT.
     */
    private void importContacts() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, AppConstant.PICK_CONTACT);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, AppConstant.PICK_CONTACT);
        }
    }
    /**
     * Asks any installed app for a text/csv document. If no app can handle the request,
     * startActivityForResult throws and the menu action does nothing.
     */
    public void importContactsFromCSV(){
        Intent fileintent = new Intent(Intent.ACTION_GET_CONTENT);
        fileintent.setType("text/csv");
        try {
            startActivityForResult(fileintent, AppConstant.PICK_CONTACTFROMCSV);
        } catch (Exception ignored) {

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first grant result is checked because one permission is requested; a denial
        // leaves the screen unchanged with no message.
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, AppConstant.PICK_CONTACT);
            }
        }

        if (requestCode == PERMISSIONS_REQUEST_FETCH_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(AddLeadActivity.this, AddMultipleReferralsActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Phone and email start empty, so a contact lacking either reaches setContactsData with ""
        // and that form field is left untouched.
        String contactName, contactNumber = "", contactEmail = "";

        switch (requestCode) {
            case AppConstant.PICK_CONTACT:
                if (resultCode == RESULT_OK) {
                    // data is only read when the picker reports RESULT_OK.
                    Uri contactData = data.getData();
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    // An empty cursor skips everything, so no field changes.
                    if (c.moveToFirst()) {
                        contactName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                        int hasPhone = c.getInt(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        if (hasPhone > 0) {
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            // Each row overwrites contactNumber, so the last number the provider
                            // returns wins; a contact with two numbers fills only the second.
                            while (phones.moveToNext()) {
                                contactNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }
                            phones.close();
                        }
                        // The email query runs whether or not the contact has a phone; as with
                        // phones, the last row returned wins.
                        Cursor emails = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);

                        while (emails.moveToNext()) {
                            contactEmail = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        }
                        emails.close();
                        setContactsData(contactName,contactNumber,contactEmail);
                    }
                }
                break;
            case AppConstant.PICK_CONTACTFROMCSV:
                if (resultCode == RESULT_OK) {

                    Uri uri = data.getData();
                    // The file is accepted if its path contains .csv or .CSV, or if the resolver
                    // reports the MIME type text/csv; a content URI with an opaque path still
                    // passes by the MIME check.
                    if (uri.getPath().contains(".csv") || uri.getPath().contains(".CSV") || "text/csv".equals(getContentResolver().getType(uri))) {
                        // A document picker hands a content URI, whose path is no file: read it through a copy.
                        file = "content".equals(uri.getScheme()) ? copyToCache(uri) : new File(uri.getPath());
                        // copyToCache returns null on an I/O failure, and then no upload starts
                        // and no message is shown.
                        if(file!=null) {
                            new UploadFileToServer().execute();
                        }
                    } else {
                        Toast.makeText(this, "Please select csv File", Toast.LENGTH_LONG).show();
                    }
                }
                break;




        }


    }
    /**
     * Copies the document to a fixed name in the cache directory, so each import overwrites the
     * last copy. Returns null if opening or copying throws IOException.
     */
    private File copyToCache(Uri uri) {
        File copy = new File(getCacheDir(), "leads.csv");
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes actually read.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            return copy;
        } catch (IOException e) {
            Log.e(e.getClass().getName(), "" + e.getMessage());
            return null;
        }
    }

    /**
     * Returns the raw response body, or null if anything in building, sending or reading the
     * request throws. That includes missing preference models.
     */
    public String uploadCsv(File file) {
        String res = null;
        HttpClient client = null;
        try {
            MultipartEntity entity = new MultipartEntity();
            FileBody bin = new FileBody(file);
            entity.addPart("csvfile", bin);
            client = new DefaultHttpClient();
            HttpPost postRequest = new HttpPost("https://partners.leadportal.example/public/webservice/import-referral");
            // This entity is the one sent: the file part plus text parts for version, user ID,
            // session token and product ID.
            MultipartEntity reqEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);

            // Both models come from shared preferences; if either is absent, the dereference below
            // throws inside the try and the method returns null.
            ProductModel productModelFromSharedPreference = SharedPreferenceManager.getSharedInstance().getProductModelFromPreferences();
            AffiliateModel affiliateModelFromSharedPreference = SharedPreferenceManager.getSharedInstance().getAffiliateModel();

            // For File parameter
            reqEntity.addPart("csvfile", bin);
            reqEntity.addPart("ver", new StringBody("5.0"));
            reqEntity.addPart("userID",new StringBody(affiliateModelFromSharedPreference.userId+""));
            reqEntity.addPart("sessionToken", new StringBody(affiliateModelFromSharedPreference.sessionToken));
            reqEntity.addPart("productID", new StringBody("" + productModelFromSharedPreference.productID));
            postRequest.setEntity(reqEntity);
            HttpResponse response = client.execute(postRequest);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent(), "UTF-8"));
            String sResponse;
            StringBuilder s = new StringBuilder();

            while ((sResponse = reader.readLine()) != null) {
                // readLine drops line terminators, so a multi-line reply is joined into one
                // string. That is harmless for the JSON parsed later.
                s = s.append(sResponse);
            }
            System.out.println("Response: " + s);
            res = s.toString();
        } catch (Exception e) {
            Log.e(e.getClass().getName(), "" + e.getMessage());
            // The finally block still runs after this return, shutting the client down.
            return res;
        } finally {
            // releases the connection, and with it the response stream
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return res;

    }


    /**
     * Runs only when all three values are non-null. An empty value skips just its own field, so
     * text the user already typed there stays.
     */
    private void setContactsData(String contactName, String contactNumber, String contactEmail) {
        if (contactName != null && contactNumber != null && contactEmail != null) {

            if (!contactName.equalsIgnoreCase("")) {

                EditText fName = (EditText) findViewById(R.id.fname_text);
                EditText lName = (EditText) findViewById(R.id.lname_text);
                // Splits at the first space: "Mary Ann Smith" gives first name "Mary" and last
                // name "Ann Smith". A name without a space goes entirely into the first-name
                // field, and the last-name field keeps its text.
                if (checkForSpace(contactName)) {
                    String firstName = contactName.substring(0, contactName.indexOf(' '));
                    String lastName = contactName.substring(contactName.indexOf(' ') + 1);
                    fName.setText(firstName);
                    lName.setText(lastName);
                } else {
                    fName.setText(contactName);
                }

            }
            if(!contactNumber.equalsIgnoreCase("")) {
                EditText phoneNumber = (EditText)  findViewById(R.id.phone_text);
                phoneNumber.setText(contactNumber);
            }
            if (!contactEmail.equalsIgnoreCase("")) {
                EditText email = (EditText)  findViewById(R.id.email_text);
                email.setText(contactEmail);
            }
        }
    }

    /**
     * True if the name contains at least one space character; false for null or an empty string.
     */
    private boolean checkForSpace (String contactName) {
        boolean isSpace = false;

        if (contactName != null) {
            for (int i = 0, len = contactName.length(); i < len; i++) {
                if (contactName.charAt(i) == ' ') {
                    isSpace = true;
                }
            }
        }

        return isSpace;
    }

    public void hideKeyboard(View v) {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Only first name, last name and phone are required; every other field is copied as it stands,
     * even when empty.
     */
    public void onSubmitButtonClicked(View view) {

        EditText fName = (EditText)findViewById(R.id.fname_text);
        hideKeyboard(fName);
        EditText lName = (EditText)findViewById(R.id.lname_text);
        EditText email = (EditText)findViewById(R.id.email_text);
        EditText phoneNumber = (EditText)findViewById(R.id.phone_text);
        TextView preferredTime = (TextView)findViewById(R.id.preferred_time);

        EditText firstStreet = (EditText)findViewById(R.id.street_top_text);
        EditText secondStreet = (EditText)findViewById(R.id.street_bottom_text);
        EditText city = (EditText)findViewById(R.id.city_text);
        EditText state = (EditText)findViewById(R.id.state_text);
        EditText zip = (EditText)findViewById(R.id.zip_text);
        EditText notes = (EditText)findViewById(R.id.notes_text);

        // The check compares with the empty string only, so a value of just spaces counts as
        // filled.
        if (!fName.getText().toString().equals("") && !lName.getText().toString().equalsIgnoreCase("") && !phoneNumber.getText().toString().equalsIgnoreCase("")) {

            LeadModel leadModel = new LeadModel();
            leadModel.firstName = fName.getText().toString();
            leadModel.lastName = lName.getText().toString();
            leadModel.phoneNumber = phoneNumber.getText().toString();
            leadModel.emailAddress = email.getText().toString();
            leadModel.street1 = firstStreet.getText().toString();
            leadModel.street2 = secondStreet.getText().toString();
            leadModel.city = city.getText().toString();
            leadModel.state = state.getText().toString();
            leadModel.zip = zip.getText().toString();
            leadModel.notes = notes.getText().toString();
            // Takes whatever text the time view shows, formatted by setTimeOnView as, for example,
            // "07:05 PM" once a time has been picked.
            leadModel.preferredTimeToBeContacted = preferredTime.getText().toString();
            leadModel.userId = SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId;
            leadModel.sessionToken = SharedPreferenceManager.getSharedInstance().getAffiliateModel().sessionToken;
            // Submission is asynchronous: the activity stays open until LeadsAddedObserver calls
            // update.
            raiseNotificationToAddLead(leadModel);
        } else {
            showEmptyFieldAlert();
        }
    }

    private void showEmptyFieldAlert() {
        Utility.showAlert(this,getString(R.string.alert),getString(R.string.all_fields_required), getString(R.string.ok),0);
    }

    private void raiseNotificationToAddLead(LeadModel leadModel) {
        NotificationModel notificationModel = AppUtility.getNotificationModel(this,leadModel,null);
        AddLeadsObserver.getSharedInstance().raiseNotification(notificationModel);
    }

    public void choosePreferredTime(View view) {

        // The picker opens at the current time in 12-hour mode, because the last constructor
        // argument is false.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                int hour;
                String am_pm;
                // Converts the 24-hour value to 12-hour: 0 becomes 12 AM, 12 stays 12 PM, 13
                // becomes 1 PM, 23 becomes 11 PM.
                if (selectedHour >= 12) {
                    hour = selectedHour > 12 ? selectedHour - 12 : selectedHour;
                    am_pm = "PM";
                } else {
                    hour = selectedHour == 0 ? 12 : selectedHour;
                    am_pm = "AM";
                }
                setTimeOnView(hour, selectedMinute,am_pm);
            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Zero-pads single digits: hour 7, minute 5 and "PM" produce "07:05 PM". The caller passes
     * hours 1 to 12.
     */
    protected void setTimeOnView(int selectedHour, int selectedMinute,String am_pm) {
        TextView timeTextView = (TextView)findViewById(R.id.preferred_time);
        String hour = String.valueOf(selectedHour);
        String minute = String.valueOf(selectedMinute);
        if (selectedHour >= 0 && selectedHour <= 9) {
            hour = "0"+ selectedHour;
        }
        if (selectedMinute >= 0 && selectedMinute <= 9) {
            minute = "0" +selectedMinute;
        }
        String time = hour + ":" + minute + " "+am_pm;
        timeTextView.setText(time);
    }


    @Override
    public void update(Observable observable, Object data) {

        // Notifications from any other observable are ignored.
        if (observable instanceof LeadsAddedObserver) {
            onLeadAddedSuccesfully(data);
        }
    }

    /**
     * Expects a NotificationModel whose responseObj is a BaseModel; any other payload throws
     * ClassCastException. It closes the form whenever it is notified, whatever the message says.
     */
    private void onLeadAddedSuccesfully(Object data) {
        NotificationModel notificationModel = (NotificationModel)data;
        BaseModel baseModel = (BaseModel)notificationModel.responseObj;
        Toast.makeText(this,baseModel.message,Toast.LENGTH_SHORT).show();
        finish();
    }

    private void removeObserver() {
        LeadsAddedObserver.getSharedInstance().deleteObserver(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onDestroy() {

        // Unregisters before the activity is torn down so the shared observable stops calling
        // update on it.
        removeObserver();
        super.onDestroy();
    }
    /**
     * Uses the outer activity's file and progressDialog fields. Every callback except
     * doInBackground runs on the main thread.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        /**
         * Built when the task is constructed in onActivityResult, on the main thread, so posted
         * runnables run there after onPostExecute returns.
         */
        Handler handler = new Handler();

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(AddLeadActivity.this);
            progressDialog.setMessage("Uploading Contacts...");
            // The dialog cannot be dismissed until the upload finishes and onPostExecute closes
            // it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        /**
         * Runs on a background thread because the blocking network call must not run on the main
         * thread.
         */
        @Override
        protected String doInBackground(Void... params) {
            // uploading the file to server
            return uploadCsv(file);
        }

        @Override
        protected void onPostExecute(final String result) {
            Log.e("sds", "Response from server: " + result);
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
                // A null result means uploadCsv caught an exception, whether from the network or
                // from missing preferences.
                if (result == null) {
                    Toast.makeText(AddLeadActivity.this, R.string.txt_unable_to_connect, Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    // success is compared as a string: "1" shows the server message, "0" shows the
                    // first error. Other values show nothing, and a missing key throws
                    // JSONException, which is only printed.
                    if ("1".equals(jsonObject.getString("success"))) {

                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    Toast.makeText(AddLeadActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                    } else if ("0".equals(jsonObject.getString("success"))) {

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject responseObject = new JSONObject(result);
                                    JSONArray error = responseObject.getJSONArray("error");
                                    Log.e("error", "" + error);
                                    // An empty error array makes get(0) throw; the catch below
                                    // prints it and no toast appears.
                                    JSONObject js = (JSONObject) error.get(0);
                                    // Removes every square bracket from the message: "[a, b]"
                                    // becomes "a, b".
                                    String csverror = js.getString("errorMsg").replaceAll("\\[","").replaceAll("\\]","");
                                    Toast.makeText(AddLeadActivity.this, csverror, Toast.LENGTH_LONG).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    }

}
