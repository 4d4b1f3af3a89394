/*
 * Lets a user request a password reset by email. The submit button reads the email field and
 * validates it; a valid address goes out in an AffiliateModel on the shared
 * ForgetPasswordRequestObserver, and a bad one produces an ErrorModel on ErrorOccuredObserver
 * instead. The activity listens on ForgetPasswordRequestSuccessObserver from onCreate until
 * onDestroy. When that observer notifies, update shows the response's message as a toast and
 * starts LoginActivity.
 */
package com.DalriNor.revisionenergy.modules.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.DalriNor.revisionenergy.managers.ValidationManager;
import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.models.BaseModel;
import com.DalriNor.revisionenergy.models.ErrorModel;
import com.DalriNor.revisionenergy.observers.ErrorOccuredObserver;
import com.DalriNor.revisionenergy.observers.ForgetPasswordRequestObserver;
import com.DalriNor.revisionenergy.observers.ForgetPasswordRequestSuccessObserver;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.GetTheReferrals.revisionenergy.R;
import com.lht.utility.Utility;

import java.util.Observable;
import java.util.Observer;

public class ForgetPasswordActivity extends Activity implements Observer {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_layout);
        getActionBar().setTitle(R.string.forget_password);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setIcon(R.drawable.app_icon);
        setListener();
        // Subscribing here, while the activity is being created, means the listener is attached
        // before the user can tap submit and trigger a response.
        addObservers();
    }

    private void addObservers() {
        ForgetPasswordRequestSuccessObserver.getSharedInstance().addObserver(this);

    }

    private void deleteObservers() {
        ForgetPasswordRequestSuccessObserver.getSharedInstance().deleteObserver(this);
    }

    @Override
    protected void onDestroy() {
        // The shared singleton holds a reference to this activity until it is removed, so
        // unsubscribing stops it from calling update on a destroyed activity.
        deleteObservers();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate hides the soft keyboard for the focused view, then
        // finishes. The event is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            AppUtility.hideSoftKeyboard(this,getCurrentFocus());
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setListener() {
        Button submitButton = (Button) findViewById(R.id.forget_password_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSubmitButtonTapped();
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications from any other observable are ignored. The data passed in is the
        // notification wrapper, which onForgetPasswordRequestSuccess unwraps.
        if(observable instanceof ForgetPasswordRequestSuccessObserver)
            onForgetPasswordRequestSuccess(data);
    }

    protected void onSubmitButtonTapped() {
        EditText emailEditText = (EditText) findViewById(R.id.email_address);
        String email = emailEditText.getText().toString();
        // Nothing is published when validation fails; isRequestValid has already raised the error
        // notification.
        if(isRequestValid(email)){
            AffiliateModel affiliateModel = new AffiliateModel();
            affiliateModel.emailAddress = email;
            // The notification model carries the affiliate as its data and null as its error, for
            // whatever listens on ForgetPasswordRequestObserver.
            ForgetPasswordRequestObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(this,affiliateModel,null));
        }
    }

    private void onForgetPasswordRequestSuccess(Object data) {
        // The response data must be a BaseModel, or this cast throws ClassCastException; its
        // message field becomes the toast text.
        BaseModel baseModel = (BaseModel)AppUtility.getResponseDataFromNotification(data);
        String  forgetPasswordResponseMessage = baseModel.message;
        Utility.LHTToast(this, forgetPasswordResponseMessage, Toast.LENGTH_SHORT);
        try {
            wait(1000);
        }catch (Exception exception){}
        // LoginActivity is started on top, and this activity is not finished.
        openLoginActivity();
    }

    private void openLoginActivity() {
        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Returns true only for a non-empty address that Utility.isEmailValid accepts. Empty input
     * raises usernameRequired and a malformed address raises emailInvalid, each with error code 0
     * and null data.
     */
    private boolean isRequestValid(String email) {
       boolean status = false ;
        if (ValidationManager.isEmptyString(email))
        {
            ErrorModel errorModel = new ErrorModel();
            errorModel.errorCode = 0 ;
            errorModel.errorMessage = getResources().getString(R.string.usernameRequired);
            ErrorOccuredObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(this, null, errorModel));
        } else if (!Utility.isEmailValid(email)) {
            ErrorModel errorModel = new ErrorModel();
            errorModel.errorCode = 0 ;
            errorModel.errorMessage = getResources().getString(R.string.emailInvalid);
            ErrorOccuredObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(this, null, errorModel));
        }else{
            status = true;
        }
        return status;
    }
}
