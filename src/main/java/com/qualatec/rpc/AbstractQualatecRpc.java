/*
 * Base for the client's JSON-over-HTTP calls. The create methods build GET or POST requests from a
 * subclass-supplied URI plus the app headers set in setupRequest. fetchRawData runs them through
 * one client backed by a thread-safe connection manager, rejects any response that is not 200 with
 * a JSON or JavaScript content type, and decodes the body, gunzipping when flagged, as UTF-8.
 * fetchJsonObject and fetchJsonArray then parse that text. inflateBlocks turns server JSON into
 * Block trees, with inflateMetadata filling each block's "metadata" map; call shutdown once the
 * instance is no longer needed.
 */
package com.qualatec.rpc;

import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.model.Block;
import com.qualatec.model.Type;
import com.qualatec.services.HttpManager;
import com.qualatec.util.IOUtilities;
import com.qualatec.util.collections.ArrayMap;
import com.qualatec.util.json.Json;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractQualatecRpc {

	private static final String LOG_TAG = AbstractQualatecRpc.class.getSimpleName();
	
	/**
	 * Static, so it affects every instance; getMethod reads it to choose the URL scheme.
	 */
	public static boolean USE_HTTPS = true;
	public static String ANDROID_STORE = null;
	
	/**
	 * Sent as the X-Spring-Api-Version header on every request prepared by setupRequest.
	 */
	public static String API_VERSION = "6";

	protected ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * The thread-safe manager lets concurrent requests share the one client; shutdown closes it.
	 */
	protected ThreadSafeClientConnManager httpConnMgr;
	protected DefaultHttpClient http;

	/**
	 * Supplies the client version, the auth token and the current user for headers, creator
	 * defaults and URL building.
	 */
	protected QualatecApplication application;
	
	/**
	 * Header names the server reads; setupRequest sends the token and API version ones.
	 */
	public static final String X_SPRING_PASSWORD 	= "X-Spring-Password";
	public static final String X_SPRING_USERNAME 	= "X-Spring-Username";
	public static final String X_SPRING_TOKEN 	 	= "X-Spring-Token";
	public static final String X_SPRING_API_VERSION = "X-Spring-Api-Version";
	
	public AbstractQualatecRpc(QualatecApplication application) {

		this.application = application;
		
		// The same params configure both the connection manager and the client.
		HttpParams params = HttpManager.getDefaultHttpParams();
		httpConnMgr = new ThreadSafeClientConnManager(params, HttpManager.getSchemeRegistry());
		http = new DefaultHttpClient(httpConnMgr, params);
	}

	/**
	 * Reads the whole entity as text; the finally block consumes the entity so its connection goes
	 * back to the manager even when reading fails, and cleanup errors are only logged.
	 */
	protected String getData(HttpResponse response, HttpEntity entity) throws IOException {
		String data = null;
		Reader reader = null;
		try {
			reader = getReader(response, entity);
			data = IOUtilities.toString(reader);
			reader.close();
		} finally {
			try {
				entity.consumeContent();
			} catch (IOException e) {
				Log.e(LOG_TAG, "error running consumeContent", e);
			}
			try {
				IOUtilities.closeStream(reader);
			} catch (Exception e) {
				Log.w(LOG_TAG, "error closing data stream", e);
			}
		}
		return data;
	}

	/**
	 * Holder for the outcome of one sync page: whether more remains, how many were saved, an
	 * estimate of what is left and where the next page starts.
	 */
	public static class SyncResult {
		public boolean moreToFetch;
		public int numSaved;
		public int remainingBlockEstimate;
		public long nextPageDate;
		
		
		public String data;
	}

	/**
	 * Recursively builds a Block from server JSON. Each nested block is added to blocks before its
	 * parent, so the list is in post-order. When isTransient, the parent's data holds nested Block
	 * objects; otherwise it holds their uuids. Example: a non-transient parent with one nested
	 * child yields blocks [child, parent], and the parent's entry for that property holds the
	 * child's uuid.
	 */
	public Block inflateBlocks(JSONObject jsonBlock, ArrayList<Block> blocks, boolean isTransient) {
		// One timestamp serves as the default for both created and modified, so a block lacking
		// both gets equal values.
		final long tmpTs = System.currentTimeMillis();

		// metadata
		final String type = Json.getString(jsonBlock, "type");
		final String parsedType = Json.parseType(type);
		Type t = Type.get(parsedType);
		// Unknown or missing types fall back to the generic object type instead of failing.
		if (t == null)
			t = Type.ObjectType;

		Block b = t.createEmptyBlock();
		b.isTransient = isTransient;

		final String uuid = Json.getString(jsonBlock, "uuid");

		if (uuid != null)
			b.uuid = Json.parseUuid(uuid);

		b.name = Json.getString(jsonBlock, "name");

		final String creator = Json.getString(jsonBlock, "creator");

		// Creator order: the JSON value, else null for transient blocks, else the current user's
		// uuid.
		b.creator = creator != null ? Json.parseUuid(creator) : isTransient ? null : application.getCurrentUser().uuid;
		b.creatorPicture = Json.getString(jsonBlock, "creatorPicture");
		b.creatorUsername = Json.getString(jsonBlock, "creatorUsername");

		final String created = Json.getString(jsonBlock, "created");
		b.created = created != null ? Json.parseDate(created).getTime() : tmpTs;

		final String modified = Json.getString(jsonBlock, "modified");
		b.modified = modified != null ? Json.parseDate(modified).getTime() : tmpTs;

		final Object image = Json.get(jsonBlock, "image");

		if (image != null)
			b.set("image", image);

		final Object subtitle = jsonBlock.opt("subtitle");

		if (subtitle != null)
			b.set("subtitle", subtitle);

		// other properties
		JSONObject properties = jsonBlock.optJSONObject("properties");

		if (properties != null) {

			// Metadata and services are read from inside properties here, which is why the loop
			// below skips those two keys: storing them would overwrite the "metadata" map just
			// built.
			inflateMetadata(b, properties);

			JSONArray names = properties.names();

			if (names != null) {
				for (int i = 0; i < names.length(); i++) {
					String name = names.optString(i);
					Object value = properties.opt(name);

					if (name.equals("metadata") || name.equals("services"))
						continue;

					// An object counts as a nested block only if it has a type or uuid; one
					// flagged deleted is dropped and its property is left unset.
					if (isNestedObject(value)) {
						if(isDeleted((JSONObject)value))
							continue;

						value = (JSONObject) value;

						Block nestedBlock = inflateBlocks((JSONObject) value, blocks, isTransient);
						b.getData().put(name, isTransient ? nestedBlock : nestedBlock.uuid);

					} else {

						// Array elements are handled one by one, so a mixed array can hold both
						// block references and plain values; deleted elements are omitted, so the
						// list can be shorter than the JSON array.
						if (value instanceof JSONArray) {
							JSONArray va = (JSONArray) value;
							ArrayList<Object> rval = new ArrayList<Object>(va.length());
							for (int j = 0; j < va.length(); j++) {
								Object lvalue = va.opt(j);
								if (isNestedObject(lvalue)) {
									if(isDeleted((JSONObject)lvalue))
										continue;

									lvalue = (JSONObject) lvalue;
									Block nestedBlock = inflateBlocks((JSONObject) lvalue, blocks, isTransient);
									rval.add(isTransient ? nestedBlock : nestedBlock.uuid);
								} else {
									rval.add(Json.convertJsonToValue(lvalue));
								}
							}
							b.getData().put(name, rval);
						} else {
							b.getData().put(name, Json.convertJsonToValue(value));
						}

					}
				}
			}

		} else if (jsonBlock.has("services")) {
			inflateMetadata(b, jsonBlock);
		}

		// With a null list only the returned root is available; nested blocks are then reachable
		// only through the parent's data, and only as objects when transient.
		if (blocks != null)
			blocks.add(b);

		return b;
	}

	/**
	 * A JSONObject without type or uuid is treated as a plain value and converted rather than
	 * inflated.
	 */
	protected boolean isNestedObject(Object value) {
		if (value instanceof JSONObject) {
			if (((JSONObject) value).has("type"))
				return true;
			if (((JSONObject) value).has("uuid"))
				return true;
		}
		return false;
	}
	
	/**
	 * A missing "deleted" flag counts as not deleted.
	 */
	protected boolean isDeleted(JSONObject value) {
		return value.optBoolean("deleted", false);
	}

	/**
	 * Copies the services list and the metadata properties of a json block into the
	 * "metadata" map of the given block.
	 */
	protected void inflateMetadata(Block b, JSONObject jsonBlock) {
		// Each call puts a fresh map under "metadata" before filling it, replacing any earlier
		// one.
		HashMap<String, Object> data = new HashMap<String, Object>();
		b.getData().put("metadata", data);		

		JSONArray jsonArray = jsonBlock.optJSONArray("services");
		if (jsonArray != null) {
			data.put("services", Json.toList(jsonArray));
		}
		JSONObject metadata = jsonBlock.optJSONObject("metadata");
		if (metadata != null) {
			JSONObject properties = metadata.optJSONObject("properties");
			if (properties != null) {

				// Defaults: 0 for both sprung counts, true for searchable, and public only for the
				// exact value "published-public", so a missing field yields false.
				b.timesSprung = properties.optInt("timesSprung", 0);
				b.originalTimesSprung = properties.optInt("originalTimesSprung", 0);
				Json.get(properties, "published", "not-public");					
				b.isPublic = "published-public".equals(Json.get(properties, "published", "not-public"));
				b.isSearchable = properties.optBoolean("searchable", true);

                // Only keys present in the JSON are copied, so absent ones stay absent rather than
                // null.
                inflateStringMetadata(data, properties, "publicUrl");
                inflateStringMetadata(data, properties, "springMeUrl");
                inflateStringMetadata(data, properties, "sourceAction");
                inflateStringMetadata(data, properties, "sourceService");
                inflateStringMetadata(data, properties, "sourceServiceAction");

				// Each source object with properties becomes a map of url (its properties' value)
				// and name; entries that are not objects or lack properties are skipped.
				JSONArray sources = properties.optJSONArray("sources");

				if (sources != null) {
					ArrayList sourcesAry = new ArrayList(sources.length());

					for (int i = 0; i < sources.length(); i++) {
						JSONObject source = sources.optJSONObject(i);
						if(source != null) {
							JSONObject sourceProps = source.optJSONObject("properties");												
							if (sourceProps != null) {
								String name = Json.getString(source, "name");
								sourcesAry.add(new ArrayMap("url", Json.get(sourceProps, "value"), "name", name));
							}
						}
					}

					data.put("sources", sourcesAry);
				}
			}
		}

	}

    /**
     * Stores the value under the same key only when it is non-null.
     */
    protected void inflateStringMetadata(HashMap<String, Object> data, JSONObject properties, String key) {
        String url = Json.getString(properties, key);

        if (url != null) {
            data.put(key, url);
        }
    }

    /**
     * Any parse failure, including an empty body, becomes a QualatecRpcException.
     */
    protected JSONObject fetchJsonObject(HttpRequestBase req, final String errorString) throws IOException {
		// Status or content-type failures are thrown from fetchRawData before any parsing is
		// tried.
		String jsonData = fetchRawData(req, errorString);
        try {
            return new JSONObject(jsonData);
        } catch (Exception e) {
            throw new QualatecRpcException("Error decoding json", e);
        }
	}

    /**
     * Same as fetchJsonObject, but the body's top level must be a JSON array.
     */
    protected JSONArray fetchJsonArray(HttpRequestBase req, final String errorString) throws IOException {
        String jsonData = fetchRawData(req, errorString);
        try {
            return new JSONArray(jsonData);
        } catch (Exception e) {
            throw new QualatecRpcException("Error decoding json", e);
        }
    }

    /**
     * The response handler lets the client release the connection after handling. Example: a 403
     * with reason "Forbidden" and errorString "Load failed" throws AuthenticationException("Load
     * failed: Forbidden"), while a 200 with an HTML content type becomes a QualatecRpcException.
     * Read errors are also wrapped as QualatecRpcException.
     */
    protected String fetchRawData(HttpRequestBase req, final String errorString) throws IOException {
		String contents = http.execute(req, new ResponseHandler<String>() {
			public String handleResponse(HttpResponse response) throws IOException {
				if (!isValidHttpResponse(response))
					throw translateException(response.getStatusLine(), errorString + ": "	+ response.getStatusLine().getReasonPhrase());

				HttpEntity entity = response.getEntity();
				try {
					return getData(response, entity);
				} catch (Exception e) {
					throw new QualatecRpcException("Error decoding json", e);
				}

			}
		});
		return contents;
	}

	/**
	 * A bad path surfaces as an unchecked IllegalArgumentException; the other create methods
	 * follow the same pattern, passing null query params when none are given.
	 */
	protected HttpGet createHttpGet(String path) {
		try {
			URI uri = createApiUri(path, null);
			HttpGet get = new HttpGet(uri);
			setupRequest(get);
			return get;
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}
	}

	protected HttpGet createHttpGet(String path, List<NameValuePair> qparams) {
		try {
			URI uri = createApiUri(path, qparams);
			HttpGet get = new HttpGet(uri);
			setupRequest(get);
			return get;
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}
	}

	protected HttpPost createHttpPost(String path) {
		try {
			URI uri = createApiUri(path, null);
			HttpPost post = new HttpPost(uri);
			setupRequest(post);
			return post;
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}
	}

	protected HttpPost createHttpPost(String path, List<NameValuePair> qparams) {
		try {
			URI uri = createApiUri(path, qparams);
			HttpPost post = new HttpPost(uri);
			setupRequest(post);
			return post;
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Returns "https" while USE_HTTPS is set, otherwise "http".
	 */
	protected static String getMethod() {
		String method = "http";
		if (USE_HTTPS) {
			method = "https";
		}
		return method;
	}
	/**
	 * The gzip Accept-Encoding pairs with getReader's decompression; the token header is left out
	 * when no token is held, so the request goes unauthenticated.
	 */
	protected void setupRequest(HttpRequestBase req) {
		req.setHeader("Accept", "application/json");
		req.setHeader("Accept-Charset", "ISO-8859-1,utf-8");
		req.setHeader("Accept-Encoding", "gzip");
		req.setHeader("X-Spring-Client", "Android");
		req.setHeader("X-Spring-Client-Version", application.getVersion());
		req.setHeader(X_SPRING_API_VERSION, API_VERSION);
		String token = application.getToken();
		if (token != null) {
			req.setHeader(X_SPRING_TOKEN, token);
		}
	}

	/**
	 * Returns rather than throws, so fetchRawData's handler throws the result; a 200 with the
	 * wrong content type also lands here and becomes a QualatecRpcException.
	 */
	protected RuntimeException translateException(StatusLine result, String errorString) {
		// 400 maps to IllegalArgumentException, 403 to AuthenticationException, anything else to
		// QualatecRpcException.
		return result.getStatusCode() == 400 ? new IllegalArgumentException(errorString)
				: result.getStatusCode() == 403 ? new AuthenticationException(errorString)
						: new QualatecRpcException(errorString);
	}

	/**
	 * Decompresses only when Content-Encoding equals "gzip", ignoring case, and always decodes as
	 * UTF-8 whatever charset the server names.
	 */
	protected InputStreamReader getReader(HttpResponse response, HttpEntity entity) throws IOException {
		InputStream instream = entity.getContent();
		Header contentEncoding = response.getFirstHeader("Content-Encoding");
		if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
			instream = new GZIPInputStream(instream);
		}
		InputStreamReader inputStreamReader = new InputStreamReader(instream, "UTF-8");
		return inputStreamReader;

	}

	/**
	 * Form-encodes the username for URL use, so "a b" becomes "a+b"; UTF-8 is always supported, so
	 * the catch is not expected to run.
	 */
	protected String getUsernameForUrl() {
		String username = application.getCurrentUser().username;
		try {
			username = URLEncoder.encode(username, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return username;
	}

	/**
	 * Only an exact 200 counts, so another 2xx such as 204 is rejected, as is a response missing
	 * the Content-Type header.
	 */
	protected boolean isValidHttpResponse(HttpResponse response) {
		if (response.getStatusLine().getStatusCode() == 200) {
			Header header = response.getFirstHeader("Content-Type");
			if (header != null) {
				return header.getValue().contains("application/javascript")
						|| header.getValue().contains("application/x-javascript")
						|| header.getValue().contains("application/json");
			}
		}
		return false;
	}

	protected String getUserUuid() {
		return application.getCurrentUser().uuid;
	}

	/**
	 * Subclasses build the full request URI; qparams may be null when a request has no query
	 * parameters.
	 */
	protected abstract URI createApiUri(String path, List<NameValuePair> qparams) throws URISyntaxException;
	
	/**
	 * Closes the shared connection manager; requests on this instance cannot run afterwards.
	 */
	public void shutdown(){
		httpConnMgr.shutdown();
	}
	
}
