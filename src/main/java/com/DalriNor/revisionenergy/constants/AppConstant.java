/*
 * App-wide constants: the database name, fixed request values, delays, web service paths and the
 * string keys used in network payloads and shared preferences. A group of public static non-final
 * fields (feature flags, codes and JSON arrays) serves as mutable process-wide state shared by any
 * code that reads or writes them. Each key enum stores its wire string in a field that getKey
 * returns, so callers use getKey rather than the constant's name.
 */
package com.DalriNor.revisionenergy.constants;

import org.json.JSONArray;

/**
 * Constants
 *
 */
public class AppConstant {
    /* LOCAL DATABASE NAME*/
    public static final String DATABASE_NAME = "lhtdatabase";

    public static final int ROLE_ID = 3;
    public static final String DEVICE_TYPE = "Android";
    /**
     * This is the four-character text "null", distinct from a Java null reference.
     */
    public static final String NULL_STRING = "null";
    public static final String EMPTY_STRING = "";
    public static final int TOAST_DELAY = 5000;
    public static final long SPLASH_SCREN_DELAY = 4*1000; // 4 seconds
    /**
     * These two key names are not final, so any code can reassign them at runtime.
     */
    public static String APPLICATION_CODE_KEY = "appCode";
    public static String COMPANY_CODE_KEY = "companyCode";

    /**
     * Mutable static int flags that all start at 0 and are shared process-wide with no
     * synchronisation.
     */
    public static int IsShareOn= 0;
    public static int IsChatOn= 0;
    public static int IsNotificationOn= 0;
    public static int IsMonitoring= 0;
    public static int IsMyNetworkingOn= 0;
    public static int IsRatNRev= 0;
    public static String RFECODE = "";
    /**
     * Both arrays stay null until something assigns them, so readers must handle null.
     */
    public static JSONArray jsonArrayRevLink;
    public static JSONArray jsonArrayMonlink;

    /*WEB SERVICES*/
    public static final String BASE_URL = "https://partnerlogin.leadportal.example/public/webservice/";
    /**
     * VERSION begins with "?", so each service constant is a path plus a query string. For
     * example, BASE_URL + LOGIN_WEBSERVICE yields ".../webservice/login?ver=5.0", and any further
     * query parameter must be appended with "&".
     */
    public static final String VERSION = "?ver=5.0";

    public static final String CREATE_ACCOUNT_WEBSERVICE = "sign-up" + VERSION;
    public static final String LOGIN_WEBSERVICE = "login" + VERSION;
    public static final String LOGOUT_WEBSERVICE = "logout" + VERSION;
    public static final String FORGET_PASSWORD_WEBSERVICE = "forget-password" + VERSION;
    public static final String CHANGE_PASSWORD_WEBSERVICE = "change-password" + VERSION;
    public static final String ADD_LEAD_WEBSERVICE = "add-lead" + VERSION;
    public static final String GET_SALES_REP_WEBSERVICE = "get-sales-rep-for-company" + VERSION;
    public static final String GET_BONUS_WEBSERVICE = "get-bonus" + VERSION;
    public static final String GET_FRANCHISEE_LIST_WEBSERVICE = "get-franchisee-list" + VERSION;
    public static final String GET_LEADS_HISTORY_WEBSERVICE = "get-leads-history" + VERSION;
    public static final String UPDATE_LEAD_INFO_WEBSERVICE = "update-lead-details" + VERSION;
    public static final String SAVE_SETTINGS_WEBSERVICE = "update-user-info" + VERSION;
    public static final String GET_PRODUCTS_FOR_COMPANY = "get-products-for-company" + VERSION;
    public static final String GET_MY_NETWORKING_WEBSERVICE = "my-networking" + VERSION;
    public static final String GET_NETWORKING_DETAILS_WEBSERVICE = "networking-details" + VERSION;

    public static final int PICK_CONTACT = 10;
    public static final int PICK_CONTACTFROMCSV = 11;

    // Default Font sizes for Footer
    public static final int FOOTER_FONT_SMALL = 16;
    public static final int FOOTER_FONT_MEDIUM = 19;

    // Skin Colors
    public static final String APP_CODE = "YOUR_APP_CODE";
    public enum SKIN_COLOR {
        SOLAR_UNIVERSE, REFER_IT, UNISUN
    }

    /*KEYS BEING USED IN APP*/
    public static final String STANDARD_DATE_FORMAT = "EEE MMM dd HH:mm:ss zzz yyyy ";

