/*
 * Builds the list of sources for a spring from a preview model and sends it in one data manager
 * call. Every failure becomes null.
 */
package com.qualatec.alarms;

import android.text.TextUtils;
import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.block.Block;

import java.util.ArrayList;

/**
 * Performs a SpringIt operation against the Qualatec API
 */
public final class SpringItService {

	/**
	 * Springs the given item; returns the resulting block or null on failure.
	 */
	public static Block springIt(BlockPreviewModel item, String springSource) {
		Block springed;
		// At least one of id, title or services is needed; with none of them there is nothing to
		// send.
		if(TextUtils.isEmpty(item.getId()) && TextUtils.isEmpty(item.getTitle()) && item.getServices().length() == 0) {
			Log.e("Qualatec-SpringItService", "Unable to spring; no UUID, sbr ID, or data to spring with");
			springed = null;
		} else {
			try {
				// The order is id, then "sbr:" plus the title, then each service. A model with id
				// "a", title "t" and one service "s" sends ["a", "sbr:t", "s"].
				final ArrayList<String> urls = new ArrayList<String>(2);
				if(!TextUtils.isEmpty(item.getId())) {
					urls.add(item.getId());
				}
				if(!TextUtils.isEmpty(item.getTitle())) {
					urls.add("sbr:" + item.getTitle());
				}
				
				for(int i = 0; i < item.getServices().length(); i++) {
					urls.add((String)item.getServices().get(i));  
				}

				springed = QualatecApplication.getInstanceLegacy().getDataManager().createSpring(urls, springSource);
			} catch (Exception e) {
				Log.e("Qualatec-SpringItService", "Unable to spring during API call to /springit", e);
				springed = null;
			}
		}
		
		return springed;
	}
}
