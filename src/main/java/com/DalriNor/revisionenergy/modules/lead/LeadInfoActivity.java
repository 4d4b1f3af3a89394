/*
 * Shows one lead's contact details, status, dates and reward in editable fields, and sends edits
 * through shared observers. The lead arrives as a Parcelable extra. onSaveButtonClicked copies the
 * fields back into that same LeadModel, adds the signed-in user's id and session token, and raises
 * it on UpdateLeadDetailsRequestObserver. The screen listens on LeadDetailsUpdatedObserver from
 * onCreate until onDestroy and shows the reply's message as a toast.
 */
package com.DalriNor.revisionenergy.modules.lead;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.models.BaseModel;
import com.DalriNor.revisionenergy.models.LeadModel;
import com.DalriNor.revisionenergy.models.NotificationModel;
import com.DalriNor.revisionenergy.observers.LeadDetailsUpdatedObserver;
import com.DalriNor.revisionenergy.observers.UpdateLeadDetailsRequestObserver;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.GetTheReferrals.revisionenergy.R;
import com.lht.utility.Utility;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows one lead from the history, opened with the LeadModel extra keyed by its simple name. Its
 * contact details can be changed and saved; once the server confirms, the message is shown and the
 * screen closes, while LeadHistoryActivity fetches the history again.
 */
public class LeadInfoActivity extends Activity implements Observer {

    LeadModel leadModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lead_info_layout);
        AppUtility.setActionBarProperties(getActionBar(), R.string.lead_details, true);
        leadModel = getIntent().getParcelableExtra(LeadModel.class.getSimpleName());
        setDataOnView();
        // Registered after the fields are filled. onDestroy removes it, since the shared observer
        // would otherwise keep notifying a finished screen.
        LeadDetailsUpdatedObserver.getSharedInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        LeadDetailsUpdatedObserver.getSharedInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    private void setDataOnView() {
        setText(R.id.fname_text, leadModel.firstName);
        setText(R.id.lname_text, leadModel.lastName);
        setText(R.id.phone_text, leadModel.phoneNumber);
        setText(R.id.email_text, leadModel.emailAddress);
        setText(R.id.street_top_text, leadModel.street1);
        setText(R.id.street_bottom_text, leadModel.street2);
        setText(R.id.city_text, leadModel.city);
        setText(R.id.state_text, leadModel.state);
        setText(R.id.zip_text, leadModel.zip);
        // The status enum's ordinal indexes lead_status_names, so the array must list names in the
        // enum's order: the first constant shows the first name.
        setText(R.id.status_textview, getResources().getStringArray(R.array.lead_status_names)[leadModel.status.ordinal()]);
        setText(R.id.product_text, leadModel.productName);
        // Both dates use the MM/dd/yyyy pattern, so the fifth day of the third month shows as
        // 03/05 followed by the four-digit year.
        setText(R.id.referred_on_textview, "Referred On: " + Utility.convertDateObjectInFormat(leadModel.referredOn, "MM/dd/yyyy"));
        setText(R.id.converted_date_textview, "Contacted On: " + Utility.convertDateObjectInFormat(leadModel.contactedOn, "MM/dd/yyyy"));
        // The cast drops the fraction rather than rounding: 12.75 earned shows as "You've earned
        // $12".
        setText(R.id.reward_textview, "You've earned $" + (int) leadModel.amountEarned);
    }

    /**
     * The fields are EditTexts, which extend TextView, so setText fills them with the values to
     * edit.
     */
    private void setText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    private String getEditTextValue(int viewId) {
        return ((EditText) findViewById(viewId)).getText().toString();
    }

    public void onSaveButtonClicked(View view) {
        AppUtility.hideSoftKeyboard(this, view);
        // Edits are written straight into leadModel, the same object shown on screen, before the
        // request goes out.
        leadModel.firstName = getEditTextValue(R.id.fname_text);
        leadModel.lastName = getEditTextValue(R.id.lname_text);
        leadModel.phoneNumber = getEditTextValue(R.id.phone_text);
        leadModel.emailAddress = getEditTextValue(R.id.email_text);
        leadModel.street1 = getEditTextValue(R.id.street_top_text);
        leadModel.street2 = getEditTextValue(R.id.street_bottom_text);
        leadModel.city = getEditTextValue(R.id.city_text);
        leadModel.state = getEditTextValue(R.id.state_text);
        leadModel.zip = getEditTextValue(R.id.zip_text);
        // userId holds the lead's own id (see getLeadHistoryResponse), so the signed-in user goes
        // in affiliateId.
        AffiliateModel affiliateModel = SharedPreferenceManager.getSharedInstance().getAffiliateModel();
        leadModel.affiliateId = affiliateModel.userId;
        leadModel.sessionToken = affiliateModel.sessionToken;
        NotificationModel notificationModel = AppUtility.getNotificationModel(this, leadModel, null);
        // The updated lead goes out through the shared request observer, and the reply arrives in
        // update.
        UpdateLeadDetailsRequestObserver.getSharedInstance().raiseNotification(notificationModel);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any notification from LeadDetailsUpdatedObserver is taken as the reply to this save,
        // since nothing in it is matched against the request sent.
        if (observable instanceof LeadDetailsUpdatedObserver) {
            BaseModel baseModel = (BaseModel) AppUtility.getResponseDataFromNotification(data);
            Toast.makeText(this, baseModel.message, Toast.LENGTH_SHORT).show();
            // The toast stays visible after finish closes the screen.
            finish();
        }
    }
}
