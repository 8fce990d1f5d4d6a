/*
 * Calls the app's REST API over HTTP, turning each request's reply into users, blocks, JSON,
 * strings or RpcResult values. Requests are built with the inherited buildGet, buildPost,
 * buildDelete and buildUri helpers. Each is then either run on the shared httpClient with a
 * response handler for its endpoint, or handed to fetchCached, fetchNetwork, getString2, getJson
 * or the async getAsync helpers. syncDown pulls the user's blocks page by page through
 * fetchSyncPage and keeps its position in shared preferences between calls. The response cache is
 * shared state: flushCache empties and closes it, then clears the field. Most methods catch
 * failures and return null, false, an empty object or an error RpcResult, while others let
 * IOException through.
 */
package com.qualatec.rpc;

import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.qualatec.IdUtils;
import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.adapters.FeedScope;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.BlockRef;
import com.qualatec.models.block.Block;
import com.qualatec.util.IoUtils;
import com.qualatec.util.json.JsonUtils;
import com.qualatec.util.StringUtils;
import com.qualatec.util.ViewAction;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.dataflow.DataflowVariable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

// Qualatec REST API client
public final class QualatecRpc2 extends QualatecRpc {

    // constructor
    public QualatecRpc2(QualatecApplication app) {
        super(app);
    }

    // getHost
    @Override
    public final String getHost() {
        // The API base is the host string followed by the API prefix string, so paths built from
        // it already include the prefix.
        return this.app.getString(R.string.app_host) + this.app.getString(R.string.app_api_prefix);
    }

    // getCache
    public final ResponseCache getCache() {
        return this.cache;
    }

    // flushCache - flushes both stores, then drops the cache
    public final void flushCache() {
        // A local reference is taken so the stores can be flushed through it before the field is
        // cleared at the end; a failure in either store is only logged, and the field is cleared
        // either way.
        ResponseCache cache = this.cache;
        try {
            if (cache.memoryCache != null) {
                cache.memoryCache.evictAll();
            }
            // The disk store is flushed before it is closed so pending writes reach storage;
            // the memory store is only emptied.
            if (cache.diskCache != null) {
                cache.diskCache.flush();
                cache.diskCache.close();
            }
        } catch (Exception e) {
            Log.e("Qualatec-RpcCache", "Error flushing cache", e);
        }
        // From here on getCache returns null until something assigns a new cache.
        this.cache = null;
    }

    // register
    public final BlockRef register(String email, String password) {
        // The registration body carries email, password, source and timeZone as one JSON object,
        // posted to /users.
        JSONObject json = new JSONObject();
        JsonUtils.putValue(json, "email", email);
        JsonUtils.putValue(json, "password", password);
        
        // When the store string is set, the source is tagged with it, such as "android/" plus the
        // store name; otherwise it is plain "android".
        String store = this.app.getString(R.string.app_android_store);
        if (!TextUtils.isEmpty(store)) {
            JsonUtils.putValue(json, "source", "android/" + store);
        } else {
            JsonUtils.putValue(json, "source", "android");
        }
        
        // The device's default Java time zone ID is sent as is.
        String timeZone = TimeZone.getDefault().getID();
        JsonUtils.putValue(json, "timeZone", timeZone);
        
        HttpPost request = buildPost("/users", (List) null, json.toString());
        JSONObject resp = getJson(request, "Error processing registration");
        // The server's user JSON is mapped onto a BlockRef by parseUser, so registration and token
        // fetch return the same shape.
        return parseUser(resp);
    }

    // fetchAuthToken
    public final BlockRef fetchAuthToken(String username, String password) {
        // The credentials travel as two request headers on a GET rather than in a body; the reply
        // is parsed like a registration reply.
        HttpGet get = buildGet("/users/get-token");
        get.setHeader("X-Spring-Username", username);
        get.setHeader("X-Spring-Password", password);
        
        JSONObject resp = getJson(get, "Error fetching auth token");
        return parseUser(resp);
    }

    // parseUser - private static
    private static BlockRef parseUser(JSONObject json) {
        // The user fields are packed into BlockRef fields: uuid goes to title, email to
        // authorName, pendingEmail to category, username to subtitle and token to summary. Callers
        // must read them back from those same fields.
        String uuid = JsonUtils.parseUuid(JsonUtils.getString(json, "uuid"));
        String username = JsonUtils.getString(json, "username");
        String email = JsonUtils.getString(json, "email");
        String pendingEmail = JsonUtils.getString(json, "pendingEmail");
        String token = JsonUtils.parseUuid(JsonUtils.getString(json, "token"));
        
        BlockRef user = new BlockRef();
        user.title = uuid;
        user.authorName = email;
        user.category = pendingEmail;
        user.subtitle = username;
        user.summary = token;
        // The data and systemData values are parsed as UUIDs and stored in thumbnailUrl and
        // blockUuid.
        user.thumbnailUrl = JsonUtils.parseUuid(JsonUtils.getString(json, "data"));
        user.blockUuid = JsonUtils.parseUuid(JsonUtils.getString(json, "systemData"));
        return user;
    }

    // sendCommands
    public final boolean sendCommands(JSONArray commands) throws IOException {
        // With a null or empty array no request is made and false is returned; otherwise the whole
        // array is posted as one JSON body and the handler's Boolean decides the result.
        boolean result = false;
        if (commands != null && commands.length() != 0) {
            HttpPost post = buildPost("/users/me/commands", (List) null, commands.toString());
            // CommitResponseHandler turns the HTTP reply into a Boolean; an IOException from
            // execute propagates to the caller.
            Boolean resp = (Boolean) httpClient.execute(post, new CommitResponseHandler(this));
            result = resp.booleanValue();
        }
        return result;
    }

