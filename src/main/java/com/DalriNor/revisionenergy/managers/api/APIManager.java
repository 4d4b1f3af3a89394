/*
 * One shared instance links the app's request observers to the backend. initializeRequestQueue
 * must run first: it keeps the Context, makes the Volley queue and registers this object on twelve
 * request observers, each mapped to its webservice path. When one of them notifies, update looks
 * up the path, takes the sent model out of the notification, builds the POST form fields for that
 * path and queues a StringRequest to BASE_URL plus the path. On a reply, onRequestAnswered checks
 * the body, then raises the response observer for that path with the parsed result, or raises
 * ErrorOccuredObserver. A successful logout also clears the stored session.
 */
package com.DalriNor.revisionenergy.managers.api;

import android.content.Context;

import com.DalriNor.revisionenergy.apifunctions.Api;
import com.DalriNor.revisionenergy.constants.AppConstant;
import com.DalriNor.revisionenergy.managers.BaseManager;
import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.models.FranchiseeModel;
import com.DalriNor.revisionenergy.models.LeadModel;
import com.DalriNor.revisionenergy.models.UserModel;
import com.DalriNor.revisionenergy.observers.AddLeadsObserver;
import com.DalriNor.revisionenergy.observers.AllLeadsDataReceivedObserver;
import com.DalriNor.revisionenergy.observers.ChangePasswordRequestObserver;
import com.DalriNor.revisionenergy.observers.ChangePasswordSuccessfulObserver;
import com.DalriNor.revisionenergy.observers.CreateAccountObserver;
import com.DalriNor.revisionenergy.observers.CreateAccountSuccessfullObserver;
import com.DalriNor.revisionenergy.observers.ErrorOccuredObserver;
import com.DalriNor.revisionenergy.observers.ForgetPasswordRequestObserver;
import com.DalriNor.revisionenergy.observers.ForgetPasswordRequestSuccessObserver;
import com.DalriNor.revisionenergy.observers.GetAllLeadsDataObserver;
import com.DalriNor.revisionenergy.observers.GetBonusDataRequestObserver;
import com.DalriNor.revisionenergy.observers.GetBonusDataSuccessfullObserver;
import com.DalriNor.revisionenergy.observers.GetProductsRequestObserver;
import com.DalriNor.revisionenergy.observers.GetSalesRepRequestObserver;
import com.DalriNor.revisionenergy.observers.GetSalesRepResponseObserver;
import com.DalriNor.revisionenergy.observers.LeadDetailsUpdatedObserver;
import com.DalriNor.revisionenergy.observers.LeadsAddedObserver;
import com.DalriNor.revisionenergy.observers.LoginRequestObserver;
import com.DalriNor.revisionenergy.observers.LoginSuccessfulObserver;
import com.DalriNor.revisionenergy.observers.LogoutRequestObserver;
import com.DalriNor.revisionenergy.observers.LogoutSuccessfulObserver;
import com.DalriNor.revisionenergy.observers.ProductsReceivedObserver;
import com.DalriNor.revisionenergy.observers.SaveSettingsRequestObserver;
import com.DalriNor.revisionenergy.observers.SaveSettingsSuccessfulObserver;
import com.DalriNor.revisionenergy.observers.UpdateLeadDetailsRequestObserver;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.GetTheReferrals.revisionenergy.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lht.cmlibrary.RequestData;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Sends each request raised on a request observer to the partner backend and raises the matching
 * response observer with the parsed reply, or ErrorOccuredObserver with the server's error.
 */
public class APIManager extends BaseManager implements Observer {
	/**
	 * Created on first use; the fields below stay null until initializeRequestQueue runs.
	 */
	private static APIManager sharedInstance;
	/**
	 * Kept for the life of the app; used to read the company code resource and to build every
	 * notification model.
	 */
	private Context context;
	/**
	 * One queue for all API calls; sendRequest throws on a null queue if initialization has not
	 * happened.
	 */
	private RequestQueue requestQueue;
	// request observer -> the webservice it calls; the two switches below go on from the webservice
	private final Map<Observable, String> webservices = new HashMap<Observable, String>();

