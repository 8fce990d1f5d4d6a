/*
 * Base client for a JSON HTTP API, with the host supplied by subclasses. It builds requests with
 * shared headers, URI and timeouts, then runs them on one shared HttpClient. Responses become
 * strings, JSON, RpcResult values or Block trees. Synchronous calls go through getString2 or
 * fetchNetwork with a response handler, and fetchCached layers a ResponseCache over fetchNetwork.
 * runAsync hands work to the executor and returns a DataflowVariable. errorFor maps non-success
 * statuses to exceptions, and sneakyThrow rethrows checked I/O errors unchecked.
 */
package com.qualatec.rpc;

import android.text.TextUtils;
import android.util.Log;

import com.qualatec.IdUtils;
import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.alarms.HttpHelper;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.IoUtils;
import com.qualatec.util.Transformer;
import com.qualatec.util.dataflow.DataflowVariable;
import com.qualatec.util.json.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Basic HTTP functions for communicating with the Qualatec.
 */
public abstract class QualatecRpc {

	/**
	 * Log tag, also used by ResultResponseHandler.
	 */
	protected static final String TAG = "AbstractQualatecRpc";

    /** The context. */
	protected QualatecApplication app;
	
	/**
	 * Created by the first fetchCached call and then reused by all later calls on this instance.
	 */
	protected ResponseCache cache;
	
    /**
     * One thread-safe connection manager backs httpClient, so the executor threads and callers can
     * run requests at the same time over one pool.
     */
    protected ThreadSafeClientConnManager connManager;

    protected DefaultHttpClient httpClient;
    
    /** Thread pool used for running DataflowVariable operations in parallel. */
	protected ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * HttpHelper supplies the parameters and scheme registry, which the manager and the client
     * share; shutdown later closes this manager.
     */
    public QualatecRpc(QualatecApplication app) {
        this.app = app;
        HttpParams params = HttpHelper.getHttpParams();
        connManager = new ThreadSafeClientConnManager(params, HttpHelper.getSchemeRegistry());
        httpClient = new DefaultHttpClient(connManager, params);
    }
    
	/**
	 * Reads the whole entity as UTF-8 text, ignoring any charset in Content-Type. It unzips the
	 * stream first when Content-Encoding is gzip, in any letter case.
	 */
	protected static String readBody(HttpResponse response, HttpEntity entity) {
		InputStream data = null;
		InputStreamReader reader = null;
		try {
			data = entity.getContent();
			Header ce = response.getFirstHeader("Content-Encoding");
			if (ce != null && ce.getValue().equalsIgnoreCase("gzip"))
				data = new GZIPInputStream(data);
			reader = new InputStreamReader(data, "UTF-8");
			StringWriter writer = new StringWriter();
			IoUtils.copyChars(reader, writer);
			String body = writer.toString();
			reader.close();
			return body;
		} catch (IOException e) {
			// the I/O error is passed on unchanged without being declared
			throw QualatecRpc.<RuntimeException>sneakyThrow(e);
		} finally {
			// The entity is consumed on every path so its connection can go back to the manager.
			// Cleanup errors are only logged and never replace the returned body or the original
			// exception.
			try {
				entity.consumeContent();
			} catch (IOException e) {
				Log.e(TAG, "error running consumeContent", e);
			}
			try {
				IoUtils.closeQuietly(reader);
			} catch (Exception e) {
				Log.w(TAG, "error closing data stream", e);
			}
		}		
	}
	
	/**
	 * Same as the four-argument form with genUuid true, so a block without a valid uuid gets a
	 * generated one.
	 */
	public final Block parseModel(JSONObject obj, ArrayList<Block> collected, boolean local) {
		return parseModel(obj, collected, local, true);
	}
	