    /*NETWORK RESPONSE KEYS*/
    public enum CommonAPIKeys {
        /**
         * Constant names and wire keys differ in case (SESSION_TOKEN maps to "sessionToken"), so
         * name() or toString() would give the wrong key; getKey() returns the right one.
         */
        ROLE_ID("roleId"), DEVICE_TYPE("deviceType"), SESSION_TOKEN("sessionToken"), DEVICE_TOKEN("deviceToken"),
        SUCCESS("success"), ERROR("error"), ERROR_CODE("errorCode"), ERROR_MSG("errorMsg"),
        MESSAGE("message"), RESPONSE_DATA("responseData");
        private String apiKey;

        CommonAPIKeys(String apiKey) {
            this.apiKey = apiKey;
        }

        public String getKey() {
            return this.apiKey;
        }
    }

    /**
     * KEYS WHICH ARE USED WITH SHARED PREFERENCES
     */
    public enum SharedPreferenceKeys {
        /**
         * Values are stored and read under these strings, so changing one means anything saved
         * under the old string is no longer found.
         */
        USERID("userId"), SESSION_TOKEN("sessionToken"), FIRSTNAME("firstName"), LASTNAME("lastName")
        , PHONE_NUMBER("phoneNumber"),EMAIL_ADDRESS("emailAddress"),STREET1("street1"),STREET2("street2")
        ,STATE("state"),CITY("city"),ZIP("zip"),PASSWORD("password"),AMOUNT_PAID("amountPaid")
        ,AMOUNT_TO_BE_PAID("amountToBePaid"),BONUS_AMOUNT("bonusAmount"),BONUS_MESSAGE("bonusMessage")
        ,COMPANY_ID("companyId"),COMPANY_NAME("companyName"),COMPANY_LOGO("companyLogo")
        ,DEVICE_ID("deviceId"),DEVICE_TYPE("deviceType"),DEVICE_TOKEN("deviceToken");
        private String apiKey;

        SharedPreferenceKeys(String apiKey) {
            this.apiKey = apiKey;
        }

        public String getKey() {
            return this.apiKey;
        }
    }

    /*KEYS USED FOR SIGN-IN API*/
    public enum LoginAPIKeys {
        /**
         * Keys must match the server exactly, and the naming mixes styles: "productID" and
         * "userID" use camel case, while "provider_id" uses snake case.
         */
        EMAIL("email"), PASSWORD("password"), PRODUCT_ID("productID"),USERID("userID"),FIRSTNAME("firstName"),
        LASTNAME("lastName"),PHONE_NUMBER("phoneNumber"),STREET1("street1"),STREET2("street2"),
        STATE("state"),CITY("city"),ZIP("zip"),COMPANY_DETAIL("companyDetail"),
        PROVIDER_ID("provider_id"),PROVIDER_NAME("provider");
        private String apiKey;
        LoginAPIKeys(String apiKey) {
            this.apiKey = apiKey;
        }

        public String getKey() {
            return this.apiKey;
        }
    }

    /*KEYS USED FOR SIGN-UP API*/
    public enum CreateAccountAPIKeys {
        /**
         * FRANCHISEE_ID uses the same "franchiseeID" key that GetFranchiseeAPIKeys reads from the
         * franchisee list.
         */
        EMAIL("email"), PASSWORD("password"), FIRSTNAME("firstName"),
        LASTNAME("lastName"), PHONE_NUMBER("phoneNumber"),
        STREET1("street1"), STREET2("street2"),STATE("state"),
        CITY("city"), ZIP("zip"), FRANCHISEE_ID("franchiseeID"),
        SESSION_TOKEN("sessionToken"),USER_ID("userID"), PROVIDER_ID("provider_id"),PROVIDER_NAME("provider");
        private String apiKey;

        CreateAccountAPIKeys(String apiKey) {
            this.apiKey = apiKey;
        }

        public String getKey() {
            return this.apiKey;
        }
    }

    /*KEYS USED FOR Log-out API*/
    public enum LogoutAPIKeys {
        SESSION_TOKEN("sessionToken"),USER_ID("userID");
        private String apiKey;

        LogoutAPIKeys(String apiKey) {
            this.apiKey = apiKey;
        }

        public String getKey() {
            return this.apiKey;
        }
    }

