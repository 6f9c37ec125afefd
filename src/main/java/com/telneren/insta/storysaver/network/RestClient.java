/*
 * Creates one Volley queue on first use and passes every request to it, so all callers share its
 * worker threads and cache.
 */
package com.telneren.insta.storysaver.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public class RestClient {
    private static RestClient instance;
    private final RequestQueue requestQueue;

    private RestClient(Context context) {
        // The application context keeps the queue from holding on to whichever activity asked
        // first; later callers' contexts are not used.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RestClient getInstance(Context context) {
        if (instance == null) {
            instance = new RestClient(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
