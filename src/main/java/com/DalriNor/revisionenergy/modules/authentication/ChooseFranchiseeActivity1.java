/*
 * Lets the user pick a sales rep, then either signs the user up directly or hands off to account
 * creation. On create it registers with shared observers and raises a sales-rep request for the
 * company code from resources. The reply arrives through update, which fills the list and keeps
 * both the full rep list and the franchisee of the first rep. A search box filters the list by
 * full name, and tapping a row selects it and enables the Next action. Next either posts a sign-up
 * request built from an AffiliateModel passed in the intent, or opens CreateAccountActivity with
 * the chosen rep; observers are removed in onDestroy.
 */
package com.DalriNor.revisionenergy.modules.authentication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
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

public class ChooseFranchiseeActivity1 extends Activity implements Observer, AdapterView.OnItemClickListener, View.OnClickListener
{
	
	/**
	 * Action view of the Next menu item; it is null until onCreateOptionsMenu runs, and
	 * enableDisableMenuItem writes to it.
	 */
	TextView tv;
	/**
	 * Created only after the sign-up request is queued, and dismissed by both the response and
	 * error listeners.
	 */
	ProgressDialog progressDialog;
	/**
	 * Full, unfiltered rep list from the last response; filterListview always filters from this
	 * list, so clearing the search restores every rep.
	 */
	private ArrayList<SalesRepModel> salesRepArray;
	/**
	 * Franchisee taken from the first rep of the response; it is copied onto the chosen rep before
	 * sign-up.
	 */
	private FranchiseeModel franchiseeModel;
	Menu mMenu;
	private SalesRepModel salesRepModel;
	private MenuItem menuItem;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_franchisee_layout);
		// Registered before the request below is raised, so the response notification can reach
		// update.
		addObserver();
		getActionBar().setTitle(getResources().getString(R.string.txt_choose_franchisee_title));
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.app_icon);
		// Starts the load; the list stays empty until update delivers the reps.
		getRepresentativeCall();
		setSearchViewListener();
	}
	
	private void setSearchViewListener() {

		final EditText searchEditText = (EditText) findViewById(R.id.search_textview);
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.v("COUNT", ""+count);
				// count is the number of characters that replaced the changed range, so 0 means a
				// deletion: the list is reset to all reps, and afterTextChanged then filters again
				// with what is left.
				if(count == 0){
					filterListview("");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Filters with trimmed text, so "  jo " matches like "jo"; the visibility toggle
				// instead follows whether the untrimmed field is empty.
				String searchText = s.toString();
				filterListview(searchText.trim());
				if(searchEditText.getText().toString().equalsIgnoreCase(""))
					toggleListViewVisibility(false);
				else
					toggleListViewVisibility(true);
			}
		});
	}

	protected void toggleListViewVisibility(boolean b) {

	}
	
	private void getRepresentativeCall()
	{
		// Uses the company code from resources; the second argument is copied unchanged into the
		// FranchiseeModel's appCode.
		makeCallToGetSalesRep(getResources().getString(R.string.company_code),"REA218");
	}
	
	public void showCompanyCodeAlert()
	{
	}
	
	/**
	 * 
	 * @param promptsView view holding the company code input
	 * @return listener
	 */
	private DialogInterface.OnClickListener getButtonListenerForRedeemDealPopUp(final View promptsView)
	{
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Positive reads and trims the typed code and requests reps for it; negative
				// closes both the dialog and this activity; any other button only dismisses.
				switch (which)
				{
					case DialogInterface.BUTTON_POSITIVE:
						EditText companyCodeEditText = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
						makeCallToGetSalesRep(companyCodeEditText.getText().toString().trim(), "REA218");
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						finish();
						
						break;
					case DialogInterface.BUTTON_NEUTRAL:
						dialog.dismiss();
						break;
					default:
						dialog.dismiss();
						break;
				}

			}
		};
		return listener;
	}

	/**
	 * Requests the sales reps of the given company.
	 */
	protected void makeCallToGetSalesRep(String companyCodeString, String appCode)
	{
		// Only an exactly empty string is rejected here; a non-numeric code makes Integer.parseInt
		// below throw NumberFormatException, which this method does not catch.
		if (companyCodeString.equalsIgnoreCase(""))
		{
			showEnterCompanyCodeToast();
		}
		else
		{
			FranchiseeModel franchiseeModel = new FranchiseeModel();
			franchiseeModel.franchiseeCode = Integer.parseInt(companyCodeString);
			franchiseeModel.appCode = appCode;
			// The request travels as a NotificationModel through the shared
			// GetSalesRepRequestObserver, and the answer returns via GetSalesRepResponseObserver
			// to update.
			NotificationModel notification = AppUtility.getNotificationModel(this, franchiseeModel, null);
			GetSalesRepRequestObserver.getSharedInstance().raiseNotification(notification);
		}
	}

	private void showEnterCompanyCodeToast()
	{
		Toast.makeText(this, "Enter company code", Toast.LENGTH_SHORT).show();
	}

	protected void filterListview(final String searchText)
	{
		ListView franchiseeListView = (ListView) findViewById(R.id.franchisee_listview);
		// The adapter is null until the first response sets one, so typing before then changes
		// nothing.
		ChooseFranchiseeListAdapter adapter = (ChooseFranchiseeListAdapter) franchiseeListView.getAdapter();
		if (adapter != null)
		{
			// Empty search text shows the full list itself; otherwise select builds a new list of
			// the matches.
			ArrayList<SalesRepModel> filteredList = salesRepArray;
			if (searchText.length() > 0)
			{
				// keep reps whose full name contains the search text
				filteredList = (ArrayList<SalesRepModel>) CollectionUtils.select(salesRepArray, new Predicate()
				{
					@Override
					public boolean evaluate(Object object)
					{
						SalesRepModel model = (SalesRepModel) object;
						String fullName = model.salesRepFirstName + " " + model.salesRepLastName;
						// Matching is case-insensitive on first and last name joined by one space,
						// so "jo" matches both "John Smith" and "Mary Jones", and "n s" matches
						// "John Smith".
						return fullName.toLowerCase().contains(searchText.toLowerCase());
					}
				});
			}
			adapter.setListData(filteredList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Unregistering stops the shared observers from keeping and calling this destroyed
		// activity.
		deleteObserver();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.choose_franchisee_menu, menu);
		mMenu = menu;
		tv = new TextView(this);
		tv.setText(getString(R.string.next_menu_item_text));
		tv.setTextColor(getResources().getColor(R.color.divider_gray));
		tv.setOnClickListener(this);
		tv.setPadding(0, 0, 30, 0);
		tv.setEnabled(false);
		tv.setGravity(Gravity.CENTER_HORIZONTAL |  Gravity.CENTER_VERTICAL);
		tv.setTextSize(14);
		tv.setAlpha(0.5f);
		// Item id 10 carries the TextView as its action view, disabled and half transparent until
		// a row is tapped; since the TextView takes the taps, onClick starts the next step.
		menu.add(0, 10, 1, R.string.next_menu_item_text).setActionView(tv).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Id 10 is the Next item added in onCreateOptionsMenu.
		if (item.getItemId() == 10)
		{
			
                   AppUtility.hideSoftKeyboard(this, getCurrentFocus());
			startCreateAccountActivity();
		}
		else if (item.getItemId() == android.R.id.home)
		{
			AppUtility.hideSoftKeyboard(this, getCurrentFocus());
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void startCreateAccountActivity()
	{
		ListView franchiseeListView = (ListView) findViewById(R.id.franchisee_listview);
		ChooseFranchiseeListAdapter adapter = (ChooseFranchiseeListAdapter) franchiseeListView.getAdapter();
		// The selection lives in the adapter, and each new response replaces the adapter, which
		// drops it.
		SalesRepModel model = adapter.getSelectedFranchiseeModel();
		if (model == null)
		{
			// With no selection, an error with code 0 is raised through ErrorOccuredObserver and
			// nothing else happens.
			ErrorModel errorModel = new ErrorModel();
			errorModel.errorCode = 0;
			errorModel.errorMessage = getResources().getString(R.string.please_choose_franchisee);
			ErrorOccuredObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(this, null, errorModel));
		}
		else
		{
			model.franchiseeModel=franchiseeModel;
			
			// The "requestData" extra picks the path: with an AffiliateModel the sign-up is posted
			// from here; without one, account creation continues in CreateAccountActivity.
			final AffiliateModel affiliateModel = getIntent().getParcelableExtra("requestData");
			if(affiliateModel!=null)
			{
			
			// A new queue for each sign-up; both listeners stop it once the request has finished.
			RequestQueue requestQueue = Volley.newRequestQueue(this);
			affiliateModel.salesRepModel = model;
			affiliateModel.franchiseeModel=model.franchiseeModel;
			affiliateModel.deviceType=AppConstant.DEVICE_TYPE;
			affiliateModel.deviceToken=SharedPreferenceManager.getSharedInstance().getGCMRegisterId();
			Log.e("myParcelableObject",""+affiliateModel);
			
			StringRequest request = new StringRequest(Request.Method.POST, "https://portal.example/public/webservice/sign-up?ver=5.0", new Response.Listener<String>()
	           {
	             @Override
	            public void onResponse(String response)
	             {
	            	 requestQueue.stop();
	            	 Log.e("response",""+(response == null ? 0 : response.length()));
	            	 progressDialog.dismiss();
	            	 try {
							JSONObject object = new JSONObject(response);
							// "success" is compared as the string "1". A non-JSON body or a
							// missing key raises JSONException, which is logged and shown as a
							// generic error; the dialog is already dismissed by then.
							if(object.getString("success").equalsIgnoreCase("1"))
							{
								Toast.makeText(ChooseFranchiseeActivity1.this, object.getString("message"), Toast.LENGTH_LONG).show();
								
								
								// On success, the first element of "responseData" supplies userID
								// (parsed to int) and sessionToken, and the completed model is
								// saved to shared preferences.
								JSONObject jsonObject = (JSONObject) object.getJSONArray("responseData").get(0);
								affiliateModel.userId = Integer.parseInt(jsonObject.getString("userID"));
								affiliateModel.sessionToken = ""+jsonObject.getString("sessionToken");
								SharedPreferenceManager.getSharedInstance().setAffiliateDataInSharedPreference(affiliateModel);
								finish();
								Intent startIntent = new Intent(ChooseFranchiseeActivity1.this,HomeActivity.class);
								// CLEAR_TASK together with NEW_TASK removes the existing back
								// stack, so HomeActivity becomes the root and Back does not return
								// here.
								startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(startIntent);
							}
							else
							{
								Toast.makeText(ChooseFranchiseeActivity1.this, object.getString("message"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							
							e.printStackTrace();
							Toast.makeText(ChooseFranchiseeActivity1.this, R.string.txt_some_thing_wrong, Toast.LENGTH_LONG).show();
						}

	             }}, new Response.ErrorListener() {
	              @Override
	              public void onErrorResponse(VolleyError error)
	              {
	            	  // Reached on network failure, timeout after retries or an error status; the
	            	  // Volley error text is shown as is.
	            	  requestQueue.stop();
	            	  Log.e("response",""+error);
	            	  Toast.makeText(ChooseFranchiseeActivity1.this, error.toString(), Toast.LENGTH_LONG).show();
	            	  progressDialog.dismiss();
	              }
	            }){	
	            	
	            	@Override
	            	protected Map<String, String> getParams()
	            	{
	            		Map<String, String> params = new HashMap<String, String>();
	            		// These nine fields are replaced with "" when null before posting; email,
	            		// password, provider fields and roleId are sent as they are.
	            		if(affiliateModel.firstName==null)
	            			affiliateModel.firstName="";
	            		if(affiliateModel.lastName==null)
	            			affiliateModel.lastName="";
	            		if(affiliateModel.state==null)
	            			affiliateModel.state="";
	            		if(affiliateModel.street2==null)
	            			affiliateModel.street2="";
	            		if(affiliateModel.street1==null)
	            			affiliateModel.street1="";
	            		if(affiliateModel.phoneNumber==null)
	            			affiliateModel.phoneNumber="";
	            		if(affiliateModel.city==null)
	            			affiliateModel.city="";
	            		
	            		if(affiliateModel.zip==null)
	            			affiliateModel.zip="";
	            		if(affiliateModel.deviceToken==null)
	            			affiliateModel.deviceToken="";
	            		
	            		params.put("firstName",affiliateModel.firstName);
	            		params.put("street1", affiliateModel.street1);
	            		// franchiseeID comes from the franchisee of the first rep in the response;
	            		// salesRepId comes from the chosen rep.
	            		params.put("franchiseeID", ""+affiliateModel.franchiseeModel.franchiseeId);
	            		params.put("street2", affiliateModel.street2);
	            		params.put("lastName", affiliateModel.lastName);
	            		params.put("salesRepId", ""+affiliateModel.salesRepModel.salesRepId);
	            		params.put("zip", affiliateModel.zip);
	            		params.put("phoneNumber", affiliateModel.phoneNumber);
	            		params.put("city", affiliateModel.city);
	            		params.put("provider_id", affiliateModel.providerid);
	            		params.put("deviceType", affiliateModel.deviceType);
	            		params.put("provider", affiliateModel.providername);
	            		params.put("email", affiliateModel.emailAddress);
	            		params.put("password", affiliateModel.password);
	            		params.put("state", affiliateModel.state);
	            		params.put("roleId", ""+affiliateModel.roleId);
	            		params.put("deviceToken", affiliateModel.deviceToken);
	            	
	                 return params;
	            	}
	     
	           };
	
	    // 12-second timeout per attempt, with Volley's default retry count and backoff multiplier.
	    request.setRetryPolicy(new DefaultRetryPolicy(12 * 1000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	    requestQueue.add(request);
               // Volley delivers its listeners on the main thread, which this method still
               // occupies, so the dialog exists before either listener can dismiss it.
               progressDialog = new ProgressDialog(ChooseFranchiseeActivity1.this);
               progressDialog.setMessage("Loading....");
               progressDialog.show();
			}
			else
			{
				Intent intent = new Intent(this, CreateAccountActivity.class);
				// The rep is passed under the key "SalesRepModel", the class's simple name.
				intent.putExtra(SalesRepModel.class.getSimpleName(), model);
				startActivity(intent);
			}
		}
	}

	/**
	 * @param affiliateModel
	 */
	private void raiseNotificationToCreateAccount(AffiliateModel affiliateModel)
	{
		NotificationModel notification = AppUtility.getNotificationModel(this, affiliateModel, null);
		CreateAccountObserver.getSharedInstance().raiseNotification(notification);
	}

	private void saveFranchiseeModelInSharedPreferences(FranchiseeModel model)
	{
		// Stores the franchisee id and name separately in shared preferences.
		SharedPreferenceManager.getSharedInstance().saveFranchiseID(model.franchiseeId);
		SharedPreferenceManager.getSharedInstance().saveFranchiseNameInApp(model.franchiseeName);
	}

	@Override
	public void update(Observable observable, Object data)
	{
		// Only sales-rep responses are acted on; notifications from the other two registered
		// observers reach this method and are ignored.
		if (observable instanceof GetSalesRepResponseObserver)
		{
			onCompanyListResponse(data);
		}
	}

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
		NotificationModel notificationModel = (NotificationModel) data;
		// responseObj is cast to a rep list unchecked; any other type raises ClassCastException
		// here.
		final ArrayList<SalesRepModel> salesRepArray = (ArrayList<SalesRepModel>) notificationModel.responseObj;
		franchiseeModel=new FranchiseeModel();
		// The franchisee is read from the first rep; an empty list leaves it empty.
		if (!salesRepArray.isEmpty())
		{
			franchiseeModel=salesRepArray.get(0).franchiseeModel;
		}
		this.salesRepArray = salesRepArray;
		ListView salesRepListview = (ListView) findViewById(R.id.franchisee_listview);
		salesRepListview.setOnItemClickListener(this);
		// A new adapter per response, so an earlier selection is dropped and the full list shows
		// whatever the search box holds.
		ChooseFranchiseeListAdapter adapter = new ChooseFranchiseeListAdapter(this);
		adapter.setListData(salesRepArray);
		
		salesRepListview.setAdapter(adapter);
	}
	
	private void raiseCompanyListRequestNotification()
	{
		NotificationModel notification = AppUtility.getNotificationModel(this, null, null);
		FranchiseeListRequestObserver.getSharedInstance().raiseNotification(notification);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, View view, int position, long id)
	{
		// Any tap enables Next.
		enableDisableMenuItem(true);
		ChooseFranchiseeListAdapter adapter = (ChooseFranchiseeListAdapter) parent.getAdapter();
		SalesRepModel selectedModel = adapter.getItem(position);
		SalesRepModel model = adapter.getSelectedFranchiseeModel();
		
		// Compared by salesRepId: a different rep replaces the selection, and tapping the selected
		// rep again keeps it, so there is no deselect.
		if(model == null || model.salesRepId != selectedModel.salesRepId)
		{
			adapter.setSelectedFranchiseeModel(selectedModel);
		}
		// Redraw so the checkmark moves to the newly selected row.
		adapter.notifyDataSetChanged();
	}

	private void enableDisableMenuItem(boolean flag)
	{
		// Full colour, full opacity and enabled, undoing the disabled look set in
		// onCreateOptionsMenu.
		tv.setTextColor( getResources().getColor(R.color.actionbar_text_color));
		tv.setAlpha(1.0f);
		tv.setEnabled(true);

	}

	@Override
	public void onClick(View v)
	{
		// Only the Next TextView registers this listener.
		startCreateAccountActivity();
	}
}
