/*
 * Runs the home screen: it greets the stored affiliate, shows the chosen referral product, and
 * starts other screens or web pages from section taps. onCreate binds the section views and
 * subscribes to three shared Observable singletons, then raises a bonus-data request. The reply
 * comes back through update, which fills the greeting and footer, shows or hides sections by the
 * AppConstant flags, and stores the affiliate model in this activity's Intent for later taps to
 * read. onResume repeats the request and registers a badge receiver that onPause unregisters, and
 * onDestroy removes the observers. Logout goes out as a request notification and returns through
 * update, which opens login and finishes.
 */
package com.DalriNor.revisionenergy.modules.lead;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
 * Observer receives the logout, bonus-data and save-settings replies; OnClickListener is set only
 * on the custom logout action view, so every onClick here means logout.
 */
public class HomeActivity extends Activity implements Observer, View.OnClickListener {

	/**
	 * Logout action view, built in onCreateOptionsMenu.
	 */
	TextView tv;
	RelativeLayout share_section_layout, messaging_section_layout,
			notification_section_layout;
	RelativeLayout net_section_layout, monitoring_section_layout,
			w_section_layout;
	RelativeLayout service_section_layout, contactUs_section_layout;
	/**
	 * Each divider is shown or hidden together with its section in setDataOnView, so no divider is
	 * left under a hidden section.
	 */
	View share_divider_view, messaging_divider_view, notification_divider_view,
			net_divider_view, monitoring_second_divider, write_second_divider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_layout);

		// The theme is applied to the whole decor view right after inflation, before any view is
		// looked up or filled.
		SettingsManager.setHomeScreenTheme(this, getWindow().getDecorView(),
				AppDelegate.getAppTheme());

		share_divider_view = findViewById(R.id.share_divider_view);
		messaging_divider_view = findViewById(R.id.messaging_divider_view);
		notification_divider_view = findViewById(R.id.notification_divider_view);
		net_divider_view = findViewById(R.id.net_divider_view);
		monitoring_second_divider = findViewById(R.id.second_divider_view2);
		write_second_divider = findViewById(R.id.second_divider_view3);

		share_section_layout = (RelativeLayout) findViewById(R.id.share_section_layout);
		messaging_section_layout = (RelativeLayout) findViewById(R.id.messaging_section_layout);
		notification_section_layout = (RelativeLayout) findViewById(R.id.notification_section_layout);
		net_section_layout = (RelativeLayout) findViewById(R.id.net_section_layout);
		monitoring_section_layout = (RelativeLayout) findViewById(R.id.monitoring_section_layout);
		w_section_layout = (RelativeLayout) findViewById(R.id.w_section_layout);
		service_section_layout = (RelativeLayout) findViewById(R.id.service_section_layout);
		contactUs_section_layout = (RelativeLayout) findViewById(R.id.contactUs_section_layout);

		// Observers are registered before getBonusData raises its request, so a reply sent through
		// GetBonusDataSuccessfullObserver can reach update.
		addObservers();
		setAffiliateNames();
		getBonusData();
		configrueActionBar();
		setProductName();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// unregisterReceiver throws if the receiver was never registered, and the catch keeps
		// onPause from failing in that case.
		try {

			unregisterReceiver(mReceiver);

		} catch (Exception e) {
		}
	}

	private void setProductName() {

		ProductModel productModel = SharedPreferenceManager.getSharedInstance()
				.getProductModelFromPreferences();

		// A productID of 0 means no product has been chosen; onAddLeadsClicked uses the same test.
		if (productModel.productID == 0) {

			isProductSelected(false, productModel);

		} else {

			isProductSelected(true, productModel);
		}
	}

	/**
	 * Only the label's visibility and text change here, e.g. a product named "Solar" shows
	 * "Referral Product : Solar".
	 */
	private void isProductSelected(boolean isSelected, ProductModel productModel) {

		TextView textView = (TextView) findViewById(R.id.selected_product_textview);

		RelativeLayout addLeadSectionLayout = (RelativeLayout) findViewById(R.id.add_lead_section_layout);
		RelativeLayout leadHistorySectionLayout = (RelativeLayout) findViewById(R.id.lead_history_section_layout);

		if (isSelected) {

			textView.setVisibility(View.VISIBLE);
			textView.setText("Referral Product : "+productModel.productName);

		} else {

			textView.setVisibility(View.GONE);
		}
	}

	/**
	 * Both listed themes pick the same dark blue; any other theme leaves the label colours as
	 * inflated.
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
	 * Applies the one colour to the four section labels in turn.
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
	 * Fills the greeting from the stored model right away; setDataOnView rewrites it later with
	 * the names from the bonus reply.
	 */
	private void setAffiliateNames() {

		AffiliateModel affiliateModel = SharedPreferenceManager
				.getSharedInstance().getAffiliateModel();

		TextView welcomeTextView = (TextView) findViewById(R.id.header_title_textview);
		welcomeTextView.setText(getString(R.string.welcome) + ", "
				+ affiliateModel.firstName + " " + affiliateModel.lastName);
	}

	private void configrueActionBar() {

		// The name comes from company details stored in preferences; the two branches use the
		// resource-id and plain-string forms of setActionBarProperties.
		String franchiseName = SharedPreferenceManager.getSharedInstance()
				.getCompanyDetailsFromPreferences().franchiseeNameinApp;
		// Falls back to the default title when no franchisee name is set
		if (franchiseName == null || franchiseName.equalsIgnoreCase("")) {
			AppUtility.setActionBarProperties(getActionBar(), R.string.home,
					false);
		} else {
			AppUtility.setActionBarProperties(getActionBar(),
					franchiseName, false);
		}
	}

	/**
	 * Nothing is returned here: the request carries the stored affiliate and a null third
	 * argument, and the result arrives through GetBonusDataSuccessfullObserver into update.
	 */
	private void getBonusData() {

		AffiliateModel affiliateModel = SharedPreferenceManager
				.getSharedInstance().getAffiliateModel();

		GetBonusDataRequestObserver
				.getSharedInstance()
				.raiseNotification(
						AppUtility.getNotificationModel(this, affiliateModel,
								null));
	}

	private void addObservers() {

		LogoutSuccessfulObserver.getSharedInstance().addObserver(this);
		GetBonusDataSuccessfullObserver.getSharedInstance().addObserver(this);
		SaveSettingsSuccessfulObserver.getSharedInstance().addObserver(this);
	}

	/**
	 * Bonus-data and save-settings replies both go to setDataOnView, so both payloads must be
	 * AffiliateModel; notifications from any other observable are ignored.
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

	private void setAffiliateName(Object data) {

		AffiliateModel affiliateModel = (AffiliateModel) AppUtility
				.getResponseDataFromNotification(data);

		TextView welcomeTextView = (TextView) findViewById(R.id.header_title_textview);
		welcomeTextView.setText(getString(R.string.welcome) + ", "
				+ affiliateModel.firstName + " " + affiliateModel.lastName);

	}

	/**
	 * Casts the reply payload to AffiliateModel, then sets section visibility, the greeting and
	 * the footer bonus text.
	 */
	private void setDataOnView(Object data) {

		AffiliateModel affiliateModel = (AffiliateModel) AppUtility
				.getResponseDataFromNotification(data);

		// Stored so onLeadHistoryClicked and onMyNetworkClicked can read it; until the first reply
		// arrives the extra is absent and getParcelableExtra returns null.
		saveAffiliatesModelInIntent(affiliateModel);

		// Each flag shows its section only when it equals exactly 1; any other value hides both
		// the section and its divider.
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

		if (AppConstant.IsMyNetworkingOn == 1) {
			net_divider_view.setVisibility(View.VISIBLE);
			net_section_layout.setVisibility(View.VISIBLE);
		} else {
			net_divider_view.setVisibility(View.GONE);
			net_section_layout.setVisibility(View.GONE);
		}

		if (AppConstant.IsMonitoring == 1) {
			monitoring_second_divider.setVisibility(View.VISIBLE);
			monitoring_section_layout.setVisibility(View.VISIBLE);
		} else {
			monitoring_second_divider.setVisibility(View.GONE);
			monitoring_section_layout.setVisibility(View.GONE);
		}

		if (AppConstant.IsRatNRev == 1) {
			write_second_divider.setVisibility(View.VISIBLE);
			w_section_layout.setVisibility(View.VISIBLE);
		} else {
			write_second_divider.setVisibility(View.GONE);
			w_section_layout.setVisibility(View.GONE);
		}

		if (AppConstant.jsonArrayMonlink != null) {
			Log.e("jsonArrayMonlink", AppConstant.jsonArrayMonlink + "");
		} else {
			Log.e("jsonArrayMonlink", AppConstant.jsonArrayMonlink + "");
		}

		// The amount view is looked up inside the footer layout, while the message view is looked
		// up across the whole screen.
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.footer_layout);

		TextView welcomeTextView = (TextView) findViewById(R.id.header_title_textview);
		TextView bonusMessageTextView = (TextView) relativeLayout
				.findViewById(R.id.bottom_amount_textview);
		TextView messageText = (TextView) findViewById(R.id.bottom_message_textview);

		welcomeTextView.setText(getString(R.string.welcome) + ", "
				+ affiliateModel.firstName + " " + affiliateModel.lastName);
		// Total bonus is amount still owed plus amount already paid; when these hold fractions the
		// int cast drops them, e.g. 12.5 + 30.75 gives 43.
		int amount = (int) (affiliateModel.amountToBePaid + affiliateModel.amountPaid);
		// Zero or less shows the current-bonus text with the add-referrals prompt in the small
		// font and leaves the bottom message view untouched; a positive total such as 43 shows "$
		// 43" in the medium font and fills the message with bonusMessage and bonusAmount.
		if (amount <= 0)

		{
			bonusMessageTextView.setText(getString(R.string.current_bonus_text)
					+ " $ " + amount + ".\n"
					+ getString(R.string.add_referrals_text));
			bonusMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConstant.FOOTER_FONT_SMALL);

		} else {
			bonusMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConstant.FOOTER_FONT_MEDIUM);
			bonusMessageTextView.setText("$ " + amount);
			messageText.setText(affiliateModel.bonusMessage + " "
					+ affiliateModel.bonusAmount);
		}

	}

	/**
	 * getIntent returns the same Intent object each time unless it is replaced, so the extra stays
	 * readable for the life of this activity.
	 */
	private void saveAffiliatesModelInIntent(AffiliateModel affiliateModel) {

		Intent intent = getIntent();
		intent.putExtra(AffiliateModel.class.getSimpleName(), affiliateModel);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The custom TextView becomes the item's action view, so taps go to this activity's
		// onClick rather than to onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.logout_menu, menu);

		// create a custom TextView for the action bar item
		tv = new TextView(this);
		tv.setText(getString(R.string.logout));
		tv.setTextColor(getResources().getColor(R.color.actionbar_text_color));
		tv.setOnClickListener(this);
		tv.setPadding(0, 0, 30, 0);
		tv.setEnabled(true);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(14f);
		// the Menu Option
		menu.add(0, 10, 1, R.string.logout).setActionView(tv)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * No item is handled here; every selection is passed to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A new receiver is created and registered on each onResume and unregistered in onPause, so at
	 * most one is registered while the screen is in front.
	 */
	private BroadcastReceiver mReceiver;

	@Override
	protected void onResume() {

		// The new-message icon shows only when the stored badge count is non-zero; the receiver
		// below repeats the same check when the badge broadcast arrives.
		ImageView ivnewmessage = (ImageView) findViewById(R.id.ivnewmessage);

		int unread_msgcount = SharedPreferenceManager.getSharedInstance()
				.getBadgeCount();
		if (unread_msgcount == 0) {
			ivnewmessage.setVisibility(View.GONE);
		} else {

			ivnewmessage.setVisibility(View.VISIBLE);
		}

		// The action string must match exactly the one the sender broadcasts, or onReceive never
		// runs.
		IntentFilter filter = new IntentFilter("android.intent.action.UPDATE_BADGE");
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				ImageView ivnewmessage = (ImageView) findViewById(R.id.ivnewmessage);

				int unread_msgcount = SharedPreferenceManager
						.getSharedInstance().getBadgeCount();
				if (unread_msgcount == 0) {
					ivnewmessage.setVisibility(View.GONE);
				} else {

					ivnewmessage.setVisibility(View.VISIBLE);
				}

			}
		};

		registerReceiver(mReceiver, filter);

		// Re-requesting bonus data and re-reading the product on every resume picks up changes
		// made on other screens, such as a product chosen in SelectProductActivity.
		getBonusData();
		setProductName();
		super.onResume();
	}

	public void onLeadHistoryClicked(View view) {

		Intent intent = new Intent(this, LeadHistoryActivity.class);
		AffiliateModel affiliateModel = getAffiliateModelFromIntent();
		// Passed on under this class's simple name, a different key from the one used to store it
		// in this activity's own Intent.
		intent.putExtra(HomeActivity.class.getSimpleName(), affiliateModel);
		startActivity(intent);
	}

	private AffiliateModel getAffiliateModelFromIntent() {

		Intent intent = getIntent();
		return intent
				.getParcelableExtra(AffiliateModel.class.getSimpleName());
	}

	public void onSelectProductClicked(View view) {

		Intent intent = new Intent(this, SelectProductActivity.class);
		startActivity(intent);

	}

	public void onAddLeadsClicked(View view) {

		// Adding leads needs a selected product; with productID 0 only a toast is shown.
		if (SharedPreferenceManager.getSharedInstance()
				.getProductModelFromPreferences().productID == 0) {

			showSelectProductToast();

		} else {

			Intent intent = new Intent(this, AddLeadActivity.class);
			startActivity(intent);
		}

	}

	private void showSelectProductToast() {

		Toast.makeText(this, "Select a product to continue", Toast.LENGTH_SHORT)
				.show();
	}

	public void onSettingsClicked(View view) {

		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}

	public void onShareClicked(View veiw) {

		Intent intent = new Intent(this, ShareActivity.class);
		startActivity(intent);
	}

	public void onMessagingClicked(View view) {

		Intent intent = new Intent(this, MessgeInboxActivity.class);
		startActivity(intent);
	}

	public void onNotificationsClicked(View view) {

		Intent intent = new Intent(this, NotificationsActivity.class);
		startActivity(intent);
	}

	// Controller Actions
	private void logoutUser() {

		AffiliateModel affiliateModel = new AffiliateModel();
		affiliateModel = SharedPreferenceManager.getSharedInstance()
				.getAffiliateModel();
		NotificationModel notificationModel = AppUtility.getNotificationModel(
				this, affiliateModel, null);
		LogoutRequestObserver.getSharedInstance().raiseNotification(
				notificationModel);
	}

	private void onLogoutSuccessFull(Object data) {

		// The payload is read as a BaseModel and its message is shown in a short toast.
		BaseModel baseModel = (BaseModel) AppUtility
				.getResponseDataFromNotification(data);
		String logoutResponseMessage = baseModel.message;
		Utility.LHTToast(this, logoutResponseMessage, Toast.LENGTH_SHORT);
		openLoginActivity();
		// finish removes this screen, so going back from the login screen does not return here.
		finish();
	}

	private void openLoginActivity() {

		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		logoutUser();

	}

	@Override
	protected void onDestroy() {

		// Removing this activity from the shared observables stops them from holding and notifying
		// it after it is destroyed.
		deleteObservers();
		super.onDestroy();
	}

	private void deleteObservers() {

		LogoutSuccessfulObserver.getSharedInstance().deleteObserver(this);
		GetBonusDataSuccessfullObserver.getSharedInstance()
				.deleteObserver(this);
		SaveSettingsSuccessfulObserver.getSharedInstance().deleteObserver(this);
	}

	public void onMyNetworkClicked(View view) {

		Intent intent = new Intent(this, MyNetworking.class);
		// The networking screen gets the referral code and the user id as a string, with the id
		// read from the model stored by setDataOnView.
		intent.putExtra("RFECODE", AppConstant.RFECODE);

		AffiliateModel affiliateModel = getAffiliateModelFromIntent();
		intent.putExtra("userID", affiliateModel.userId + "");
		startActivity(intent);
	}

	public void onWrireClicked(View view) {

		Intent intent = new Intent(this, WritereviewActivity.class);
		startActivity(intent);
	}

	public void onMonitoringClicked(View view) {

		Intent intent = new Intent(this, MonitoringActivity.class);
		startActivity(intent);
	}

	public void onServiceRequestClicked(View view) {

		// Opens the page with an ACTION_VIEW intent, so whichever installed app handles web links
		// shows it.
		String url = "http://www.installer-company.example/about/service-request.html";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);

	}

	public void onContactUsClicked(View view) {

		Intent intent = new Intent(this, ContactUsActivity.class);
		startActivity(intent);
	}

	public void onourWebSiteClicked(View view) {

		String url = "http://www.installer-company.example/";
		Intent i1 = new Intent(Intent.ACTION_VIEW);
		i1.setData(Uri.parse(url));
		startActivity(i1);

	}

	public void onprivacyWebSiteClicked(View view) {

		// The PDF link is passed through an online document viewer so a browser can display the
		// file directly.
		String url = "https://docs.google.com/viewer?url=http://partnerlogin.partner-portal.example/application/upload/privacy_policy/partner_privacy_policy.pdf";
		Intent i1 = new Intent(Intent.ACTION_VIEW);
		i1.setData(Uri.parse(url));
		startActivity(i1);

	}

}
