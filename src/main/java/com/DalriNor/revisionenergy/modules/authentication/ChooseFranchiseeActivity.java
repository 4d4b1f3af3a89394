/*
 * Loads the sales reps for the company code held in resources, shows them in a searchable list,
 * and moves on to sign-up with the rep the user picks or the rep that owns a refer code. onCreate
 * registers shared observers and raises the sales rep request. update passes the response to
 * onCompanyListResponse, which fills the list and, when the franchisee's mla is "1", opens the
 * refer code dialog. The Next action and a successful refer code check both end in
 * startCreateAccountActivity. That method either posts the sign-up form directly, when the intent
 * carries an AffiliateModel, or opens CreateAccountActivity. The fields selectedSalesRep,
 * nextScrefCode, salesRepArray, franchiseeModel and progressDialog are shared between these steps
 * and the network callbacks.
 */
package com.DalriNor.revisionenergy.modules.authentication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.DalriNor.revisionenergy.constants.AppConstant;
import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.models.ErrorModel;
import com.DalriNor.revisionenergy.models.FranchiseeModel;
import com.DalriNor.revisionenergy.models.NotificationModel;
import com.DalriNor.revisionenergy.models.SalesRepModel;
import com.DalriNor.revisionenergy.modules.lead.HomeActivity;
import com.DalriNor.revisionenergy.observers.CreateAccountObserver;
import com.DalriNor.revisionenergy.observers.CreateAccountSuccessfullObserver;
import com.DalriNor.revisionenergy.observers.ErrorOccuredObserver;
import com.DalriNor.revisionenergy.observers.FranchiseeListRequestObserver;
import com.DalriNor.revisionenergy.observers.GetSalesRepRequestObserver;
import com.DalriNor.revisionenergy.observers.GetSalesRepResponseObserver;
import com.DalriNor.revisionenergy.observers.LoginSuccessfulObserver;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.GetTheReferrals.revisionenergy.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives sales rep responses as an Observer, list selections as an item click listener, and taps
 * on the custom Next action view as a click listener.
 */
public class ChooseFranchiseeActivity extends Activity implements Observer, AdapterView.OnItemClickListener,View.OnClickListener {

	private SalesRepModel salesRepModel;
	/**
	 * Unfiltered rep list from the last response; filterListview starts from it, and the refer
	 * code check looks up reps in it by salesRepId.
	 */
	private ArrayList<SalesRepModel> salesRepArray;
	/**
	 * Franchisee of the first rep in the response, or an empty model when there are no reps. Its
	 * franchiseeId is sent as companyId in the refer code check and attached to a rep picked from
	 * the list.
	 */
	private FranchiseeModel franchiseeModel;
	private MenuItem menuItem;
	Menu mMenu;

