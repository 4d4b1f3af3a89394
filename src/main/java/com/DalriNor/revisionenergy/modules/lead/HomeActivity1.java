/*
 * Builds the home screen for a signed-in affiliate. In onCreate and again in each onResume, it
 * fills the header, action bar title and selected product from stored preferences, then raises a
 * bonus-data request. The answer comes back through update. For bonus or saved-settings
 * notifications, update stores the returned affiliate in this activity's intent, shows or hides
 * optional sections by AppConstant flags and writes the bonus footer. The logout action view
 * raises a logout request, whose success notification shows the returned message and opens login.
 * Observers are added in onCreate and removed in onDestroy; the badge receiver is registered in
 * onResume and unregistered in onPause.
 */
package com.DalriNor.revisionenergy.modules.lead;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DalriNor.revisionenergy.AppDelegate;
import com.DalriNor.revisionenergy.constants.AppConstant;
import com.DalriNor.revisionenergy.managers.SettingsManager;
import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.models.BaseModel;
import com.DalriNor.revisionenergy.models.NotificationModel;
import com.DalriNor.revisionenergy.models.ProductModel;
import com.DalriNor.revisionenergy.modules.authentication.LoginActivity;
import com.DalriNor.revisionenergy.modules.authentication.MessgeInboxActivity;
import com.DalriNor.revisionenergy.modules.authentication.NotificationsActivity;
import com.DalriNor.revisionenergy.modules.authentication.ShareActivity;
import com.DalriNor.revisionenergy.modules.setting.SettingsActivity;
import com.DalriNor.revisionenergy.observers.GetBonusDataRequestObserver;
import com.DalriNor.revisionenergy.observers.GetBonusDataSuccessfullObserver;
import com.DalriNor.revisionenergy.observers.LogoutRequestObserver;
import com.DalriNor.revisionenergy.observers.LogoutSuccessfulObserver;
import com.DalriNor.revisionenergy.observers.SaveSettingsSuccessfulObserver;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.GetTheReferrals.revisionenergy.R;
import com.lht.utility.Utility;

import java.util.Observable;
import java.util.Observer;

/**
 * Registers with three shared notification subjects, and is the click listener for the logout
 * action view created in onCreateOptionsMenu.
 */
public class HomeActivity1 extends Activity implements Observer, View.OnClickListener {

	/**
	 * Logout text view built in onCreateOptionsMenu; its clicks reach onClick.
	 */
	TextView tv;

	/**
	 * Each divider is paired with a section layout below, and setDataOnView shows or hides each
	 * pair together.
	 */
	View messaging_divider_view, share_divider_view, notification_divider_view,
			second_divider_view3, second_divider_view2;

	RelativeLayout share_section_layout, messaging_section_layout,
			notification_section_layout, monitoring_section_layout,
			w_section_layout;