    // uploadAttachments
    public final boolean uploadAttachments(JSONArray commands) throws IOException {
        // Each command uploads one local content URI as a photo or file of a block, one POST per
        // command, in array order.
        boolean result = false;
        if (commands != null && commands.length() != 0) {
            List savedCmds = new ArrayList();
            for (int i = 0; i < commands.length(); i++) {
                JSONObject cmdObj = commands.optJSONObject(i);
                String cmd = cmdObj.optString("cmd");
                String uuid = JsonUtils.parseUuid(cmdObj.optString("this"));
                String path;
                // Only the command "attach-photo" goes to the photos endpoint; every other command
                // value goes to files.
                if ("attach-photo".equals(cmd)) {
                    path = "/users/me/blocks/" + uuid + "/photos";
                } else {
                    path = "/users/me/blocks/" + uuid + "/files";
                }
                String mimeType = cmdObj.optString("mimeType");
                Uri uri = Uri.parse(cmdObj.optString("uri"));
                long length = cmdObj.optLong("length");
                String rotate = cmdObj.optString("rotate");
                // The rotate query parameter is sent only when the command has a non-empty rotate
                // value; otherwise params stays null.
                List params = null;
                if (!TextUtils.isEmpty(rotate)) {
                    params = new ArrayList();
                    params.add(new BasicNameValuePair("rotate", rotate));
                }
                InputStream stream = null;
                try {
                    // The stream is opened from the content resolver and streamed with the
                    // declared length, so length must match what the URI yields.
                    stream = app.getContentResolver().openInputStream(uri);
                    HttpPost post = buildPost(path, params, new InputStreamEntity(stream, length), mimeType);
                    // Uploads get a 300000 ms socket timeout, which is five minutes, set on this
                    // request's own params.
                    HttpConnectionParams.setSoTimeout(post.getParams(), 300000);
                    Boolean resp = (Boolean) httpClient.execute(post, new FileUploadResponseHandler(this));
                    if (!resp.booleanValue()) {
                        // Commands whose upload handler returned false are kept so they can be
                        // saved back for a later attempt.
                        savedCmds.add(cmdObj);
                    }
                } catch (FileNotFoundException e) {
                    // missing file: the attachment is skipped
                } finally {
                    // The stream is closed whether the upload succeeded, failed or threw; a
                    // missing file only skips that command.
                    IoUtils.closeQuietly(stream);
                }
            }
            // The kept commands are written in one database transaction; nothing is written when
            // every upload succeeded or was skipped.
            if (!savedCmds.isEmpty()) {
                DataProvider.getDbHelper().runInTransaction(
                        new ResultSaveTransaction(this, savedCmds));
            }
            // Once the array is non-empty the method returns true even if some uploads were kept
            // for retry; an IOException from execute leaves the loop and propagates instead.
            result = true;
        }
        return result;
    }

    // syncDown
    public final SyncState syncDown(int limit) {
        // On the first sync the start time is recorded and the initial-sync flag cleared, both in
        // one commit, so later calls can tell whether the initial pass has finished.
        if (!this.app.hasPreference("initialSyncStart")) {
            SharedPreferences.Editor editor = this.app.getPreferences().edit();
            editor.putLong("initialSyncStart", System.currentTimeMillis());
            editor.putBoolean("initialSyncComplete", false);
            editor.commit();
        }
        // Without a stored page date the preference reads zero, so the first page starts from the
        // beginning.
        boolean complete = app.getBooleanFlag("initialSyncComplete");
        long nextPageDate = app.getLongPreferenceOrZero("nextSyncPageDate");
        
        // any failure while syncing becomes an RpcException
        try {
            // During the initial pass blocks are paged by creation date; once it is complete,
            // paging switches to modification date.
            String dateParam = complete ? "modifiedAfter" : "createdAfter";
            AtomicInteger progress = new AtomicInteger();
            AtomicInteger blocks = new AtomicInteger();
            AtomicInteger failures = new AtomicInteger(20);
            // JsonSaveCallback receives each block element of the page and updates the blocks and
            // progress counters that are read below.
            SyncState state = fetchSyncPage(dateParam, nextPageDate, limit,
                    new JsonSaveCallback(this, blocks, progress));
            SharedPreferences.Editor editor = app.getPreferences().edit();
            // The page's progress count is stored both on the returned state and in preferences as
            // lastSyncProgress.
            state.pageIndex = progress.intValue();
            editor.putInt("lastSyncProgress", state.pageIndex);
            // A page that reached the limit is taken to mean more pages remain; for example, limit
            // 50 with 50 elements gives hasMore true.
            boolean fullPage = state.pageIndex >= limit;
            state.hasMore = fullPage;
            // When the initial pass returns a short page it is marked complete and the next page
            // date is reset to the initial start time. The next call then asks for everything
            // modified since the sync began, and hasMore is forced true so that call happens.
            // Example: limit 50, 30 elements, not complete, leads to complete true and
            // nextSyncPageDate equal to initialSyncStart.
            if (!complete && !fullPage) {
                editor.putBoolean("initialSyncComplete", true);
                long startTime = app.getLongPreference("initialSyncStart");
                editor.putLong("nextSyncPageDate", startTime);
                state.hasMore = true;
            } else {
                // Otherwise paging continues from the next page date that the response handler
                // stored on the state.
                editor.putLong("nextSyncPageDate", state.nextPageDate);
            }
            editor.commit();
            return state;
        } catch (Exception e) {
            // Network, parse and preference failures all end here and reach the caller as an
            // RpcException.
            Log.e("QualatecRpc", "Error deserializing syncDown result", e);
            throw new RpcException("Error running sync down", e);
        }
    }

    // fetchSyncPage
    private SyncState fetchSyncPage(String dateParam, long modified, int limit, ViewAction handler) throws IOException {
        // The page is requested with format=sync, the limit and the chosen date field, all as
        // query parameters.
        List params = new ArrayList();
        params.add(new BasicNameValuePair("format", "sync"));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        params.add(new BasicNameValuePair(dateParam, String.valueOf(modified)));
        
        HttpGet get = buildGet("/users/me/blocks", params);
        // The same values are also set on the request's HttpParams, replacing any params set by
        // buildGet.
        HttpParams httpParams = new BasicHttpParams();
        httpParams.setParameter("format", "sync");
        httpParams.setLongParameter(dateParam, modified);
        httpParams.setIntParameter("limit", limit);
        get.setParams(httpParams);
        
        SyncState state = new SyncState();
        // SyncResponseHandler fills the state, including the raw body and next page date, before
        // the elements are parsed.
        httpClient.execute(get, new SyncResponseHandler(this, state));
        try {
            // Each element of the body's JSON array is passed to the handler; any parse or handler
            // failure becomes an RpcException.
            JsonUtils.parseArrayElements(state.body, handler);
            return state;
        } catch (Exception e) {
            throw new RpcException("Error decoding json", e);
        }
    }

