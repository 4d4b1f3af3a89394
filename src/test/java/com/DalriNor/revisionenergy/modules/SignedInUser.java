package com.DalriNor.revisionenergy.modules;

import com.DalriNor.revisionenergy.TestSupport;
import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.models.FranchiseeModel;

/**
 * Starts the backend and stores a seeded partner of franchisee 21 as LoginActivity stores a
 * signed-in user, so a test can open the screens behind the sign-in.
 */
public final class SignedInUser {

	private SignedInUser() {
	}

	public static void signIn(int userId, String firstName, String lastName) {
		TestSupport.startBackend();
		AffiliateModel affiliateModel = new AffiliateModel();
		affiliateModel.userId = userId;
		affiliateModel.sessionToken = "session-" + userId;
		affiliateModel.firstName = firstName;
		affiliateModel.lastName = lastName;
		affiliateModel.franchiseeModel = new FranchiseeModel();
		affiliateModel.franchiseeModel.franchiseeId = 21;
		affiliateModel.franchiseeModel.franchiseeNameinApp = "Sunrise Solar Partners";
		affiliateModel.franchiseeModel.franchiseePhoneNumber = "207-555-0100";
		SharedPreferenceManager.getSharedInstance().setAffiliateDataInSharedPreference(affiliateModel);
	}
}