	/**
	 * Badge receiver, created anew in each onResume and unregistered in onPause.
	 */
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home_layout);
		// Runs after setContentView so the theme is applied to views that already exist.
		SettingsManager.setHomeScreenTheme(this, getWindow().getDecorView(),
				AppDelegate.getAppTheme());
		
		// Kept as fields because setDataOnView, called from observer callbacks, toggles them long
		// after onCreate.
		share_divider_view = findViewById(R.id.share_divider_view);
		messaging_divider_view = findViewById(R.id.messaging_divider_view);
		notification_divider_view = findViewById(R.id.notification_divider_view);
		second_divider_view3 = findViewById(R.id.second_divider_view3);
		second_divider_view2 = findViewById(R.id.second_divider_view2);

		share_section_layout = (RelativeLayout) findViewById(R.id.share_section_layout);
		messaging_section_layout = (RelativeLayout) findViewById(R.id.messaging_section_layout);
		notification_section_layout = (RelativeLayout) findViewById(R.id.notification_section_layout);
		monitoring_section_layout = (RelativeLayout) findViewById(R.id.monitoring_section_layout);
		w_section_layout = (RelativeLayout) findViewById(R.id.w_section_layout);

		// Observers are added before getBonusData raises the request, so the activity is already
		// listening when the request goes out.
		addObservers();
		setAffiliateNames();
		getBonusData();
		configrueActionBar();
		setProductName();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; any such exception is ignored here.
		try {
			unregisterReceiver(mReceiver);

		} catch (Exception e) {

		}
	}

	/**
	 * A productID of 0 counts as no product chosen; any other value counts as chosen.
	 */
	private void setProductName() {
		SharedPreferenceManager spm = SharedPreferenceManager
				.getSharedInstance();
		ProductModel productModel = spm.getProductModelFromPreferences();
		if (productModel.productID == 0) {
			isProductSelected(false, productModel);
		} else {
			isProductSelected(true, productModel);
		}
	}

	/**
	 * The label reads "Referral Product : " plus the product name when a product is chosen.
	 * Otherwise it is set to GONE so it takes no space.
	 */
	private void isProductSelected(boolean isSelected, ProductModel productModel) {
		TextView textView = (TextView) findViewById(R.id.selected_product_textview);
		RelativeLayout addLeadsLayout = (RelativeLayout) findViewById(R.id.add_lead_section_layout);
		RelativeLayout historyLayout = (RelativeLayout) findViewById(R.id.lead_history_section_layout);
		if (isSelected) {
			textView.setVisibility(View.VISIBLE);
			textView.setText("Referral Product : " + productModel.productName);
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	/**
	 * SOLAR_UNIVERSE and REFER_IT both apply dark blue; every other theme leaves the text colors
	 * unchanged.
	 */
	private void setTextColorAccordingToTheme(AppConstant.SKIN_COLOR appTheme) {
		switch (appTheme) {
		case SOLAR_UNIVERSE:
			setTextViewColor(getResources().getColor(
					R.color.bottom_header_dark_blue));
			break;
		case REFER_IT:
			setTextViewColor(getResources().getColor(
					R.color.bottom_header_dark_blue));
			break;
		default:
			break;
		}
	}

	/**
	 * Applies one color to the select-product, add-lead, lead-history and settings labels.
	 */
	private void setTextViewColor(int color) {
		TextView selectProductTextView = (TextView) findViewById(R.id.select_product_textview);
		setColorOnText(selectProductTextView, color);
		TextView addLeadTextView = (TextView) findViewById(R.id.add_lead_textview);
		setColorOnText(addLeadTextView, color);
		TextView leadHistoryTextView = (TextView) findViewById(R.id.lead_history_textview);
		setColorOnText(leadHistoryTextView, color);
		TextView settingsTextView = (TextView) findViewById(R.id.settings_textview);
		setColorOnText(settingsTextView, color);
	}

	private void setColorOnText(TextView textView, int color) {
		textView.setTextColor(color);
	}

	/**
	 * Header text is the welcome string, a comma, then first and last name, taken from the
	 * affiliate stored in preferences.
	 */
	private void setAffiliateNames() {
		SharedPreferenceManager sharedPrefManger = SharedPreferenceManager
				.getSharedInstance();
		AffiliateModel affiliateModel = sharedPrefManger.getAffiliateModel();
		TextView welcomeTextView = (TextView) findViewById(R.id.header_title_textview);
		welcomeTextView.setText(getString(R.string.welcome) + ", "
				+ affiliateModel.firstName + " " + affiliateModel.lastName);
	}

	/**
	 * The title falls back to R.string.home when the stored franchise name is null or empty;
	 * otherwise the name is shown.
	 */
	private void configrueActionBar() {
		SharedPreferenceManager sharedPrefManger = SharedPreferenceManager
				.getSharedInstance();
		String franchiseName = sharedPrefManger
				.getCompanyDetailsFromPreferences().franchiseeNameinApp;
		if (franchiseName == null || franchiseName.equalsIgnoreCase("")) {
			AppUtility.setActionBarProperties(getActionBar(), R.string.home,
					false);
		} else {
			AppUtility.setActionBarProperties(getActionBar(), franchiseName,
					false);
		}
	}

	/**
	 * Wraps the stored affiliate in a notification model and raises the request. The reply is
	 * expected through GetBonusDataSuccessfullObserver, which update routes to setDataOnView.
	 */
	private void getBonusData() {
		SharedPreferenceManager sharedPrefManger = SharedPreferenceManager
				.getSharedInstance();
		AffiliateModel affiliateModel = sharedPrefManger.getAffiliateModel();
		NotificationModel notificationModel = AppUtility.getNotificationModel(
				this, affiliateModel, null);
		GetBonusDataRequestObserver.getSharedInstance().raiseNotification(
				notificationModel);
	}

	private void addObservers() {
		LogoutSuccessfulObserver.getSharedInstance().addObserver(this);
		GetBonusDataSuccessfullObserver.getSharedInstance().addObserver(this);
		SaveSettingsSuccessfulObserver.getSharedInstance().addObserver(this);
	}

	/**
	 * Both bonus-data and saved-settings notifications go to setDataOnView, which casts the
	 * payload to AffiliateModel, so both must carry one.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof LogoutSuccessfulObserver) {
			onLogoutSuccessFull(data);
		} else if (observable instanceof GetBonusDataSuccessfullObserver) {
			setDataOnView(data);
		} else if (observable instanceof SaveSettingsSuccessfulObserver) {
			setDataOnView(data);
		}
	}

	/**
	 * Builds the same header text as setAffiliateNames, but from a notification payload rather
	 * than preferences.
	 */
	private void setAffiliateName(Object data) {
		AffiliateModel affiliateModel = (AffiliateModel) AppUtility
				.getResponseDataFromNotification(data);
		TextView welcomeTextView = (TextView) findViewById(R.id.header_title_textview);
		welcomeTextView.setText(getString(R.string.welcome) + ", "
				+ affiliateModel.firstName + " " + affiliateModel.lastName);
	}

	private void setDataOnView(Object data) {
		AffiliateModel affiliateModel = (AffiliateModel) AppUtility
				.getResponseDataFromNotification(data);

		// Stored in this activity's intent so onLeadHistoryClicked can read it back later.
		saveAffiliatesModelInIntent(affiliateModel);

		// For each feature flag, a value of 1 shows the section and its divider; any other value
		// hides both with GONE.
		if (AppConstant.IsShareOn == 1) {
			share_divider_view.setVisibility(View.VISIBLE);
			share_section_layout.setVisibility(View.VISIBLE);
		} else {
			share_divider_view.setVisibility(View.GONE);
			share_section_layout.setVisibility(View.GONE);
		}
		if (AppConstant.IsNotificationOn == 1) {
			notification_divider_view.setVisibility(View.VISIBLE);
			notification_section_layout.setVisibility(View.VISIBLE);
		} else {
			notification_divider_view.setVisibility(View.GONE);
			notification_section_layout.setVisibility(View.GONE);
		}
		if (AppConstant.IsChatOn == 1) {
			messaging_divider_view.setVisibility(View.VISIBLE);
			messaging_section_layout.setVisibility(View.VISIBLE);
		} else {
			messaging_section_layout.setVisibility(View.GONE);
			messaging_divider_view.setVisibility(View.GONE);
		}

		if (AppConstant.IsMonitoring == 1) {
			monitoring_section_layout.setVisibility(View.VISIBLE);
			second_divider_view2.setVisibility(View.VISIBLE);
		} else {
			monitoring_section_layout.setVisibility(View.GONE);
			second_divider_view2.setVisibility(View.GONE);
		}

		if (AppConstant.IsRatNRev == 1) {
			w_section_layout.setVisibility(View.VISIBLE);
			second_divider_view3.setVisibility(View.VISIBLE);
		} else {
			w_section_layout.setVisibility(View.GONE);
			second_divider_view3.setVisibility(View.GONE);
		}

		RelativeLayout footerLayout = (RelativeLayout) findViewById(R.id.footer_layout);
		TextView welcomeTextView = (TextView) findViewById(R.id.header_title_textview);
		TextView amountTextView = (TextView) footerLayout
				.findViewById(R.id.bottom_amount_textview);
		TextView messageTextView = (TextView) findViewById(R.id.bottom_message_textview);
		welcomeTextView.setText(getString(R.string.welcome) + ", "
				+ affiliateModel.firstName + " " + affiliateModel.lastName);
		// Paid and pending amounts are added, then the cast drops any fraction. For example, 12.5
		// plus 30.75 gives 43.25, shown as 43.
		int totalAmount = (int) (affiliateModel.amountToBePaid + affiliateModel.amountPaid);

		// A zero or negative total shows the current-bonus text with an invitation to add
		// referrals in the small font; the bottom message view is left as it was.
		if (totalAmount <= 0) {
			amountTextView.setText(getString(R.string.current_bonus_text)
					+ " $ " + totalAmount + ".\n"
					+ getString(R.string.add_referrals_text));
			amountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConstant.FOOTER_FONT_SMALL);
		} else {
			// A positive total shows just the amount in the medium font, and the bottom message
			// shows the bonus message followed by the bonus amount.
			amountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConstant.FOOTER_FONT_MEDIUM);

			amountTextView.setText("$ " + totalAmount);

			messageTextView.setText(affiliateModel.bonusMessage + " "
					+ affiliateModel.bonusAmount);
		}
	}

	/**
	 * Adds the model to the intent returned by getIntent, keyed by the AffiliateModel simple name,
	 * so it lives only as long as this activity instance.
	 */
	private void saveAffiliatesModelInIntent(AffiliateModel affiliateModel) {
		Intent intent = getIntent();
		intent.putExtra(AffiliateModel.class.getSimpleName(), affiliateModel);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The logout item is added in code with id 10 and order 1, using the custom text view as
		// its action view. Taps land on the view's click listener, not onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.logout_menu, menu);
		tv = new TextView(this);
		tv.setText(getString(R.string.logout));
		tv.setTextColor(getResources().getColor(R.color.actionbar_text_color));
		tv.setOnClickListener(this);
		tv.setPadding(0, 0, 30, 0);
		tv.setEnabled(true);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(14);
		menu.add(0, 10, 1, R.string.logout).setActionView(tv)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		// Show the new-message badge when there are unread messages
		ImageView	ivnewmessage = (ImageView) findViewById(R.id.ivnewmessage);

		// A badge count of 0 hides the new-message icon; any other count shows it.
		int number =SharedPreferenceManager
				.getSharedInstance().getBadgeCount();
		if (number == 0) {
			ivnewmessage.setVisibility(View.GONE);
		} else {
			ivnewmessage.setVisibility(View.VISIBLE);
		}
	     // The receiver repeats the same badge check whenever an UPDATE_BADGE broadcast arrives
	     // while the screen is resumed.
	     IntentFilter intentFilter = new IntentFilter("android.intent.action.UPDATE_BADGE");
	        mReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					ImageView	ivnewmessage= (ImageView) findViewById(R.id.ivnewmessage);

				 int 	number =SharedPreferenceManager
							.getSharedInstance().getBadgeCount();
					
					if (number == 0) {
						ivnewmessage.setVisibility(View.GONE);
					} else {
						ivnewmessage.setVisibility(View.VISIBLE);
					}
				}
			};
			registerReceiver(mReceiver, intentFilter);
		// Repeats the bonus request and product label on every return to this screen, so a product
		// chosen in SelectProductActivity appears here.
		getBonusData();
		setProductName();
		super.onResume();
	}

	/**
	 * Forwards the affiliate stored by setDataOnView under the HomeActivity1 simple name. It is
	 * null if no bonus reply has been stored yet, because getParcelableExtra returns null for a
	 * missing key.
	 */
	public void onLeadHistoryClicked(View view) {
		Intent leadHistoryIntent = new Intent(this, LeadHistoryActivity.class);
		AffiliateModel affiliateModel = getAffiliateModelFromIntent();
		leadHistoryIntent.putExtra(HomeActivity1.class.getSimpleName(),
				affiliateModel);
		startActivity(leadHistoryIntent);
	}

	private AffiliateModel getAffiliateModelFromIntent() {
		Intent intent = getIntent();
		return intent.getParcelableExtra(AffiliateModel.class.getSimpleName());
	}

	public void onSelectProductClicked(View view) {
		Intent selectProductActivity = new Intent(this,
				SelectProductActivity.class);
		startActivity(selectProductActivity);
	}

	/**
	 * AddLeadActivity opens only once a product is chosen (productID not 0); otherwise a toast
	 * asks the user to pick one.
	 */
	public void onAddLeadsClicked(View view) {
		SharedPreferenceManager sf = SharedPreferenceManager
				.getSharedInstance();
		ProductModel productModel = sf.getProductModelFromPreferences();
		if (productModel.productID == 0) {
			showSelectProductToast();
		} else {
			Intent intent = new Intent(this,
					AddLeadActivity.class);
			startActivity(intent);
		}
	}

	private void showSelectProductToast() {
		Toast.makeText(this, "Select a product to continue", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Settings Activity open on Click
	 * */
	public void onSettingsClicked(View view) {
		Intent intent = new Intent(this,
				SettingsActivity.class);
		startActivity(intent);
	}

	/**
	 * Share Activity open on click
	 * */
	public void onShareClicked(View view) {
		Intent shareActivity = new Intent(this, ShareActivity.class);
		startActivity(shareActivity);
	}

	/**
	 * Message Inbox Activity open on click
	 * */
	public void onMessagingClicked(View view) {
		Intent intent = new Intent(this, MessgeInboxActivity.class);
		startActivity(intent);
	}

	/**
	 * Notification Activity Open on Click
	 * */
	public void onNotificationsClicked(View view) {
		Intent intent = new Intent(this, NotificationsActivity.class);
		startActivity(intent);
	}

	/**
	 * Wraps the stored affiliate in a notification model and raises the logout request. Success
	 * comes back through LogoutSuccessfulObserver to onLogoutSuccessFull.
	 */
	private void logoutUser() {
		NotificationModel notificationModel;
		AffiliateModel affiliateModel = new AffiliateModel();
		SharedPreferenceManager sharedPrefManager = SharedPreferenceManager
				.getSharedInstance();
		affiliateModel = sharedPrefManager.getAffiliateModel();
		notificationModel = AppUtility.getNotificationModel(this,
				affiliateModel, null);
		LogoutRequestObserver.getSharedInstance().raiseNotification(
				notificationModel);
	}

	/**
	 * Casts the payload to BaseModel and toasts its message. It then starts LoginActivity and
	 * finishes, so Back does not return to this screen.
	 */
	private void onLogoutSuccessFull(Object data) {
		BaseModel baseModel = (BaseModel) AppUtility
				.getResponseDataFromNotification(data);
		String logoutResponseMessage = baseModel.message;
		Utility.LHTToast(this, logoutResponseMessage, Toast.LENGTH_SHORT);
		openLoginActivity();
		finish();
	}

	private void openLoginActivity() {
		Intent loginActivity = new Intent(this, LoginActivity.class);
		startActivity(loginActivity);
	}

	/**
	 * Only the logout text view registers this listener, so every click here is a logout.
	 */
	@Override
	public void onClick(View v) {
		logoutUser();
	}

	/**
	 * Removing this activity from the shared subjects stops them from holding or notifying it
	 * after destruction.
	 */
	@Override
	protected void onDestroy() {
		deleteObservers();
		super.onDestroy();
	}

	/**
	 * Removes the same three subjects that addObservers registered, so the two methods must stay
	 * in step.
	 */
	private void deleteObservers() {
		LogoutSuccessfulObserver.getSharedInstance().deleteObserver(this);
		GetBonusDataSuccessfullObserver.getSharedInstance().deleteObserver(
				this);
		SaveSettingsSuccessfulObserver.getSharedInstance().deleteObserver(this);
	}

	/**
	 * Opens the monitoring screen; the section is visible only when AppConstant.IsMonitoring is 1.
	 */
	public void onMonitoringClicked(View view) {
		Intent intent = new Intent(this, MonitoringActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens the review screen; the section is visible only when AppConstant.IsRatNRev is 1.
	 */
	public void onWrireClicked(View view) {
		Intent intent = new Intent(this, WritereviewActivity.class);
		startActivity(intent);
	}
}