    // createBlock
    public final Block createBlock(List blocks) throws IOException {
        // The blocks are sent as one JSON array with format=sync, and the handler builds the
        // returned Block in create mode.
        List params = new ArrayList();
        params.add(new BasicNameValuePair("format", "sync"));
        
        String json = JsonUtils.toJsonArray(blocks).toString();
        HttpPost post = buildPost("/blocks/block", params, json);
        // The create flag is passed through to BlockResponseHandler.
        return executeBlockRequest(post, true);
    }

    // getOwnedBlockByUuid2
    public final Block getOwnedBlockByUuid2(String uuid) throws IOException {
        // A value that is not a UUID is rejected with null and no request is made.
        if (!IdUtils.isUuid(uuid)) {
            Log.d("QualatecRpc", "getOwnedBlockByUuid() invalid uuid " + uuid);
            return null;
        }
        HttpGet get = buildGet("/users/me/blocks/" + uuid + "?format=sync");
        return executeBlockRequest(get, false);
    }

    // getSbrQuickLinks
    public final JSONArray getSbrQuickLinks(String name) {
        // A null name returns null without a request.
        if (name == null) return null;
        List params = new ArrayList();
        params.add(new BasicNameValuePair("client", "Android"));
        // The name is put into the path as given, and the client=Android query is added.
        HttpGet get = buildGet("/sbr/" + name + "/sbr-more-action-links", params);
        Log.i("QualatecRpc", get.getURI().toString());
        return getJsonArray(get, "Error fetching sbr quick links");
    }

    // getMoreActionLinks
    public final JSONArray getMoreActionLinks(Block block) throws IOException {
        // The action links come back through ActionLinksResponseHandler as a JSON array; an
        // IOException propagates.
        List params = new ArrayList();
        params.add(new BasicNameValuePair("format", "preview"));
        params.add(new BasicNameValuePair("client", "Android"));
        HttpGet get = buildGet("/blocks/" + block.uuid + "/more-action-links", params);
        return (JSONArray) httpClient.execute(get, new ActionLinksResponseHandler(this));
    }

    // createSpring
    public final Block createSpring(List items, String notebook) throws IOException {
        // The workbooks parameter is added only for a non-blank notebook, so a null or blank
        // notebook springs the items without one.
        List params = new ArrayList();
        params.add(new BasicNameValuePair("format", "sync"));
        if (!StringUtils.isBlank(notebook)) {
            params.add(new BasicNameValuePair("workbooks", notebook));
        }
        String json = JsonUtils.toJsonArray(items).toString();
        HttpPost post = buildPost("/springit", params, json);
        return executeBlockRequest(post, true);
    }

    // toggleSpringit - springs one block into my stuff; true when the server returned the spring
    public final boolean toggleSpringit(String uuid) {
        List items = new ArrayList();
        items.add(uuid);
        try {
            // A network failure is logged and reported as false, the same as a null result from
            // the server.
            return createSpring(items, null) != null;
        } catch (IOException e) {
            Log.e("QualatecRpc", "Error springing " + uuid, e);
            return false;
        }
    }

