/*
 * Holds process-wide HTTP settings that configure builds once: a user-agent string, a scheme
 * registry for ports 80 and 443, and a shared Apache parameter set. openConnection applies the
 * same timeouts and user agent to a java.net connection, and execute runs one Apache request on a
 * fresh single-connection manager. configure has to run first, since the static fields the other
 * methods read stay null until then.
 */
package com.qualatec.alarms;

import android.os.Build;

import com.qualatec.QualatecApplication;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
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

public final class HttpHelper
{
  private static SchemeRegistry schemeRegistry;
  private static HttpParams httpParams;
  /**
   * Sent as User-Agent both by openConnection and through the shared params.
   */
  private static String userAgent = null;

  public static void configure()
  {
    final StringBuilder userAgent = new StringBuilder();
    userAgent.append("Jotter/").append(QualatecApplication.getInstanceLegacy().getVersionName()).append(" (Android; ");

    // Build values equal to "unknown" are left out, so release 4.4 with an unknown manufacturer
    // and model X gives "Jotter/<version> (Android; 4.4; X; " followed by the fixed suffix.
    if (!"unknown".equals(Build.VERSION.RELEASE))
    {
      userAgent.append(Build.VERSION.RELEASE).append("; ");
    }

    if (!"unknown".equals(Build.MANUFACTURER))
    {
      userAgent.append(Build.MANUFACTURER).append("; ");
    }

    if (!"unknown".equals(Build.MODEL))
    {
      userAgent.append(Build.MODEL).append("; ");
    }

    userAgent.append("+http://jotter.example)");

    HttpHelper.userAgent = userAgent.toString();

    // The CookieManager is installed only on API level 9 and up, where it becomes the default
    // cookie store for java.net connections such as those from openConnection.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
    {
      CookieHandler.setDefault(new CookieManager());
    }

    schemeRegistry = new SchemeRegistry();
    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

    httpParams = new BasicHttpParams();
    HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
    HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
    HttpProtocolParams.setHttpElementCharset(httpParams, "UTF-8");
    final ConnPerRouteBean connPerRoute = new ConnPerRouteBean();
    // Allows up to 20 connections per route and 50 in total; the 20 s connect and 60 s read
    // timeouts match openConnection.
    connPerRoute.setDefaultMaxPerRoute(20);
    ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);
    ConnManagerParams.setMaxTotalConnections(httpParams, 50);
    HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);
    HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
    HttpConnectionParams.setSoTimeout(httpParams, 60000);
    HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
    HttpClientParams.setRedirecting(httpParams, true);
    HttpClientParams.setCookiePolicy(httpParams, "compatibility");
    HttpProtocolParams.setUserAgent(httpParams, HttpHelper.userAgent);
  }

  /**
   * The connection is returned before connecting, so callers can still set the method and headers.
   */
  public static HttpURLConnection openConnection(final String url) throws IOException
  {
    final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    conn.setConnectTimeout(20000);
    conn.setReadTimeout(60000);
    conn.setInstanceFollowRedirects(true);
    conn.setRequestProperty("User-Agent", userAgent);

    return conn;
  }

  public static SchemeRegistry getSchemeRegistry()
  {
    return schemeRegistry;
  }

  /**
   * Returns a copy, so callers can change their parameters without altering the set execute uses.
   */
  public static HttpParams getHttpParams()
  {
    return httpParams.copy();
  }

  public static HttpResponse execute(final HttpUriRequest request) throws IOException
  {
    // Each call builds its own manager and client from the shared params and registry; the finally
    // block shuts the manager down on both return and exception.
    final SingleClientConnManager mgr = new SingleClientConnManager(httpParams, schemeRegistry);

    DefaultHttpClient httpClient;

    try
    {
      httpClient = new DefaultHttpClient(mgr, httpParams);

      return httpClient.execute(request);
    }
    finally
    {
      mgr.shutdown();
    }
  }
}