	/**
	 * Builds a Block from a JSON object and, recursively, from each nested model object under
	 * properties. When collected is given, each block is appended after its children, so a parent
	 * with one child yields [child, parent].
	 */
	@SuppressWarnings("unchecked")
	public final Block parseModel(JSONObject jsonObj, ArrayList<Block> collected, boolean local, boolean genUuid) {
		long now = System.currentTimeMillis();
		
		// A missing or unknown type falls back to ContentType.OBJECT.
		ContentType type = ContentType.fromName(JsonUtils.parseType(JsonUtils.getString(jsonObj, "type")));
		if (type == null)
			type = ContentType.OBJECT;
		
		Block block = type.createItem();
		block.local = local;
		
		String uuidJson = JsonUtils.parseUuid(JsonUtils.getString(jsonObj, "uuid"));
		// An invalid uuid is replaced by a generated id only when genUuid is true; otherwise the
		// block keeps the uuid createItem gave it.
		if (IdUtils.isUuid(uuidJson))
			block.uuid = uuidJson;
		else if (genUuid)
			block.uuid = IdUtils.generateId(app.getCurrentUser());
		
		block.name = JsonUtils.getString(jsonObj, "name");
		String creator = JsonUtils.getString(jsonObj, "creator");		
		// With no creator, a local block gets a null user and a server block gets the current
		// user's uuid.
		block.userId = creator != null ? JsonUtils.parseUuid(creator) : local ? null : app.getUserUuid();
		block.key = JsonUtils.getString(jsonObj, "creatorPicture");
		block.username = JsonUtils.getString(jsonObj, "creatorUsername");
		
		// Both timestamps default to now. An empty, missing or unparsable date leaves that default
		// in place.
		block.timestamp = now;
		String created = JsonUtils.getString(jsonObj, "created");
		if (!TextUtils.isEmpty(created))
			try { block.timestamp = JsonUtils.parseDate(created).getTime(); } catch (Exception ignore) {}
					
		block.lastModified = now;
		String modified = JsonUtils.getString(jsonObj, "modified");
		if (!TextUtils.isEmpty(modified))
			try { block.lastModified = JsonUtils.parseDate(modified).getTime(); } catch (Exception ignore) {}
		
		Object image = JsonUtils.getObject(jsonObj, "image");
		if (image != null)
			block.setProperty("image", image);
		
		Object subtitle = jsonObj.opt("subtitle");
		if (subtitle != null)
			block.setProperty("subtitle", subtitle);
		
		// Without a properties object, published and editable keep the values createItem set.
		JSONObject props = jsonObj.optJSONObject("properties");
		if (props != null) {
			// Defaults apply when the meta keys are absent: published is false and editable is true.
			block.published = (Boolean) JsonUtils.getOrDefault(props, "/meta/published", false);
			block.editable = (Boolean) JsonUtils.getOrDefault(props, "/meta/searchable", true);
			
			// names() is null for an empty properties object, hence the check.
			JSONArray names = props.names();
			if (names != null) {
				for (int i=0;i<names.length();i++) {
					String propName = names.optString(i);
					Object value = props.opt(propName);
				
					// A nested model object not marked deleted becomes a child Block. A deleted
					// one is dropped, and the property is not set at all. local decides whether
					// the Block itself or only its uuid is stored.
					if (isModelObject(value)) {
			        	if (!isDeleted((JSONObject) value)) {
			        		Block child = parseModel(((JSONObject) value), collected, local, genUuid);
			        		block.activeProps().put(propName, local ? child : child.uuid);
			        	}
			        } else if (value instanceof JSONArray) {
			        	// Arrays are rebuilt element by element, and deleted model objects are
			        	// skipped. For example, [child, deletedChild, 5] with local false becomes
			        	// a two-element list: the child's uuid and the converted 5.
			        	JSONArray arr = (JSONArray) value;
			        	ArrayList<Object> list = new ArrayList<Object>(arr.length());
			        	for (int j=0;j<arr.length();j++) {
			        		Object obj = arr.opt(j);
			        		if (isModelObject(obj)) {
			        			if (!isDeleted((JSONObject) obj)) {
			        				Block child = parseModel(((JSONObject) obj), collected, local, genUuid);
			        				list.add(local ? child : child.uuid); 
			        			}
			        		} else
			        			list.add(JsonUtils.fromJson(obj));
			        		
			        	}
			        	block.activeProps().put(propName, list);
			        } else
			        	block.activeProps().put(propName, JsonUtils.fromJson(value));
				}
			}
		}
		
		if (collected != null)
			collected.add(block);
		
        return block;
	}
	/**
	 * A JSONObject counts as a model when its type passes JsonUtils.isTypeString or when it has
	 * any uuid key. Any other value, or a JSONException during the lookup, gives false.
	 */
	private static boolean isModelObject(Object obj) {
    	if (obj instanceof JSONObject) {
    		try {
	    		if (((JSONObject) obj).has("type") && JsonUtils.isTypeString(((JSONObject) obj).get("type")))
	    			return true;
	    		if (((JSONObject) obj).has("uuid"))
	    			return true;
    		} catch (JSONException e) {}
    	}
    	return false;
    }
	
