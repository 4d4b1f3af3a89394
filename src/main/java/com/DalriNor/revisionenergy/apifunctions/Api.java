/*
 * Constant configuration for the chat, notification and lead HTTP calls made by ApiClient. Most
 * request URLs are built by concatenating a base URL (MainUrl or NotificationUrl) with one of the
 * endpoint names here. The constants also supply the fixed header, the timeouts and the status
 * codes passed to listeners.
 */
package com.DalriNor.revisionenergy.apifunctions;

public class Api {

    public static final String MainUrl = "https://partnerlogin.leadportal.example/public/chat/";

    public static final String NotificationUrl = "https://partnerlogin.leadportal.example/public/webservice/";

    public static final String SignupSocial = "sign-up";
    /**
     * Unlike the other members this is a mutable static, so one value is shared by every reader in
     * the process and nothing synchronises writes to it.
     */
    public static boolean inChat= false;

    // Drawer Row Web Url
    public static final String ShareUrl = "https://partnerlogin.leadportal.example/public/webservice/";

    // LIST APIS
    public static final String getMessages = "get-messages";
    /**
     * Endpoint names are appended straight onto a base URL, so getMessageInbox resolves to MainUrl
     * + "get-messages-list" with no separator added.
     */
    public static final String getMessageInbox = "get-messages-list";
    public static final String getGroupMessages = "get-group-messages";

    // SEND API
    public static final String sendMessage = "send-messages";
    public static final String sendGroupMessage = "send-group-messages";

    // MARK AS READ API
    public static final String markAsRead = "markAsReadUrl";
    public static final String markGroupAsRead = "markGroupAsReadUrl";

    // List of Notification
    public static final String getNotifications = "notification";

    // List of share Api

    public static final String getShare = "share";


    /**
     * ApiClient uses this for the connect, write and read timeouts with TimeUnit.SECONDS.
     */
    public static final int ConnectionTimeout = 30;// seconds
    public static final int ReadTimeout = 1000;


    // HEADER NAME & VALUE
    public static final String HeaderName = "Header";
    public static final String HeaderValue = "HeaderVal";
    /**
     * This is a complete URL rather than an endpoint name, because addMultipleReferrals uses its
     * servicename argument as the whole request URL.
     */
    public static final String AddMultipleLeads = "https://partnerlogin.leadportal.example/public/webservice/add-lead-array";

    /**
     * ResultOk is the only HTTP status executeRequest accepts as success. ResultFail is reported
     * for both connection failures and every other status, so it never carries the server's real
     * code.
     */
    public class ResultCodes {
        public static final int ResultOk = 200;
        public static final int ResultFail = 404;
    }

    public class ApiResponseKey {
        public static final String responseCode = "responseCode";
        public static final String status = "status";
        public static final String d = "d";
        public static final String data = "data";
        public static final String responseMessage = "responseMessage";
    }

}
