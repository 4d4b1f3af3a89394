/*
 * One shared instance wraps a single SharedPreferences file, and initializeSharedPreferences must
 * run before any other method or the null field throws. Every setter writes through an editor with
 * apply(), which updates the in-memory values at once and saves to disk in the background. Every
 * getter builds a fresh model from the stored values, with 0 or "" for a missing key, so an unset
 * field cannot be told apart from a stored empty one. Keys come partly from SharedPreferenceKeys
 * and partly from the private constants below. clearSession wipes everything except the push
 * registration id.
 */
package com.DalriNor.revisionenergy.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.DalriNor.revisionenergy.constants.AppConstant.SharedPreferenceKeys;
import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.models.FranchiseeModel;
import com.DalriNor.revisionenergy.models.ProductModel;

/**
 * Keeps the signed-in affiliate, the chosen company and product, the push registration id and
 * the unread message badge in the app's shared preferences.
 */
public class SharedPreferenceManager {
    /**
     * Name of the one preferences file that every method here reads and writes; changing it leaves
     * data stored under the old name unreachable.
     */
    private static final String PREFERENCES_NAME = "revisionenergy_preferences";
    /**
     * These keys are kept here rather than in SharedPreferenceKeys and are used only by this
     * class, so each getter and its setter must use the same constant.
     */
    private static final String BADGE_COUNT = "badgeCount";
    private static final String PRODUCT_ID = "productID";
    private static final String PRODUCT_NAME = "productName";
    private static final String PRODUCT_DESCRIPTION = "productDescription";
    private static final String COMPANY_PHONE_NUMBER = "companyPhoneNumber";