	/**
	 * Synchronized so that concurrent first calls cannot create two managers, each registering
	 * separately.
	 */
	public static synchronized APIManager getSharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new APIManager();
		}
		return sharedInstance;
	}

	/**
	 * Calling this again replaces the queue and context. The map entries are overwritten, and
	 * Observable.addObserver skips an observer it already holds, so no request is sent twice.
	 */
	public void initializeRequestQueue(Context context) {
		this.context = context;
		requestQueue = Volley.newRequestQueue(context);
		addRequestObserver(LoginRequestObserver.getSharedInstance(), AppConstant.LOGIN_WEBSERVICE);
		addRequestObserver(CreateAccountObserver.getSharedInstance(), AppConstant.CREATE_ACCOUNT_WEBSERVICE);
		addRequestObserver(ForgetPasswordRequestObserver.getSharedInstance(), AppConstant.FORGET_PASSWORD_WEBSERVICE);
		addRequestObserver(GetSalesRepRequestObserver.getSharedInstance(), AppConstant.GET_SALES_REP_WEBSERVICE);
		addRequestObserver(GetBonusDataRequestObserver.getSharedInstance(), AppConstant.GET_BONUS_WEBSERVICE);
		addRequestObserver(LogoutRequestObserver.getSharedInstance(), AppConstant.LOGOUT_WEBSERVICE);
		addRequestObserver(AddLeadsObserver.getSharedInstance(), AppConstant.ADD_LEAD_WEBSERVICE);
		addRequestObserver(GetAllLeadsDataObserver.getSharedInstance(), AppConstant.GET_LEADS_HISTORY_WEBSERVICE);
		addRequestObserver(UpdateLeadDetailsRequestObserver.getSharedInstance(), AppConstant.UPDATE_LEAD_INFO_WEBSERVICE);
		addRequestObserver(SaveSettingsRequestObserver.getSharedInstance(), AppConstant.SAVE_SETTINGS_WEBSERVICE);
		addRequestObserver(ChangePasswordRequestObserver.getSharedInstance(), AppConstant.CHANGE_PASSWORD_WEBSERVICE);
		addRequestObserver(GetProductsRequestObserver.getSharedInstance(), AppConstant.GET_PRODUCTS_FOR_COMPANY);
	}

	/**
	 * The map key is the same object update receives, so the lookup there finds the path this
	 * method stored.
	 */
	private void addRequestObserver(Observable observable, String webservice) {
		webservices.put(observable, webservice);
		observable.addObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// An observable that was never registered gives null here, and switching on a null String
		// in getParams throws a NullPointerException.
		String webservice = webservices.get(observable);
		// Notifications reach this method on the thread that raised them, so the params are built
		// there and only the network call leaves it.
		Object sentModel = AppUtility.getRequestDataFromNotification(data);
		sendRequest(webservice, sentModel, getParams(webservice, sentModel));
	}

	/**
	 * The form fields each webservice is sent, read from the model its request observer carries.
	 */
	private Map<String, String> getParams(String webservice, Object sentModel) {
		// The first switch handles the three webservices whose model is not an AffiliateModel and
		// returns early. Every other path falls through to the cast below, so its request must
		// carry an AffiliateModel or a ClassCastException follows.
		Map<String, String> params = new HashMap<String, String>();
		switch (webservice) {
			case AppConstant.GET_SALES_REP_WEBSERVICE:
				// The sales-rep lookup is keyed only by the codes the user entered; no session is
				// sent.
				FranchiseeModel franchiseeModel = (FranchiseeModel) sentModel;
				put(params, AppConstant.COMPANY_CODE_KEY, franchiseeModel.franchiseeCode);
				put(params, AppConstant.APPLICATION_CODE_KEY, franchiseeModel.appCode);
				return params;
			case AppConstant.ADD_LEAD_WEBSERVICE:
			case AppConstant.UPDATE_LEAD_INFO_WEBSERVICE:
				LeadModel leadModel = (LeadModel) sentModel;
				// Adding and updating a lead share the contact fields and the session token, then
				// differ.
				putContactDetails(params, leadModel);
				put(params, AppConstant.AddLeadAPIKeys.SESSION_TOKEN.getKey(), leadModel.sessionToken);
				if (webservice.equals(AppConstant.ADD_LEAD_WEBSERVICE)) {
					put(params, AppConstant.AddLeadAPIKeys.PREFERRED_CONTACT_TIME.getKey(), leadModel.preferredTimeToBeContacted);
					put(params, AppConstant.AddLeadAPIKeys.AVERAGE_ELECTRICITY_BILL.getKey(), leadModel.avgElectricityBill);
					put(params, AppConstant.AddLeadAPIKeys.NOTE_DESC.getKey(), leadModel.notes);
					put(params, AppConstant.AddLeadAPIKeys.USER_ID.getKey(), leadModel.userId);
					// The product is read from preferences when the lead is sent, not from the
					// lead itself. With no product chosen this sends "0".
					put(params, AppConstant.LoginAPIKeys.PRODUCT_ID.getKey(), SharedPreferenceManager.getSharedInstance().getProductModelFromPreferences().productID);
				} else {
					// only the contact details that LeadInfoActivity edits (the history parse leaves
					// bill and notes unset); a lead from the history carries its own id in userId,
					// the affiliate's in affiliateId
					put(params, AppConstant.GetLeadHistoryAPIKeys.LEAD_ID.getKey(), leadModel.userId);
					put(params, AppConstant.AddLeadAPIKeys.USER_ID.getKey(), leadModel.affiliateId);
				}
				return params;
			case AppConstant.GET_LEADS_HISTORY_WEBSERVICE:
				// Cast to UserModel, so either an affiliate or another user model can ask for the
				// history; only its id and token are sent.
				putSession(params, (UserModel) sentModel);
				return params;
		}
		// From here on the sent model is always treated as the signed-in affiliate or the person
		// signing up.
		AffiliateModel affiliateModel = (AffiliateModel) sentModel;
		switch (webservice) {
			case AppConstant.LOGIN_WEBSERVICE:
			case AppConstant.CREATE_ACCOUNT_WEBSERVICE:
				put(params, AppConstant.LoginAPIKeys.EMAIL.getKey(), affiliateModel.emailAddress);
				put(params, AppConstant.LoginAPIKeys.PASSWORD.getKey(), affiliateModel.password);
				put(params, AppConstant.LoginAPIKeys.PROVIDER_ID.getKey(), affiliateModel.providerid);
				put(params, AppConstant.LoginAPIKeys.PROVIDER_NAME.getKey(), affiliateModel.providername);
				// Sign-in and sign-up both register the device: its type, the stored push id (""
				// before registration) and the app's role.
				put(params, AppConstant.CommonAPIKeys.DEVICE_TYPE.getKey(), AppConstant.DEVICE_TYPE);
				put(params, AppConstant.CommonAPIKeys.DEVICE_TOKEN.getKey(), SharedPreferenceManager.getSharedInstance().getGCMRegisterId());
				put(params, AppConstant.CommonAPIKeys.ROLE_ID.getKey(), AppConstant.ROLE_ID);
				if (webservice.equals(AppConstant.CREATE_ACCOUNT_WEBSERVICE)) {
					putContactDetails(params, affiliateModel);
					// Sign-up needs both franchiseeModel and salesRepModel set, or these lines
					// throw; CreateAccountActivity fills both from its intent extra.
					put(params, AppConstant.CreateAccountAPIKeys.FRANCHISEE_ID.getKey(), affiliateModel.franchiseeModel.franchiseeId);
					put(params, "salesRepId", affiliateModel.salesRepModel.salesRepId);
					// A missing refer code is sent as "0", the same default CreateAccountActivity
					// applies.
					put(params, "refcode", affiliateModel.refcode == null ? "0" : affiliateModel.refcode);
				}
				break;
			case AppConstant.FORGET_PASSWORD_WEBSERVICE:
				put(params, AppConstant.LoginAPIKeys.EMAIL.getKey(), affiliateModel.emailAddress);
				break;
			case AppConstant.SAVE_SETTINGS_WEBSERVICE:
				putContactDetails(params, affiliateModel);
				putSession(params, affiliateModel);
				break;
			case AppConstant.CHANGE_PASSWORD_WEBSERVICE:
				put(params, AppConstant.ChangePasswordAPIKeys.EMAIL.getKey(), affiliateModel.emailAddress);
				put(params, AppConstant.ChangePasswordAPIKeys.CURRENT_PASSWORD.getKey(), affiliateModel.password);
				put(params, AppConstant.ChangePasswordAPIKeys.NEW_PASSWORD.getKey(), affiliateModel.newPassword);
				putSession(params, affiliateModel);
				break;
			case AppConstant.GET_PRODUCTS_FOR_COMPANY:
				// The company code comes from the app's resources, not from the model, so this
				// request always names the company the app was built for.
				put(params, AppConstant.COMPANY_CODE_KEY, context.getString(R.string.company_code));
				putSession(params, affiliateModel);
				break;
			default: // get-bonus and logout
				putSession(params, affiliateModel);
		}
		return params;
	}

	/**
	 * For example, userId 42 and token "abc" give the two fields "42" and "abc".
	 */
	private static void putSession(Map<String, String> params, UserModel userModel) {
		put(params, AppConstant.LogoutAPIKeys.USER_ID.getKey(), userModel.userId);
		put(params, AppConstant.LogoutAPIKeys.SESSION_TOKEN.getKey(), userModel.sessionToken);
	}

	/**
	 * The keys from AddLeadAPIKeys serve for sign-up and saved settings as well as for leads, so a
	 * renamed key changes all three requests.
	 */
	private static void putContactDetails(Map<String, String> params, UserModel userModel) {
		put(params, AppConstant.AddLeadAPIKeys.FIRST_NAME.getKey(), userModel.firstName);
		put(params, AppConstant.AddLeadAPIKeys.LAST_NAME.getKey(), userModel.lastName);
		put(params, AppConstant.AddLeadAPIKeys.EMAIL.getKey(), userModel.emailAddress);
		put(params, AppConstant.AddLeadAPIKeys.PHONE_NUMBER.getKey(), userModel.phoneNumber);
		put(params, AppConstant.AddLeadAPIKeys.STREET1.getKey(), userModel.street1);
		put(params, AppConstant.AddLeadAPIKeys.STREET2.getKey(), userModel.street2);
		put(params, AppConstant.AddLeadAPIKeys.CITY.getKey(), userModel.city);
		put(params, AppConstant.AddLeadAPIKeys.STATE.getKey(), userModel.state);
		put(params, AppConstant.AddLeadAPIKeys.ZIP.getKey(), userModel.zip);
	}

	// Volley refuses a null value, so an unset field is sent empty.
	private static void put(Map<String, String> params, String key, Object value) {
		// String.valueOf turns numbers into text, so int 0 becomes "0" and long 17 becomes "17".
		params.put(key, value == null ? "" : String.valueOf(value));
	}

	/**
	 * The parameters are final because the anonymous listeners and the request subclass below
	 * capture them.
	 */
	private void sendRequest(final String webservice, final Object sentModel, final Map<String, String> params) {
		// Every webservice is a POST to the base URL with its path appended.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConstant.BASE_URL + webservice,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Volley delivers this on the main thread, so every response observer is
						// raised there.
						onRequestAnswered(webservice, new RequestData(sentModel, response));
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a timeout or with no connection there is no network response, so the
						// error is parsed from an empty body.
						String body = (error.networkResponse == null || error.networkResponse.data == null) ? "" : new String(error.networkResponse.data);
						raiseError(new RequestData(sentModel, body));
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}

			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				// The same single header goes on every call.
				headers.put(Api.HeaderName, Api.HeaderValue);
				return headers;
			}
		};
		// Each try times out after 12000 ms. With the default single retry and backoff multiplier
		// of 1, the retry waits 12000 + 12000 × 1 = 24000 ms, so a dead server reports an error
		// after about 36 seconds.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(12000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(stringRequest);
	}

	private void onRequestAnswered(String webservice, RequestData requestData) {
		// A reply can arrive with a success status and still fail here; it then goes down the same
		// path as a network error.
		if (!APIResponseParser.validateResponse(requestData)) {
			raiseError(requestData);
			return;
		}
		Object sentModel = requestData.senderData;
		switch (webservice) {
			case AppConstant.LOGIN_WEBSERVICE:
				LoginSuccessfulObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(context, sentModel, APIResponseParser.getAffiliateDataFromLoginResponse(requestData)));
				break;
			case AppConstant.CREATE_ACCOUNT_WEBSERVICE:
				CreateAccountSuccessfullObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(context, sentModel, APIResponseParser.getAffiliateDataFromCreateAccountResponse(requestData)));
				break;
			case AppConstant.FORGET_PASSWORD_WEBSERVICE:
				ForgetPasswordRequestSuccessObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(context, sentModel, APIResponseParser.getForgetPasswordResponse(requestData)));
				break;
			case AppConstant.GET_SALES_REP_WEBSERVICE:
				GetSalesRepResponseObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(context, sentModel, APIResponseParser.getResponseForSalesRepDetails(requestData)));
				break;
			case AppConstant.GET_BONUS_WEBSERVICE:
				GetBonusDataSuccessfullObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(context, sentModel, APIResponseParser.getGetBonusDataResponse(requestData)));
				break;
			case AppConstant.LOGOUT_WEBSERVICE:
				// The session is cleared before the notification is raised, so listeners already
				// see it gone. It happens only on success, and the push id stays.
				SharedPreferenceManager.getSharedInstance().clearSession();
				LogoutSuccessfulObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(context, sentModel, APIResponseParser.getLogoutResponse(requestData)));
				break;
			case AppConstant.ADD_LEAD_WEBSERVICE:
				LeadsAddedObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(context, sentModel, APIResponseParser.getResponseForAddLead(requestData)));
				break;
			case AppConstant.GET_LEADS_HISTORY_WEBSERVICE:
				AllLeadsDataReceivedObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(context, sentModel, APIResponseParser.getLeadHistoryResponse(requestData)));
				break;
			case AppConstant.UPDATE_LEAD_INFO_WEBSERVICE:
				LeadDetailsUpdatedObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(context, sentModel, APIResponseParser.getResponseForUpdateLeadInfo(requestData)));
				break;
			case AppConstant.SAVE_SETTINGS_WEBSERVICE:
				SaveSettingsSuccessfulObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(context, sentModel, APIResponseParser.getSaveSettingsResponse(requestData)));
				break;
			case AppConstant.CHANGE_PASSWORD_WEBSERVICE:
				ChangePasswordSuccessfulObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(context, sentModel, APIResponseParser.getChangePasswordResponse(requestData)));
				break;
			case AppConstant.GET_PRODUCTS_FOR_COMPANY:
				ProductsReceivedObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(context, sentModel, APIResponseParser.getResponseForProducts(requestData)));
				break;
		}
	}

	/**
	 * AppDelegate reads the request as an AffiliateModel, so any other sent model goes as null.
	 */
	private void raiseError(RequestData requestData) {
		Object sentModel = requestData.senderData instanceof AffiliateModel ? requestData.senderData : null;
		// The server's error, or an empty body for a failure without a response, is parsed into
		// the model that listeners receive.
		ErrorOccuredObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(context, sentModel, APIResponseParser.getErrorModel(requestData)));
	}
}
