/*
 * Owns the quick-links section of a screen. loadLinks shows the section and spinner and starts a
 * QuickLinksLoader through the activity, which either fills linksContainer or calls hide. The
 * loader reads activity, userData, linksContainer and progress directly, and toMapList turns the
 * fetched JSONArray into plain maps for it.
 */
package com.qualatec.alarms;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.block.Block;
import com.qualatec.util.collect.AnalyticsEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QuickLinksView
{
	QualatecActivity activity;
	LinearLayout linksContainer;
	ProgressBar progress;
	Block userData;
	private TextView emptyView;
	private View section;
	/**
	 * Label formats that QuickLinksLoader looks up by link type; a %s receives the space-padded
	 * descriptor, and formats without %s ignore it.
	 */
	static AnalyticsEvent actionLabels = new AnalyticsEvent("info", "View%son", "watch", "Watch%son", "review", "Reviews at", "buy", "Buy%son", "buy-item", "Buy", "www.fandango.com/buy", "Tickets on", "menu", "Menu on", "checkin", "Check in at", "reserve", "Reserve%sat", "rent", "Rent%sat", "download", "Download");

	public QuickLinksView(Block paramBlock, QualatecActivity paramQualatecActivity, View paramView){
		this.userData = paramBlock;
		this.activity = paramQualatecActivity;
		this.section = paramView.findViewById(R.id.quick_links_section);
		this.linksContainer = ((LinearLayout)paramView.findViewById(R.id.quick_links));
		this.progress = ((ProgressBar)paramView.findViewById(R.id.quick_links_progress));
		// The spinner and the empty text start hidden; loadLinks decides which one to show.
		this.progress.setVisibility(View.GONE);
		this.emptyView = ((TextView)paramView.findViewById(R.id.quick_links_empty));
		this.emptyView.setVisibility(View.GONE);
	}

	public final void hide()
	{
		this.section.setVisibility(View.GONE);
	}

	public final void loadLinks(){
		if (QualatecApplication.getInstanceLegacy().isNetworkConnected() && (this.userData != null)){
			this.section.setVisibility(View.VISIBLE);
			this.progress.setVisibility(View.VISIBLE);
			this.activity.runInBackground(new QuickLinksLoader(this, this.activity));
		}else{
			// With no connection or with null userData, the section is left as it is and the empty
			// view shows this same text in both cases.
			this.emptyView.setVisibility(View.VISIBLE);
			this.emptyView.setText("Not connected");
		}
	}

	static List toMapList(JSONArray paramJSONArray){
		ArrayList localArrayList = new ArrayList();
		for (int i = 0; i < paramJSONArray.length(); i++){
			try{
				JSONObject localJSONObject = paramJSONArray.optJSONObject(i);
				HashMap localHashMap = new HashMap();
				Iterator localIterator = localJSONObject.keys();
				while (localIterator.hasNext()){
					String str = (String)localIterator.next();
					// Each key is copied as-is, so nested JSON objects or arrays stay as JSON
					// values in the map.
					localHashMap.put(str, localJSONObject.get(str));
				}
				localArrayList.add(localHashMap);
			}catch (JSONException localJSONException){
				Log.e("QuickLinks", "Error translating async result", localJSONException);
			}
		}
		return localArrayList;
	}
}
