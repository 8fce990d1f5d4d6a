/*
 * Wraps one block's JSON as a preview item that supplies its id, labels, notebook, attribution and
 * completion, and renders its text into a TextView. Most getters read the JSON once and keep the
 * result in a private cache field. String caches are tested with isEmpty, so an empty value is
 * read again on every call. setComplete writes the completion flag and clears the completion and
 * preview caches. The selection flag lives outside the JSON and travels in the parcel as a byte
 * after the superclass data.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.IdUtils;
import com.qualatec.models.block.ContentType;
import com.qualatec.rpc.RpcResult;
import com.qualatec.util.BlockUtils;
import com.qualatec.util.EntityUtil;
import com.qualatec.util.UiUtils;
import com.qualatec.util.json.JsonUtils;
import com.qualatec.views.util.DynamicTypefaceSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BlockInfo names map onto other JSON entries: title is sbr_id, subtitle is name, description is
 * creatorUsername, owner is subtitle, notes is the image url, and url is the attributed username.
 */
public class BlockPreviewModel extends JSONModel implements Parcelable,
		BlockInfo {
	public static final Parcelable.Creator CREATOR = new BlockPreviewModelCreator();

	private String uuidCache; // Cache this for increased performance
	private String sbrIdCache;
	private String nameCache;
	private String creatorUsernameCache;
	private String attributedUsernameCache;
	private Boolean publicCache;
	private Boolean completeCache;
	private ContentType typeCache;
	private String previewCache;
	public String subtitleCache;
	public String textCache;
	public Long createdCache;
	/**
	 * UI selection state, kept out of the JSON and so parcelled separately.
	 */
	private boolean selected;

	public BlockPreviewModel(JSONObject json) {
		super(json);
	}

	public BlockPreviewModel(Parcel parcel) {
		super(parcel);
		// Must match writeToParcel: the selection byte is read only after the superclass has read
		// its own data.
		selected = parcel.readByte() == 1;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeByte((byte) (selected ? 1 : 0));
	}

	/**
	 * Equal when both uuid and sbr_id match. hashCode uses the id, or the sbr_id when there is no
	 * id, which keeps it consistent with this.
	 */
	@Override
	public boolean equals(Object object) {
		if (object instanceof BlockPreviewModel) {
			final BlockPreviewModel model = (BlockPreviewModel) object;
			// Because getTitle returns sbr_id, two previews match only when both id and sbr_id
			// agree.
			return TextUtils.equals(this.getId(), model.getId())
					&& TextUtils.equals(this.getTitle(), model.getTitle());
		} else {
			return super.equals(object);
		}
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void markSelected(boolean selected) {
		this.selected = selected;
	}

	public final String getImageUrl() {
		String url = getStringFrom(getObject("properties"), "image");
		// The literal string "null" counts as missing too, so the top-level image entry is used
		// instead.
		if (TextUtils.isEmpty(url) || TextUtils.equals(url, "null")) {
			url = getString3("image");
		}
		return url;
	}

	/**
	 * Returns the uuid of this block if it has one, else its sbr_id, else an
	 * empty string.
	 */
	public final String getDisplayName() {
		// Example: an empty id with sbr_id "abc" gives "abc". hashCode depends on this value.
		return !TextUtils.isEmpty(getId()) ? getId() : !TextUtils
				.isEmpty(getTitle()) ? getTitle() : "";
	}

	public final String getCreator() {
		return JsonUtils.parseUuid(getString3("creator"));
	}

	/**
	 * Picks an entry of /meta/attribution; a null action matches any action. A match on both
	 * notebook and action wins first. Otherwise entry 0 is used if its action fits and no explore
	 * or collab attribution for a given notebook was requested. Failing both, a new object naming
	 * the creator is built.
	 */
	public final JSONObject getAttribution(String notebookUuid, String action) {
		// A collab request needs a notebook; default to this block's
		// notebook.
		if (TextUtils.isEmpty(notebookUuid) && "collab".equals(action)) {
			// Example: action collab with no notebook then searches for the first workbook's uuid.
			notebookUuid = getNotebookUuid();
		}
		final JSONArray attributions = getArray("/meta/attribution");
		if (attributions != null && attributions.length() > 0) {
			// Find the appropriate attribution
			final JSONObject defaultAttribution = attributions.optJSONObject(0);
			final boolean notebookSpecified = !TextUtils.isEmpty(notebookUuid);
			if (notebookSpecified) {
				for (int index = 0; index < attributions.length(); index++) {
					final JSONObject attribution = attributions
							.optJSONObject(index);
					// The first entry whose workbook and action both fit is returned, and later
					// matches are ignored.
					if (EntityUtil.equalByUuid(
							getStringFrom(attribution, "workbook"),
							notebookUuid)
							&& (action == null || action.equals(getStringFrom(
									attribution, "action")))) {
						return attribution;
					}
				}
			}
			// Example: action explore for notebook N with no entry for N fails the second clause,
			// so a new attribution is built instead.
			if ((action == null || action.equals(getStringFrom(
					defaultAttribution, "action")))
					&& (!("explore".equals(action) || "collab".equals(action)) || TextUtils
							.isEmpty(notebookUuid))) {
				// If the action isn't specified or it matches the default
				// attribution, use that, unless an explore or collab
				// attribution for a given notebook was asked for.
				return defaultAttribution;
			}
		}
		JSONObject attributionForItem = new JSONObject();
		// The defaults.
		JsonUtils.putValue(attributionForItem, "user", getCreator());
		JsonUtils.putValue(attributionForItem, "username", getDescription());
		if (action != null && attributions != null && attributions.length() > 0) {
			// Add "from_user" and "from_username" from the current
			// attribution when an action was given and attributions exist.
			final JSONObject currentAttribution = getAttribution(null, null);
			// The recursive call with null arguments always takes the default branch and returns
			// entry 0, which can be null if that element is not an object.
			if (currentAttribution != null) {
				JsonUtils.putValue(attributionForItem, "from_user",
						getStringFrom(currentAttribution, "user"));
				JsonUtils.putValue(attributionForItem, "from_username",
						getStringFrom(currentAttribution, "username"));
			}
		}
		return attributionForItem;
	}

	public final String getUrl2() {
		return getStringFrom(getObject("properties"), "url");
	}

	public final String getText() {
		return getStringFrom(getObject("properties"), "text");
	}

	/**
	 * Falls back to the notebook object's name and returns an empty string when neither source has
	 * one.
	 */
	public final String getNotebookName() {
		String notebookName = "";
		final JSONArray notebooks = getArray("workbooks_metadata");
		if (notebooks.length() > 0) {
			notebookName = getStringFrom(notebooks.optJSONObject(0), "name");
		}
		if (TextUtils.isEmpty(notebookName)) {
			// Fall back to the notebook object.
			final JSONObject notebook = getObject("notebook");
			if (notebook != null) {
				notebookName = getStringFrom(notebook, "name");
			} else {
				notebookName = "";
			}
		}
		return notebookName;
	}

	/**
	 * Same lookup as getNotebookName, but for the uuid, with each value passed through parseUuid.
	 */
	public final String getNotebookUuid() {
		String notebookUuid = "";
		final JSONArray notebooks = getArray("workbooks_metadata");
		if (notebooks.length() > 0) {
			notebookUuid = JsonUtils.parseUuid(getStringFrom(
					notebooks.optJSONObject(0), "uuid"));
		}
		if (TextUtils.isEmpty(notebookUuid)) {
			// Fall back to the notebook object.
			final JSONObject notebook = getObject("notebook");
			if (notebook != null) {
				notebookUuid = JsonUtils.parseUuid(getStringFrom(notebook,
						"uuid"));
			} else {
				notebookUuid = "";
			}
		}
		return notebookUuid;
	}

	public final JSONArray getServices() {
		return getArray("services");
	}

	public final boolean isPublic() {
		// The public value can be stored in 2 places, so both are checked.
		boolean pub = false;
		// When the published entry exists it decides alone, even if false. Notebook public flags
		// are checked only when it is absent.
		if (json.has("/meta/published")) {
			pub = getBoolean("/meta/published");
		} else {
			final JSONArray notebooks = getArray("workbooks_metadata");
			if (notebooks == null || notebooks.length() <= 0) {
				// The default value for this is false.
				return pub;
			}
			// Checks all of the notebooks for a "public" value and returns
			// true if it finds one, else false.
			for (int i = 0; i < notebooks.length(); i++) {
				final JSONObject notebook = notebooks.optJSONObject(i);
				if (notebook.optBoolean("public")) {
					pub = true;
					break;
				}
			}
		}
		return pub;
	}

	public final boolean isDeleted() {
		return getBoolean("deleted");
	}

	/**
	 * Parses an RpcResult containing a JSON array of JSON blocks into block
	 * previews.
	 * 
	 * @param result
	 *            The result of an RPC call returning an array of blocks.
	 * @return The parsed block previews, or an empty list.
	 */
	public static List<BlockPreviewModel> parseBlockPreviews(RpcResult result) {
		List<BlockPreviewModel> blocks;
		// The empty results are immutable, so a caller must copy the list before adding to it.
		if (result == null || TextUtils.isEmpty(result.getData())) {
			Log.w("Qualatec-BlockPreviewModel",
					"Returning empty result set for call when parsing rpc result");
			blocks = Collections.emptyList();
		} else {
			try {
				JSONArray array = new JSONArray(result.getData());
				blocks = new ArrayList<BlockPreviewModel>(array.length());
				for (int i = 0; i < array.length(); i++) {
					final JSONObject json = array.getJSONObject(i);
					final BlockPreviewModel blockPreview = new BlockPreviewModel(
							json);
					blocks.add(blockPreview);
				}
			} catch (JSONException e) {
				Log.e("Qualatec-BlockPreviewModel", "Error decoding json", e);
				// A decoding error throws away previews already parsed and returns an empty list.
				blocks = Collections.emptyList();
			}
		}

		return blocks;
	}

	@Override
	public int hashCode() {
		// Blocks without an id fall back to hashing the sbr_id.
		return getDisplayName().hashCode();
	}

	@Override
	public final String getId() {
		final String id;
		if (!TextUtils.isEmpty(uuidCache)) {
			id = uuidCache;
		} else {
			// A value that IdUtils accepts as a uuid is used as stored; otherwise the parseUuid
			// form is cached.
			final String uuid = getString3("uuid");
			if (!TextUtils.isEmpty(uuid) && IdUtils.isUuid((Object) uuid)) {
				id = uuid;
				uuidCache = uuid;
			} else {
				id = JsonUtils.parseUuid(getString3("uuid"));
				uuidCache = id;
			}
		}
		return id;
	}

	@Override
	public final String getTitle() {
		final String title;
		if (!TextUtils.isEmpty(sbrIdCache)) {
			title = sbrIdCache;
		} else {
			// The top-level sbr_id is tried first, then the one under properties.
			final String topLevel = getString3("sbr_id");
			if (!TextUtils.isEmpty(topLevel)) {
				title = topLevel;
				sbrIdCache = title;
			} else {
				title = getStringFrom(getObject("properties"), "sbr_id");
				sbrIdCache = title;
			}
		}
		return title;
	}

	@Override
	public final String getSubtitle() {
		final String subtitle;
		if (!TextUtils.isEmpty(nameCache)) {
			subtitle = nameCache;
		} else {
			subtitle = getString3("name");
			nameCache = subtitle;
		}
		return subtitle;
	}

	@Override
	public final String getDescription() {
		final String description;
		if (!TextUtils.isEmpty(creatorUsernameCache)) {
			description = creatorUsernameCache;
		} else {
			description = getString3("creatorUsername");
			creatorUsernameCache = description;
		}
		return description;
	}

	@Override
	public final String getUrl() {
		final String url;
		if (!TextUtils.isEmpty(attributedUsernameCache)) {
			url = attributedUsernameCache;
		} else {
			// Tried in order: /cached/attributedUsername, then attributedUsername, then the first
			// attribution's username, but only when that attribution's action is collab.
			attributedUsernameCache = getString3("/cached/attributedUsername");
			if (TextUtils.isEmpty(attributedUsernameCache)) {
				attributedUsernameCache = getString3("attributedUsername");
			}
			// Fall back to the first attribution's username when it is a
			// collab.
			if (TextUtils.isEmpty(attributedUsernameCache)) {
				JSONArray attribution = getArray("/meta/attribution");
				if (attribution != null
						&& attribution.optJSONObject(0) != null
						&& attribution.optJSONObject(0).has("action")
						&& "collab".equals(attribution.optJSONObject(0)
								.optString("action"))) {
					attributedUsernameCache = getStringFrom(
							attribution.optJSONObject(0), "username");
				}
			}
			url = attributedUsernameCache;
		}
		return url;
	}

	@Override
	public final boolean isEditable() {
		// Returns the cached isPublic result. A Boolean cache is kept even when false, unlike the
		// string caches.
		return publicCache != null ? publicCache : (publicCache = isPublic());
	}

	/**
	 * Shows the scope's default text property when it is non-empty. Otherwise preview_data drives
	 * the view: a date context shows its text, and a checklist builds icon rows. Any other case
	 * clears the view.
	 */
	@Override
	public final void styleText(TextView textView) {
		final ContentType scope = getScope();
		final JSONObject properties = getObject("properties");
		Object text = properties.opt(BlockUtils.getDefaultTextFieldName(scope));

		if (!JSONObject.NULL.equals(text)) {
			String textStr = text.toString();

			if (!TextUtils.isEmpty(textStr)) {
				textView.setText(textStr);
				return;
			}
		}

		final JSONObject previewdata = getObject("preview_data");
		if (previewdata != null) {

			// Date contexts are checked first, so a type that is a subtype of both date context
			// and checklist renders as date text.
			if (scope.isSubtypeOf(ContentType.DATE_CONTEXT)) {
				textView.setText(previewdata.optString("text"));
				return;
			} else if (scope.isSubtypeOf(ContentType.CHECK_LIST)) {
				final JSONArray items = previewdata.optJSONArray("items");
				if (items != null) {
					SpannableStringBuilder builder = new SpannableStringBuilder();
					int pos = 0;
					for (int i = 0; i < items.length(); i++) {
						JSONObject item = items.optJSONObject(i);
						String icon;
						// optString turns a boolean true into "true", so both boolean and string
						// values count as complete.
						if ("true".equals(item.optString("complete"))) {
							icon = QualatecApplication.getInstanceLegacy().getString(
									R.string.ic_checkbox_checked);
						} else {
							icon = QualatecApplication.getInstanceLegacy().getString(
									R.string.ic_checkbox);
						}
						builder.append(icon);
						builder.append("  ");
						String value = item.optString("name");
						builder.append(value);
						builder.append("\n");
						DynamicTypefaceSpan iconSpan = new DynamicTypefaceSpan(
								"", QualatecApplication.getInstanceLegacy()
										.getTypeface("icons.ttf"), 10);
						int iconLength = icon.length();
						builder.setSpan(iconSpan, pos, pos + iconLength,
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						// Example: a one-character icon with the name "Milk" moves pos forward by
						// 1 + 2 + 4 + 1 = 8, the start of the next row.
						pos += iconLength + "  ".length() + value.length()
								+ "\n".length();
					}
					textView.setText(builder);
					return;
				}
			}
		}

		// Reached when nothing above produced text, which also clears any stale text in the view.
		textView.setText("");
	}

	@Override
	public final ContentType getScope() {
		return typeCache != null ? typeCache : (typeCache = JsonUtils
				.getType(json, "type"));
	}

	@Override
	public final String getPreview() {
		return !TextUtils.isEmpty(previewCache) ? previewCache
				: (previewCache = UiUtils.getCheckboxIcon(getScope(),
						isComplete()));
	}

	@Override
	public final boolean isComplete() {
		// The complete flag in preview_data takes precedence over the top-level isComplete; the
		// result is cached until setComplete runs.
		return completeCache != null ? completeCache : json
				.has("preview_data") ? completeCache = getObject("preview_data")
				.optBoolean("complete") : (completeCache = json
				.optBoolean("isComplete"));
	}

	public final JSONObject getProperties() {
		return getObject("properties");
	}

	@Override
	public final String getOwner() {
		// A missing subtitle is cached as an empty string, which the isEmpty check still treats as
		// unset.
		String owner;
		if (!TextUtils.isEmpty(subtitleCache)) {
			owner = subtitleCache;
		} else {
			owner = getString3("subtitle");
			if (!TextUtils.isEmpty(owner)) {
				subtitleCache = owner;
			} else {
				owner = "";
				subtitleCache = "";
			}
		}

		return owner;
	}

	@Override
	public final String getNotes() {
		return !TextUtils.isEmpty(textCache) ? textCache
				: (textCache = getImageUrl());
	}

	@Override
	public final long getTimestamp() {
		return createdCache != null ? createdCache : (createdCache = JsonUtils
				.getDateMillis(json, "created"));
	}

	@Override
	public final void setComplete(boolean b) {
		try {
			if (json.has("preview_data")) {
				(getObject("preview_data")).putOpt("complete", true);
			}
			setBoolean("isComplete", true);
		} catch (Exception e) {
			Log.e("BlockPreviewModel", "Unable to set completed property", e);
		}
		// Cleared even when the write fails, so isComplete and getPreview read the JSON again on
		// their next call.
		completeCache = null;
		previewCache = null;
	}
}
