/*
 * Shows queued announcements by starting an announcement activity from the caller's screen.
 * showAnnouncements filters the in-memory list in this order: network state, a 30-minute gap read
 * from a preference, the user's alertsViewed list, and the screen's origin section. The first
 * entry that passes is launched, its key is written to alertsViewed through a Transaction, and it
 * is removed from the list, so each call launches at most one.
 */
package com.qualatec.alarms;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.models.AnnouncementModel;
import com.qualatec.models.block.Block;

import java.util.List;

import org.json.JSONObject;

public final class AnnouncementService
{
	/**
	 * Raw JSONObject entries, each wrapped in an AnnouncementModel only when examined; a null or
	 * empty list shows nothing.
	 */
	public List announcements;
	public final QualatecApplication app;

	public AnnouncementService(QualatecApplication paramQualatecApplication)
	{
		this.app = paramQualatecApplication;
	}

	public final void saveLastAnnounceTime(Long paramLong)
	{
		// A null time clears the stored preference rather than storing a value.
		if (paramLong == null){
			this.app.removePreference("lastAnnouncePreference");
		}else{
			this.app.putLongPreference("lastAnnouncePreference", paramLong.longValue());
		}
	}

	public final void showAnnouncements(QualatecActivity paramQualatecActivity){
		if ((this.announcements == null) || (this.announcements.size() == 0) || (!QualatecApplication.getInstanceLegacy().isNetworkConnected()))
			return;

		long l = System.currentTimeMillis();
		Long lastAnnounced = this.app.getLongPreference("announcedAtPreference");
		// 1800000 ms is 30 minutes; with no stored time the subtraction uses -1, so the gap is the
		// current time plus one and the check passes.
		if (l - (lastAnnounced != null ? lastAnnounced.longValue() : -1L) >= 1800000L){
			Block localBlock = this.app.getUserDataModel();
			if (localBlock == null)
				Log.e("AnnouncementService", "fetchAndShowAnnouncements() userData is null");
			else {
				for (int i = 0; i < this.announcements.size(); i++){
					AnnouncementModel localAnnouncementModel = new AnnouncementModel((JSONObject)this.announcements.get(i));
					if (localBlock.getRawList("alertsViewed").contains(localAnnouncementModel.getKey()))
						continue;
					String str1 = "";
					if (paramQualatecActivity.getActivityOrigin() != null)
						str1 = paramQualatecActivity.getActivityOrigin().toString().toLowerCase();
					String str2 = localAnnouncementModel.getSection().toLowerCase();
					// An empty section matches any screen; otherwise it must equal the lowercased
					// origin, e.g. section "Home" shows only where the origin prints as "home".
					if ((TextUtils.isEmpty(str2) || (TextUtils.equals(str2, str1)))){
						try{
							Intent localIntent = new Intent("com.springpartners.qualatec.INTENT_ACTION_ANNOUNCEMENT");
							localIntent.putExtra("activityOriginLocation", paramQualatecActivity.getActivityOrigin());
							localIntent.putExtra("qualatec.intent.extra.announcement", localAnnouncementModel);
							paramQualatecActivity.startActivity(localIntent);
							Transaction localTransaction = QualatecActivity.getDataAccess();
							localTransaction.addProperty(this.app.getUserDataModel(), "alertsViewed", localAnnouncementModel.getKey());
							localTransaction.flushChanges();
							// The entry is removed while the loop is still running, and the
							// immediate return keeps the loop from reading shifted indexes.
							this.announcements.remove(i);
							return;
						}catch (Exception localException) {
							Log.e("AnnouncementService", "Error showing announcement", localException);
							return;
						}
					}

				}

			}
		}
	}
}