    // shareSpring
    @SuppressWarnings("unchecked")
    public final DataflowVariable shareSpring(String uuid, String email, String text, List shares) {
        try {
            // Missing arguments throw here but are caught below, so the caller only ever gets a
            // DataflowVariable back.
            if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(email) || shares == null || shares.isEmpty()) {
                throw new IllegalArgumentException("Required arguements for Share API are missing.");
            }
            JSONObject postData = new JSONObject();
            postData.put("workbook", email);
            postData.put("message", text);
            postData.put("services", JsonUtils.toJsonArray(shares));
            HttpPost post = buildPost("/blocks/" + uuid + "/share", (List) null, postData.toString());
            // The share is posted asynchronously; the result arrives through the returned
            // variable.
            return getAsync(post);
        } catch (Exception e) {
            Log.e("QualatecRpc", "Cannot share spring", e);
            // On any failure, including bad arguments, a fresh variable is returned that this
            // method never fills.
            return new DataflowVariable();
        }
    }

    // executeBlockRequest
    private Block executeBlockRequest(HttpUriRequest request, boolean create) throws IOException {
        // BlockResponseHandler turns the HTTP reply into a Block; an IOException propagates to the
        // caller.
        return (Block) httpClient.execute(request, new BlockResponseHandler(this, create));
    }

    // getNotebookThemes
    public final String getNotebookThemes() {
        // This and the following config fetches share one pattern: a GET with headers through
        // getString2, returning the body string or null after logging any failure.
        String result = null;
        try {
            URI uri = buildUri("/themes/notebooks", (List) null);
            HttpGet get = new HttpGet(uri);
            addHeaders(get);
            result = getString2(get, "Error fetching notebook themes");
        } catch (Exception e) {
            Log.e("QualatecRpc", "Error fetching notebook themes", e);
        }
        return result;
    }

    // getApiTypes
    public final String getApiTypes() {
        String result = null;
        try {
            URI uri = buildUri("/resources/types", (List) null);
            HttpGet get = new HttpGet(uri);
            addHeaders(get);
            result = getString2(get, "Error fetching api types");
        } catch (Exception e) {
            Log.e("QualatecRpc", "Error fetching api types", e);
        }
        return result;
    }

    // getUiLayouts
    public final String getUiLayouts() {
        String result = null;
        try {
            URI uri = buildUri("/ui/layouts", (List) null);
            HttpGet get = new HttpGet(uri);
            addHeaders(get);
            result = getString2(get, "Error fetching ui layouts");
        } catch (Exception e) {
            Log.e("QualatecRpc", "Error fetching api types", e);
        }
        return result;
    }

    // getPromotedSections
    public final String getPromotedSections() {
        String result = null;
        try {
            URI uri = buildUri("/ui/promoted-sections", (List) null);
            HttpGet get = new HttpGet(uri);
            addHeaders(get);
            result = getString2(get, "Error fetching ui promoted sections");
        } catch (Exception e) {
            Log.e("QualatecRpc", "Error fetching ui promoted sections", e);
        }
        return result;
    }

    // getIntentSections
    public final String getIntentSections() {
        String result = null;
        try {
            URI uri = buildUri("/ui/intent-sections", (List) null);
            HttpGet get = new HttpGet(uri);
            addHeaders(get);
            result = getString2(get, "Error fetching ui intent searches/sections");
        } catch (Exception e) {
            Log.e("QualatecRpc", "Error fetching ui intent searches/sections", e);
        }
        return result;
    }

    // searchPreviews
    public final RpcResult searchPreviews(String widget, JSONObject params, String context, int limit) {
        // The last known location is looked up only when params has local_search set to true;
        // otherwise no location is sent.
        Location location = null;
        if (params.optBoolean("local_search", false)) {
            location = QualatecApplication.getInstanceLegacy().getAppConfig().findLastLocation();
        }
        // The arguments map by position onto fetchWidgetPreviews: params name goes to its context
        // slot, this context to its limit slot and the limit to its start slot. Latitude and
        // longitude go to its lng and location slots, and format is null. Inside, that sends
        // widget as context, name as widget, the limit as limit and the context as start, plus lat
        // and lng when a location was found.
        return fetchWidgetPreviews(
                widget,
                params.optString("name"),
                context,
                Integer.toString(limit),
                null,
                location != null ? Double.toString(location.getLatitude()) : null,
                location != null ? Double.toString(location.getLongitude()) : null,
                null);
    }

    // searchPreviewsFull
    public final RpcResult searchPreviewsFull(String widget, JSONObject params, String context, int limit) {
        // Same as searchPreviews except the format is fixed to "full".
        Location location = null;
        if (params.optBoolean("local_search", false)) {
            location = QualatecApplication.getInstanceLegacy().getAppConfig().findLastLocation();
        }
        return fetchWidgetPreviews(
                widget,
                params.optString("name"),
                context,
                Integer.toString(limit),
                null,
                location != null ? Double.toString(location.getLatitude()) : null,
                location != null ? Double.toString(location.getLongitude()) : null,
                "full");
    }

    // fetchWidgetPreviews - 8-param version
    public final RpcResult fetchWidgetPreviews(String widget, String context, String limit,
                                                String start, String lat, String lng,
                                                String location, String format) {
        RpcResult result;
        try {
            List params = new ArrayList();
            // An empty or null format falls back to preview plus attribution, popularity and
            // workbooks metadata.
            String fmt = TextUtils.isEmpty(format) ? "preview,attribution,popularity,workbooks_metadata" : format;
            params.add(new BasicNameValuePair("format", fmt));
            // The widget argument is sent as the context query value and the context argument as
            // the widget value.
            params.add(new BasicNameValuePair("context", widget));
            params.add(new BasicNameValuePair("widget", context));
            // The start argument becomes the limit query value unless it is empty or parses to -1;
            // a non-numeric value throws and yields the error result.
            if (!TextUtils.isEmpty(start) && Integer.parseInt(start) != -1) {
                params.add(new BasicNameValuePair("limit", start));
            }
            // The limit argument becomes the start query value when non-empty; a null limit throws
            // and yields the error result.
            if (limit.length() > 0) {
                params.add(new BasicNameValuePair("start", limit));
            }
            // A non-empty lat is sent trimmed as location; only without it are lng and location
            // sent, as lat and lng, and only when both are non-empty.
            if (!TextUtils.isEmpty(lat)) {
                params.add(new BasicNameValuePair("location", lat.trim()));
            } else if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(location)) {
                params.add(new BasicNameValuePair("lat", lng));
                params.add(new BasicNameValuePair("lng", location));
            }
            URI uri = buildUri("/ui/widget-search", params);
            HttpGet get = new HttpGet(uri);
            addHeaders(get);
            // Results are taken from the network first and from cache when the network fails.
            result = fetchCached(get, "Error fetching widget previews",
                    CachePolicy.NETWORK_ELSE_CACHE, DateUtils.DAY_IN_MILLIS);
            return result;
        } catch (Exception e) {
            // Any failure becomes an error RpcResult instead of an exception.
            Log.e("QualatecRpc", "error fetching widget previews", e);
            result = RpcResult.error("Error fetching widget previews", e);
        }
        return result;
    }

    // getHomeFeed
    public final RpcResult getHomeFeed(FeedScope scope, int limit, String start) {
        // The home feed is the activity feed with the same scope, limit and start.
        return fetchActivityFeed(scope, limit, start);
    }

    // fetchActivityFeed
    private RpcResult fetchActivityFeed(FeedScope scope, int limit, String start) {
        RpcResult result;
        try {
            List params = new ArrayList();
            // start is only sent when non-empty; a null start throws and is turned into an error
            // result.
            if (start.length() > 0) {
                params.add(new BasicNameValuePair("start", start));
            }
            params.add(new BasicNameValuePair("limit", Integer.toString(limit)));
            // The scope is sent as its toString value.
            params.add(new BasicNameValuePair("scope", scope.toString()));
            long before = -1L;
            if (before > 0L) {
                params.add(new BasicNameValuePair("before", Long.toString(before)));
            }
            long after = -1L;
            if (after > 0L) {
                params.add(new BasicNameValuePair("after", Long.toString(after)));
            }
            // The fields list limits which block properties the server returns for each feed item.
            String fields = "uuid,name,type,entity_type,image,created,modified,subtitle,events,"
                    + "preview_data,creatorUsername,attributedUsername,notebook,"
                    + "/meta/published,/user/updated";
            params.add(new BasicNameValuePair("fields", fields));
            URI uri = buildUri("/users/me/activity-feed", params);
            HttpGet get = new HttpGet(uri);
            addHeaders(get);
            // 259200000 ms is three days, passed in the slot where widget previews pass one day,
            // with the network tried before the cache.
            result = fetchCached(get, "Error accessing home feed",
                    CachePolicy.NETWORK_ELSE_CACHE, 259200000L);
        } catch (Exception e) {
            result = RpcResult.error("Error accessing home feed", e);
        }
        return result;
    }

    // getBlockPreviews
    public final RpcResult getBlockPreviews(String userId, String startPos, String format, String activityIndex) {
        RpcResult result;
        try {
            List params = new ArrayList();
            String pageSize;
            // Previews default to the full format; a notebook UUID switches them to preview.
            pageSize = "full";
            if (activityIndex != null && IdUtils.isUuid(activityIndex)) {
                pageSize = "preview";
            }
            params.add(new BasicNameValuePair("format", pageSize + ",attribution,popularity,workbooks_metadata"));
            // userId is used as the start cursor when non-empty, and startPos is sent as the
            // limit.
            if (userId.length() > 0) {
                params.add(new BasicNameValuePair("start", userId));
            }
            params.add(new BasicNameValuePair("limit", startPos));
            params.add(new BasicNameValuePair("sort", "created"));
            params.add(new BasicNameValuePair("order", "desc"));
            if (!TextUtils.isEmpty(activityIndex)) {
                params.add(new BasicNameValuePair("notebook", activityIndex));
            }
            // format names the user whose blocks are listed; empty or null means the current user,
            // "me".
            String user = TextUtils.isEmpty(format) ? "me" : format;
            URI uri = buildUri("/users/" + user + "/blocks", params);
            HttpGet get = new HttpGet(uri);
            addHeaders(get);
            // Block lists go straight to the network with no cache fallback.
            result = fetchNetwork(get, "Error fetching block previews");
            return result;
        } catch (Exception e) {
            Exception ex = e;
            RpcResult err;
            while (true) {
                // Any failure, including a null userId or startPos, becomes an error RpcResult.
                err = RpcResult.error("Error fetching block previews", ex);
                try {
                    return err;
                } catch (Exception e2) {
                    // unreachable: returning cannot throw
                }
            }
        }
    }

    // getUserPreview
    public final String getUserPreview(String user) {
        String result = null;
        try {
            // An empty or null user means the current user, "me".
            if (TextUtils.isEmpty(user)) {
                user = "me";
            }
            URI uri = buildUri("/users/" + user, (List) null);
            HttpGet get = new HttpGet(uri);
            addHeaders(get);
            result = getString2(get, "Error fetching user preview");
        } catch (Exception e) {
            Log.e("QualatecRpc", "Error fetching user preview", e);
        }
        return result;
    }

    // getUserNotebooks
    public final RpcResult getUserNotebooks(String user, String start) {
        RpcResult result;
        try {
            List params = new ArrayList();
            // The user's notebooks are requested newest first, with the same preview formats as
            // widget previews.
            params.add(new BasicNameValuePair("format", "preview,attribution,popularity,workbooks_metadata"));
            params.add(new BasicNameValuePair("sort", "created"));
            params.add(new BasicNameValuePair("order", "desc"));
            // start is sent only when non-empty; a null start ends in the error result.
            if (start.length() > 0) {
                params.add(new BasicNameValuePair("start", start));
            }
            if (TextUtils.isEmpty(user)) {
                user = "me";
            }
            URI uri = buildUri("/users/" + user + "/notebooks", params);
            HttpGet get = new HttpGet(uri);
            addHeaders(get);
            // Notebook lists are fetched from the network only.
            result = fetchNetwork(get, "Error fetching user notebooks");
            return result;
        } catch (Exception e) {
            Exception ex = e;
            RpcResult err;
            while (true) {
                err = RpcResult.error("Error fetching user notebooks", ex);
                try {
                    return err;
                } catch (Exception e2) {
                    // unreachable: returning cannot throw
                }
            }
        }
    }

    // getFollowingNotebooks
    public final RpcResult getFollowingNotebooks(String updateCallback, Integer bundle) {
        // The current user's followed notebooks: an empty user becomes "me", the second argument
        // is the start cursor and the third the limit.
        return getUserFollowingNotebooks("", updateCallback, bundle);
    }

    // getUserFollowingNotebooks
    public final RpcResult getUserFollowingNotebooks(String user, String start, Integer queryParams) {
        RpcResult result;
        try {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("format", "preview,attribution,popularity,workbooks_metadata"));
            if (start.length() > 0) {
                params.add(new BasicNameValuePair("start", start));
            }
            // The limit is sent only when it is positive; null or zero leaves the server's
            // default.
            if (queryParams != null && queryParams.intValue() > 0) {
                params.add(new BasicNameValuePair("limit", queryParams.toString()));
            }
            if (TextUtils.isEmpty(user)) {
                user = "me";
            }
            URI uri = buildUri("/users/" + user + "/following/notebooks", params);
            HttpGet get = new HttpGet(uri);
            addHeaders(get);
            // Followed notebooks use the network-else-cache policy with a three-day value, unlike
            // the other user lists.
            result = fetchCached(get, "Error fetching user following notebooks",
                    CachePolicy.NETWORK_ELSE_CACHE, 259200000L);
            return result;
        } catch (Exception e) {
            Exception ex = e;
            RpcResult err;
            while (true) {
                err = RpcResult.error("Error fetching user following notebooks", ex);
                try {
                    return err;
                } catch (Exception e2) {
                }
            }
        }
    }

    // getFollowers
    public final RpcResult getFollowers(String user, String start) {
        RpcResult result;
        try {
            List params = new ArrayList();
            // Followers come back in preview format, paged by start, for the named user or "me".
            params.add(new BasicNameValuePair("format", "preview"));
            if (start.length() > 0) {
                params.add(new BasicNameValuePair("start", start));
            }
            if (TextUtils.isEmpty(user)) {
                user = "me";
            }
            URI uri = buildUri("/users/" + user + "/followers", params);
            HttpGet get = new HttpGet(uri);
            addHeaders(get);
            result = fetchNetwork(get, "Error fetching user's followers");
            return result;
        } catch (Exception e) {
            Exception ex = e;
            RpcResult err;
            while (true) {
                err = RpcResult.error("Error fetching user's followers", ex);
                try {
                    return err;
                } catch (Exception e2) {
                }
            }
        }
    }

    // getFollowing
    public final RpcResult getFollowing(String user, String start) {
        RpcResult result;
        try {
            List params = new ArrayList();
            // Followed users come back in preview format, paged by start, for the named user or
            // "me".
            params.add(new BasicNameValuePair("format", "preview"));
            if (start.length() > 0) {
                params.add(new BasicNameValuePair("start", start));
            }
            if (TextUtils.isEmpty(user)) {
                user = "me";
            }
            URI uri = buildUri("/users/" + user + "/following/users", params);
            HttpGet get = new HttpGet(uri);
            addHeaders(get);
            result = fetchNetwork(get, "Error fetching user's following");
            return result;
        } catch (Exception e) {
            Exception ex = e;
            RpcResult err;
            while (true) {
                err = RpcResult.error("Error fetching user's following", ex);
                try {
                    return err;
                } catch (Exception e2) {
                }
            }
        }
    }

    // unfollowNotebook
    public final boolean unfollowNotebook(String nb) {
        boolean result;
        try {
            List params = new ArrayList();
            // Unfollowing is a GET with op=delete in the query.
            params.add(new BasicNameValuePair("op", "delete"));
            URI uri = buildUri("/users/me/following/notebooks/" + nb, params);
            HttpGet get = new HttpGet(uri);
            addHeaders(get);
            JSONObject resp = getJson(get, "Error unfollowing notebooks");
            // Only a status of "ok" counts as success; any other reply or failure gives false.
            boolean ok = "ok".equals(resp.optString("status"));
            result = ok;
        } catch (Exception e) {
            Log.e("QualatecRpc", "Error unfollowing notebook", e);
            result = false;
        }
        return result;
    }

    // followNotebook
    public final boolean followNotebook(String uuid) {
        boolean result;
        try {
            JSONObject postData = new JSONObject();
            // Following posts the notebook id in a JSON body.
            JsonUtils.putValue(postData, "notebook", uuid);
            HttpPost post = buildPost("/users/me/following/notebooks", (List) null, postData.toString());
            // executeJson returns null on a network error; the dereference below then throws, is
            // caught and gives false.
            JSONObject resp = executeJson(post);
            boolean ok = "ok".equals(resp.optString("status"));
            result = ok;
        } catch (Exception e) {
            Log.e("QualatecRpc", "Error following notebook", e);
            result = false;
        }
        return result;
    }

    // unfollowUser
    public final boolean unfollowUser(String uuid) {
        boolean result;
        try {
            List params = new ArrayList();
            // Unfollowing a user is a GET with op=delete, and success means status "ok".
            params.add(new BasicNameValuePair("op", "delete"));
            URI uri = buildUri("/users/me/following/users/" + uuid, params);
            HttpGet get = new HttpGet(uri);
            addHeaders(get);
            JSONObject resp = getJson(get, "Error unfollowing user");
            boolean ok = "ok".equals(resp.optString("status"));
            result = ok;
        } catch (Exception e) {
            Log.e("QualatecRpc", "Error unfollowing user", e);
            result = false;
        }
        return result;
    }

    // followUser
    public final boolean followUser(String uuid) {
        boolean result;
        try {
            JSONObject postData = new JSONObject();
            // Following a user posts its id in a JSON body; a network error gives null from
            // executeJson and ends as false.
            JsonUtils.putValue(postData, "user", uuid);
            HttpPost post = buildPost("/users/me/following/users", (List) null, postData.toString());
            JSONObject resp = executeJson(post);
            boolean ok = "ok".equals(resp.optString("status"));
            result = ok;
        } catch (Exception e) {
            Log.e("QualatecRpc", "Error following user", e);
            result = false;
        }
        return result;
    }

    // unheartBlock
    public final boolean unheartBlock(String blockId) {
        boolean result;
        try {
            List params = new ArrayList();
            // Removing a heart is a GET with op=delete on the block's hearts path.
            params.add(new BasicNameValuePair("op", "delete"));
            URI uri = buildUri("/blocks/" + blockId + "/hearts", params);
            HttpGet get = new HttpGet(uri);
            addHeaders(get);
            JSONObject resp = getJson(get, "Error unhearting block");
            boolean ok = "ok".equals(resp.optString("status"));
            result = ok;
        } catch (Exception e) {
            Log.e("QualatecRpc", "Error unhearting block", e);
            result = false;
        }
        return result;
    }

    // heartBlock
    public final boolean heartBlock(String blockId, String notebookId) {
        boolean result;
        try {
            List params = new ArrayList();
            // The workbook parameter is added only when a notebook id is given.
            if (notebookId != null) {
                params.add(new BasicNameValuePair("workbook", notebookId));
            }
            // The heart is a POST with no body, and success means status "ok".
            HttpPost post = buildPost("/blocks/" + blockId + "/hearts", params, (String) null);
            JSONObject resp = executeJson(post);
            boolean ok = "ok".equals(resp.optString("status"));
            result = ok;
        } catch (Exception e) {
            Log.e("QualatecRpc", "Error following notebook", e);
            result = false;
        }
        return result;
    }

    // getPersonalData
    public final JSONObject getPersonalData(List uuids) {
        JSONObject result;
        try {
            JSONObject postData = new JSONObject();
            // The ids are wrapped into a JSON array under "ids" and posted in one request.
            JsonUtils.putValue(postData, "ids", JsonUtils.wrapJsonArray(uuids));
            HttpPost post = buildPost("/blocks/personal_data", (List) null, postData.toString());
            // On a network error executeJson gives null, so this returns null rather than an empty
            // object.
            JSONObject resp = executeJson(post);
            result = resp;
        } catch (Exception e) {
            Log.e("QualatecRpc", "Error getting personal data", e);
            // Other failures log and return an empty object.
            result = new JSONObject();
        }
        return result;
    }

    // shutdown
    @Override
    public final void shutdown() {
        // Shuts down the connection manager behind httpClient.
        connManager.shutdown();
    }

    // getScaledImageUrl
    public static String getScaledImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.contains("file://")) {
            String scaled = buildScaledUrl(url);
            return scaled;
        }
        return url;
    }

    // getScaleEndpoint
    public static String getScaleEndpoint() {
        // The scale endpoint always uses plain http with the data manager's host.
        return "http://" + QualatecApplication.getInstanceLegacy().getDataManager().getHost() + "/image/scale";
    }

    // buildScaledUrl
    private static String buildScaledUrl(String rawUrl) {
        // Data URLs are returned unchanged rather than scaled.
        if (rawUrl.startsWith("data:")) {
            return rawUrl;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getScaleEndpoint());
        try {
            // Newlines are stripped before URL encoding; for example a space in the URL becomes
            // "+" and "/" becomes "%2F".
            sb.append("?url=").append(URLEncoder.encode(rawUrl.replaceAll("\n", ""), "UTF-8"));
            // The image is requested as a 100 by 100 square crop.
            sb.append("&w=").append(String.valueOf(100));
            sb.append("&h=").append(String.valueOf(100));
            sb.append("&crop=square");
            sb.append("&roe=false");
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    // getFeed
    public final DataflowVariable getFeed(Date beforeDate, String uuid, String username, String category, int limit) {
        List params = new ArrayList();
        // Each filter is added only when non-null, and before is sent as epoch milliseconds.
        if (beforeDate != null) {
            params.add(new BasicNameValuePair("before", String.valueOf(beforeDate.getTime())));
        }
        if (category != null) {
            params.add(new BasicNameValuePair("categories", category));
        }
        if (uuid != null) {
            params.add(new BasicNameValuePair("notebook", uuid));
        }
        if (username != null) {
            // The username argument is sent as the block parameter, and uuid as the notebook
            // parameter.
            params.add(new BasicNameValuePair("block", username));
        }
        // A limit of zero or less is left out.
        if (limit > 0) {
            params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        }
        HttpGet get = buildGet("/users/me/feed", params);
        // The feed is fetched asynchronously through the returned variable.
        return getAsync(get);
    }

    // getFeedCounts
    public final int getFeedCounts(String category) throws IOException {
        int result;
        // With no signed-in user no request is made and the count is zero.
        if (QualatecApplication.getInstanceLegacy().getCurrentUser() == null) {
            result = 0;
        } else {
            // The workbook query is appended to the path string directly when a category is given.
            HttpGet get = buildGet(
                    "/users/me/feed/counts" + (category != null ? "?workbook=" + category : ""));
            Integer resp = (Integer) httpClient.execute(get, new FeedCountHandler(this));
            result = resp.intValue();
        }
        return result;
    }

    // postFeedComment
    public final JSONObject postFeedComment(String comment, String uuid, String category, String subtitle) {
        JSONObject postData = new JSONObject();
        // The subtitle argument is sent as the block and the category as the workbook, posted to
        // the feed of the user named by uuid.
        JsonUtils.putValue(postData, "block", subtitle);
        JsonUtils.putValue(postData, "message", comment);
        JsonUtils.putValue(postData, "workbook", category);
        // Returns null on a network error through executeJson.
        HttpPost post = buildPost("/users/" + uuid + "/feed", (List) null, postData.toString());
        return executeJson(post);
    }

    // replyToFeed
    public final DataflowVariable replyToFeed(String feedId, String message) {
        JSONObject postData = new JSONObject();
        JsonUtils.putValue(postData, "message", message);
        // The reply is posted under the current user's own feed path, using the current user's
        // uuid.
        String podId = QualatecApplication.getInstanceLegacy().getUserUuid();
        HttpPost post = buildPost("/users/" + podId + "/feed/" + feedId, (List) null, postData.toString());
        return getAsyncDefault(post);
    }

    // getFeedItem
    public final DataflowVariable getFeedItem(String feedId) {
        String podId = QualatecApplication.getInstanceLegacy().getUserUuid();
        // This sends a DELETE for the feed item under the current user's feed and returns the
        // async result.
        HttpDelete del = buildDelete("/users/" + podId + "/feed/" + feedId);
        return getAsyncDefault(del);
    }

    // getSpringmeUrl
    public final DataflowVariable getSpringmeUrl(String uuid, String token, String uri) {
        return fetchSpringmeUrl(null, uuid, token, uri);
    }

    // createSpringmeUrl
    public final DataflowVariable createSpringmeUrl(String uuid, String token, String uri) {
        return fetchSpringmeUrl("create", uuid, token, uri);
    }

    // deleteSpringmeUrl
    public final DataflowVariable deleteSpringmeUrl(String uuid, String token, String uri) {
        return fetchSpringmeUrl("delete", uuid, token, uri);
    }

    // fetchSpringmeUrl
    private DataflowVariable fetchSpringmeUrl(String type, String uuid, String token, String uri) {
        // The block id in the path is uri, or token when uri is empty.
        String id = uri;
        if (TextUtils.isEmpty(uri)) {
            id = token;
        }
        String path = String.format("/blocks/%s/springme-url", id);
        List params = new ArrayList();
        if (!TextUtils.isEmpty(type)) {
            params.add(new BasicNameValuePair("op", type));
        }
        // The notebook parameter is uuid when set, else token; op is added only for create or
        // delete.
        if (!TextUtils.isEmpty(uuid)) {
            params.add(new BasicNameValuePair("notebook", uuid));
        } else if (!TextUtils.isEmpty(token)) {
            params.add(new BasicNameValuePair("notebook", token));
        }
        // Example: type "create", empty uuid and uri, token "T" gives a GET to
        // /blocks/T/springme-url with op=create and notebook=T.
        return getAsyncDefault(buildGet(path, params));
    }

    // checkLinkStatus
    public final void checkLinkStatus(String provider, ViewAction callback) {
        // LinkStatusHandler reports the result to the callback; a network error instead passes a
        // message string to the callback.
        HttpGet get = buildGet("/users/me/auth/" + provider);
        try {
            httpClient.execute(get, new LinkStatusHandler(this, callback));
        } catch (IOException e) {
            Log.e("QualatecRpc", "Network error getting link status", e);
            callback.accept("Network error checking linked status");
        }
    }

    // linkAccount
    public final void linkAccount(String provider, String userInfo, String auth, ViewAction callback) {
        // Linking sends the provider user info as apiId and the auth value as apiToken.
        linkOrUnlink(provider, true, userInfo, auth, callback);
    }

    // unlinkAccount
    public final void unlinkAccount(String provider, ViewAction callback) {
        // Unlinking posts an empty JSON object.
        linkOrUnlink(provider, false, null, null, callback);
    }

    // linkOrUnlink
    private void linkOrUnlink(String provider, boolean link, String userInfo, String auth, ViewAction callback) {
        JSONObject postData = new JSONObject();
        if (link) {
            JsonUtils.putValue(postData, "apiId", userInfo);
            JsonUtils.putValue(postData, "apiToken", auth);
        }
        // The action is sent as a query string in the path, link or unlink.
        String action = link ? "link" : "unlink";
        HttpPost post = buildPost(
                "/users/me/auth/" + provider + "?action=" + action,
                (List) null, postData.toString());
        try {
            httpClient.execute(post, new LinkAccountHandler(this, callback));
        } catch (IOException e) {
            Log.e("QualatecRpc", "Error linking or unlinking account", e);
            // A network failure is reported to the callback as NETWORK_ERROR rather than thrown.
            callback.accept(LinkStatus.NETWORK_ERROR);
        }
    }

    // getErrorCode
    static LinkStatus getErrorCode(HttpResponse response) {
        String body = null;
        LinkStatus result = null;
        try {
            HttpEntity entity = response.getEntity();
            // The body is read once from the response entity; a null body leaves the result null.
            body = readBody(response, entity);
            if (body != null) {
                JSONObject json = new JSONObject(body);
                // The server's message field is compared with each LinkStatus code.
                String message = json.optString("message");
                if (message != null) {
                    // The statuses are scanned in declaration order and the first one whose code
                    // equals the message is returned.
                    LinkStatus[] values = LinkStatus.values();
                    int len = values.length;
                    int i = 0;
                    while (true) {
                        if (i >= len) {
                            break;
                        }
                        LinkStatus status = values[i];
                        if (message.equals(status.code)) {
                            result = status;
                            break;
                        }
                        i++;
                    }
                }
            }
        } catch (Exception e) {
        }
        // on any error the result stays null
        return result;
    }

    // executeJson
    private JSONObject executeJson(HttpRequestBase request) {
        JSONObject result = null;
        try {
            // JsonResponseHandler parses the reply; a network error is logged and gives null,
            // while other exceptions propagate.
            result = (JSONObject) httpClient.execute(request, new JsonResponseHandler(this));
        } catch (IOException e) {
            Log.e("QualatecRpc", "Network error", e);
        }
        return result;
    }

    // getSystemAnnouncements
    public final DataflowVariable getSystemAnnouncements() {
        List params = new ArrayList();
        // Large screens ask for large-size announcements.
        if (DeviceUtils.isLargeScreen()) {
            params.add(new BasicNameValuePair("size", "large"));
        }
        return getAsync(buildGet("/users/me/system-announcements", params));
    }

    // inviteCollaborators
    public final DataflowVariable inviteCollaborators(String workbook, List userIds, String message) {
        DataflowVariable result = null;
        // With a null or empty id list nothing is sent and null is returned.
        if (userIds != null && userIds.size() > 0) {
            // Each id is copied into a JSON array and posted with the workbook and message text.
            JSONArray ids = new JSONArray();
            for (Object userId : userIds) {
                ids.put(userId);
            }
            JSONObject postData = new JSONObject();
            JsonUtils.putValue(postData, "user_ids", ids);
            JsonUtils.putValue(postData, "workbook", workbook);
            JsonUtils.putValue(postData, "text", message);
            HttpPost post = buildPost("/users/me/collab/invitations", (List) null, postData.toString());
            result = getAsyncDefault(post);
        }
        return result;
    }

    // getInvitation
    public final JSONObject getInvitation(String uuid, String userId) {
        // The userId argument is sent as the op query value on a POST with no body.
        String path = "/users/me/collab/invitations/" + uuid + "?op=" + userId;
        HttpPost post = buildPost(path, (List) null, (String) null);
        return executeJson(post);
    }

    // createBlockBySbr
    public final Block createBlockBySbr(JSONObject blockData) {
        String notebook = null;
        List params = new ArrayList();
        if (!StringUtils.isBlank(notebook)) {
            params.add(new BasicNameValuePair("workbooks", notebook));
        }
        // The block JSON is posted to the user's blocks as is.
        HttpPost post = buildPost("/users/me/blocks", params, blockData.toString());
        Block result;
        try {
            // JsonResponseHandler2 builds the Block from the reply; any exception gives null.
            result = (Block) httpClient.execute(post, new JsonResponseHandler2(this));
        } catch (Exception e) {
            Log.e("QualatecRpc", "Error setting post data for spring by sbr", e);
            result = null;
        }
        return result;
    }

    // getUserPhotoUrl
    public final String getUserPhotoUrl(String user, Integer size) {
        // An empty or null user gives an empty string; a null size defaults to 50.
        if (TextUtils.isEmpty(user)) {
            return "";
        }
        if (size == null) {
            size = 50;
        }
        String userName;
        // "you" in any letter case is replaced by the signed-in username.
        if (user.toLowerCase().equals("you")) {
            userName = QualatecApplication.getInstanceLegacy().getUsername();
        } else {
            userName = user;
        }
        // Example: user "Ann" with no size gives scheme, host with API prefix, then
        // /users/Ann/photo?w=50&h=50&roe=false.
        return scheme() + "://" + getHost() + "/users/" + userName
                + "/photo?w=" + Integer.toString(size.intValue())
                + "&h=" + Integer.toString(size.intValue())
                + "&roe=false";
    }

    // getAbsoluteUrl
    public static String getAbsoluteUrl(String url) {
        // Only paths starting with "/" are accepted; anything else gives an empty string.
        if (TextUtils.isEmpty(url) || !url.startsWith("/")) {
            return "";
        }
        // The result uses plain http and the bare host, without the API prefix that getHost adds.
        return "http://" + QualatecApplication.getInstanceLegacy().getString(R.string.app_host) + url;
    }

    // getBlockByUri
    public final DataflowVariable getBlockByUri(Uri uri) {
        List params = new ArrayList();
        // The URI is sent as the q query value with the full format set.
        params.add(new BasicNameValuePair("q", uri.toString()));
        params.add(new BasicNameValuePair("format", "full,attribution,popularity,workbooks_metadata"));
        HttpGet get = buildGet("/uri", params);
        Set acceptable = new HashSet();
        // 404 is handed to getAsync in the acceptable status set.
        acceptable.add(404);
        return getAsync(get, acceptable);
    }

    // getNotebookSuggestions
    public final RpcResult getNotebookSuggestions() {
        RpcResult result;
        try {
            // Suggestions come from the network only; any failure becomes an error RpcResult.
            HttpGet get = buildGet("/ui/notebook-suggestions");
            addHeaders(get);
            result = fetchNetwork(get, "Error fetching previews");
        } catch (Exception e) {
            result = RpcResult.error("Error fetching previews", e);
        }
        return result;
    }
}
