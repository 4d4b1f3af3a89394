/*
 * Tests the app's API layer end to end. Each test raises a request observer with a
 * NotificationModel from TestSupport.request, as a screen would, and TestSupport.answer runs the
 * main looper until either the expected success observer or ErrorOccuredObserver fires. The answer
 * fails on an error notice unless that is the one expected. The backend replacement is started
 * before every test and answers from its seeded data, such as company code 1001 and user 101 with
 * their leads. Tests that write data first create a fresh partner with a unique email through
 * newSignedInPartner, so their leads and settings don't mix with seeded or earlier data.
 */
package com.DalriNor.revisionenergy.managers.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.DalriNor.revisionenergy.TestSupport.answer;
import static com.DalriNor.revisionenergy.TestSupport.login;
import static com.DalriNor.revisionenergy.TestSupport.request;

import com.DalriNor.revisionenergy.TestSupport;
import com.DalriNor.revisionenergy.apifunctions.Api;
import com.DalriNor.revisionenergy.constants.AppConstant;
import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.models.BaseModel;
import com.DalriNor.revisionenergy.models.ErrorModel;
import com.DalriNor.revisionenergy.models.FranchiseeModel;
import com.DalriNor.revisionenergy.models.LeadModel;
import com.DalriNor.revisionenergy.models.NotificationModel;
import com.DalriNor.revisionenergy.models.ProductModel;
import com.DalriNor.revisionenergy.models.SalesRepModel;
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
import com.DalriNor.revisionenergy.observers.LogoutRequestObserver;
import com.DalriNor.revisionenergy.observers.LogoutSuccessfulObserver;
import com.DalriNor.revisionenergy.observers.ProductsReceivedObserver;
import com.DalriNor.revisionenergy.observers.SaveSettingsRequestObserver;
import com.DalriNor.revisionenergy.observers.SaveSettingsSuccessfulObserver;
import com.DalriNor.revisionenergy.observers.UpdateLeadDetailsRequestObserver;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Each request observer, raised as the screens raise it, answered by the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class APIManagerTest {

	/**
	 * Runs before every test, so each test can reach the backend at AppConstant.BASE_URL whatever
	 * order the tests run in.
	 */
	@Before
	public void startBackend() {
		TestSupport.startBackend();
	}

	/** Signs up a new partner with rep 11 of franchisee 21, signs in and stores them as LoginActivity does. */
	private static AffiliateModel newSignedInPartner() {
		AffiliateModel affiliateModel = new AffiliateModel();
		// System.nanoTime gives each call an address no earlier call has used, so every sign-up is
		// for a new account.
		affiliateModel.emailAddress = "api" + System.nanoTime() + "@example.com";
		affiliateModel.password = "secret1";
		affiliateModel.firstName = "Ann";
		affiliateModel.lastName = "Api";
		affiliateModel.franchiseeModel = new FranchiseeModel();
		// Franchisee 21 is the franchiseeId that the rep listing returns for company code 1001, so
		// the new partner belongs to that company.
		affiliateModel.franchiseeModel.franchiseeId = 21;
		affiliateModel.salesRepModel = new SalesRepModel();
		affiliateModel.salesRepModel.salesRepId = 11;
		BaseModel created = (BaseModel) answer(CreateAccountSuccessfullObserver.getSharedInstance(),
				() -> CreateAccountObserver.getSharedInstance().raiseNotification(request(affiliateModel))).responseObj;
		// The account has to exist before the login below can succeed.
		assertEquals("Your account has been created successfully.", created.message);

		AffiliateModel signedIn = login(affiliateModel.emailAddress, "secret1");
		// Later steps read the session token and the affiliate model back from
		// SharedPreferenceManager, so the signed-in partner is stored here first.
		SharedPreferenceManager.getSharedInstance().setAffiliateDataInSharedPreference(signedIn);
		return signedIn;
	}

	/**
	 * Only userId is set on the request. The unchecked cast relies on the success notice carrying
	 * the parsed list as its response.
	 */
	private static ArrayList<LeadModel> leadHistory(int userId) {
		LeadModel leadModel = new LeadModel();
		leadModel.userId = userId;
		return (ArrayList<LeadModel>) answer(AllLeadsDataReceivedObserver.getSharedInstance(),
				() -> GetAllLeadsDataObserver.getSharedInstance().raiseNotification(request(leadModel))).responseObj;
	}

	@Test
	public void salesRepsOfTheCompanyCodeAreListed() {
		FranchiseeModel franchiseeModel = new FranchiseeModel();
		franchiseeModel.franchiseeCode = 1001;
		franchiseeModel.appCode = "REA218";
		ArrayList<SalesRepModel> reps = (ArrayList<SalesRepModel>) answer(GetSalesRepResponseObserver.getSharedInstance(),
				() -> GetSalesRepRequestObserver.getSharedInstance().raiseNotification(request(franchiseeModel))).responseObj;

		// Company code 1001 with app code "REA218" lists three reps; the first is Alice of
		// franchisee 21, whose mla arrives as the string "1".
		assertEquals(3, reps.size());
		assertEquals("Alice", reps.get(0).salesRepFirstName);
		assertEquals(21, reps.get(0).franchiseeModel.franchiseeId);
		assertEquals("1", reps.get(0).franchiseeModel.mla);
	}

	@Test
	public void createdAccountSignsIn() {
		AffiliateModel signedIn = newSignedInPartner();

		// A positive id and a non-empty token show a real session came back, and the franchisee
		// name shows franchisee 21 from the sign-up was joined back in.
		assertTrue(signedIn.userId > 0);
		assertFalse(signedIn.sessionToken.isEmpty());
		assertEquals("Ann", signedIn.firstName);
		assertEquals("Sunrise Solar Partners", signedIn.franchiseeModel.franchiseeNameinApp);
	}

	@Test
	public void forgetPasswordAnswersWithTheServerMessage() {
		AffiliateModel affiliateModel = new AffiliateModel();
		affiliateModel.emailAddress = "partner@example.com";
		BaseModel response = (BaseModel) answer(ForgetPasswordRequestSuccessObserver.getSharedInstance(),
				() -> ForgetPasswordRequestObserver.getSharedInstance().raiseNotification(request(affiliateModel))).responseObj;

		// The server's message is passed through unchanged, with the requested address inside it.
		assertEquals("Password reset instructions have been sent to partner@example.com.", response.message);
	}

	@Test
	public void bonusDataFillsTheAmountsAndSwitches() {
		AffiliateModel affiliateModel = new AffiliateModel();
		affiliateModel.userId = 101;
		AffiliateModel response = (AffiliateModel) answer(GetBonusDataSuccessfullObserver.getSharedInstance(),
				() -> GetBonusDataRequestObserver.getSharedInstance().raiseNotification(request(affiliateModel))).responseObj;

		// The amounts arrive as floats and are compared within 0.001, while bonusAmount stays the
		// text "$250". The same answer also sets the static AppConstant fields IsChatOn and
		// RFECODE, which keep those values in the JVM after the test ends.
		assertEquals(650f, response.amountPaid, 0.001);
		assertEquals(250f, response.amountToBePaid, 0.001);
		assertEquals("$250", response.bonusAmount);
		assertEquals(1, AppConstant.IsChatOn);
		assertEquals("PAT101", AppConstant.RFECODE);
	}

	@Test
	public void logoutClearsTheStoredSession() {
		AffiliateModel signedIn = newSignedInPartner();
		// Checks that a session was stored first, so the empty token afterwards shows logout
		// cleared it.
		assertFalse(SharedPreferenceManager.getSharedInstance().getSessionToken().isEmpty());

		BaseModel response = (BaseModel) answer(LogoutSuccessfulObserver.getSharedInstance(),
				() -> LogoutRequestObserver.getSharedInstance().raiseNotification(request(signedIn))).responseObj;

		assertEquals("You have been logged out successfully.", response.message);
		// Logout leaves an empty string, not null, as the stored session token.
		assertEquals("", SharedPreferenceManager.getSharedInstance().getSessionToken());
	}

	@Test
	public void addedLeadAppearsUnverifiedWithTheChosenProduct() {
		AffiliateModel signedIn = newSignedInPartner();
		ProductModel productModel = new ProductModel();
		productModel.productID = 2;
		// The lead itself carries no product id, so the 2 that history shows at the end comes from
		// this stored product.
		SharedPreferenceManager.getSharedInstance().saveProductModelInPreferences(productModel);
		LeadModel leadModel = new LeadModel();
		leadModel.firstName = "Lee";
		leadModel.lastName = "Lead";
		leadModel.phoneNumber = "207-555-0999";
		leadModel.userId = signedIn.userId;
		leadModel.sessionToken = signedIn.sessionToken;
		BaseModel response = (BaseModel) answer(LeadsAddedObserver.getSharedInstance(),
				() -> AddLeadsObserver.getSharedInstance().raiseNotification(request(leadModel))).responseObj;
		assertEquals("Referral Lee Lead has been added successfully.", response.message);

		ArrayList<LeadModel> leads = leadHistory(signedIn.userId);
		// A fresh partner has no other leads, so the new lead is the only entry and starts as
		// UNVERIFIED_LEAD.
		assertEquals(1, leads.size());
		assertEquals("Lee Lead", leads.get(0).getFullname());
		assertEquals(AppConstant.LeadStatus.UNVERIFIED_LEAD, leads.get(0).status);
		assertEquals(2, leads.get(0).productId);
	}

	@Test
	public void leadHistoryReadsStatusesAndAmounts() {
		ArrayList<LeadModel> leads = leadHistory(101);
		LeadModel oscar = null;
		// Picks out the seeded lead with userId 502 from user 101's history; if several match, the
		// last one wins.
		for (LeadModel leadModel : leads)
			if (leadModel.userId == 502)
				oscar = leadModel;

		// The server's status text comes back as the CONVERTED_OPPORTUNITY constant, and
		// amountEarned as a float compared within 0.001.
		assertEquals(AppConstant.LeadStatus.CONVERTED_OPPORTUNITY, oscar.status);
		assertEquals(250f, oscar.amountEarned, 0.001);
		assertEquals("Oscar Opportunity", oscar.getFullname());
	}

	@Test
	public void updatedLeadDetailsShowInHistory() throws IOException {
		AffiliateModel signedIn = newSignedInPartner();
		LeadModel newLead = new LeadModel();
		newLead.firstName = "Ula";
		newLead.lastName = "Before";
		newLead.phoneNumber = "207-555-0998";
		newLead.notes = "Call after work";
		newLead.avgElectricityBill = 120;
		newLead.userId = signedIn.userId;
		// The lead to update is then taken from history rather than from newLead, so it carries
		// whatever the server filled in when it was added.
		answer(LeadsAddedObserver.getSharedInstance(), () -> AddLeadsObserver.getSharedInstance().raiseNotification(request(newLead)));
		LeadModel lead = leadHistory(signedIn.userId).get(0);
		lead.lastName = "After";
		// affiliateId and sessionToken are set on the copy from history just before the update is
		// sent.
		lead.affiliateId = signedIn.userId;
		lead.sessionToken = signedIn.sessionToken;

		BaseModel response = (BaseModel) answer(LeadDetailsUpdatedObserver.getSharedInstance(),
				() -> UpdateLeadDetailsRequestObserver.getSharedInstance().raiseNotification(request(lead))).responseObj;

		assertEquals("Referral details have been updated successfully.", response.message);
		assertEquals("Ula After", leadHistory(signedIn.userId).get(0).getFullname());
		// storedLeads reads the backend's own record because notes and the bill are not in the
		// app's parsed LeadModel. The checks show both survive the update, with the bill stored as
		// the text "120.0".
		String stored = storedLeads(signedIn.userId);
		assertTrue(stored, stored.contains("\"noteDesc\":\"Call after work\""));
		assertTrue(stored, stored.contains("\"averageElectricityBill\":\"120.0\""));

		// An empty first name must be refused: the answer is an ErrorOccuredObserver notice, and
		// history still shows the earlier name.
		lead.firstName = "";
		NotificationModel refused = answer(ErrorOccuredObserver.getSharedInstance(),
				() -> UpdateLeadDetailsRequestObserver.getSharedInstance().raiseNotification(request(lead)));
		assertEquals("First name and phone number are required.", ((ErrorModel) refused.responseObj).errorMessage);
		assertEquals("Ula After", leadHistory(signedIn.userId).get(0).getFullname());
	}

	/** The backend's own record of a user's leads, with the fields that the app's parse leaves out. */
	private static String storedLeads(int userId) throws IOException {
		// A plain OkHttp POST with the header name and value from the app's Api class and userID
		// as a form field. execute() runs synchronously on the test thread, so no looper wait is
		// needed.
		return new OkHttpClient().newCall(new Request.Builder()
				.url(AppConstant.BASE_URL + AppConstant.GET_LEADS_HISTORY_WEBSERVICE)
				.addHeader(Api.HeaderName, Api.HeaderValue)
				.post(new FormEncodingBuilder().add("userID", String.valueOf(userId)).build()).build())
				.execute().body().string();
	}

	@Test
	public void savedSettingsAreWhatTheNextSignInReturns() {
		AffiliateModel signedIn = newSignedInPartner();
		// Starts from the stored affiliate, so the saved settings carry everything the sign-in
		// returned plus the two edits.
		AffiliateModel edited = SharedPreferenceManager.getSharedInstance().getAffiliateModel();
		edited.firstName = "Anna";
		edited.city = "Bangor";
		AffiliateModel response = (AffiliateModel) answer(SaveSettingsSuccessfulObserver.getSharedInstance(),
				() -> SaveSettingsRequestObserver.getSharedInstance().raiseNotification(request(edited))).responseObj;

		assertEquals("Your profile has been updated successfully.", response.message);
		// A new sign-in that returns the edited fields shows they were saved on the server, not
		// just echoed in the response.
		AffiliateModel again = login(signedIn.emailAddress, "secret1");
		assertEquals("Anna", again.firstName);
		assertEquals("Bangor", again.city);
	}

	@Test
	public void changedPasswordSignsIn() {
		AffiliateModel signedIn = newSignedInPartner();
		AffiliateModel affiliateModel = SharedPreferenceManager.getSharedInstance().getAffiliateModel();
		// The current password goes in password and the new one in newPassword; signing in with
		// secret2 afterwards must return the same userId.
		affiliateModel.password = "secret1";
		affiliateModel.newPassword = "secret2";
		AffiliateModel response = (AffiliateModel) answer(ChangePasswordSuccessfulObserver.getSharedInstance(),
				() -> ChangePasswordRequestObserver.getSharedInstance().raiseNotification(request(affiliateModel))).responseObj;

		assertEquals("Your password has been changed successfully.", response.message);
		assertEquals(signedIn.userId, login(signedIn.emailAddress, "secret2").userId);
	}

	@Test
	public void productsOfTheCompanyAreListed() {
		AffiliateModel affiliateModel = new AffiliateModel();
		affiliateModel.userId = 101;
		ArrayList<ProductModel> products = (ArrayList<ProductModel>) answer(ProductsReceivedObserver.getSharedInstance(),
				() -> GetProductsRequestObserver.getSharedInstance().raiseNotification(request(affiliateModel))).responseObj;

		// User 101's company has three seeded products; the first has id 1 and the name "Solar PV
		// System".
		assertEquals(3, products.size());
		assertEquals(1, products.get(0).productID);
		assertEquals("Solar PV System", products.get(0).productName);
	}

	@Test
	public void refusedRequestsRaiseTheServersFirstErrorMessage() {
		AffiliateModel affiliateModel = new AffiliateModel();
		affiliateModel.emailAddress = "partner@example.com";
		affiliateModel.password = "wrong";
		NotificationModel loginError = answer(ErrorOccuredObserver.getSharedInstance(),
				() -> LoginRequestObserver.getSharedInstance().raiseNotification(request(affiliateModel)));
		assertEquals("Invalid email or password.", ((ErrorModel) loginError.responseObj).errorMessage);
		// The login error notice carries back the very request object that was raised.
		assertSame(affiliateModel, loginError.requestObj);

		FranchiseeModel franchiseeModel = new FranchiseeModel();
		franchiseeModel.franchiseeCode = 9999;
		NotificationModel repsError = answer(ErrorOccuredObserver.getSharedInstance(),
				() -> GetSalesRepRequestObserver.getSharedInstance().raiseNotification(request(franchiseeModel)));
		assertEquals("Invalid company code.", ((ErrorModel) repsError.responseObj).errorMessage);
		// The rep lookup's error notice has a null request instead, unlike login's, so observers
		// get no request object from it.
		assertNull(repsError.requestObj);
	}
}
