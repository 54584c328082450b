package com.example.adminschool;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A request that hands the raw network response to its listener, cached as its headers allow.
 * Its body comes from the caller's getParams().
 */
public class CatcheRequest extends Request<NetworkResponse> {
    private final Response.Listener<NetworkResponse> listener;

    public CatcheRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Hands the response back unchanged; the cache entry comes from its headers, so Volley
        // keeps a copy only as long as those headers allow.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Volley delivers on the main thread, so the listener may touch views directly.
        listener.onResponse(response);
    }
}
