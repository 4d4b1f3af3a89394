/*
 * Turns the JSON text held in a RequestData's responseData into the app's model objects for login,
 * account, lead, franchisee, bonus, sales-rep and product calls. Most parsers take one of two
 * shared paths: getResponseDataJSONObject yields the first object under the response-data key, and
 * getResponseDataJSONArray yields the nested array inside it. Login, change-password,
 * save-settings and bonus parsing fill the AffiliateModel the caller put in senderData, not a new
 * one. getResponseDataJSONObject also copies feature flags and link arrays into static AppConstant
 * fields, so its callers change app-wide state. validateResponse and getErrorModel read the
 * success flag and the first error entry.
 */
package com.DalriNor.revisionenergy.managers.api;

import android.util.Log;

import com.DalriNor.revisionenergy.constants.AppConstant;
import com.DalriNor.revisionenergy.managers.BaseManager;
import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.models.BaseModel;
import com.DalriNor.revisionenergy.models.ErrorModel;
import com.DalriNor.revisionenergy.models.FranchiseeModel;
import com.DalriNor.revisionenergy.models.LeadModel;
import com.DalriNor.revisionenergy.models.ProductModel;
import com.DalriNor.revisionenergy.models.SalesRepModel;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.lht.cmlibrary.RequestData;
import com.lht.utility.Utility;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIResponseParser extends BaseManager
{
	/**
	 * Expects senderData to hold an AffiliateModel, or the cast throws ClassCastException; that
	 * same object is filled and returned. The user fields come from the "login" object and the
	 * franchisee from the company-detail object, both inside the first element of the
	 * response-data array.
	 */
	public static AffiliateModel getAffiliateDataFromLoginResponse(RequestData requestData)
	{
		JSONObject jsonObject = Utility.getJSONObjectFromString(requestData.responseData.toString());

		JSONArray jsonArray = Utility.getJSONArrayFromJSONObjectAtKey(jsonObject, AppConstant.CommonAPIKeys.RESPONSE_DATA.getKey());
		jsonObject = Utility.getJSONObjectFromJSONArrayAtIndex(jsonArray, 0);
		AffiliateModel 		affiliateModel 		= (AffiliateModel)requestData.senderData;
		JSONObject jsonObjectForAffiliateData 	= Utility.getJSONObjectFromJSONObjectAtKey(jsonObject, "login");
		affiliateModel 							= fillAffiliateModelFromJSONObject(affiliateModel, jsonObjectForAffiliateData);

		JSONObject jsonObjectForFranchiseeData 	= Utility.getJSONObjectFromJSONObjectAtKey(jsonObject, AppConstant.LoginAPIKeys.COMPANY_DETAIL.getKey());
		FranchiseeModel franchiseeModel 		= getFranchiseeModelFromJsonObject(jsonObjectForFranchiseeData);
		affiliateModel.franchiseeModel 			= franchiseeModel;
		return affiliateModel;
	}

	/**
	 * Returns the first element of the response-data array, or the whole top-level object when
	 * that array is empty. Either way, it first copies any feature flags at the top level into
	 * static AppConstant fields.
	 */
	private static JSONObject getResponseDataJSONObject(RequestData requestData)
	{
		JSONObject jsonObject = Utility.getJSONObjectFromString(requestData.responseData.toString());
		JSONArray jsonArray = Utility.getJSONArrayFromJSONObjectAtKey(jsonObject, AppConstant.CommonAPIKeys.RESPONSE_DATA.getKey());

		Log.d("res",""+requestData.responseData.toString());
		try
		{
			// Each flag is written only when its key is present, so a response without a key keeps
			// the value from an earlier response. A flag of the wrong type makes getInt or
			// getString throw JSONException, and the outer catch then skips every flag read after
			// it.
			if (jsonObject.has("IsChatOn"))
				AppConstant.IsChatOn = jsonObject.getInt("IsChatOn");
			if (jsonObject.has("IsNotificationOn"))
				AppConstant.IsNotificationOn = jsonObject.getInt("IsNotificationOn");
			if (jsonObject.has("IsShareOn"))
				AppConstant.IsShareOn = jsonObject.getInt("IsShareOn");
			if (jsonObject.has("MLM"))
				AppConstant.IsMyNetworkingOn = jsonObject.getInt("MLM");
			if (jsonObject.has("Refcode"))
				AppConstant.RFECODE = jsonObject.getString("Refcode");
			if (jsonObject.has("IsMonitoring"))
				AppConstant.IsMonitoring = jsonObject.getInt("IsMonitoring");
			if (jsonObject.has("IsRatNRev"))
				AppConstant.IsRatNRev = jsonObject.getInt("IsRatNRev");
			if (jsonObject.has("Monlink_data")) {
				// This inner catch handles a Monlink_data value that is not an array, so the keys
				// after it are still read. jsonArrayMonlink keeps its previous value, and that
				// value is what gets logged.
				try {
					AppConstant.jsonArrayMonlink = jsonObject.getJSONArray("Monlink_data");
				} catch (Exception e) {
					Log.e("ex ",""+AppConstant.jsonArrayMonlink);
				}
		}
			if (jsonObject.has("Ratlink_data")) {
				// This works like the Monlink_data case: a non-array value is caught here and
				// jsonArrayRevLink keeps its previous value.
				try {
					AppConstant.jsonArrayRevLink = jsonObject.getJSONArray("Ratlink_data");
				} catch (Exception e) {
					Log.e("jsonArray ex ",""+AppConstant.jsonArrayRevLink);
				}
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonArray.length() > 0) {
			jsonObject = Utility.getJSONObjectFromJSONArrayAtIndex(jsonArray, 0);
		}
		return jsonObject;
	}

	/**
	 * Always returns a new AffiliateModel that carries only the server's message text, whatever
	 * the success flag says.
	 */
	public static AffiliateModel getAffiliateDataFromCreateAccountResponse(RequestData requestData)
	{
		JSONObject jsonObject = Utility.getJSONObjectFromString(requestData.responseData.toString());

		if(!validateResponse(requestData))
		{
		}

		int success = Utility.getIntFromJSONObjectAtKey(jsonObject, AppConstant.CommonAPIKeys.SUCCESS.getKey());

		AffiliateModel affiliateModel = new AffiliateModel();
		if (success == 1)
		{
			affiliateModel.message = Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.CommonAPIKeys.MESSAGE.getKey());
		}else
		{
			affiliateModel.message = Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.CommonAPIKeys.MESSAGE.getKey());
		}

		return affiliateModel;
	}

	private static FranchiseeModel getFilledFranchiseeModel(JSONObject jsonObject)
	{
		FranchiseeModel franchiseeModel = new FranchiseeModel();
		return franchiseeModel;
	}

	/**
	 * Copies session token, user id, name, phone and address from one JSON object into the given
	 * model, overwriting those fields in place. It returns the same instance so the caller can
	 * chain the call.
	 */
	private static AffiliateModel fillAffiliateModelFromJSONObject(AffiliateModel affiliateModel, JSONObject jsonObject)
	{
		affiliateModel.sessionToken = Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.CommonAPIKeys.SESSION_TOKEN.getKey());
		affiliateModel.userId 		= Utility.getIntFromJSONObjectAtKey(jsonObject, AppConstant.LoginAPIKeys.USERID.getKey());
		affiliateModel.firstName 	= Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.LoginAPIKeys.FIRSTNAME.getKey());
		affiliateModel.lastName 	= Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.LoginAPIKeys.LASTNAME.getKey());
		affiliateModel.phoneNumber 	= Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.LoginAPIKeys.PHONE_NUMBER.getKey());
		affiliateModel.street1 		= Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.LoginAPIKeys.STREET1.getKey());
		affiliateModel.street2 		= Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.LoginAPIKeys.STREET2.getKey());
		affiliateModel.state 		= Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.LoginAPIKeys.STATE.getKey());
		affiliateModel.city 		= Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.LoginAPIKeys.CITY.getKey());
		affiliateModel.zip 			= Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.LoginAPIKeys.ZIP.getKey());

		return affiliateModel;
	}

	/**
	 * Returns null when the body is not valid JSON, and otherwise a list in array order, which may
	 * be empty. It reads the nested array from getResponseDataJSONArray, so items are expected at
	 * response-data[0][i].
	 */
	public static ArrayList<LeadModel> getLeadHistoryResponse(RequestData requestData)
	{
		JSONObject jsonObject = Utility.getJSONObjectFromString(requestData.responseData.toString());
		ArrayList<LeadModel> arrayListLeads = null;
		if(jsonObject == null)
		{
			Utility.LHTLogs("Error in generating JSONObject for Leads History response.", true);
		}else
		{
			arrayListLeads = new ArrayList<LeadModel>();
			JSONArray jsonArrayLeads = APIResponseParser.getResponseDataJSONArray(requestData);
			for(int i = 0; i < jsonArrayLeads.length(); i++)
			{
				JSONObject tempJsonObject = Utility.getJSONObjectFromJSONArrayAtIndex(jsonArrayLeads, i);
				LeadModel leadModel = getLeadModelFromJSONObjectForLeadHistory(tempJsonObject);
				arrayListLeads.add(leadModel);
			}
		}

		return arrayListLeads;
	}

	/**
	 * Builds one LeadModel from a lead-history entry. The lead id key is stored in userId, and the
	 * added-on and converted-on dates go to referredOn and contactedOn.
	 */
	private static LeadModel getLeadModelFromJSONObjectForLeadHistory(JSONObject jsonObject)
	{
		LeadModel leadModel = new LeadModel();
		leadModel.userId 				= Utility.getIntFromJSONObjectAtKey(jsonObject, AppConstant.GetLeadHistoryAPIKeys.LEAD_ID.getKey());
		leadModel.firstName 			= Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetLeadHistoryAPIKeys.FIRST_NAME.getKey());
		leadModel.lastName 				= Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetLeadHistoryAPIKeys.LAST_NAME.getKey());
		leadModel.phoneNumber 			= Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetLeadHistoryAPIKeys.PHONE_NUMBER.getKey());
		leadModel.emailAddress 			= Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetLeadHistoryAPIKeys.EMAIL.getKey());
		// The amount arrives as a string. For example, "12.50" becomes 12.5f, while "" or "null"
		// becomes 0.
		leadModel.amountEarned 			= getFloatFromString(Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetLeadHistoryAPIKeys.AMOUNT.getKey()));
		leadModel.referredOn 			= getDateFromString(Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetLeadHistoryAPIKeys.ADDED_ON.getKey()));
		leadModel.contactedOn 			= getDateFromString(Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetLeadHistoryAPIKeys.CONVERTED_ON.getKey()));
		leadModel.status		 		= AppUtility.getLeadStatus(Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetLeadHistoryAPIKeys.STATUS.getKey()));
		leadModel.preferredTimeToBeContacted= Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetLeadHistoryAPIKeys.PREFERRED_CONTACT_TIME.getKey());
		leadModel.street1 			= Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetLeadHistoryAPIKeys.STREET1.getKey());
		leadModel.street2 				= Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetLeadHistoryAPIKeys.STREET2.getKey());
		leadModel.city 					= Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetLeadHistoryAPIKeys.CITY.getKey());
		leadModel.state 				= Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetLeadHistoryAPIKeys.STATE.getKey());
		leadModel.zip 					= Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetLeadHistoryAPIKeys.ZIP.getKey());
        String productId                  = Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetLeadHistoryAPIKeys.PRODUCT_ID.getKey());
		// Integer.parseInt throws NumberFormatException when the product id is not a plain integer
		// such as "7", so one bad entry stops the whole list.
		leadModel.productId             = Integer.parseInt(productId);
        leadModel.productName            = Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetLeadHistoryAPIKeys.PRODUCT_NAME.getKey());
		return leadModel;
	}

	/**
	 * The string must be non-null, since equalsIgnoreCase is called on it. Empty and "null" (any
	 * case) give 0. Any other text must parse as a float, or NumberFormatException is thrown.
	 */
	private static Float getFloatFromString(String str)
	{
		return (str.equalsIgnoreCase("") || str.equalsIgnoreCase("null")) ? 0 : Float.parseFloat(str);
	}

	/**
	 * Only the exact lowercase literal "null" gives a null Date. Every other string, including "",
	 * is passed to the converter with the pattern "yyyy-MM-dd hh:mm:ss".
	 */
	private static Date getDateFromString(String str)
	{
		return (str.equals("null")) ? null : Utility.convertFormattedStringInDate(str, "yyyy-MM-dd hh:mm:ss");
	}

	/**
	 * Returns null when validateResponse fails, which lets callers tell a failed call from an
	 * empty list. Otherwise each entry of the nested response-data array becomes one
	 * FranchiseeModel, in order.
	 */
	public static ArrayList<FranchiseeModel> getFranchiseeList(RequestData requestData)
	{
		ArrayList<FranchiseeModel> arrayListFranchisees = null;
		if(!validateResponse(requestData))
		{
			return null;
		}

		arrayListFranchisees = new ArrayList<FranchiseeModel>();
		JSONArray jsonArrayFranchisees = APIResponseParser.getResponseDataJSONArray(requestData);
		for (int i = 0; i < jsonArrayFranchisees.length(); i++)
		{
			JSONObject tempJsonObject = Utility.getJSONObjectFromJSONArrayAtIndex(jsonArrayFranchisees, i);
			FranchiseeModel tempModel = getFranchiseeModelFromJsonObject(tempJsonObject);
			arrayListFranchisees.add(tempModel);
		}
		return arrayListFranchisees;
	}

	/**
	 * This mapping is shared by the franchisee list and by the company detail in login. Id and
	 * company code are read as ints, and name, phone, terms and in-app name as strings.
	 */
	private static FranchiseeModel getFranchiseeModelFromJsonObject(JSONObject jsonObject)
	{
		FranchiseeModel franchiseeModel = new FranchiseeModel();
		franchiseeModel.franchiseeId = Utility.getIntFromJSONObjectAtKey(jsonObject, AppConstant.GetFranchiseeAPIKeys.FRANCHISEE_ID.getKey());
		franchiseeModel.franchiseeName = Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetFranchiseeAPIKeys.FRANCHISEE_NAME.getKey());
		franchiseeModel.franchiseePhoneNumber = Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetFranchiseeAPIKeys.PHONE_NUMBER.getKey());
		franchiseeModel.termsAndCondition = Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetFranchiseeAPIKeys.TERMS_AND_CONDITIONS.getKey());
		franchiseeModel.companyCode = Utility.getIntFromJSONObjectAtKey(jsonObject, AppConstant.GetFranchiseeAPIKeys.COMPANY_CODE.getKey());
		franchiseeModel.franchiseeNameinApp = Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetFranchiseeAPIKeys.NAME_IN_APP.getKey());
		return  franchiseeModel;
	}

	/**
	 * Forgot-password and logout responses need only the message text, so both return a fresh
	 * BaseModel from getResponseMessage.
	 */
	public static BaseModel getForgetPasswordResponse(RequestData requestData)
	{
		return getResponseMessage(requestData);
	}

	public static BaseModel getLogoutResponse(RequestData requestData)
	{
		return getResponseMessage(requestData);
	}

	/**
	 * Sets only the message on the AffiliateModel from senderData and leaves its other fields as
	 * the caller left them.
	 */
	public static AffiliateModel getChangePasswordResponse(RequestData requestData)
	{
		JSONObject jsonObject = Utility.getJSONObjectFromString(requestData.responseData.toString());
		AffiliateModel affiliateModel = (AffiliateModel)requestData.senderData;
		affiliateModel.message = Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.CommonAPIKeys.MESSAGE.getKey());
		return affiliateModel;
	}

	public static AffiliateModel getSaveSettingsResponse(RequestData requestData)
	{
		JSONObject jsonObject = Utility.getJSONObjectFromString(requestData.responseData.toString());
		AffiliateModel affiliateModel = (AffiliateModel)requestData.senderData;
		affiliateModel.message = Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.CommonAPIKeys.MESSAGE.getKey());
		return affiliateModel;
	}

	/**
	 * Reads the bonus object through getResponseDataJSONObject, so this call also refreshes the
	 * static AppConstant flags. A value of -1 for either amount is stored as 0. For example,
	 * amountPaid -1 gives 0f and 25.5 gives 25.5f; each key is read twice, once for the test and
	 * once for the value.
	 */
	public static AffiliateModel getGetBonusDataResponse(RequestData requestData)
	{
		JSONObject jsonObject = getResponseDataJSONObject(requestData);
		AffiliateModel affiliateModel = (AffiliateModel)requestData.senderData;
		affiliateModel.bonusAmount 		= Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetBonusAPIKeys.BONUS_AMOUNT.getKey());
		affiliateModel.bonusMessage 	= Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.GetBonusAPIKeys.BONUS_MESSAGE.getKey());
		affiliateModel.amountPaid 		= (float)((Utility.getDoubleFromJSONObjectAtKey(jsonObject, AppConstant.GetBonusAPIKeys.AMOUNT_PAID.getKey()) == -1) ? 0 : Utility.getDoubleFromJSONObjectAtKey(jsonObject, AppConstant.GetBonusAPIKeys.AMOUNT_PAID.getKey()));
		affiliateModel.amountToBePaid 	= (float)((Utility.getDoubleFromJSONObjectAtKey(jsonObject, AppConstant.GetBonusAPIKeys.AMOUNT_TO_BE_PAID.getKey()) != -1) ? Utility.getDoubleFromJSONObjectAtKey(jsonObject, AppConstant.GetBonusAPIKeys.AMOUNT_TO_BE_PAID.getKey()) : 0);
		return affiliateModel;
	}

	/**
	 * Reads only the top-level message key and ignores the success flag, so success and failure
	 * messages are returned the same way.
	 */
	private static BaseModel getResponseMessage(RequestData requestData)
	{
		JSONObject jsonObject = Utility.getJSONObjectFromString(requestData.responseData.toString());
		BaseModel baseModel = new BaseModel();
		baseModel.message = Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstant.CommonAPIKeys.MESSAGE.getKey());

		return baseModel;
	}

	/**
	 * The response-data value is an array whose first element is itself the item array, as in
	 * {key: [[a, b]]}. When the outer array is empty, it is returned unchanged, so callers loop
	 * zero times.
	 */
	private static JSONArray getResponseDataJSONArray(RequestData requestData)
	{
		JSONObject jsonObject = Utility.getJSONObjectFromString(requestData.responseData.toString());
		JSONArray jsonArray = Utility.getJSONArrayFromJSONObjectAtKey(jsonObject, AppConstant.CommonAPIKeys.RESPONSE_DATA.getKey());

		if(jsonArray.length() > 0)
		{
			jsonArray = Utility.getJSONArrayFromJSONArray(jsonArray, 0);
		}
		return jsonArray;
	}

	/**
	 * Returns false for an unparsable body or success == 0. Any other integer counts as success;
	 * for example, 1 or 2 both give true.
	 */
	public static boolean validateResponse(RequestData requestData)
	{
		boolean ret = false;
		JSONObject jsonObject = Utility.getJSONObjectFromString(requestData.responseData.toString());

		if(jsonObject == null)
		{
			Utility.LHTLogs("Error in generating JSONObject for Login response.", true);
		}else
		{
			int success = Utility.getIntFromJSONObjectAtKey(jsonObject, AppConstant.CommonAPIKeys.SUCCESS.getKey());

			if(success == 0)
			{
				ret = false;
			}else
			{
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Always returns a model. An unparsable body gets a fixed generic message. A parsed body with
	 * an empty error array leaves the model's fields at their defaults.
	 */
	public static ErrorModel getErrorModel(RequestData requestData)
	{
		Utility.LHTLogs(requestData.responseData.toString(), false);
		JSONObject jsonObject = Utility.getJSONObjectFromString(requestData.responseData.toString());
		ErrorModel errorModel = new ErrorModel();

		if(jsonObject == null)
		{
			errorModel.errorMessage = "Unable to process request.";
		}else
		{
			JSONArray jsonArray = Utility.getJSONArrayFromJSONObjectAtKey(jsonObject, AppConstant.CommonAPIKeys.ERROR.getKey());
			if(jsonArray.length() > 0)
			{
				// Only the first error entry is used: its code, and the first string of its
				// message array.
				jsonObject = Utility.getJSONObjectFromJSONArrayAtIndex(jsonArray, 0);
				errorModel.errorCode = Utility.getIntFromJSONObjectAtKey(jsonObject, AppConstant.CommonAPIKeys.ERROR_CODE.getKey());
				JSONArray tempJSONArray = Utility.getJSONArrayFromJSONObjectAtKey(jsonObject, AppConstant.CommonAPIKeys.ERROR_MSG.getKey());
				errorModel.errorMessage = Utility.getStringFromJSONArray(tempJSONArray, 0);
			}
		}

		return errorModel;
	}

	public static BaseModel getResponseForAddLead(RequestData requestData) {
		return getResponseMessage(requestData);
	}

	public static BaseModel getResponseForUpdateLeadInfo(RequestData requestData) {
		return getResponseMessage(requestData);
	}
	/**
	 * Parses the sales-rep list and company detail from the first response-data object, which also
	 * refreshes the AppConstant flags. Each rep gets its own FranchiseeModel built from the same
	 * companyDetail values, so changing one rep's model leaves the others unchanged.
	 */
	public static ArrayList<SalesRepModel> getResponseForSalesRepDetails(RequestData requestData) {
		JSONObject jsonObject = getResponseDataJSONObject(requestData);
		JSONArray salesRepArray = Utility.getJSONArrayFromJSONObjectAtKey(jsonObject, "salesRepList");
		JSONObject salesRepObject;
		JSONObject companyDetobject = Utility.getJSONObjectFromJSONObjectAtKey(jsonObject, "companyDetail");
		ArrayList<SalesRepModel> salesReparrayList = new ArrayList<>();
		for (int t=0;t<salesRepArray.length();t++)
		{
			salesRepObject= Utility.getJSONObjectFromJSONArrayAtIndex(salesRepArray,t);
			SalesRepModel salesRepModel = new SalesRepModel();
			FranchiseeModel franchiseeModel = new FranchiseeModel();
			String salesrepId= Utility.getStringFromJSONObjectAtKey(salesRepObject, "userID");
			// userID arrives as a string and is parsed as a long. Non-numeric text throws
			// NumberFormatException and stops the whole list.
			salesRepModel.salesRepId = Long.parseLong(salesrepId);
			salesRepModel.salesRepFirstName = Utility.getStringFromJSONObjectAtKey(salesRepObject, "firstName");
			salesRepModel.salesRepLastName = Utility.getStringFromJSONObjectAtKey(salesRepObject, "lastName");
			salesRepModel.phoneNumber = Utility.getStringFromJSONObjectAtKey(salesRepObject, "phoneNumber");
			salesRepModel.emailAddress = Utility.getStringFromJSONObjectAtKey(salesRepObject,"email");
			franchiseeModel.franchiseeNameinApp= Utility.getStringFromJSONObjectAtKey(companyDetobject,"nameInApp");
			String franchiseeId= Utility.getStringFromJSONObjectAtKey(companyDetobject,"franchiseeID");
			// franchiseeID is parsed as an int on every loop pass, even though companyDetail is
			// the same for all reps.
			franchiseeModel.franchiseeId = Integer.parseInt(franchiseeId);
			franchiseeModel.franchiseeName= Utility.getStringFromJSONObjectAtKey(companyDetobject,"franchiseeName");
			franchiseeModel.termsAndCondition= Utility.getStringFromJSONObjectAtKey(companyDetobject,"affiliatetermsAndConditions");
			// The company's "MLM" value is kept as a string in mla. It is separate from the int
			// MLM flag that getResponseDataJSONObject stores in AppConstant.
			franchiseeModel.mla= Utility.getStringFromJSONObjectAtKey(companyDetobject,"MLM");
			salesRepModel.franchiseeModel =franchiseeModel;
			salesReparrayList.add(salesRepModel);
		}
		return salesReparrayList;
	}
	/**
	 * Works like getLeadHistoryResponse: null for an unparsable body, otherwise products from
	 * response-data[0] in order, possibly an empty list.
	 */
	public static ArrayList<ProductModel> getResponseForProducts(RequestData requestData) {
		JSONObject jsonObject = Utility.getJSONObjectFromString(requestData.responseData.toString());
Log.e("Product_Response",String.valueOf(jsonObject));
		ArrayList<ProductModel> arrayListProducts = null;
		if(jsonObject == null)
		{
			Utility.LHTLogs("Error in generating JSONObject for Products response.", true);
		}else
		{
			arrayListProducts = new ArrayList<ProductModel>();
			JSONArray jsonArrayProducts = APIResponseParser.getResponseDataJSONArray(requestData);
			for(int i = 0; i < jsonArrayProducts.length(); i++)
			{
				JSONObject tempJsonObject = Utility.getJSONObjectFromJSONArrayAtIndex(jsonArrayProducts, i);
				ProductModel productModel = getProductModelFromJSONObject(tempJsonObject);
				arrayListProducts.add(productModel);
			}
		}
		return arrayListProducts;
	}
	private static ProductModel getProductModelFromJSONObject(JSONObject jsonObject)
	{
		ProductModel productModel = new ProductModel();
		String productId              = Utility.getStringFromJSONObjectAtKey(jsonObject, "productID");
		// productID arrives as a string and is parsed as a long, for example "42" becomes 42L.
		// Non-numeric text throws NumberFormatException.
		productModel.productID = Long.parseLong(productId);
		productModel.productName             = Utility.getStringFromJSONObjectAtKey(jsonObject, "productName");
		productModel.productDescription             = Utility.getStringFromJSONObjectAtKey(jsonObject, "description");
		return productModel;
	}
}
