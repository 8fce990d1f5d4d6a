/*
 * Builds analytics events for screen visits, sharing, following, commenting, block creation and
 * quick-add actions, and sends them through the Google Analytics default tracker. Most public
 * track methods check their arguments and only log a warning when something required is missing.
 * Otherwise they assemble a JSONObject of properties from a block, notebook, preview or user
 * model, using the shared builders getBlockProperties2 and getNotebookProperties2, and sometimes
 * combine two of these with mergeProperties. Every event ends in trackEvent, which adds the
 * Location key and converts the JSON to a map for sending. trackEvent reads the default tracker,
 * so initTracker is expected to have run first.
 */
package com.qualatec.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.AddActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.models.UserPreviewModel;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.models.block.NotebookBlock;
import com.qualatec.util.BlockUtils;
import com.qualatec.util.json.JsonUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MixpanelHelper {
    /**
     * This value is read from string resources when the class is first loaded. That needs the
     * application instance returned by getInstanceLegacy to exist before any method here is
     * called.
     */
    private static final String mixpanelToken = QualatecApplication.getInstanceLegacy().getString(R.string.app_mixpanel_token);
    private static boolean initialized = false;
    private static JSONObject superProperties = new JSONObject();

    private static final String TAG = "Qualatec_MixpanelHelper";

    /**
     * Looks up the tracker for the configured tracking ID and makes it the default. It then tags
     * the tracker with an app version of the form "Android - " followed by the version name.
     * trackEvent sends through this default tracker, so this call has to come before any tracking.
     */
    public static void initTracker(Context context) {
    	GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
    	Tracker tracker = analytics.getTracker(context.getString(R.string.ga_trackingId));
        analytics.setDefaultTracker(tracker);
        
        tracker.setAppVersion("Android - " + QualatecApplication.getInstanceLegacy().getVersionName());
    }
    
    public static void setUp() {
    }

    /**
     * Central sender that every other track method ends in. A null context or empty event name is
     * only logged. Otherwise a null props is replaced by an empty object, and a null location
     * falls back to MY_STUFF with a warning. The caller's own props object gains the Location key.
     */
    public static void trackEvent(Context context, ActivityOrigin location, String eventName, JSONObject props) {
        if (context == null || TextUtils.isEmpty(eventName)) {
            logInvalidMetric(eventName, location);
        } else {
            if (props == null) props = new JSONObject();
            if (location == null) {
                Log.w(TAG, "When tracking a \'Block Creation\' event, the activity " + context.getClass().getSimpleName() + " has not defined getLocation(). " +
                        "This activity should define the context of its location for proper metric tracking. Defaulting to MyStuff");
                location = ActivityOrigin.MY_STUFF;
            }
                	
            // Any exception from here through the send, including one raised by the tracker, is
            // caught and logged through logMetricError rather than thrown to the caller.
            try {
            	props.put("Location", location.toString());
            	
            	GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
                // JsonUtils.toMap turns the properties into the map that the tracker's send takes
                // alongside the event name.
                analytics.getDefaultTracker().send(eventName, JsonUtils.toMap(props));
            } catch (Exception e) {
                logMetricError(eventName, e);
            }
        }
    }

    /**
     * The campaign becomes the Category property. Only the first tag is examined, and only when it
     * contains the explore/tag/ prefix: for example "explore/tag/recipes" yields Tag "recipes".
     * tags is a raw List, so a non-String first element throws ClassCastException, which the catch
     * logs.
     */
    public static void trackVisitExplore(Context context, String campaign, List tags) {
        ActivityOrigin origin = ActivityOrigin.EXPLORE;
        if (context == null || TextUtils.isEmpty(campaign)) {
            logInvalidMetric("Visit Explore", origin);
        } else {
            try {
                JSONObject props = new JSONObject();
                props.put("Category", campaign);
                if (tags != null && !tags.isEmpty() && ((String)tags.get(0)).contains("explore/tag/")) {
                    String tagName = ((String)tags.get(0)).replace("explore/tag/", "");
                    props.put("Tag", tagName);
                }
                trackEvent(context, origin, "Visit Explore", props);
            } catch (Exception e) {
                logMetricError("Visit Explore", e);
            }
        }
    }

    public static void trackVisitFollowing(Context context) {
        ActivityOrigin origin = ActivityOrigin.FRIENDS;
        if (context == null) {
            logInvalidMetric("Visit Following", origin);
        } else {
            trackEvent(context, origin, "Visit Following", null);
        }
    }

    /**
     * Shared builder for the six block keys. A put failure is logged, and the keys set before the
     * failure are still returned. With Android's JSONObject, a null value such as a missing title
     * removes that key instead of storing null.
     */
    private static JSONObject getBlockProperties2(String uuid, String type, String title, String creator, boolean ownedByCurrentUser, boolean isPublic) {
        JSONObject props = new JSONObject();
        try {
            props.put("Block ID", uuid);
            props.put("Block Type", type);
            props.put("Block Name", title);
            props.put("Owner ID", creator);
            props.put("Owned", ownedByCurrentUser);
            props.put("Public", isPublic);
        } catch (Exception e) {
            Log.e(TAG, "getBlockProperties()", e);
        }
        return props;
    }

    /**
     * A null block yields an empty object, so the event still sends with no block keys. Type,
     * owner, display title and uuid are read off the full Block. The public flag comes from the
     * caller, because callers take it from different blocks.
     */
    private static JSONObject getBlockPropertiesFromModel(Block block, boolean isPublic) {
        if (block == null) return new JSONObject();
        else {
            String type = block.type.simpleName;
            String creator = block.userId;
            boolean owned = BlockUtils.isOwnedByCurrentUser(block);
            String title = block.displayTitle();
            String uuid = block.uuid;
            return getBlockProperties2(uuid, type, title, creator, owned, isPublic);
        }
    }

    /**
     * Preview counterpart of the model builder: the preview's scope supplies Block Type and its
     * subtitle supplies Block Name.
     */
    private static JSONObject getBlockProperties(BlockPreviewModel preview, boolean isPublic) {
        if (preview == null) return new JSONObject();
        String type = preview.getScope().simpleName;
        String creator = preview.getCreator();
        boolean owned = BlockUtils.isOwnedByCurrentUser(preview);
        String title = preview.getSubtitle();
        String uuid = preview.getId();
        return getBlockProperties2(uuid, type, title, creator, owned, isPublic);
    }

    /**
     * Shared builder for notebook keys. Tags are lowercased in place, so the JSONArray passed in
     * is itself changed. For example, ["Travel", "FOOD"] becomes ["travel", "food"] in both the
     * props and the caller's array. A null tagsArr throws at length() after Category is set, so
     * Tags and Public are then absent.
     */
    private static JSONObject getNotebookProperties2(String notebookId, String notebookTitle, String creator, boolean ownedByCurrentUser,
                                                     String category, JSONArray tagsArr, boolean isPublic) {
        JSONObject props = new JSONObject();
        try {
            props.put("Notebook ID", notebookId);
            props.put("Notebook Name", notebookTitle);
            props.put("Owner ID", creator);
            props.put("Owned", ownedByCurrentUser);
            props.put("Category", category);
            for (int i=0; i<tagsArr.length(); i++) {
                String tag = tagsArr.getString(i).toLowerCase();
                tagsArr.put(i, tag);
            }
            props.put("Tags", tagsArr);
            props.put("Public", isPublic);
        } catch (Exception e) {
            Log.e(TAG, "getNotebookProperties()", e);
        }
        return props;
    }

    /**
     * Notebook keys from a full Block: the ID comes from getId() rather than the uuid field,
     * Category from getDescription2, and Public from the block's published flag.
     */
    private static JSONObject getNotebookPropertiesFromModel(Block block) {
        if (block == null) return new JSONObject();
        String creator = block.userId;
        boolean owned = BlockUtils.isOwnedByCurrentUser(block);
        String title = block.displayTitle();
        String uuid = block.getId();
        String category = block.getDescription2();
        // Tag names come from the block's tags, wrapped in a new array.
        JSONArray tagsArr = new JSONArray(block.getTagNames());
        boolean isPublic = block.published;
        return getNotebookProperties2(uuid, title, creator, owned, category, tagsArr, isPublic);
    }

    /**
     * has("tags") only covers a missing key. If "tags" holds something other than an array,
     * optJSONArray returns null and getNotebookProperties2 stops after Category. The array
     * returned is the one stored in the preview's JSON, so the lowercasing also edits the preview.
     * Category is read at path /workbook/category.
     */
    private static JSONObject getNotebookPreviewProperties(NotebookPreviewModel preview) {
        if (preview == null) return new JSONObject();
        JSONArray tagsArr = preview.getJson().has("tags") ? preview.getJson().optJSONArray("tags") : new JSONArray();
        String creator = preview.getCreator();
        boolean owned = BlockUtils.isOwnedByCurrentUser(preview);
        String title = preview.getDisplayName();
        String uuid = preview.getUuid();
        String category = preview.getString3("/workbook/category");
        boolean isPublic = preview.isPublished();
        return getNotebookProperties2(uuid, title, creator, owned, category, tagsArr, isPublic);
    }

    /**
     * Wraps a single User ID key; trackVisitUser and trackFollowUser both use it.
     */
    private static JSONObject getUserProperties(String userId) {
        JSONObject props = new JSONObject();
        try {
            props.put("User ID", userId);
        } catch (Exception e) {
            Log.e(TAG, "getBlockProperties()", e);
        }
        return props;
    }

    /**
     * Copies every key of secondObj into firstObj, which is changed and returned; on a shared key
     * the second value wins. Block and notebook properties both carry Owner ID, Owned and Public,
     * so after a block-then-notebook merge those three describe the notebook.
     */
    private static JSONObject mergeProperties(JSONObject firstObj, JSONObject secondObj) {
        try {
            Iterator<String> keys = secondObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                firstObj.put(key, secondObj.get(key));
            }
        } catch (Exception e) {
            Log.e(TAG, "getMergedProperties()", e);
        }
        return firstObj;
    }

    /**
     * Block keys come from objBlock, but Public comes from the notebook block through
     * BlockUtils.isPublished. A null activity is reported under MY_STUFF.
     */
    public static void trackVisitBlock(QualatecActivity activity, NotebookBlock block, Block objBlock) {
        if (activity == null || objBlock == null) {
            logMetricWithActivity("Visit Block", activity);
        } else {
            JSONObject props = getBlockPropertiesFromModel(objBlock, BlockUtils.isPublished(block));
            trackEvent(activity, activity.getActivityOrigin(), "Visit Block", props);
        }
    }

    /**
     * For previews, Public comes from BlockUtils.isPublic on the preview itself rather than from a
     * notebook.
     */
    public static void trackVisitBlockPreview(QualatecActivity activity, BlockPreviewModel preview) {
        if (activity == null || preview == null) {
            logMetricWithActivity("Visit Block", activity);
        } else {
            JSONObject props = getBlockProperties(preview, BlockUtils.isPublic(preview));
            trackEvent(activity, activity.getActivityOrigin(), "Visit Block", props);
        }
    }

    /**
     * Notebook keys, including lowercased tags, come from the preview's JSON; the event is sent
     * under the activity's own origin.
     */
    public static void trackVisitNotebookPreview(QualatecActivity activity, NotebookPreviewModel model) {
        if (activity == null || model == null) {
            logMetricWithActivity("Visit Notebook", activity);
        } else {
            JSONObject props = getNotebookPreviewProperties(model);
            trackEvent(activity, activity.getActivityOrigin(), "Visit Notebook", props);
        }
    }

    public static void trackVisitNotebook(QualatecActivity activity, Block model) {
        if (activity == null || model == null) {
            logMetricWithActivity("Visit Notebook", activity);
        } else {
            JSONObject props = getNotebookPropertiesFromModel(model);
            trackEvent(activity, activity.getActivityOrigin(), "Visit Notebook", props);
        }
    }

    /**
     * Uses the same notebook keys as trackVisitNotebook, but always reports MY_STUFF whatever the
     * activity's own origin is.
     */
    public static void trackVisitNotebookSettings(QualatecActivity activity, Block model) {
        if (activity == null || model == null) {
            logMetricWithActivity("Visit Settings - Notebook", activity);
        } else {
            JSONObject props = getNotebookPropertiesFromModel(model);
            trackEvent(activity, ActivityOrigin.MY_STUFF, "Visit Settings - Notebook", props);
        }
    }

    /**
     * Sends no properties, so trackEvent substitutes an empty object that ends up carrying only
     * Location.
     */
    public static void trackVisitAllMyStuff(QualatecActivity activity) {
        if (activity == null) {
            logInvalidMetric("Visit All My Stuff", null);
        } else {
            trackEvent(activity, activity.getActivityOrigin(), "Visit All My Stuff", null);
        }
    }

    public static void trackVisitUser(QualatecActivity activity, UserPreviewModel model) {
        if (activity == null || model == null) {
            logMetricWithActivity("Visit User", activity);
        } else {
            JSONObject props = getUserProperties(((UserPreviewModel)model).getUuid());
            trackEvent(activity, activity.getActivityOrigin(), "Visit User", props);
        }
    }

    /**
     * Section is added only when non-empty, and the location is fixed to MY_STUFF.
     */
    public static void trackVisitSettings(Context context, String section) {
        if (context == null) {
            logInvalidMetric("Visit Settings", null);
        } else {
            try {
                JSONObject props = new JSONObject();
                if (!TextUtils.isEmpty(section)) {
                    props.put("Section", section);
                }
                trackEvent(context, ActivityOrigin.MY_STUFF, "Visit Settings", props);
            } catch (Exception e) {
                logMetricError("Visit Settings", e);
            }
        }
    }

    /**
     * Login, and register below, send no properties and are both attributed to MY_STUFF.
     */
    public static void trackVisitLogin(QualatecActivity activity) {
        if (activity == null) {
            logInvalidMetric("Visit Login", null);
        } else {
            trackEvent(activity, ActivityOrigin.MY_STUFF, "Visit Login", null);
        }
    }

    public static void trackVisitRegister(QualatecActivity activity) {
        if (activity == null) {
            logInvalidMetric("Visit Register", null);
        } else {
            trackEvent(activity, ActivityOrigin.MY_STUFF, "Visit Register", null);
        }
    }

    /**
     * The creator argument is fixed to an empty string, so Owner ID is always empty for sharing
     * events. Link Generated is added on top of the six block keys.
     */
    public static void trackSharingVisit(QualatecActivity activity, String blockId, String blockName, String blockType, boolean ownedByCurrentUser, boolean isPublic, boolean linkGenerated) {
        if (activity == null) {
            logInvalidMetric("Sharing - Visit Sharing", null);
        } else {
            try {
                JSONObject props = getBlockProperties2(blockId, blockType, blockName, "", ownedByCurrentUser, isPublic);
                props.put("Link Generated", linkGenerated);
                trackEvent(activity, activity.getActivityOrigin(), "Sharing - Visit Sharing", props);
            } catch (Exception e) {
                logMetricError("Sharing - Visit Sharing", e);
            }
        }
    }

    /**
     * Sends only the block keys. The isPublic passed in becomes the Public value that records the
     * privacy toggle.
     */
    public static void trackSharingPrivacy(QualatecActivity activity, String blockId, String blockName, String blockType, boolean ownedByCurrentUser, boolean isPublic) {
        if (activity == null) {
            logInvalidMetric("Sharing - Toggle Privacy", null);
        } else {
            JSONObject props = getBlockProperties2(blockId, blockType, blockName, "", ownedByCurrentUser, isPublic);
            trackEvent(activity, activity.getActivityOrigin(), "Sharing - Toggle Privacy", props);
        }
    }

    /**
     * A null activity goes through logMetricWithActivity here, so the warning names MY_STUFF as
     * the location instead of null.
     */
    public static void trackSharingLink(QualatecActivity activity, String blockId, String blockName, String blockType, boolean ownedByCurrentUser, boolean isPublic, String linkAction) {
        if (activity == null) {
            logMetricWithActivity("Sharing - Update Link", activity);
        } else {
            try {
                JSONObject props = getBlockProperties2(blockId, blockType, blockName, "", ownedByCurrentUser, isPublic);
                props.put("Link Action", linkAction);
                trackEvent(activity, activity.getActivityOrigin(), "Sharing - Update Link", props);
            } catch (Exception e) {
                logMetricError("Sharing - Update Link", e);
            }
        }
    }

    /**
     * Share Method is added on top of the block keys, which carry an empty Owner ID.
     */
    public static void trackShareBlock(QualatecActivity activity, String blockId, String blockName, String blockType, boolean ownedByCurrentUser, boolean isPublic, String shareMethod) {
        if (activity == null) {
            logInvalidMetric("Share Block", null);
        } else {
            try {
                JSONObject props = getBlockProperties2(blockId, blockType, blockName, "", ownedByCurrentUser, isPublic);
                props.put("Share Method", shareMethod);
                trackEvent(activity, activity.getActivityOrigin(), "Share Block", props);
            } catch (Exception e) {
                logMetricError("Share Block", e);
            }
        }
    }

    /**
     * Category and tags are sent empty, and Owner ID is empty as in the sharing events.
     */
    public static void trackShareNotebook(QualatecActivity activity, String blockId, String blockName, boolean ownedByCurrentUser, boolean isPublic, String shareMethod) {
        if (activity == null) {
            logInvalidMetric("Share Notebook", null);
        } else {
            try {
                JSONObject props = getNotebookProperties2(blockId, blockName, "", ownedByCurrentUser, "", new JSONArray(), isPublic);
                props.put("Share Method", shareMethod);
                trackEvent(activity, activity.getActivityOrigin(), "Share Notebook", props);
            } catch (Exception e) {
                logMetricError("Share Notebook", e);
            }
        }
    }

    /**
     * For the invalid-argument warning, the origin is taken from the activity when one is present.
     */
    public static void trackCreateNotebook(QualatecActivity activity, Block block) {
        if (activity == null || block == null) {
            logInvalidMetric("Create Notebook", activity == null ? null : activity.getActivityOrigin());
        } else {
            JSONObject props = getNotebookPropertiesFromModel(block);
            trackEvent(activity, activity.getActivityOrigin(), "Create Notebook", props);
        }
    }

    /**
     * The origin is fixed to EXPLORE. Building the preview properties lowercases the tags inside
     * the preview's JSON as a side effect.
     */
    public static void trackFollowNotebook(Context context, NotebookPreviewModel ntb) {
        ActivityOrigin origin = ActivityOrigin.EXPLORE;
        if (context == null || ntb == null) {
            logInvalidMetric("Follow Notebook", origin);
        } else {
            JSONObject props = getNotebookPreviewProperties((NotebookPreviewModel) ntb);
            trackEvent(context, origin, "Follow Notebook", props);
        }
    }

    /**
     * An empty or null user ID is rejected before any property is built.
     */
    public static void trackFollowUser(Context context, String userId) {
        ActivityOrigin origin = ActivityOrigin.EXPLORE;
        if (context == null || TextUtils.isEmpty(userId)) {
            logInvalidMetric("Follow User", origin);
        } else {
            JSONObject props = getUserProperties(userId);
            trackEvent(context, origin, "Follow User", props);
        }
    }

    /**
     * Block keys describe the parent, while Public and, when child is present, the merged notebook
     * keys come from child. After the merge, Owner ID, Owned and Public describe the child.
     */
    public static void trackCommentMade(QualatecActivity activity, Block parent, Block child, ActivityOrigin origin) {
        if (activity == null || parent == null) {
            logInvalidMetric("Comment Made", origin);
        }
        JSONObject blockProps = getBlockPropertiesFromModel(parent, BlockUtils.isPublished(child));
        if (child != null) {
            JSONObject notebookProps = getNotebookPropertiesFromModel(child);
            trackEvent(activity, origin, "Comment Made", mergeProperties(blockProps, notebookProps));
        } else {
            trackEvent(activity, origin, "Comment Made", blockProps);
        }
    }

    /**
     * The origin comes through activity.getSelf(). Public is read straight from block.published.
     * When the block has workbooks, the first one supplies notebook keys, and these override the
     * shared Owner ID, Owned and Public. Exceptions while reading the block are caught and logged.
     */
    public static void trackHeartBlock(QualatecActivity activity, Block block) {
        ActivityOrigin origin = activity != null ? activity.getSelf().getActivityOrigin() : null;
        if (activity == null || block == null) {
            logInvalidMetric("Heart Block", origin);
        }
        try {
            JSONObject blockProps = getBlockPropertiesFromModel(block, block.published);
            JSONObject props;

            if (block.getWorkbooks() != null && !block.getWorkbooks().isEmpty()) {
                JSONObject notebookProps = getNotebookPropertiesFromModel((Block) block.getWorkbooks().get(0));
                props = mergeProperties(blockProps, notebookProps);
            } else {
                props = blockProps;
            }

            trackEvent(activity, origin, "Heart Block", props);
        } catch (Exception e) {
            logMetricError("Heart Block", e);
        }
    }

    /**
     * Method is the caller-supplied creation path. Public comes from BlockUtils.isPublished on the
     * block itself.
     */
    public static void trackCreateBlock(QualatecActivity activity, ActivityOrigin origin, String method, Block block) {
        boolean isQuickAdd = false;
        if (activity == null || block == null) logInvalidMetric("Create Block", origin);
        else {
            try {
                JSONObject props = getBlockPropertiesFromModel(block, BlockUtils.isPublished(block));
                props.put("Method", method);
                // Quick Add is true only when the activity's class is exactly AddActivity; a
                // subclass reports false, because equals compares the classes themselves.
                isQuickAdd = (activity.getClass() != null) && (activity.getClass().equals(AddActivity.class));
                props.put("Quick Add", isQuickAdd);

                if (!TextUtils.isEmpty(method) && method.equals("Spring")) {
                    // a spring also records the notebook it came from
                    Block ntb = (Block) block.getWorkbooks().get(0);
                    props.put("Source Notebook ID", ntb.uuid);
                    props.put("Source Notebook Name", ntb.name);
                }

                trackEvent(activity, origin, "Create Block", props);
            } catch (Exception e) {
                logMetricError("Create Block", e);
            }
        }
    }

    /**
     * Sends the notebook keys built from the block, under the activity's origin.
     */
    public static void trackAlertsViewed(QualatecActivity activity, Block block) {
        if (activity == null || block == null) logInvalidMetric("Alerts Viewed", activity == null ? null : activity.getActivityOrigin());
        else {
            JSONObject props = getNotebookPropertiesFromModel(block);
            trackEvent(activity, activity.getActivityOrigin(), "Alerts Viewed", props);
        }
    }

    /**
     * These quick-add methods check no arguments. A null activity is rejected inside trackEvent,
     * and the null origin makes trackEvent warn and fall back to MY_STUFF.
     */
    public static void trackQuickAddNotebookDropdown(QualatecActivity activity, String screen, boolean selectedNtb, boolean selectedUnfiled) {
        try {
            JSONObject props = new JSONObject();
            props.put("Changed Notebook", selectedNtb);
            props.put("Selected Unfiled", selectedUnfiled);
            props.put("Screen", screen);
            trackEvent(activity, null, "QuickAdd - Select Notebook Dropdown", props);
        } catch (Exception e) {
            logMetricError("QuickAdd - Select Notebook Dropdown", e);
        }
    }

    /**
     * Screen is the only property here, and the location defaults to MY_STUFF as in the dropdown
     * event.
     */
    public static void trackQuickAddClose(QualatecActivity activity, String screen) {
        try {
            JSONObject props = new JSONObject();
            props.put("Screen", screen);
            trackEvent(activity, null, "QuickAdd - Close", props);
        } catch (Exception e) {
            logMetricError("QuickAdd - Close", e);
        }
    }

    /**
     * This event name is spelled "Quick Add" with a space, unlike the other QuickAdd events;
     * analytics treats them as separate names.
     */
    public static void trackQuickAddBack(QualatecActivity activity, String screen) {
        try {
            JSONObject props = new JSONObject();
            props.put("Screen", screen);
            trackEvent(activity, null, "Quick Add - Back Button", props);
        } catch (Exception e) {
            logMetricError("Quick Add - Back Button", e);
        }
    }

    /**
     * A null type throws when simpleName is read; the exception is caught and logged, and no event
     * is sent.
     */
    public static void trackQuickAddChooseType(QualatecActivity activity, ActivityOrigin origin, ContentType type) {
        try {
            JSONObject props = new JSONObject();
            props.put("Type", type.simpleName);
            trackEvent(activity, origin, "QuickAdd - Choose Type", props);
        } catch (Exception e) {
            logMetricError("QuickAdd - Choose Type", e);
        }
    }

    /**
     * Same shape as the choose-type event, with the caller's origin passed through.
     */
    public static void trackQuickAddSelectPopular(QualatecActivity activity, ActivityOrigin origin, ContentType type) {
        try {
            JSONObject props = new JSONObject();
            props.put("Type", type.simpleName);
            trackEvent(activity, origin, "QuickAdd - Select Popular Now", props);
        } catch (Exception e) {
            logMetricError("QuickAdd - Select Popular Now", e);
        }
    }

    /**
     * An empty props object is passed, so the event carries only Location.
     */
    public static void trackSimpleEvent(QualatecActivity activity, ActivityOrigin location, String eventType) {
        if (activity == null || TextUtils.isEmpty(eventType)) logInvalidMetric(eventType, null);
        else {
            try {
                JSONObject props = new JSONObject();
                trackEvent(activity, location, eventType, props);
            } catch (Exception e) {
                logMetricError(eventType, e);
            }
        }
    }

    /**
     * activity.getActivityOrigin() runs before trackEvent's checks, so a null activity throws here
     * and is logged through logMetricError.
     */
    public static void trackEventWithScreen(QualatecActivity activity, String eventType, String screen) {
        try {
            JSONObject props = new JSONObject();
            if (!TextUtils.isEmpty(screen)) {
                props.put("Screen", screen);
            }
            trackEvent(activity, activity.getActivityOrigin(), eventType, props);
        } catch (Exception e) {
            logMetricError(eventType, e);
        }
    }

    /**
     * notebookType is sent under the Notebook Name key.
     */
    public static void trackNotebookCreatorSuggestion(QualatecActivity activity, String notebookType) {
        try {
            JSONObject props = new JSONObject();
            props.put("Notebook Name", notebookType);
            trackEvent(activity, activity.getActivityOrigin(), "Notebook Creator - Selected Suggestion", props);
        } catch (Exception e) {
            logMetricError("Notebook Creator - Selected Suggestion", e);
        }
    }

    /**
     * A null activity throws when the origin is read, and the exception is logged by the catch.
     */
    public static void trackNotebookCreatorPrivacy(QualatecActivity activity, boolean isPublic) {
        try {
            JSONObject props = new JSONObject();
            props.put("Public", isPublic);
            trackEvent(activity, activity.getActivityOrigin(), "Notebook Creator - Toggle Privacy", props);
        } catch (Exception e) {
            logMetricError("Notebook Creator - Toggle Privacy", e);
        }
    }

    /**
     * The second argument is an origin and is joined into the message by string concatenation, so
     * a null origin appears as 'null'.
     */
    private static void logInvalidMetric(String eventName, ActivityOrigin activity) {
        Log.w(TAG, "Cannot send metric with name '" + eventName + "' in location '" + activity + "' to analytics; invalid arguments.");
    }

    private static void logMetricError(String metricName, Throwable error) {
        Log.w(TAG, "Cannot send event '" + metricName + "' to analytics; error in constructing json", error);
    }

    /**
     * Reports MY_STUFF as the location when activity is null.
     */
    private static void logMetricWithActivity(String metricName, QualatecActivity activity) {
        logInvalidMetric(metricName, activity == null ? ActivityOrigin.MY_STUFF : activity.getActivityOrigin());
    }
    
    
}
