/*
 * Overrides two hooks of StringRequest so that Volley sends the JSON text itself as the body, in
 * place of form-encoded getParams output.
 */
package com.telneren.insta.storysaver.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * POSTs params as a JSON body and delivers the response body as a String.
 */
public class InstagramPostRequest extends StringRequest {
    private final JSONObject params;

    public InstagramPostRequest(Context context, JSONObject params, String url, Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.params = params;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // Encoded as UTF-8 to match the charset in getBodyContentType, so {"user_ids":["7"]} goes
        // out as exactly those bytes.
        return params.toString().getBytes(StandardCharsets.UTF_8);
    }
}
