package com.mibetia.mathfun.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue.
 */
public class RequestManager {
    private static RequestManager instance;
    private final RequestQueue queue;

    private RequestManager(Context context) {
        // An explicit HurlStack keeps Volley off the Apache HTTP client, which newer Android lacks.
        queue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack());
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public RequestQueue getQueue() {
        return queue;
    }
}
