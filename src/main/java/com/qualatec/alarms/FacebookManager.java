/*
 * Tracks and changes the link between the user's account and Facebook. Status changes travel as
 * ValueLabel events on the Otto bus, and the last known status is cached as the "facebookStatus"
 * string preference. Link and unlink hand the work to the SDK authorize dialog or a scheduled
 * LinkStatusRunnable. handleLinkResult turns their outcome into a message, a saved status and a
 * dismissed dialog. The constructor subscribes to "syncStatus" events, so unregisterSync must be
 * called once the manager is no longer used.
 */
package com.qualatec.alarms;

import android.app.Activity;
import android.content.res.Resources;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.rpc.LinkStatus;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.util.ProgressDialogHelper;
import com.qualatec.util.events.EventBus;
import com.qualatec.util.events.Subscription;
import com.qualatec.values.ValueLabel;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FacebookManager {
	
	/**
	 * These permissions are requested on every link through authorize.
	 */
	public static final String[] PERMISSIONS = new String[] {"email", "user_likes", "user_status", "friends_status", "publish_actions"};
	
    com.facebook.android.Facebook facebookInstance;
	
	private final Subscription syncListener;
	/**
	 * Set only by unlink; handleLinkResult dismisses it when present.
	 */
	ProgressDialogHelper progressDialog = null;
	com.squareup.otto.Bus bus;
	
	/**
	 * Guards sync so that only one LinkStateRunnable is scheduled until the flag is cleared again.
	 */
	final AtomicBoolean syncing = new AtomicBoolean(false);

	/** reports the outcome of a link or unlink request */
	static void handleLinkResult(FacebookManager manager, LinkStatus result, boolean linking) {
		// Each error status maps to a string resource, and only RESPONSE_ERROR depends on the
		// direction. Any status not listed counts as success: linking saves "Linked" and posts
		// LINKED, unlinking saves "Unlinked" and posts UNLINKED.
		Resources resources = QualatecApplication.getInstanceLegacy().getResources();
		String error;
		if (LinkStatus.LOCAL_ERROR.equals(result)) {
			error = resources.getString(R.string.facebook_unlink_error_local);
		} else if (LinkStatus.NO_PASSWORD_ERROR.equals(result)) {
			error = resources.getString(R.string.facebook_unlink_error_password);
		} else if (LinkStatus.ALREADY_LINKED.equals(result)) {
			error = resources.getString(R.string.facebook_unlink_error_already_linked);
		} else if (LinkStatus.RESPONSE_ERROR.equals(result)) {
			if (linking) {
				error = resources.getString(R.string.facebook_link_error);
			} else {
				error = resources.getString(R.string.facebook_unlink_error);
			}
		} else if (LinkStatus.NETWORK_ERROR.equals(result)) {
			error = resources.getString(R.string.facebook_unlink_error_network);
		} else {
			error = null;
		}
		// On error the saved status is left unchanged, and the message goes out with ERROR.
		if (error != null) {
			if (manager.progressDialog != null) {
				manager.progressDialog.dismiss();
			}
			manager.postStatus(ConnectionState.ERROR, error);
		} else {
			if (linking) {
				saveStatus("Linked");
				manager.postStatus(ConnectionState.LINKED, null);
			} else {
				saveStatus("Unlinked");
				manager.postStatus(ConnectionState.UNLINKED, null);
			}
			if (manager.progressDialog != null) {
				manager.progressDialog.dismiss();
			}
		}
	}

	static void notifyStatus(FacebookManager manager, ConnectionState status) {
		manager.postStatus(status, null);
	}

	static void storeStatus(String status) {
		saveStatus(status);
	}
	
	public com.facebook.android.Facebook getFacebook() {
		return facebookInstance;
	}
	
	public FacebookManager() {
		QualatecApplication application = QualatecApplication.getInstance();
        this.bus = application.getBus();
		facebookInstance  = new com.facebook.android.Facebook(application.getString(R.string.app_facebook_app_id));
		this.syncListener = EventBus.subscribe(new FacebookStatusSubscription(this, "syncStatus"));
	}
	
	public final void unregisterSync() {
		EventBus.unsubscribe(syncListener);
	}
	
	public static ConnectionState getStatus() {
		String status = QualatecApplication.getInstanceLegacy()
				.getStringPreference("facebookStatus");
		// With no cached value, the status is derived from the user data and saved, so later calls
		// read the preference.
		if (status == null) {
			status = computeStatus();
			saveStatus(status);
		}
		// Only the exact strings "Linked" and "Invalid" are recognised; anything else reads as
		// UNLINKED.
		return "Linked".equals(status) ? ConnectionState.LINKED : "Invalid".equals(status) ? ConnectionState.INVALID : ConnectionState.UNLINKED;
	}
	
	public static FacebookShareState getPublishPermission() {
		// Without a user data model the state cannot be known yet.
		if (QualatecApplication.getInstanceLegacy().getUserDataModel() == null)
			return FacebookShareState.UNKNOWN;

		Boolean isPublishEnabled = QualatecApplication.getInstanceLegacy()
				.getUserDataModel()
				.getFlag("/facebook/publish_actions");
		if (isPublishEnabled)
			return FacebookShareState.ENABLED;

		return FacebookShareState.DISABLED;
	}
	
	public static void setPublishPermission(FacebookShareState isPublishEnabled) {
		Block userDataModel = QualatecApplication.getInstanceLegacy().getUserDataModel();
		// Without a user data model the call does nothing.
		if (userDataModel != null) {
			Transaction transaction = DataProvider.getDbHelper().createAdapter();
			transaction.setProperty(userDataModel,
					"/facebook/publish_actions",
					isPublishEnabled.equals(FacebookShareState.ENABLED));
			transaction.flushChanges();
		}
	}
	
	private static void saveStatus(String status) {
		// Any other string is ignored, so the preference only ever holds one of these three
		// values, matched ignoring case.
		if ("Linked".equalsIgnoreCase(status) || "Unlinked".equalsIgnoreCase(status) || "Invalid".equalsIgnoreCase(status)) {				
			QualatecApplication.getInstanceLegacy().putStringPreference("facebookStatus", status);			
		}
	}
	
	static String computeStatus() {
		// Linked means the user data has a "facebook/id" string.
		return (QualatecApplication.getInstanceLegacy().getUserDataModel() != null && QualatecApplication.getInstanceLegacy().getUserDataModel().getString("facebook/id") != null ? "Linked" : "Unlinked");
	}
	
	final void postStatus(ConnectionState status, String error) {
		bus.post(new ValueLabel(status, error));
	}
	
	public final void unlink(final Activity activity) {
		
		// Listeners see UNLINKING before the dialog appears and the work is scheduled.
		postStatus(ConnectionState.UNLINKING, null);	
		progressDialog = new ProgressDialogHelper(activity, "Facebook","Unlinking...");
		QualatecApplication.getInstanceLegacy().scheduleDelayed(new LinkStatusRunnable(this, activity), 0);
	}
	
	public final void link(final Activity activity) {
	    postStatus(ConnectionState.LINKING, null);
	    facebookInstance.authorize(activity, PERMISSIONS, new LinkDialogListener(this, activity));
	}
	
	public final void sync() {
		// getAndSet makes the check and the claim one atomic step, so two threads calling at once
		// schedule only one runnable.
		if(!syncing.getAndSet(true)) {
			QualatecApplication.getInstanceLegacy().scheduleDelayed(new LinkStateRunnable(this), 0);
		}
	}
}