    private static SharedPreferenceManager sharedInstance;
    /**
     * Null until initializeSharedPreferences runs, and every method below dereferences it.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Synchronized so that two threads asking at the same moment cannot create two instances with
     * separate preference fields.
     */
    public static synchronized SharedPreferenceManager getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SharedPreferenceManager();
        }
        return sharedInstance;
    }

    /**
     * MODE_PRIVATE keeps the file to this app; calling this again only points at the same file.
     */
    public void initializeSharedPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the affiliate's fields and, when it has one, its company.
     */
    public void setAffiliateDataInSharedPreference(AffiliateModel affiliateModel) {
        // All the fields go into one editor and are saved by the single apply below, so readers
        // see all of them or none. Passing null to putString removes that key, and the getter then
        // returns "". The amounts are stored as floats, so a value such as 10.10 comes back as the
        // nearest float.
        SharedPreferences.Editor editor = sharedPreferences.edit()
                .putInt(SharedPreferenceKeys.USERID.getKey(), affiliateModel.userId)
                .putString(SharedPreferenceKeys.SESSION_TOKEN.getKey(), affiliateModel.sessionToken)
                .putString(SharedPreferenceKeys.FIRSTNAME.getKey(), affiliateModel.firstName)
                .putString(SharedPreferenceKeys.LASTNAME.getKey(), affiliateModel.lastName)
                .putString(SharedPreferenceKeys.PHONE_NUMBER.getKey(), affiliateModel.phoneNumber)
                .putString(SharedPreferenceKeys.EMAIL_ADDRESS.getKey(), affiliateModel.emailAddress)
                .putString(SharedPreferenceKeys.STREET1.getKey(), affiliateModel.street1)
                .putString(SharedPreferenceKeys.STREET2.getKey(), affiliateModel.street2)
                .putString(SharedPreferenceKeys.STATE.getKey(), affiliateModel.state)
                .putString(SharedPreferenceKeys.CITY.getKey(), affiliateModel.city)
                .putString(SharedPreferenceKeys.ZIP.getKey(), affiliateModel.zip)
                .putFloat(SharedPreferenceKeys.AMOUNT_PAID.getKey(), affiliateModel.amountPaid)
                .putFloat(SharedPreferenceKeys.AMOUNT_TO_BE_PAID.getKey(), affiliateModel.amountToBePaid)
                .putString(SharedPreferenceKeys.BONUS_AMOUNT.getKey(), affiliateModel.bonusAmount)
                .putString(SharedPreferenceKeys.BONUS_MESSAGE.getKey(), affiliateModel.bonusMessage)
                .putString(SharedPreferenceKeys.DEVICE_TYPE.getKey(), affiliateModel.deviceType);
        // Without a company, the stored company id, name and phone keep their old values, so an
        // earlier company survives unless clearSession ran.
        if (affiliateModel.franchiseeModel != null) {
            editor.putInt(SharedPreferenceKeys.COMPANY_ID.getKey(), affiliateModel.franchiseeModel.franchiseeId)
                    .putString(SharedPreferenceKeys.COMPANY_NAME.getKey(), affiliateModel.franchiseeModel.franchiseeNameinApp)
                    .putString(COMPANY_PHONE_NUMBER, affiliateModel.franchiseeModel.franchiseePhoneNumber);
        }
        editor.apply();
    }

    /**
     * Rebuilds a model from whatever is stored. The password is never stored here, so it stays
     * unset.
     */
    public AffiliateModel getAffiliateModel() {
        AffiliateModel affiliateModel = new AffiliateModel();
        // 0 when no one has signed in or after clearSession.
        affiliateModel.userId = sharedPreferences.getInt(SharedPreferenceKeys.USERID.getKey(), 0);
        affiliateModel.sessionToken = getSessionToken();
        affiliateModel.firstName = sharedPreferences.getString(SharedPreferenceKeys.FIRSTNAME.getKey(), "");
        affiliateModel.lastName = sharedPreferences.getString(SharedPreferenceKeys.LASTNAME.getKey(), "");
        affiliateModel.phoneNumber = sharedPreferences.getString(SharedPreferenceKeys.PHONE_NUMBER.getKey(), "");
        affiliateModel.emailAddress = sharedPreferences.getString(SharedPreferenceKeys.EMAIL_ADDRESS.getKey(), "");
        affiliateModel.street1 = sharedPreferences.getString(SharedPreferenceKeys.STREET1.getKey(), "");
        affiliateModel.street2 = sharedPreferences.getString(SharedPreferenceKeys.STREET2.getKey(), "");
        affiliateModel.state = sharedPreferences.getString(SharedPreferenceKeys.STATE.getKey(), "");
        affiliateModel.city = sharedPreferences.getString(SharedPreferenceKeys.CITY.getKey(), "");
        affiliateModel.zip = sharedPreferences.getString(SharedPreferenceKeys.ZIP.getKey(), "");
        affiliateModel.amountPaid = sharedPreferences.getFloat(SharedPreferenceKeys.AMOUNT_PAID.getKey(), 0);
        affiliateModel.amountToBePaid = sharedPreferences.getFloat(SharedPreferenceKeys.AMOUNT_TO_BE_PAID.getKey(), 0);
        affiliateModel.bonusAmount = sharedPreferences.getString(SharedPreferenceKeys.BONUS_AMOUNT.getKey(), "");
        affiliateModel.bonusMessage = sharedPreferences.getString(SharedPreferenceKeys.BONUS_MESSAGE.getKey(), "");
        affiliateModel.deviceType = sharedPreferences.getString(SharedPreferenceKeys.DEVICE_TYPE.getKey(), "");
        // The token comes from the push registration key, not from anything
        // setAffiliateDataInSharedPreference wrote; that method stores deviceType but no device
        // token.
        affiliateModel.deviceToken = getGCMRegisterId();
        // Always a non-null company, with id 0 and empty strings when none was saved.
        affiliateModel.franchiseeModel = getCompanyDetailsFromPreferences();
        return affiliateModel;
    }

    /**
     * "" when no one is signed in.
     */
    public String getSessionToken() {
        return sharedPreferences.getString(SharedPreferenceKeys.SESSION_TOKEN.getKey(), "");
    }

    /**
     * Forgets the signed-in affiliate, its company and product; the push registration id stays.
     */
    public void clearSession() {
        // Read before clearing, because clear() wipes every key, this one included.
        String registrationId = getGCMRegisterId();
        // Within one editor, clear() is carried out before the puts whatever their order, so the
        // token written here survives.
        sharedPreferences.edit().clear().putString(SharedPreferenceKeys.DEVICE_TOKEN.getKey(), registrationId).apply();
    }

    /**
     * The id stored by setDeviceRegistrationId, "" until the device is registered.
     */
    public String getGCMRegisterId() {
        return sharedPreferences.getString(SharedPreferenceKeys.DEVICE_TOKEN.getKey(), "");
    }

    public void setDeviceRegistrationId(String registrationId) {
        // This key alone outlives clearSession.
        sharedPreferences.edit().putString(SharedPreferenceKeys.DEVICE_TOKEN.getKey(), registrationId).apply();
    }

    public int getBadgeCount() {
        // 0 when no badge was ever set, or after clearSession.
        return sharedPreferences.getInt(BADGE_COUNT, 0);
    }

    public void setBadgeCount(int badgeCount) {
        sharedPreferences.edit().putInt(BADGE_COUNT, badgeCount).apply();
    }

    public void saveProductModelInPreferences(ProductModel productModel) {
        // Stored as a long to match productID. APIManager reads it back from here when it sends a
        // new lead.
        sharedPreferences.edit().putLong(PRODUCT_ID, productModel.productID)
                .putString(PRODUCT_NAME, productModel.productName)
                .putString(PRODUCT_DESCRIPTION, productModel.productDescription).apply();
    }

    /**
     * productID is 0 when no product has been chosen.
     */
    public ProductModel getProductModelFromPreferences() {
        ProductModel productModel = new ProductModel();
        productModel.productID = sharedPreferences.getLong(PRODUCT_ID, 0);
        productModel.productName = sharedPreferences.getString(PRODUCT_NAME, "");
        productModel.productDescription = sharedPreferences.getString(PRODUCT_DESCRIPTION, "");
        return productModel;
    }

    /**
     * Each field is read on its own. A company saved through saveFranchiseID alone comes back with
     * whatever name and phone were stored before, or "".
     */
    public FranchiseeModel getCompanyDetailsFromPreferences() {
        FranchiseeModel franchiseeModel = new FranchiseeModel();
        franchiseeModel.franchiseeId = sharedPreferences.getInt(SharedPreferenceKeys.COMPANY_ID.getKey(), 0);
        franchiseeModel.franchiseeNameinApp = sharedPreferences.getString(SharedPreferenceKeys.COMPANY_NAME.getKey(), "");
        franchiseeModel.franchiseePhoneNumber = sharedPreferences.getString(COMPANY_PHONE_NUMBER, "");
        return franchiseeModel;
    }

    /**
     * Changes only the id; the name and phone keep their stored values.
     */
    public void saveFranchiseID(int franchiseeId) {
        sharedPreferences.edit().putInt(SharedPreferenceKeys.COMPANY_ID.getKey(), franchiseeId).apply();
    }

    /**
     * Changes only the name, in the same key that setAffiliateDataInSharedPreference and
     * getCompanyDetailsFromPreferences use.
     */
    public void saveFranchiseNameInApp(String franchiseeNameInApp) {
        sharedPreferences.edit().putString(SharedPreferenceKeys.COMPANY_NAME.getKey(), franchiseeNameInApp).apply();
    }
}
