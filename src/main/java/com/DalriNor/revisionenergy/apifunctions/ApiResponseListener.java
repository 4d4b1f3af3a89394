/*
 * Callbacks through which ApiClient reports each request's outcome, keyed by the service name
 * passed in.
 */
package com.DalriNor.revisionenergy.apifunctions;

public interface ApiResponseListener {


    public void onErrorResponse(String apiName, String message, int ResultCode);

    public void onSuccessResponse(String apiName, String Response, int ResultCode);

    public void isConnected(boolean isConnected);

}
