/*
 * Holds the shared HTTP client settings: a scheme registry for http on port 80 and https on port
 * 443, plus default parameters such as HTTP/1.1, UTF-8, time limits, redirects, cookie handling
 * and a user agent built from the app version and device fields. initialize must run before any
 * other method, because the getters and execute read the static fields it fills. execute sends one
 * request, each time on its own single-connection manager.
 */
package com.qualatec.services;

import android.os.Build;

import com.qualatec.QualatecApplication;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpManager {

    private static SchemeRegistry schemeRegistry;
    private static HttpParams params;

    /**
     * Connections time out after 20000 ms (20 s) and reads after 60000 ms (60 s); the socket
     * buffer is 8192 bytes, and up to 20 connections are allowed per route.
     */
    public static void initialize(QualatecApplication sa) {
        schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http",
                PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https",
                SSLSocketFactory.getSocketFactory(), 443));

        params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");

        ConnPerRouteBean connPerRoute = new ConnPerRouteBean();
        connPerRoute.setDefaultMaxPerRoute(20);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
        HttpConnectionParams.setStaleCheckingEnabled(params, true);
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 60000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpClientParams.setRedirecting(params, true);
        HttpClientParams.setCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);

        StringBuilder userAgent = new StringBuilder();
        userAgent.append("Qualatec/").append(sa.getVersion()).append(" (Android; ");

        // Each of the OS release, manufacturer and model is appended with a trailing "; " unless
        // it equals "unknown", so missing device fields are left out instead of being written as
        // "unknown".
        if (!"unknown".equals(Build.VERSION.RELEASE)) {
            userAgent.append(Build.VERSION.RELEASE).append("; ");
        }
        if (!"unknown".equals(Build.MANUFACTURER)) {
            userAgent.append(Build.MANUFACTURER).append("; ");
        }
        if (!"unknown".equals(Build.MODEL)) {
            userAgent.append(Build.MODEL).append("; ");
        }
        userAgent.append("+http://notes.example)");

        HttpProtocolParams.setUserAgent(params, userAgent.toString());
    }

    public static SchemeRegistry getSchemeRegistry() {
        return schemeRegistry;
    }

    public static HttpParams getDefaultHttpParams() {
        // Returns a copy, so a caller can change its parameters without affecting the defaults
        // shared by execute.
        return params.copy();
    }

    private HttpManager() {}

    public static HttpResponse execute(HttpUriRequest req) throws IOException {
        // A new single-connection manager is built for every call, so requests never share a
        // connection.
        SingleClientConnManager httpConnMgr = new SingleClientConnManager(params, schemeRegistry);
        boolean executed = false;

        try {
            DefaultHttpClient http = new DefaultHttpClient(httpConnMgr, params);
            HttpResponse response = http.execute(req);
            executed = true;
            return response;
        } finally {
            // release the connection manager if the request failed; otherwise the caller reads the body
            if (!executed) {
                httpConnMgr.shutdown();
            }
        }
    }

    /**
     * Returns the Content-Length header as an int, or -1 when the header or its value is missing
     * or is not a valid integer. Example: "512" gives 512, and "abc" gives -1.
     */
    public static int getContentLength(HttpResponse response) {
        int contentLength = -1;
        try {
            Header header = response.getFirstHeader("Content-Length");
            if (header != null) {
                String contentLengthStr = header.getValue();
                if (contentLengthStr != null) {
                    return Integer.parseInt(contentLengthStr);
                }
            }
        } catch (NumberFormatException e) {
            //ignore
        }
        return contentLength;
    }
}