	/**
	 * A missing deleted field counts as not deleted.
	 */
	protected static boolean isDeleted(JSONObject obj) {
		return obj.optBoolean("deleted", false);
	}
	
    /**
     * StringResponseHandler throws for non-success responses before any parsing. A body that is
     * not a JSON object becomes an RpcException.
     */
    protected final JSONObject getJson(HttpRequestBase request, String label) {
        String body = getString2(request, label);

        try {
        	return new JSONObject(body);
        } catch (Exception e) {
        	throw new RpcException("Error decoding json", e);
        }
    }
    
    /**
     * Same flow as getJson, but the body must be a JSON array.
     */
    protected final JSONArray getJsonArray(HttpRequestBase request, String label) {
        String body = getString2(request, label);

        try {
        	return new JSONArray(body);
        } catch (Exception e) {
        	throw new RpcException("Error decoding json", e);
        }
    }
    
    /**
     * The handler returns the body on success and throws otherwise, so this returns only for a
     * success response. I/O errors are rethrown unchecked.
     */
    protected final String getString2(HttpRequestBase request, String label) {
    	try {
    		return (String) httpClient.execute(request, new StringResponseHandler(this, label));
    	} catch (IOException e) {
    		throw QualatecRpc.<RuntimeException>sneakyThrow(e);
    	}
    }
    
    /**
     * Picks between the network and ResponseCache by policy, keyed by the request URI string.
     * IGNORE_CACHE fetches without storing, CACHE_ONLY reads with no age limit, and NETWORK_ONLY
     * fetches and stores. The second switch adds fallbacks. CACHE_ELSE_NETWORK fetches and stores
     * when the cached entry is missing or unsuccessful. NETWORK_ELSE_CACHE reads the cache with no
     * age limit when the network result failed.
     */
    protected final RpcResult fetchCached(HttpRequestBase request, String label, CachePolicy cachePolicy, long maxAge) {
		if (cache == null) cache = new ResponseCache();
		RpcResult result = null;
		
		switch (cachePolicy) {
		case IGNORE_CACHE:
			result = fetchNetwork(request, label);
			break;
		case CACHE_ONLY:
			result = cache.get(request.getURI().toString(), cachePolicy, Long.MAX_VALUE);
			break;
		case CACHE_ELSE_NETWORK:
			result = cache.get(request.getURI().toString(), cachePolicy, maxAge);
			break;
		case NETWORK_ONLY:
		case NETWORK_ELSE_CACHE:
			result = fetchNetwork(request, label);
			cache.put(request.getURI().toString(), result, cachePolicy);
			break;
		}
		
		switch (cachePolicy) {
		case CACHE_ELSE_NETWORK:
			if (result == null || !result.getStatus()) {
				result = fetchNetwork(request, label);
				cache.put(request.getURI().toString(), result, cachePolicy);
			}
			break;
		case NETWORK_ELSE_CACHE:
			if (result == null || !result.getStatus())
				result = cache.get(request.getURI().toString(), cachePolicy, Long.MAX_VALUE);
			break;
		}
		
		// A null from the cache becomes an error result carrying the label, so callers get a
		// result object rather than null.
		return result != null ? result : RpcResult.error(label);
	}
    
