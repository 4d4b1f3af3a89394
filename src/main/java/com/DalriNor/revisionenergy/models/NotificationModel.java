/*
 * Bundles a request object, its response and an Android Context together.
 */
package com.DalriNor.revisionenergy.models;

import android.content.Context;

public class NotificationModel {
	public Object requestObj;
	public Object responseObj;
	public Context context;
}
