/*
 * Fills a section of a fragment's view with clickable rows that link out to web pages related to a
 * Block. show() starts a background request, and onResult merges the returned JSON items with
 * links built from the block's own "url" and "urls" values, dropping repeated hosts, then inflates
 * one row per link. Each row's container keeps its URL as its view tag, and one shared listener
 * opens that URL with ACTION_VIEW.
 */
package com.qualatec.services;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.fragments.QualatecFragment;
import com.qualatec.model.Block;
import com.qualatec.util.StringUtils;
import com.qualatec.util.collections.ArrayMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickLinks {
	private static final String LOG_TAG = "QuickLinks";
	private static ArrayMap<String, String> QUICK_LINK_TITLE_MAP;
	static {
		// Pairs each link "type" with the phrase put before its title in addQuickLinks, e.g.
		// "watch" gives "Watch on".
		QUICK_LINK_TITLE_MAP = new ArrayMap<String, String>("info", "View on", "watch", "Watch on", "review", "Read reviews on", "buy", "Buy on", "buy-item", "Buy", "buy-from", "Buy on", "menu", "View menu at", "checkin", "Check in at", "reserve", "Make a reservation on");
	}
	private TextView quickLinksEmpty;
	private LinearLayout quickLinks;
	private ProgressBar quickLinksProgress;
	private View quickLinksSection;
	private Block block;
	private QualatecFragment fragment;
	
	/**
	 * The progress bar and empty message start hidden, so only show() or the async callbacks
	 * reveal them.
	 */
	public QuickLinks(Block block, QualatecFragment fragment, View view) {
		this.block = block;
		this.fragment = fragment;
		
		quickLinksSection = view.findViewById(R.id.quick_links_section);
		quickLinks = (LinearLayout) view.findViewById(R.id.quick_links);
		quickLinksProgress = (ProgressBar) view.findViewById(R.id.quick_links_progress);
		quickLinksProgress.setVisibility(View.GONE);
		
		quickLinksEmpty = (TextView) view.findViewById(R.id.quick_links_empty);
		quickLinksEmpty.setVisibility(View.GONE);
	}

	public void hide() {
		quickLinksSection.setVisibility(View.GONE);
	}

	public void show() {
		// Without a connection or a block no request runs; the section's visibility is left as it
		// is and only the empty message is shown.
		if(QualatecApplication.get().isConnected() && block != null) {
			quickLinksSection.setVisibility(View.VISIBLE);

			quickLinksProgress.setVisibility(View.VISIBLE);
			
			runAsyncQuicklinks();
		} else { //not connected or no block
			quickLinksEmpty.setVisibility(View.VISIBLE);
			quickLinksEmpty.setText("Not connected");
		}
	}
	
	/**
	 * Appends to the given list and returns that same list. A "urls" entry is skipped when its
	 * host is already present; the single "url" value is added without that check, but its host
	 * then blocks later entries. An exception such as a failed cast is logged and ends processing,
	 * keeping what was added so far.
	 */
	private List<Map> fetchQuickLinksFromBlock(List<Map> quickLinks) {
		Set<String> noDupes = new HashSet<String>();
		for(Map m : quickLinks) {
			if(m.get("host") != null) {
				noDupes.add((String) m.get("host"));
			}
		}
		try {
			Object urlObj = block.get("url");
			if(urlObj instanceof String) {
				Map myUrl = createQuickLink((String) block.get("url"));
				if(myUrl != null) {
					quickLinks.add(myUrl);
					noDupes.add((String) myUrl.get("host"));
				}
			}
			if(block.get("urls") != null) {
				List<String> urls = (List<String>) block.get("urls");
				for(String url : urls) {
					Map m = createQuickLink(url);
					String host = m != null ? (String) m.get("host") : null;
					if(m != null && !noDupes.contains(host)) {
						quickLinks.add(m);
						noDupes.add(host);
					}
				}
			}
		} catch(Exception e) {
			Log.e(LOG_TAG, "Error fetching quicklinks: " + e);
		}
		return quickLinks;
	}
	
	/**
	 * The title is the host's first dot-separated label: host "example.com" gives "example", which
	 * goes through StringUtils.capitalize and later gets the "View on" prefix for type "info".
	 */
	private Map createQuickLink(String url) {
		Map m = null;
		if(url != null) {
			String host = StringUtils.getDomainFromUrl(url);
			String title = host.contains(".") ? host.split("\\.")[0] : host;
			title = StringUtils.capitalize(title);
			m = new HashMap();
			m.put("url", url);
			m.put("type", "info");
			m.put("host", host);
			m.put("title", title);
		}
		return m;
	}
	
	private void runAsyncQuicklinks() {
		fragment.execute(new QualatecActivity.Async<JSONArray>(fragment.getQualatecActivity()) {

			@Override
			public JSONArray execute() throws Exception {
				// A block created by the current user gets links from the main RPC; otherwise a
				// block with an sbr id, read from the field or from "sbr_id", asks the social RPC
				// only when social features are enabled. Every other case returns null.
				if(block.creator != null && block.creator.equals(QualatecApplication.get().getCurrentUser().uuid)) {
					return QualatecApplication.get().getRpc().getMoreActionLinks(block);
				} else if(block.sbrId != null || block.get("sbr_id") != null) {
					if(QualatecApplication.get().isSocialEnabled()) {
						return QualatecApplication.get().getSbrRpc().getQuickLinks((block.sbrId != null ? block.sbrId : (String) block.get("sbr_id")));
					} else {
						return null;
					}
				} else {
					return null;
				}
			}

			@Override
			public void onResult(JSONArray result) {
				if(result != null) {
					quickLinksProgress.setVisibility(View.GONE);
					List<Map> quickLinks = new ArrayList<Map>();
					// Server items are used only while the fragment is visible, but the block's
					// own links are appended in every case.
					if(result != null && result.length() > 0 && fragment.isVisible()) {
						quickLinks.addAll(convertAsyncResults(result));
					}
					
					fetchQuickLinksFromBlock(quickLinks);

					if(quickLinks.size() > 0) {
						addQuickLinks(quickLinks);
					} else {
						quickLinksEmpty.setVisibility(View.VISIBLE);
					}
				} else {
					// A null result hides the whole section instead of showing the empty message.
					hide();
				}
			}

			@Override
			public void onException(Exception e) {
				Log.e(LOG_TAG, "Error loading more action links", e);
				quickLinksProgress.setVisibility(View.GONE);
				quickLinksEmpty.setVisibility(View.VISIBLE);

			}

		});
	}

	/**
	 * Copies each JSON object into a HashMap key by key so it has the same shape as the maps from
	 * createQuickLink; an item that throws JSONException is logged and left out.
	 */
	private List<Map> convertAsyncResults(JSONArray result) {
		List<Map> items = new ArrayList<Map>();
		for(int i = 0; i < result.length(); i++) {
			try {
				JSONObject item = result.optJSONObject(i);
				Map map = new HashMap();
				Iterator keys = item.keys();
				while(keys.hasNext()) {
					Object key = keys.next();
					map.put(key, item.get((String) key));
				}
				items.add(map);
			} catch(JSONException e) {
				Log.e(LOG_TAG, "Error translating async result",e);
			}
		}
		return items;
	}

	private void addQuickLinks(List<Map> moreActionLinks) {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//open any link with an ACTION_VIEW
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse((String)v.getTag()));
				fragment.startActivity(i);
			}};
		for(Map link : moreActionLinks) {
			View quickLinkView;
			String url = (String) link.get("url");
			if(url == null) { //url required, this is also used for the click action
				continue;
			}
			String host = (String) link.get("host");
			// Rows are built only for links with an empty icon and a host; the icon comes from a
			// favicon lookup by host, and type "buy" with title "Example" gives "Buy on Example".
			if(TextUtils.isEmpty((String) link.get("icon")) && host != null) { //no icon given, use the host's favicon
				String icon = "http://www.google.com/s2/favicons?domain="+host;
				String title = (String) link.get("title");
				String type = (String) link.get("type");
				String prefix = QUICK_LINK_TITLE_MAP.get(type);
				title = prefix + " " + title;

				quickLinkView = fragment.getLayoutInflater().inflate(R.layout.quick_link, null);
				fragment.getImageLibrary().setBitmap(fragment.getQualatecActivity(), (ImageView) quickLinkView.findViewById(R.id.icon), icon);
				((TextView) quickLinkView.findViewById(R.id.name)).setText(title);
				View container = quickLinkView.findViewById(R.id.quick_link_container);
				container.setTag(url); 
				container.setOnClickListener(clickListener);
				quickLinks.addView(quickLinkView);
			}
		}
	}

	/**
	 * Later show() calls, and any request that has not yet read the field, use the new block.
	 */
	public void setBlock(Block block) {
		this.block = block;
	}
	
	
}
