/*
 * Lazily creates one shared instance that owns a Volley request queue. initiateRequestQueue must
 * be called with a Context before the queue exists, and each later call replaces it with a new
 * queue.
 */
package com.DalriNor.revisionenergy.managers;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the Volley queue for image requests, apart from the API queue.
 */
public class ImageRequestManager {
    private static ImageRequestManager sharedInstance;
    private RequestQueue requestQueue;

    public static synchronized ImageRequestManager getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ImageRequestManager();
        }
        return sharedInstance;
    }

    public void initiateRequestQueue(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }
}
