/*
 * Embedded NanoHTTPD server that accepts POST requests and hands each request's body text to
 * LocalNetService.onRemoteIntent. Every POST gets a fixed 200 "HelloWorld" reply, and any other
 * method gets the NOT_USE_POST status. The last body seen is kept in a field that get_body reads.
 */
package com.dortatra.http;

import android.content.Context;

import com.dortatra.common.LocalNetService;
import com.dortatra.smartutils.HyLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HttpServer extends NanoHTTPD {
    public static final String TAG = "HttpServer";
    public Context mContext = null;
    private String body ;
    public static final String HTTP_ON_DATA_ACTION = "com.dortatra.http.SERVER.ONDATA";
    public static final String HTTP_ON_DATA_PARAM = "data";
    public static final String HTTP_TEST_ACTION = "com.dortatra.http.SERVER.TEST";

    public HttpServer(int port) {
        super(port);
    }

    public void setContext(Context c) {
        mContext = c;
    }
    /**
     * body is shared by all requests, so this returns whichever request was processed most
     * recently.
     */
    public String get_body() {
        return body;
    }

    @Override
    public Response serve(IHTTPSession session) {

        Response response = null;

        if (Method.POST.equals(session.getMethod())) {
            HashMap<String, String> map = new HashMap<String, String>();
            Map<String, String> headers = session.getHeaders();
            String client_ip = "";
            try {
                // parseBody must run first, because it fills the map and the query-parameter
                // string that the next line reads back as the body.
                session.parseBody(map);
                body = session.getQueryParameterString();
                HyLogger.d(TAG,"serve:body="+body);

                LocalNetService.getInstance().onRemoteIntent(body);

                client_ip = headers.get("http-client-ip");
            } catch (IOException | ResponseException e) {
                e.printStackTrace();
            }

            // The OK reply is sent even when parseBody threw an IOException or ResponseException,
            // so a sender cannot tell from the response whether the body was delivered.
            response = newFixedLengthResponse(Response.Status.OK, "text/html", "HelloWorld");
        }
        else {
            response = newFixedLengthResponse(Response.Status.NOT_USE_POST, "text/html", "please use post");
        }

        return response;
    }
}