    /*KEYS USED FOR GET-BONUS API*/
    public enum GetBonusAPIKeys {
        /**
         * AMOUNT_TO_BE_PAID maps to "toBePaid" and AMOUNT_PAID to "paid", whereas
         * SharedPreferenceKeys uses "amountToBePaid" and "amountPaid". Copying bonus data into
         * preferences therefore has to map by enum rather than reuse the string.
         */
        SESSION_TOKEN("sessionToken"), USER_ID("userID"),
        AMOUNT_TO_BE_PAID("toBePaid"), BONUS_MESSAGE("bonusMessage"),BONUS_AMOUNT("bonusAmount"),AMOUNT_PAID("paid");
        private String apiKey;

        GetBonusAPIKeys(String apiKey) {
            this.apiKey = apiKey;
        }

        public String getKey() {
            return this.apiKey;
        }
    }

    /*KEYS USED FOR CHANGE PASSWORD API*/
    public enum ChangePasswordAPIKeys {
        USER_ID("userID"), SESSION_TOKEN("sessionToken"),
        /**
         * CURRENT_PASSWORD is sent under "oldPassword", so the enum name and the wire key differ.
         */
        EMAIL("email"), CURRENT_PASSWORD( "oldPassword"),NEW_PASSWORD("newPassword");
        private String apiKey;

        ChangePasswordAPIKeys(String apiKey) {
            this.apiKey = apiKey;
        }

        public String getKey() {
            return this.apiKey;
        }
    }

    /*KEYS USED FOR ADD LEAD API*/
    public enum AddLeadAPIKeys {
        FIRST_NAME("firstName"),LAST_NAME("lastName"),EMAIL("email"),
        PHONE_NUMBER( "phoneNumber"),PREFERRED_CONTACT_TIME("preferredContactTime"),
        AVERAGE_ELECTRICITY_BILL("averageElectricityBill"),USER_ID("userID"),
        SESSION_TOKEN("sessionToken"),STREET1("street1"),STREET2("street2")
        ,CITY("city") ,STATE("state"),ZIP("zip"),NOTE_DESC("noteDesc");
        private String apiKey;

        AddLeadAPIKeys(String apiKey) {
            this.apiKey = apiKey;
        }

        public String getKey() {
            return this.apiKey;
        }
    }

    /*KEYS USED FOR GET LEAD HISTORY API*/
    public enum GetLeadHistoryAPIKeys {
        /**
         * Keys of one lead record in the history response. They share names such as "street1" and
         * "zip" with AddLeadAPIKeys, which keeps the two payloads aligned.
         */
        LEAD_ID("leadID"), AFFILIATE_ID("affiliateID"),
        EMAIL("email"), STATUS( "status"),FIRST_NAME("firstName"),
        LAST_NAME("lastName"),PHONE_NUMBER("phoneNumber"),
        PREFERRED_CONTACT_TIME("preferredContactTime"),AVERAGE_ELECTRICITY_BILL("averageElectricityBill"),
        STREET1("street1"), STREET2("street2")
        ,CITY("city") ,STATE("state"),ZIP("zip")
        ,CONVERTED_ON("convertedOn"),ADDED_ON("addedOn")
        ,AMOUNT("amount"),PRODUCT_ID("productID"),PRODUCT_NAME("productName");
        private String apiKey;

        GetLeadHistoryAPIKeys(String apiKey) {
            this.apiKey = apiKey;
        }

        public String getKey() {
            return this.apiKey;
        }
    }

    /*KEYS USED FOR GET FRANCHISEE API*/
    public enum GetFranchiseeAPIKeys {
        FRANCHISEE_ID("franchiseeID"), FRANCHISEE_NAME("franchiseeName")
        ,COMPANY_CODE("companyCode"),NAME_IN_APP("nameInApp"),PHONE_NUMBER("phoneNumber")
        ,EMAIL("email"),ADDRESS("address"),TERMS_AND_CONDITIONS("affiliatetermsAndConditions");
        private String apiKey;

        GetFranchiseeAPIKeys(String apiKey) {
            this.apiKey = apiKey;
        }

        public String getKey() {
            return this.apiKey;
        }
    }

    /**
     * LEAD STATUS ENUM
     */
    public enum LeadStatus {
        /**
         * Unlike the key enums, this one carries no strings, so name() and the declaration order
         * (ordinal()) are the only values it provides.
         */
        UNVERIFIED_LEAD, CONVERTED_OPPORTUNITY, CONVERTED_CUSTOMER, CLOSED_OPPORTUNITY, OTHER;
    }

}
