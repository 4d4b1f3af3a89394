/*
 * Builds form-encoded POST requests for chat, notification, share and lead endpoints and sends
 * them asynchronously through one OkHttpClient. Each request method fills a form body, joins a
 * base URL from Api with the service name, adds the fixed header and hands the request to
 * executeRequest. executeRequest enqueues the call and maps the outcome: an HTTP 200 body goes to
 * onSuccessResponse, and any other status or I/O failure goes to onErrorResponse with a localized
 * message and code 404. The service name is echoed back as apiName so one listener can tell which
 * call answered, and callbacks arrive on OkHttp's background thread rather than the UI thread.
 */
package com.DalriNor.revisionenergy.apifunctions;

import android.content.Context;
import android.util.Log;

import com.GetTheReferrals.revisionenergy.R;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ApiClient {

    private Context context;
    private ApiResponseListener acListener;
    private OkHttpClient client;

    /**
     * Uses the supplied listener. It sets 30-second connect, write and read timeouts and attaches
     * a disk cache, so every ApiClient instance owns a separate OkHttpClient pointed at the same
     * cache directory.
     */
    public ApiClient(Context context, ApiResponseListener listener) {
        client = new OkHttpClient();
        this.context = context;
        this.acListener = listener;

        try {
            client.setConnectTimeout(Api.ConnectionTimeout, TimeUnit.SECONDS);
            client.setWriteTimeout(Api.ConnectionTimeout, TimeUnit.SECONDS);
            client.setReadTimeout(Api.ConnectionTimeout, TimeUnit.SECONDS);
        } catch (Exception ex) {
        }
        File cacheDirectory = new File(context.getCacheDir(), "http");
        // 10 * 1024 * 1024 = 10,485,760 bytes, which is the upper bound on the response cache
        // stored under the app's cache dir in "http".
        int cacheSize = 10 * 1024 * 1024;
        // If the cache cannot be created the error is only logged, and the client keeps working
        // without a cache.
        try {
            Cache cache = new Cache(cacheDirectory, cacheSize);
            client.setCache(cache);
        } catch (Exception e) {
            Log.d("Exception", e.getMessage());
        }

    }

    /**
     * Takes the listener from the context itself, so the context must implement
     * ApiResponseListener; otherwise the cast throws ClassCastException here, before any request
     * is made.
     */
    public ApiClient(Context context) {
        client = new OkHttpClient();
        this.context = context;
        this.acListener = (ApiResponseListener) context;

        try {
            client.setConnectTimeout(Api.ConnectionTimeout, TimeUnit.SECONDS);
            client.setWriteTimeout(Api.ConnectionTimeout, TimeUnit.SECONDS);
            client.setReadTimeout(Api.ConnectionTimeout, TimeUnit.SECONDS);
        } catch (Exception ex) {
        }
        File cacheDirectory = new File(context.getCacheDir(), "http");
        int cacheSize = 10 * 1024 * 1024;
        try {
            Cache cache = new Cache(cacheDirectory, cacheSize);

            client.setCache(cache);
        } catch (Exception e) {
            Log.d("Exception", e.getMessage());
        }

    }


    /**
     * Returns as soon as the call is enqueued, and the result reaches the listener later on a
     * worker thread. Code that touches views in the callbacks must switch to the main thread
     * itself.
     */
    public void executeRequest(final String servicename, Request request) {
        try {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.d("result - failure", "fail");
                    // A network-level failure, for example a timeout after the 30-second limit, is
                    // reported with the "unable to connect" string and ResultFail.
                    acListener.onErrorResponse(servicename, context.getResources().getString(R.string.txt_unable_to_connect), Api.ResultCodes.ResultFail);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    Log.d("Response : ", response.toString());
                    // Only exactly 200 counts as success, so a 201 or 204 from the server is
                    // treated as an error.
                    if (response.code() == Api.ResultCodes.ResultOk) {

                        int iResponseCode = response.code();
                        // string() reads the whole body into memory and closes it, so it can be
                        // called only once per response.
                        final String responseStr = response.body().string();
                        Log.d("result - result ok", responseStr);
                        // The code passed here is always 200, because this branch is reached only
                        // on that status.
                        acListener.onSuccessResponse(servicename, responseStr, iResponseCode);

                    } else {
                        Log.d("result - result cancel", "error");
                        // The body is closed without being read so the underlying connection is
                        // released before the error is reported.
                        response.body().close();
                        acListener.onErrorResponse(servicename, context.getResources().getString(R.string.txt_some_thing_wrong), Api.ResultCodes.ResultFail);
                    }
                }
            });
        } catch (Exception ex) {

        }
    }


        /**
         * Posts a one-to-one chat message. The form uses the field "device", while the get/mark
         * methods send "deviceType"; the server sees whichever name each method uses.
         */
        public void sendMessage(final String servicename, String user_id, String message){

            RequestBody requestBody = new FormEncodingBuilder()
                    .add("ver", "5")
                    .add("device", "Android")
                    .add("userID", user_id)
                    .add("message", message)
                    .build();

            Request request = new Request.Builder()
                    .url(Api.MainUrl + servicename)
                    .addHeader(Api.HeaderName, Api.HeaderValue)
                    .post(requestBody)
                    .build();

            executeRequest(servicename, request);

        }

    /**
     * Same as sendMessage but adds groupID to the form, placed before message.
     */
    public void sendGroupMessage(final String servicename, String user_id, String message,String groupID){


            RequestBody requestBody = new FormEncodingBuilder()
                    .add("ver", "5")
                    .add("device", "Android")
                    .add("userID", user_id)
                    .add("groupID", groupID)
                    .add("message", message)
                    .build();

            Request request = new Request.Builder()
                    .url(Api.MainUrl + servicename)
                    .addHeader(Api.HeaderName, Api.HeaderValue)
                    .post(requestBody)
                    .build();

            executeRequest(servicename, request);

    }

    /**
     * Fetches a conversation for userID by posting ver=5, deviceType=Android and userID to MainUrl
     * + servicename.
     */
    public void getMessages(final String servicename, String userID){

            // Creating new builder
            RequestBody requestBody = new FormEncodingBuilder()
                    .add("ver", "5")
                    .add("deviceType", "Android")
                    .add("userID", userID)
                    .build();

            Request request = new Request.Builder()
                    .url(Api.MainUrl + servicename)
                    .addHeader(Api.HeaderName, Api.HeaderValue)
                    .post(requestBody)
                    .build();

            executeRequest(servicename, request);

    }

    /**
     * Group variant: it sends groupID alongside userID, while the overload below sends the same
     * fields without it.
     */
    public void markAsRead(final String servicename, String userID,String groupID){

        // Creating new builder
        RequestBody requestBody = new FormEncodingBuilder()
                .add("ver", "5")
                .add("deviceType", "Android")
                .add("userID", userID)
                .add("groupID", groupID)
                .build();

        Request request = new Request.Builder()
                .url(Api.MainUrl + servicename)
                .addHeader(Api.HeaderName, Api.HeaderValue)
                .post(requestBody)
                .build();

        executeRequest(servicename, request);


    }

    public void markAsRead(final String servicename, String userID){

        // Creating new builder
        RequestBody requestBody = new FormEncodingBuilder()
                .add("ver", "5")
                .add("deviceType", "Android")
                .add("userID", userID)
                .build();

        Request request = new Request.Builder()
                .url(Api.MainUrl + servicename)
                .addHeader(Api.HeaderName, Api.HeaderValue)
                .post(requestBody)
                .build();

        executeRequest(servicename, request);


    }

    public void getGroupMessages(final String servicename, String userID,String groupID){

            // Creating new builder
            RequestBody requestBody = new FormEncodingBuilder()
                    .add("ver", "5")
                    .add("deviceType", "Android")
                    .add("userID", userID)
                    .add("groupID", groupID)
                    .build();

            Request request = new Request.Builder()
                    .url(Api.MainUrl + servicename)
                    .addHeader(Api.HeaderName, Api.HeaderValue)
                    .post(requestBody)
                    .build();

            executeRequest(servicename, request);


    }

    /**
     * Posts to NotificationUrl instead of MainUrl, with ver "5.0" and the snake-case key "user_id"
     * instead of "userID", and no device field.
     */
    public void getNotifications(final String servicename, String userID){
        // Creating new builder
        RequestBody requestBody = new FormEncodingBuilder()
                .add("ver", "5.0")
                .add("user_id", userID)
                .build();

        Request request = new Request.Builder()
                .url(Api.NotificationUrl + servicename)
                .addHeader(Api.HeaderName, Api.HeaderValue)
                .post(requestBody)
                .build();

        executeRequest(servicename, request);

    }

    /**
     * Inbox request: it differs from getMessages in sending ver "5.0" and a lowercase "android"
     * deviceType.
     */
    public void getMessageInbox(final String servicename, String userID){

        // Creating new builder
        RequestBody requestBody = new FormEncodingBuilder()
                .add("ver", "5.0")
                .add("deviceType", "android")
                .add("userID", userID)
                .build();

        Request request = new Request.Builder()
                .url(Api.MainUrl + servicename)
                .addHeader(Api.HeaderName, Api.HeaderValue)
                .post(requestBody)
                .build();

        executeRequest(servicename, request);


    }

    /**
     * Posts the app and company codes to NotificationUrl + servicename. Note the form key is
     * "cmp_code", not "company_code".
     */
    public void getShareLink(final String servicename, String app_code, String company_code){

        // Creating new builder
        RequestBody requestBody = new FormEncodingBuilder()
                .add("ver", "5.0")
                .add("app_code", app_code)
                .add("cmp_code", company_code)
                .build();

        Request request = new Request.Builder()
                .url(Api.NotificationUrl + servicename)
                .addHeader(Api.HeaderName, Api.HeaderValue)
                .post(requestBody)
                .build();

        executeRequest(servicename, request);


    }


    /**
     * servicename is used as the full URL, for example Api.AddMultipleLeads, and that same URL is
     * passed back to the listener as apiName. leads is sent as a single form field exactly as
     * given, so any encoding of the lead list is the caller's job.
     */
    public void addMultipleReferrals(final String servicename, String leads, String userID,
                                     String sessionToken, String productID){


        // Creating new builder
        RequestBody requestBody = new FormEncodingBuilder()
                .add("ver", "5")
                .add("leads", leads)
                .add("userID", userID)
                .add("sessionToken", sessionToken)
                .add("productID", productID)
                .build();

        Request request = new Request.Builder()
                .url(servicename)
                .addHeader(Api.HeaderName, Api.HeaderValue)
                .post(requestBody)
                .build();

        executeRequest(servicename, request);


    }

}