    /**
     * Any exception from executing or handling the request is logged and returned as an error
     * RpcResult instead of thrown. Non-success statuses come back as error results from
     * ResultResponseHandler.
     */
    protected final RpcResult fetchNetwork(HttpRequestBase request, String label) {
    	RpcResult result;
		
		try {
			result = (RpcResult) httpClient.execute(request, new ResultResponseHandler(this, label));
		} catch (Exception e) {
			Log.e(TAG, "Error fetching result:", e);
			result = RpcResult.error("Error fetching result: " + e);
		}
    	
    	return result;
    }
    
	/**
	 * Builds the get.
	 * 
	 * @return the http get
	 */
	protected final HttpGet buildGet(String path) {
		return buildGet(path, null);
	}

	/**
	 * Builds the get.
	 * 
	 * @param parameters the params
	 * @return the http get
	 */
	protected final HttpGet buildGet(String path, List parameters) {
        // A malformed path or query surfaces as IllegalArgumentException instead of the checked
        // URISyntaxException; the POST and DELETE builders do the same.
        try {
            URI uri = buildUri(path, parameters);
            HttpGet httpget = new HttpGet(uri);
            addHeaders(httpget);
            return httpget;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
	}
	
	/**
	 * An empty json string, or one that StringEntity cannot be built from, leaves the POST without
	 * a body, though the JSON content type is still set.
	 */
	protected final HttpPost buildPost(String path, List parameters, String json) {
		HttpEntity data = null;
		try {
			if (!TextUtils.isEmpty(json))
				data = new StringEntity(json, HTTP.UTF_8);
		} catch (Exception ignore) {}
		return buildPost(path, parameters, data, null);
	}
	
	protected final HttpPost buildPost(String path, List parameters, HttpEntity data, String contentType) {
        try {
            URI uri = buildUri(path, parameters);
            HttpPost httppost = new HttpPost(uri);
            addHeaders(httppost);
            if (data != null)
            	httppost.setEntity(data);
            // A caller-supplied content type overrides the JSON default.
            if (!TextUtils.isEmpty(contentType))
	        	httppost.setHeader("Content-Type", contentType);
            else
            	httppost.setHeader("Content-Type", "application/json; charset=UTF-8");
            return httppost;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
	}
	
	protected final HttpDelete buildDelete(String path) {
        try {
            URI uri = buildUri(path, null);
            HttpDelete httpdelete = new HttpDelete(uri);
            addHeaders(httpdelete);
            return httpdelete;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
	}
	
	protected final URI buildUri(String path, List parameters) throws URISyntaxException {
        if (!path.startsWith("/")) {
            Log.e(TAG, "API URI path is missing slash: " + path);
            path = "/" + path;
        }

        String query = null;
        if (parameters != null && parameters.size() > 0)
        	query = URLEncodedUtils.format(parameters, HTTP.UTF_8);

        return URIUtils.createURI(scheme(), getHost(), -1, path, query, null);
	}
	
	/**
	 * Reads the app_use_https boolean resource on each call, so every URI built follows its
	 * current value.
	 */
	public static String scheme() {
		boolean useHttps = QualatecApplication.getInstanceLegacy().getResources().getBoolean(R.bool.app_use_https);
		return useHttps ? "https" : "http";
	}
	
    /**
     * Adds the required headers for all requests.
     * 
     * @param request the request
     */
    protected final void addHeaders(HttpRequestBase request) {
        request.setHeader("Accept", "application/json");
        request.setHeader("Accept-Charset", "ISO-8859-1,utf-8");
        request.setHeader("Accept-Encoding", "gzip");
        request.setHeader("X-Spring-Client", "Android");
        request.setHeader("X-Spring-Client-Version", app.getVersionName());
        request.setHeader("X-Spring-Api-Version", apiVersion);
        request.setHeader("X-Spring-Device-Identifier", QualatecApplication.getAppDeviceId());
        
		// The token header is added only when the app has a token.
		String token = app.getToken();
		if (token != null)
			request.setHeader("X-Spring-Token", token);
		
        // The same resource value limits both connecting and waiting for data on each request.
        int timeout = QualatecApplication.getInstanceLegacy().getResources().getInteger(R.integer.app_api_timeout);
        HttpParams params = request.getParams();
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
        request.setParams(params);
    }
	
    protected static boolean isSuccess(HttpResponse response) {
    	return isSuccess(response, null);
    }
    
    /**
     * A response succeeds only when its status is 200 or a code in additionalSuccess, and its
     * Content-Type names a JSON or JavaScript type. Example: 200 with text/html fails, and 201
     * with application/json fails unless the set holds the Integer 201.
     */
    protected static boolean isSuccess(HttpResponse response, Set additionalSuccess) {
    	int code = response.getStatusLine().getStatusCode();
		if (code != 200) {
			
			if (additionalSuccess != null && additionalSuccess.contains(code)) {
				// additional success code found. continue
			} else {
				// No success. No cigar.
				return false;
			}
		}
		Header contentType = response.getFirstHeader("Content-Type");
    			
		if (contentType != null) {
    	    if (contentType.getValue().contains("application/javascript") || 
    	    		contentType.getValue().contains("application/x-javascript") ||
    	    				contentType.getValue().contains("application/json"))
    	    	return true;
		}
    	return false;
    }
    
	/**
	 * Returns the exception instead of throwing it, so callers write throw errorFor(...). 400 maps
	 * to IllegalArgumentException, 403 to AuthenticationException, and any other code to
	 * RpcException.
	 */
	protected static RuntimeException errorFor(final StatusLine statusLine, String msg) {	
		if (statusLine.getStatusCode() == 400)
			return new IllegalArgumentException(msg);
		else if (statusLine.getStatusCode() == 403)
			return new AuthenticationException(msg);
		else
			return new RpcException(msg);
	}
	
	/**
     * Fetches a JSON array from the API.
     */
    public final DataflowVariable getAsync(HttpRequestBase request) {
    	return runAsync(request, JsonUtils.ARRAY_PARSER, null);
    }
    
    /**
     * Like getAsync(request), but parses the body as a JSON object.
     */
    public final DataflowVariable getAsyncDefault(HttpRequestBase request) {
    	return runAsync(request, JsonUtils.OBJECT_PARSER, null);
    }
    
    /**
     * Parses a JSON object and also treats the given extra status codes as success.
     */
    public final DataflowVariable getAsync(HttpRequestBase request, Set additionalSuccess) {
    	return runAsync(request, JsonUtils.OBJECT_PARSER, additionalSuccess);
    }
    
    /**
     * Fetches and parses data from an HTTP API using a separate thread.
     *
     * @param request HTTP request to perform
     * @param parser Parser valid for this response data
     * @return a value that will be fetched and parsed in the background
     */
    private DataflowVariable runAsync(final HttpRequestBase request, final Transformer parser, final Set additionalSuccess) {
        // The two tasks run on the cached pool concurrently. FetchJsonRunnable fills result, and AbortOnCancelRunnable
        // watches the same variable for this request.
        final DataflowVariable result = new DataflowVariable();
        executor.execute(new FetchJsonRunnable(this, request, additionalSuccess, parser, result));
        executor.execute(new AbortOnCancelRunnable(this, result, request));
        return result;
    }
    /**
     * Shuts down the connection manager shared by every request from this instance.
     */
    public void shutdown() {
		connManager.shutdown();
    }

	public abstract String getHost();
	
	/**
	 * T is inferred as RuntimeException at each call site, so the compiler does not require the
	 * checked exception to be declared, yet the original exception object propagates. Callers put
	 * throw before the call so the compiler sees the path end.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
    /**
     * The API version sent in all requests.
     */
    public static String apiVersion = "11";
    
}