	/**
	 * Rep to continue with, set from the adapter selection in mode 1 or from the refer code match,
	 * then read by startCreateAccountActivity.
	 */
	SalesRepModel selectedSalesRep = null;
	/**
	 * Refer code returned by a successful check, or "0" after a failed one; stays null when no
	 * check was made. It is sent to sign-up as refcode or passed to CreateAccountActivity.
	 */
	String nextScrefCode;
	/**
	 * Shared by both network calls: created after a request is queued and dismissed in that
	 * request's response or error callback.
	 */
	ProgressDialog progressDialog;
	/**
	 * Action view of the Next item, created in onCreateOptionsMenu and enabled by the first list
	 * tap.
	 */
	TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_franchisee_layout);
		// Observers are registered before the request below is raised, so the response
		// notification has a listener when it arrives.
		addObserver();

		getActionBar().setTitle(getResources().getString(R.string.txt_choose_franchisee_title));
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.app_icon);
		// The list stays empty until update receives the response for this request.
		getRepresentativeCall();
		setSearchViewListener();
	}
	/**
	 * Every edit filters the list with the trimmed text. An edit that only deletes characters
	 * first restores the full list, then afterTextChanged filters again by what remains.
	 */
	private void setSearchViewListener() {
		EditText searchEditText = (EditText) findViewById(R.id.search_textview);
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				Log.v("COUNT", count+"");
				// count is the number of characters just inserted, so it is 0 for a pure deletion.
				if(count == 0)
				{
					filterListview("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) { }

			@Override
			public void afterTextChanged(Editable s) 
			{   
				String searchText = s.toString();
				// Trimmed, so "  ann " filters like "ann", and whitespace-only text shows the
				// whole list.
				filterListview(searchText.trim());

				if(searchEditText.getText().toString().equalsIgnoreCase(""))
				{
					toggleListViewVisibility(false);
				}
				else
				{
					toggleListViewVisibility(true);
				}
			}
		});
	}
	protected void toggleListViewVisibility(boolean b) {
	}
	private void getRepresentativeCall(){
		// Uses the company code resource with a fixed app code string; the reps arrive later
		// through update.
		makeCallToGetSalesRep(getResources().getString(R.string.company_code), "REA218");
	}

	/**
	 * Builds the refer code prompt from a layout containing an EditText. OK goes to
	 * makeCallToGetRefer and Skip just dismisses, so the user can still pick a rep from the list.
	 */
	private void openreferCodeAlert(){

		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.redeem_ticket_popup_dialog, null);
		DialogInterface.OnClickListener buttonListener = getButtonListenerForRedeemDealPopUp(promptsView);
		AlertDialog.Builder alertDialogBuilder = AppUtility.getAlertDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, 2, false, promptsView, buttonListener, getString(R.string.enter_Refer_code), null, null, getString(R.string.ok), getString(R.string.skip));
		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	private DialogInterface.OnClickListener getButtonListenerForRedeemDealPopUp(final View promptsView) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which)
				{
				case DialogInterface.BUTTON_POSITIVE:
					// The refer code is read from the dialog's own view and trimmed before it is
					// checked.
					EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
					makeCallToGetRefer(userInput.getText().toString().trim(),getResources().getString(R.string.company_code));
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;

				default:
					break;
				}
			}
		};
		return  listener;
	}
	
	protected void makeCallToGetRefer(String referCode,String companyCode) {
		// An empty code shows a toast and reopens the dialog, so the user is prompted again
		// instead of getting a request with a blank code.
		if(referCode.equalsIgnoreCase(""))
		{
			showEnterReferToast();
			openreferCodeAlert();
		}
		else
		{

			// The franchiseeId of the first listed rep's franchisee is sent as companyId; with an
			// empty rep list this is the id of a new, empty FranchiseeModel.
			checkRefercodeWebservice(franchiseeModel.franchiseeId+"",referCode,companyCode);
		}
	}

	/**
	 * The company code must be numeric, because Integer.parseInt throws NumberFormatException on
	 * any other text; an empty code only shows a toast.
	 */
	protected void makeCallToGetSalesRep(String companyCodeString,String appCode) {
		if(companyCodeString.equalsIgnoreCase(""))
		{
			showEnterCompanyCodeToast();
		}
		else
		{
			FranchiseeModel franchiseeModel = new FranchiseeModel();
			franchiseeModel.franchiseeCode = Integer.parseInt(companyCodeString);
			franchiseeModel.appCode = appCode;

			// The request goes out as a notification through the shared request observer; the
			// reply comes back through GetSalesRepResponseObserver into update.
			NotificationModel notificationModel = AppUtility.getNotificationModel(this,franchiseeModel,null);
			GetSalesRepRequestObserver.getSharedInstance().raiseNotification(notificationModel);
		}
	}

	private void showEnterCompanyCodeToast(){
		Toast.makeText(this,"Enter company code", Toast.LENGTH_SHORT).show();

	}

	private void showEnterReferToast(){
		Toast.makeText(this,"Enter refer code", Toast.LENGTH_SHORT).show();

	}



	/**
	 * Does nothing until onCompanyListResponse has set an adapter. Matching is a case-insensitive
	 * substring test on "first last": searching "n s" matches John Smith, because "john smith"
	 * contains "n s".
	 */
	protected void filterListview(final String searchText)
	{
		ListView franchiseeListView = (ListView)findViewById(R.id.franchisee_listview);
		ChooseFranchiseeListAdapter chooseFranchiseeListAdapter = (ChooseFranchiseeListAdapter)franchiseeListView.getAdapter();

		if(chooseFranchiseeListAdapter != null)
		{	
			// An empty search hands the whole unfiltered list back to the adapter.
			ArrayList<SalesRepModel>filteredList = salesRepArray;

			if(searchText.length() > 0)
			{
				filteredList =(ArrayList<SalesRepModel>)CollectionUtils.select(salesRepArray, new Predicate() {

					@Override
					public boolean evaluate(Object object) {
						SalesRepModel model = (SalesRepModel)object;
						String fullName = model.salesRepFirstName +
								" "+model.salesRepLastName;
						return fullName.toLowerCase().contains(searchText.toLowerCase());
					}
				});
			}
			// setListData replaces the adapter's rows, and notifyDataSetChanged redraws the list.
			chooseFranchiseeListAdapter.setListData(filteredList);
			chooseFranchiseeListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// The observers are shared instances that outlive this activity, so it removes itself
		// before it is destroyed.
		deleteObserver();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.choose_franchisee_menu, menu);
		mMenu = menu;
		// "Next" action stays greyed out and disabled until a sales rep is picked
		tv = new TextView(this);
		tv.setText(getString(R.string.next_menu_item_text));
		tv.setTextColor(getResources().getColor(R.color.divider_gray));
		tv.setOnClickListener(this);
		tv.setPadding(0,0,30, 0);
		tv.setEnabled(false);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(14);
		tv.setAlpha(0.5f);
		// Item id 10 is the one onOptionsItemSelected checks. Because the item has an action view,
		// taps land on tv and go to onClick, which makes the same call.
		menu.add(0, 10, 1, R.string.next_menu_item_text).setActionView(tv).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Matches the Next item added in onCreateOptionsMenu.
		if(item.getItemId() == 10)
		{
			AppUtility.hideSoftKeyboard(this, this.getCurrentFocus());
			startCreateAccountActivity(1);
		}
		else if(item.getItemId() == android.R.id.home)
		{
			AppUtility.hideSoftKeyboard(this, this.getCurrentFocus());
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	// no == 1: take the rep selected in the list; otherwise use selectedSalesRep found by refer code
	private void startCreateAccountActivity(int no) {
		if (no==1) {
			ListView franchiseeListView = (ListView)findViewById(R.id.franchisee_listview);
			ChooseFranchiseeListAdapter chooseFranchiseeListAdapter = (ChooseFranchiseeListAdapter)franchiseeListView.getAdapter();
			// Mode 1 replaces any rep matched by refer code with the list selection, which is null
			// when nothing has been tapped.
			selectedSalesRep = chooseFranchiseeListAdapter.getSelectedFranchiseeModel();
			if (selectedSalesRep != null) {
				// Attaching the screen's franchisee lets sign-up read franchiseeId and lets
				// CreateAccountActivity receive it with the rep.
				selectedSalesRep.franchiseeModel = this.franchiseeModel;
			}

		}

		// With no rep, an error notification with code 0 and the choose franchisee message is
		// raised, and the screen stays open.
		if(selectedSalesRep == null)
		{
			ErrorModel errorModel = new ErrorModel();
			errorModel.errorCode = 0;
			errorModel.errorMessage = getResources().getString(R.string.please_choose_franchisee);
			ErrorOccuredObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(this, null, errorModel));
		}
		else
		{
			// Social sign-up passes its data in; sign up directly instead of opening the account form
			final AffiliateModel affiliateModel= getIntent().getParcelableExtra("requestData");
			if (affiliateModel!=null) {

				// A new queue is made for each request and stopped in both the success and the
				// error callback.
				RequestQueue requestQueue = Volley.newRequestQueue(this);
				// Null here when no refer code was checked; getParams then sends "0".
				affiliateModel.refcode=nextScrefCode;
				affiliateModel.salesRepModel=selectedSalesRep;
				affiliateModel.franchiseeModel=selectedSalesRep.franchiseeModel;
				affiliateModel.deviceType = AppConstant.DEVICE_TYPE;
				affiliateModel.deviceToken = SharedPreferenceManager.getSharedInstance().getGCMRegisterId();
				Log.e("myParcelableObject",""+affiliateModel);
				StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://api.partnerportal.example/public/webservice/sign-up?ver=5.0",
						new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
							requestQueue.stop();
							progressDialog.dismiss();
							try {
							JSONObject jsonObject=new JSONObject(response);
							// success is compared as the string "1". On success, userId and
							// sessionToken are read from the first element of responseData, the
							// affiliate is saved to preferences, and HomeActivity starts with
							// NEW_TASK and CLEAR_TASK, so the back stack is cleared.
							if (jsonObject.getString("success").equalsIgnoreCase("1")) {
								Toast.makeText(ChooseFranchiseeActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
								JSONObject jsonObject1=(JSONObject)jsonObject.getJSONArray("responseData").get(0);
								affiliateModel.userId=Integer.parseInt(jsonObject1.getString("userID"));
								affiliateModel.sessionToken=""+jsonObject1.getString("sessionToken");
								SharedPreferenceManager.getSharedInstance().setAffiliateDataInSharedPreference(affiliateModel);
								finish();
								Intent intent=new Intent(ChooseFranchiseeActivity.this,HomeActivity.class);	
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								
							}else{
								// On a failed sign-up the server's message is shown, and the
								// screen stays open so the user can try again.
								Toast.makeText(ChooseFranchiseeActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A response that isn't the expected JSON shows a generic error; the
							// progress dialog was already dismissed above.
							Toast.makeText(ChooseFranchiseeActivity.this, R.string.txt_some_thing_wrong, Toast.LENGTH_LONG).show();
						}
						}
				},
						new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						requestQueue.stop();
						Log.e("response",""+error);
						Toast.makeText(ChooseFranchiseeActivity.this, error.toString(), Toast.LENGTH_LONG).show();
						progressDialog.dismiss();
					}
				}
						) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String>  params = new HashMap<String, String> ();
						// Missing text fields are replaced with empty strings before being put in
						// the form body. The replacement is written back into affiliateModel, so a
						// retry sees the same values.
						if (affiliateModel.firstName==null) {
							affiliateModel.firstName="";
						}
						if (affiliateModel.lastName==null) {
							affiliateModel.lastName="";
						}
						if (affiliateModel.state==null) {
							affiliateModel.state="";
						}
						if (affiliateModel.street2==null) {
							affiliateModel.street2="";
						}
						if (affiliateModel.street1==null) {
							affiliateModel.street1="";
						}
						if (affiliateModel.phoneNumber==null) {
							affiliateModel.phoneNumber="";
						}
						if (affiliateModel.city==null) {
							affiliateModel.city="";
						}
						if (affiliateModel.zip==null) {
							affiliateModel.zip="";
						}
						if (affiliateModel.deviceToken==null) {
							affiliateModel.deviceToken="";
						}
						params.put("firstName",affiliateModel.firstName);
						params.put("street1",affiliateModel.street1);
						params.put("franchiseeID",affiliateModel.franchiseeModel.franchiseeId+"");
						params.put("street2",affiliateModel.street2);
						params.put("lastName",affiliateModel.lastName);
						params.put("salesRepId",affiliateModel.salesRepModel.salesRepId+"");
						params.put("zip",affiliateModel.zip);
						params.put("phoneNumber",affiliateModel.phoneNumber);
						params.put("city",affiliateModel.city);
						params.put("provider_id",affiliateModel.providerid);
						params.put("deviceType",affiliateModel.deviceType);
						params.put("provider",affiliateModel.providername);
						params.put("email",affiliateModel.emailAddress);
						params.put("password",affiliateModel.password);
						params.put("state",affiliateModel.state);
						params.put("roleId",affiliateModel.roleId+"");
						params.put("deviceToken",affiliateModel.deviceToken);
						
						// A null refcode is sent as "0", the same value nextScrefCode takes after
						// a failed check.
						if (affiliateModel.refcode==null) {
							affiliateModel.refcode="0";					
							params.put("refcode",affiliateModel.refcode);
						}else{
							params.put("refcode",affiliateModel.refcode);
						}
						
						return params;
					}
				};
				// Each attempt waits up to 12000 ms, with Volley's default retry count and backoff
				// multiplier.
				stringRequest.setRetryPolicy(new DefaultRetryPolicy(12000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				requestQueue.add(stringRequest);
				// Volley delivers results on the main thread after this method returns, so the
				// dialog exists before either callback dismisses it.
				progressDialog= new ProgressDialog(this);
				progressDialog.setMessage("Loading....");
				progressDialog.show();
			}else{
			// Without affiliate data, the rep goes to the account form under the SalesRepModel
			// simple class name key, along with the refer code; this activity stays on the back
			// stack.
			Intent intent=new Intent(this,CreateAccountActivity.class);
			intent.putExtra("nextScrefCode",nextScrefCode);
			intent.putExtra(SalesRepModel.class.getSimpleName(), selectedSalesRep);
			startActivity(intent);

			}
		}



	}

	/**
	 * Posts the refer code for the current franchisee. A match selects that rep and continues in
	 * mode 2; a rejected code reopens the dialog.
	 */
	private void checkRefercodeWebservice(final  String companyId,final String refcode,final String companyCode) {


		RequestQueue	requestQueue = Volley.newRequestQueue(this);

		StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://api.partnerportal.example/public/webservice/check-refcode?ver=5.0",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				requestQueue.stop();
				Log.e("response",""+response);
				progressDialog.dismiss();

				try {
					JSONObject jsonObject=new JSONObject(response);
					if (jsonObject.getString("success").equalsIgnoreCase("1")) {
						Toast.makeText(ChooseFranchiseeActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
						JSONObject jsonObject1=jsonObject.getJSONObject("responseData");
						Log.e("jsonObject1",""+jsonObject1.getString("Salesrepid"));
						
						// For example, a Salesrepid of "42" selects the listed rep whose
						// salesRepId is 42 and stores the returned Refcode. If no listed rep has
						// that id, only the toast appears.
						long  salerepID=Long.parseLong(jsonObject1.getString("Salesrepid"));

						// Continue with the sales rep that owns the refer code
						for (int i = 0; i < salesRepArray.size(); i++) {
							if (salesRepArray.get(i).salesRepId==salerepID) {
								selectedSalesRep=salesRepArray.get(i);
								
								nextScrefCode=jsonObject1.getString("Refcode");
								// Mode 2 skips the adapter lookup and uses the selectedSalesRep
								// set just above.
								startCreateAccountActivity(2);
								break;
							}
						}

				}else{
						// On a rejected code, nextScrefCode becomes "0". The first error's message
						// is shown with its surrounding [" and "] removed, so ["text"] displays as
						// text.
						nextScrefCode="0";
						
						JSONObject jsonObject1=(JSONObject)jsonObject.getJSONArray("error").get(0);
						
						Toast.makeText(ChooseFranchiseeActivity.this,jsonObject1.getString("errorMsg").replace("[\"", "").replace("\"]",""), Toast.LENGTH_LONG).show();
						openreferCodeAlert();
					}

				} catch (JSONException e) {
					// A malformed response is only logged here; the progress dialog was already
					// dismissed at the start of the callback.
					e.printStackTrace();
				}
			}
		},
				new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				requestQueue.stop();
				Log.e("response",""+error);
				Toast.makeText(ChooseFranchiseeActivity.this, error.toString(), Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
			}
		}
				) {
			@Override
			protected Map<String, String> getParams() {
				// Form fields are companyId (the franchiseeId), refcode and companycode.
				Map<String, String>  params = new HashMap<String, String> ();

				params.put("companyId",companyId);
				params.put("refcode",refcode);
				params.put("companycode",companyCode);

				return params;
			}
		};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(12000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(stringRequest);
		progressDialog= new ProgressDialog(this);
		progressDialog.setMessage("Loading....");
		progressDialog.show();
	}

	private void raiseNotificationToCreateAccount(AffiliateModel affiliateModel)
	{
		CreateAccountObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(this, affiliateModel, null));
	}

	private void saveFranchiseeModelInSharedPreferences(FranchiseeModel franchiseeModel)
	{
		SharedPreferenceManager.getSharedInstance().saveFranchiseID(franchiseeModel.franchiseeId);
		SharedPreferenceManager.getSharedInstance().saveFranchiseNameInApp(franchiseeModel.franchiseeName);
	}

	@Override
	public void update(Observable observable, Object data) {

		// Only sales rep responses are handled; notifications from the other two registered
		// observers reach this method and are ignored.
		if (observable instanceof GetSalesRepResponseObserver) 
		{
			onCompanyListResponse(data);
		}
	}

	/**
	 * Registers with three shared observers; deleteObserver removes the same three.
	 */
	private void addObserver()
	{
		GetSalesRepResponseObserver.getSharedInstance().addObserver(this);
		CreateAccountSuccessfullObserver.getSharedInstance().addObserver(this);
		LoginSuccessfulObserver.getSharedInstance().addObserver(this);

	}
	private void deleteObserver()
	{
		GetSalesRepResponseObserver.getSharedInstance().deleteObserver(this);
		CreateAccountSuccessfullObserver.getSharedInstance().deleteObserver(this);
		LoginSuccessfulObserver.getSharedInstance().deleteObserver(this);

	}

	private void onCompanyListResponse(Object data)
	{
		NotificationModel notificationModel = (NotificationModel)data;
		// The reps arrive in responseObj of the notification raised after makeCallToGetSalesRep.
		ArrayList<SalesRepModel> salesRepArray = (ArrayList<SalesRepModel>)notificationModel.responseObj;
		franchiseeModel = new FranchiseeModel();
		// The screen's franchiseeModel is taken from the first rep; a company with no reps leaves
		// it empty, and the empty list is shown.
		if (!salesRepArray.isEmpty()) {
			franchiseeModel=salesRepArray.get(0).franchiseeModel;
		}
		this.salesRepArray = salesRepArray;
		final ListView salesRepListview = (ListView)findViewById(R.id.franchisee_listview);
		salesRepListview.setOnItemClickListener(this);
		// A new adapter is built for each response, so an earlier selection and filter are
		// dropped, and the search text no longer matches what is shown.
		ChooseFranchiseeListAdapter adapter = new ChooseFranchiseeListAdapter(this);
		adapter.setListData(salesRepArray);
		salesRepListview.setAdapter(adapter);

		Log.e("mla",""+franchiseeModel.mla);
		// Ask for a refer code when the franchisee has mla set
		if ("1".equalsIgnoreCase(franchiseeModel.mla)) {
			openreferCodeAlert();
		}

	}

	private void raiseCompanyListRequestNotification()
	{
		NotificationModel notificationModel = AppUtility.getNotificationModel(this,null,null);
		FranchiseeListRequestObserver.getSharedInstance().raiseNotification(notificationModel);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		enableDisableMenuItem(true);
		ChooseFranchiseeListAdapter chooseFranchiseeListAdapter = (ChooseFranchiseeListAdapter)parent.getAdapter();
		SalesRepModel selectedModel = chooseFranchiseeListAdapter.getItem(position);
		SalesRepModel  model = chooseFranchiseeListAdapter.getSelectedFranchiseeModel();

		if(model == null || model.salesRepId != selectedModel.salesRepId)
		{
			chooseFranchiseeListAdapter.setSelectedFranchiseeModel(selectedModel);
		}

		chooseFranchiseeListAdapter.notifyDataSetChanged();
	}

	/**
	 * Switches the Next view to the action bar text color at full opacity and enables it, undoing
	 * the greyed state set in onCreateOptionsMenu.
	 */
	private void enableDisableMenuItem(boolean isEnabled)
	{
		tv.setTextColor(getResources().getColor(R.color.actionbar_text_color));
		tv.setAlpha(1f);
		tv.setEnabled(true);

	}

	public void showCompanyCodeAlert() {
	}

	@Override
	public void onClick(View v) {
		// Only tv registers this activity as its click listener, so this runs when the Next action
		// view is tapped.
		startCreateAccountActivity(1);
	}

}
