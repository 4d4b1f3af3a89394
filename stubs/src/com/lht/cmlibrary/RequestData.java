// Working replacement, written for this project from its callers, of the helper library's RequestData:
// what a request was sent with (senderData) and what the server answered (responseData).
package com.lht.cmlibrary;

public class RequestData
{
	public Object senderData;
	public Object responseData;

	public RequestData(Object senderData, Object responseData)
	{
		this.senderData = senderData;
		this.responseData = responseData;
	}
}
