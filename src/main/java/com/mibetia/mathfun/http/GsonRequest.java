/*
 * Volley request that decodes the response body as UTF-8 JSON and parses it with a shared Gson
 * into the given class. Parsing runs in parseNetworkResponse, and the parsed object reaches the
 * listener through deliverResponse. Malformed JSON becomes a ParseError for the error listener
 * instead.
 */
package com.mibetia.mathfun.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.mibetia.mathfun.adapter.DateAdapter;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;

/**
 * A Volley request whose JSON answer Gson turns into clazz. With params, they are posted as a
 * form.
 */
public class GsonRequest<T> extends Request<T> {
    /**
     * One Gson instance is shared by all requests. Every Date field is read through DateAdapter.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new DateAdapter()).create();

    private final Class<T> clazz;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Passes null params, so getParams returns null and Volley sends no form body.
        this(method, url, clazz, null, listener, errorListener);
    }

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map as the body for POST and PUT requests.
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is always decoded as UTF-8, whatever charset the response headers name.
            String json = new String(response.data, StandardCharsets.UTF_8);
            // Cache headers are parsed so Volley's cache can store and reuse this answer.
            return Response.success(GSON.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            // Only JSON syntax errors are turned into a ParseError here.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on the main thread, so the listener can touch views.
        listener.onResponse(response);
    }
}
