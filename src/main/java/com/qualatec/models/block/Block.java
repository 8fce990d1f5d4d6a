/*
 * Models a content item as a string-keyed property map. Its properties live in either serverProps
 * or localProps, and the local flag picks which one is used. The name, _uuid and _type keys are
 * answered from fields instead. Typed getters go through getValue. getValue walks dotted paths,
 * turns UUID strings into blocks or content types through resolveReference, and wraps lists in
 * BlockList. Mutators store other blocks as their UUIDs unless the block is local. They only act
 * when the value really changes, and they dispatch an AnalyticsEvent on the EventBus. The class
 * also answers the BlockInfo display accessors, collects image, audio and video assets, picks
 * attribution entries, and builds blocks through a Transaction or from RPC JSON.
 */
package com.qualatec.models.block;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.qualatec.IdUtils;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.BlockInfo;
import com.qualatec.models.BlockLink;
import com.qualatec.models.BlockMetadataModel;
import com.qualatec.models.TagModel;
import com.qualatec.rpc.RpcResult;
import com.qualatec.util.BlockUtils;
import com.qualatec.util.EntityUtil;
import com.qualatec.util.Identifiable;
import com.qualatec.util.IoUtils;
import com.qualatec.util.StringUtils;
import com.qualatec.util.UiUtils;
import com.qualatec.util.events.EventBus;
import com.qualatec.util.collect.AnalyticsEvent;

import java.net.URL;
import java.text.ParseException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Block extends AbstractMap implements BlockInfo,
        Identifiable {

    private static final String TAG = "NotesApp-Block";
    /**
     * Filled lazily by getUri from CONTENT_URI plus the uuid, then reused on later calls.
     */
    private Uri uri;

    /**
     * Base collection URI; getUri appends each block's uuid to it.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.springpartners.provider.Qualatec/blocks");
    /**
     * Stays -1 until something assigns it; getLocalId returns it unchanged.
     */
    public long localId = -1;
    public boolean published;
    public String label;
    /**
     * Cache for getTitle, filled from the sbrid or sbr_id property the first time one is found.
     */
    public String sbrId;
    public ContentType type;
    public String uuid;
    public String key;
    public String userId;
    public String username;
    public double latitude;
    public double longitude;
    public String name;
    public int sortOrder;
    public int version;
    /**
     * Property store used when local is false; activeProps, the AbstractMap view and every mutator
     * read and write it in that case.
     */
    public HashMap serverProps = new HashMap();
    /**
     * Property store used instead of serverProps when local is true.
     */
    private HashMap localProps = new HashMap();
    public long lastModified;
    public long timestamp;
    /**
     * Starts true; isEditable2 also requires the block not to be a hidden attachment.
     */
    public boolean editable = true;
    public boolean deleted;

    /**
     * Selects localProps in activeProps. When true, mutators keep Block values as objects instead
     * of reducing them to UUID strings.
     */
    public boolean local;
    /**
     * Set by markChanged, which touch calls from the list mutators and delete; isDirty reports it.
     */
    public boolean dirty;

    public Block(ContentType type) {
        this.type = type;
    }

    /**
     * Empty callback that receives the saving transaction; it is not final, so subclasses can
     * override it.
     */
    public void onSaved(com.qualatec.daos.Transaction t) {

    }

    public final long getLocalId() {
        return localId;
    }

    public final HashMap activeProps() {
        return local ? localProps : serverProps;
    }

    /**
     * A null or empty name gives "Untitled " plus the type's display name, for example "Untitled
     * Task" when the display name is Task.
     */
    public final String displayTitle() {
        return name != null && !TextUtils.isEmpty(name) ? name : "Untitled "
                + type.getDisplayName();
    }

    /**
     * These defaults return fixed values and are not final, so subtypes can supply real header
     * text, dates and sort order.
     */
    public String getHeaderText(String s) {
        return "";
    }

    public String getSubtitle2() {
        return getString("subtitle");
    }

    public String getDescription2() {
        return null;
    }

    public Date getCreatedDate() {
        return null;
    }

    public Date getDueDate() {
        return null;
    }

    public Date getModifiedDate() {
        return null;
    }

    public int getSortIndex() {
        return 0;
    }

    /**
     * The number of entries in the "items" list property.
     */
    public int getItemCount() {
        return sizeOf("items");
    }

    public final List getTagNames() {
        return TagModel.getNames(TagModel.getTags(this));
    }

    /**
     * Exact, case-sensitive match on the userAction text; a missing property gives null, which
     * counts as not done.
     */
    public boolean isDone() {
        return "Done".equals(getString("userAction"));
    }

    public final boolean isToDo() {
        return "ToDo".equals(getString("userAction"));
    }

    /**
     * Returns -1 when the rating is absent or is not a Number; fractional values are truncated.
     */
    public final int getPersonalRating() {
        return getInt("personalRating", -1);
    }

    public final boolean isFlagged() {
        return getFlag("flagged");
    }

    public final boolean isEditable2() {
        return editable && !isHiddenAttachment();
    }

    /**
     * Return true if this block has an attachment owner, is flagged as an
     * attachment or is a comment.
     */
    public final boolean isHiddenAttachment() {
        // Any non-null owner value counts, including a UUID string that could not be resolved to a
        // block.
        if (getValue("attachmentOwner", true) != null) {
            return true;
        }
        if (getFlag("isAttachment")) {
            return true;
        }
        return getFlag("isComment");
    }

    /*
     * ---------------------------------- Typed value access utilities
     */

    public String getImageUrl() {
        String url = getSafeString("image");
        if (TextUtils.isEmpty(url))
            url = getSafeString("photo");
        if (TextUtils.isEmpty(url))
            url = getSafeString("droidLocalPreview");
        if (TextUtils.isEmpty(url))
            url = getSafeString("droidLocalThumbnail");
        if (TextUtils.isEmpty(url))
            url = getSafeString("thumbKey");
        if (!TextUtils.isEmpty(url)) {
            // Anything not starting with "http" (which also covers "https") or "file" is treated
            // as an asset key and prefixed with the asset host base. For example, the key "k1"
            // becomes the base followed by "k1".
            if (!(url.startsWith("http") || url.startsWith("file"))) {
                // Assume it is a key
                url = "http://assets.example/" + url;
            }
        }
        // Never returns null; an empty string means no usable image was found.
        return (url == null ? "" : url);
    }

    /**
     * Same resolution as getImageUrl but limited to the image and photo keys.
     */
    public final String getPhotoUrl() {
        String url = getSafeString("image");
        if (TextUtils.isEmpty(url))
            url = getSafeString("photo");
        if (!TextUtils.isEmpty(url)) {
            if (!(url.startsWith("http") || url.startsWith("file"))) {
                // Assume it is a key
                url = "http://assets.example/" + url;
            }
        }
        return (url == null ? "" : url);
    }

    public final String getImage() {
        return getSafeString("image");
    }

    private String getSafeString(String prop) {
        String image = getStringOrEmpty(prop);
        return image.startsWith("file://") && !IoUtils.isUriAvailable(null, image) ? "" : image;
    }

    /**
     * Non-string values are turned into text. An Iterable is joined with ", ", so the list [a, b]
     * gives "a, b", and other objects use String.valueOf, so the number 3 gives "3". Resolution is
     * on, so a UUID value may come back as the text of a resolved block.
     */
    public final String getString(String prop) {
        Object value = getValue(prop, true);
        if (null == value)
            return null;
        if (!(value instanceof String)) {
            if (value instanceof Iterable) {
                value = TextUtils.join(", ", (Iterable) value);
            } else {
                value = String.valueOf(value);
            }
        }
        return (String) value;
    }

    public final String getStringOrEmpty( String prop )
    {
        String ret = getString( prop );
        return null == ret ? "" : ret;
    }

    public final int getInt(String prop, int def) {
        Object value = getValue(prop, true);
        // Any Number is accepted and truncated by intValue, so 4.7 gives 4; strings such as "4"
        // fall back to def.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return def;
    }

    
    /**
     * Check if the value for the given key is true.
     * @param prop
     * @return True if the value for the given key is true. False otherwise
     */
    public final boolean getFlag( String prop )
    {
        // Only a Boolean TRUE counts; the string "true" or the number 1 gives false.
        return Boolean.TRUE.equals( getValue( prop, true ) );
    }

    /**
     * Follows date wrappers. When the value is a DATE_OBJECT or DATE_TIME_OBJECT block, the loop
     * moves into that block and reads its "date" property. Strings are parsed with the pattern
     * "MMM dd, yyyy" and give null if they don't parse. Numbers are taken as epoch milliseconds.
     */
    public final Date getDate(String prop) {
        Block b = this;
        Object value;
        while (true) {
            value = b.getValue(prop, true);
            if (null == value)
                return null;
            else if (value instanceof Date)
                return (Date) value;
            else if (value instanceof String)
                try {
                  return com.qualatec.util.DateFormatter.parseDate( (String) value, "MMM dd, yyyy" );
                }
                catch (ParseException e) {
                  return null;
                }
            else if (value instanceof Number)
                return new Date(((Number) value).longValue());
            else if (value instanceof Block
                    && (((Block) value).type == ContentType.DATE_OBJECT || ((Block) value).type == ContentType.DATE_TIME_OBJECT)) {
                b = (Block) value;
                prop = "date";
            } else
                return null;
        }
    }

    public final Block getBlock(String prop) {
        Object value = getValue(prop, true);
        return value instanceof Block ? (Block) value : null;
    }

    /**
     * @param prop
     * @return The block list for the given key or null if prop is not a list
     */
    private List getBlocksOrNull(String prop) {
        // Returns null only when the property is not a List, so callers can tell a missing
        // property from an empty one. UUID entries are resolved, and entries that stay strings or
        // resolve to non-blocks are dropped.
        List<Block> blocks = new ArrayList<Block>();
        Object value = getValue(prop, true);
        if (value instanceof List) {
            for (Object block : (List) value) {
                if (IdUtils.isUuid(block)) {
                    block = resolveReference(block);
                }
                if (null != block && block instanceof Block)
                    blocks.add((Block) block);
            }
        } else
            blocks = null;
        return blocks;
    }

    /**
     * Same as getBlocksOrNull, but a missing or non-list property gives a fresh empty list.
     */
    public final List getBlocks(String prop) {
        List<Block> ret = getBlocksOrNull(prop);
        return ret == null ? new ArrayList<Block>() : ret;
    }

    /**
     * Elements that don't cast to the requested class, including unresolved UUID strings, are
     * logged and skipped instead of aborting the whole list.
     */
    public final List getBlocksOfType(String prop, Class type) {
        List list = new ArrayList();
        Object value = getValue(prop, true);
        if (value instanceof List) {
            for (Object block : (List) value) {
                if (IdUtils.isUuid(block)) {
                    block = resolveReference(block);
                }
                if (null != block)
                    try {
                        list.add(type.cast(block));
                    } catch (ClassCastException e) {
                        Log.w(TAG, "getBlockList()", e);
                    }
            }
        }
        return list;
    }

    public final List getRawList(String prop) {
        // Reads without resolution and returns the stored list object itself, so callers see raw
        // UUIDs. A non-list value makes the cast throw ClassCastException.
        List ret = (List) getValue(prop, false);
        return ret == null ? new ArrayList() : ret;
    }

    public final List getRawItems(String prop) {
        List ret = (List) getValue(prop, false);
        return ret == null ? new ArrayList() : ret;
    }

    public final Object getProperty(String prop) {
        return getValue(prop, true);
    }

    /**
     * Lookup order: the name, _uuid and _type keys come from fields; then dotted paths; then the
     * active property map. Resolution applies only to the final plain lookup.
     */
    public final Object getValue(String prop, boolean resolve) {
        if (null == prop)
            return null;

        if (prop.equals("name"))
            return name;

        if (prop.equals("_uuid"))
            return uuid;

        if (prop.equals("_type"))
            return type;

        // Each segment is applied to the current result. A Block reads the segment with
        // resolution, a Map reads it by key, and a List maps the segment over its items, each cast
        // to Block, flattening list values. For example, "date.date" on an event reaches the date
        // object block and then its Date. A result of any other kind is returned unchanged and the
        // remaining segments have no effect.
        if (prop.indexOf(".") != -1) {
            // Dotted paths walk through nested blocks, maps and lists of blocks
            Object result = this;
            String[] props = prop.split("\\.");
            for (String p : props) {
                if (result instanceof Block) {
                    result = ((Block) result).getValue(p, true);
                } else if (result instanceof Map) {
                    result = ((Map) result).get(p);
                } else if (result instanceof List) {
                    List source = (List) result;
                    List list = new ArrayList();
                    for (int i = 0; i < source.size(); i++) {
                        Block item = (Block) source.get(i);
                        Object prop2 = item.getProperty(p);
                        if (prop2 instanceof List) {
                            List propList = (List) prop2;
                            for (int j = 0; j < propList.size(); j++) {
                                list.add(propList.get(j));
                            }
                        } else {
                            list.add(prop2);
                        }
                    }
                    result = list;
                }
            }
            return result;
        }
        // Keys containing slashes, such as "/meta/attribution", have no dot, so they are looked up
        // here as single literal keys.
        Object value = activeProps().get(prop);
        if (resolve) {
            // UUID strings become blocks or content types when they can be found. Lists are then
            // wrapped in BlockList, so resolved callers get that wrapper rather than the stored
            // list.
            if (IdUtils.isUuid(value)) {
                value = resolveReference(value);
            }
            if (value instanceof List) {
                value = new BlockList((List) value);
            }
        }
        return value;
    }

    /**
     * Builds the block inside a single Transaction. Events and tasks get two DATE_TIME_OBJECT
     * children, set to the current time, as "date" and "nextFireTime". Date contexts also copy the
     * title into "text". flushChanges must run before the creation is tracked as a "Manual"
     * origin, so the tracked block is already stored.
     */
    public static Block create(QualatecActivity activity, ContentType type, String notebookId,
        String title) {

        Transaction transaction = new Transaction(activity.getSelf(), DataProvider.getDbHelper());

        Block result;
        result = transaction.createItem(type);
        if (type.isSubtypeOf(ContentType.EVENT) || type.isSubtypeOf(ContentType.TASK)) {

            Block dt = transaction.createItem(ContentType.DATE_TIME_OBJECT);
            transaction.setProperty(dt, "date", new java.util.Date());
            transaction.setProperty(result, "date", dt);

            dt = transaction.createItem(ContentType.DATE_TIME_OBJECT);
            transaction.setProperty(dt, "date", new java.util.Date());
            transaction.setProperty(result, "nextFireTime", dt);

        } else if (type.isSubtypeOf(ContentType.DATE_CONTEXT)) {
            transaction.setProperty(result, "text", title);
        }
        transaction.setProperty(result, "name", title);
        if (!TextUtils.isEmpty(notebookId)) {
            if (!TextUtils.isEmpty(notebookId)) {
                if (result != null) {
                    final Block notebook = DataProvider.getDbHelper().findByUuid(notebookId);
                    // The notebook is looked up by UUID in the database, and the new block is
                    // attached to it within the same transaction.
                    transaction.attachWorkbook(notebook, result);
                }
            }
        }
        transaction.flushChanges();

        MixpanelHelper.trackCreateBlock(activity, activity.getActivityOrigin(), "Manual", result);
        return result;
    }

    /**
     * Expects a String id; any other type makes the cast throw. Type-one ids map to a ContentType
     * and other ids are looked up by UUID. When nothing is found, the original string is returned,
     * so callers get a Block, a ContentType or the raw id.
     */
    static Object resolveReference(Object block) {
        String id = (String) block;
        if (IdUtils.isTypeOne(id))
            block = ContentType.fromName(id);
        else
            block = DataProvider.getDbHelper().findByUuid(id);
        if (null == block)
            block = id;
        return block;
    }

    /**
     * Counts the resolved list; a missing or non-list value gives 0.
     */
    public final int sizeOf(String prop) {
        Object d = getValue(prop, true);
        return d instanceof List ? ((List) d).size() : 0;
    }

    /**
     * For non-local blocks, Block values are stored as their UUIDs, and Uri values are always
     * stored as strings. Comparison uses EntityUtil.equalByUuid, so an event is dispatched and
     * true returned only when the value really changes. This method does not call touch, so dirty
     * and lastModified are left as they were.
     */
    public final boolean setProperty(String property, Object newValue) {
        if (newValue instanceof Block && !this.local) {
            newValue = ((Block) newValue).uuid;
        }
        if (newValue instanceof Uri)
            newValue = ((Uri) newValue).toString();
        boolean changed;
        if (property.equals("name")) {
            changed = !EntityUtil.equalByUuid(newValue, name);
            if (changed) {
                // The cast requires a String here; after normalisation, a Block on a non-local
                // block arrives as its UUID string.
                name = (String) newValue;
                postEvent("spring.models.set", property, name);
            }
        } else {
            changed = !EntityUtil.equalByUuid(activeProps().get(property), newValue);
            if (changed) {
                activeProps().put(property, newValue);
                postEvent("spring.models.set", property, newValue);
            }
        }
        return changed;
    }

    /**
     * The stored list must be an ArrayList or absent, in which case a new one is created. A value
     * already present is not added again: adding "a" to [a] returns false and dispatches no event.
     */
    public final boolean addToList(String property, Object newValue) {
        if (newValue instanceof Block && !this.local) {
            newValue = ((Block) newValue).uuid;
        }
        if (newValue instanceof Uri)
            newValue = ((Uri) newValue).toString();

        ArrayList list = (ArrayList) activeProps().get(property);
        if (null == list) {
            activeProps().put(property, list = new ArrayList());
        }

        int pos = list.indexOf(newValue);
        boolean changed = pos == -1 && list.add(newValue);
        if (changed) {
            touch();
            postEvent("spring.models.add", property, newValue);
        }
        return changed;
    }

    /**
     * Removes only the first equal element. A missing list or absent value returns false without
     * touching the block.
     */
    public final boolean removeFromList(String property, Object newValue) {
        if (newValue instanceof Block && !this.local) {
            newValue = ((Block) newValue).uuid;
        }
        if (newValue instanceof Uri)
            newValue = ((Uri) newValue).toString();

        ArrayList list = (ArrayList) activeProps().get(property);
        boolean changed = list != null && list.remove(newValue);
        if (changed) {
            touch();
            postEvent("spring.models.remove", property, newValue);
        }

        return changed;
    }

    /**
     * The index is checked against the list before removal, so it must be below the current size.
     * For example, moving a to 2 in [a, b, c] first gives [b, c] and then [b, c, a].
     */
    public final boolean moveToIndex(String property, Object value, int toIndex) {
        if (value instanceof Block && !this.local)
            value = ((Block) value).uuid;

        Object v = activeProps().get(property);
        if (v instanceof List) {
            ArrayList list = (ArrayList) v;
            if (list.contains(value) && toIndex < list.size() && toIndex >= 0) {
                list.remove(value);
                list.add(toIndex, value);
                touch();
                EventBus.dispatch(new AnalyticsEvent("context", this, "subject", "spring.models.move", "block", this,
                        "property", property, "value", value, "toIndex", Integer.valueOf(toIndex)));
                return true;
            }
        }
        return false;
    }

    /**
     * The value is re-inserted right after the anchor, or at the front when the anchor is null or
     * not in the list. For example, moveAfter(c, after a) on [a, b, c] gives [a, b] and then [a,
     * c, b].
     */
    public final boolean moveAfter(String property, Object value, Object after) {
        if (value instanceof Block && !this.local) {
            value = ((Block) value).uuid;
        }

        Object v = activeProps().get(property);
        if (v instanceof List) {
            ArrayList list = (ArrayList) v;
            if (list.contains(value)) {
                list.remove(value);
                int toIndex = 0;
                if (null != after && list.contains(after))
                    toIndex = list.indexOf(after) + 1;
                list.add(toIndex, value);
                touch();
                EventBus.dispatch(new AnalyticsEvent("context", this, "subject", "spring.models.move",
                        "block", this, "property", property, "value", value, "toIndex", Integer.valueOf(toIndex)));
                return true;
            }
        }
        return false;
    }

    /**
     * Only marks the deleted flag and notifies listeners; a second call returns false and
     * dispatches nothing.
     */
    public final boolean delete() {
        boolean changed = !this.deleted;
        if (changed) {
            this.deleted = true;
            touch();
            EventBus.dispatch(new AnalyticsEvent("context", this, "subject", "spring.models.delete",
                    "block", this));
        }

        return changed;
    }

    public final boolean isDeleted() {
        return this.deleted;
    }

    private void touch() {
        // Marks the block dirty and dispatches the change event before stamping lastModified.
        markChanged();
        lastModified = System.currentTimeMillis();
    }

    public final void markChanged() {
        this.dirty = true;
        EventBus.dispatch(new AnalyticsEvent("context", this, "subject", "spring.models.change",
                "block", this));
    }

    private void postEvent(String name, String property, Object value) {
        EventBus.dispatch(new AnalyticsEvent("context", this, "subject", name, "block", this,
                "property", property, "value", value));
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final Object getFirst(String list, Object... matches) {
        Collection results = findMatching(list, matches);
        return results.size() > 0 ? results.iterator().next() : null;
    }

    /**
     * The matches array holds alternating property and value pairs. "_typeName" compares the
     * type's simple name, "_uuid" compares the uuid, and any other name starting with an
     * underscore throws. For other properties, a list value matches when it contains the expected
     * value, and any other value is compared with equalByUuid. Items that are not blocks are
     * skipped, and the first failing pair ends the check for that item.
     */
    public final Collection findMatching(String list, Object... matches) {
        List items = (List) getValue(list, true);
        List results = new LinkedList();
        if (null != items) {
            for (int i = 0; i < items.size(); i++) {
                Object o = items.get(i);
                Block item = null != o && o instanceof Block ? (Block) o : null;
                if (null != item) {
                    boolean matched = true;
                    for (int j = 0; j < matches.length; j += 2) {
                        String prop = (String) matches[j];
                        Object value = matches[j + 1];
                        if (prop.startsWith("_")) {
                            if (prop.equals("_typeName"))
                                matched = value.equals(item.type.simpleName);
                            else if (prop.equals("_uuid"))
                                matched = value.equals(item.uuid);
                            else
                                throw new UnsupportedOperationException(
                                        "Unknown operation " + prop);
                        } else {
                            value = item.getProperty(prop);
                            if (value instanceof List) {
                                matched = ((List) value).contains(matches[j + 1]);
                            } else {
                                matched = EntityUtil.equalByUuid(value, matches[j + 1]);
                            }
                        }
                        if (!matched)
                            break;
                    }
                    if (matched) {
                        results.add(item);
                    }
                }
            }
        }
        return results;
    }

    public final Uri getUri() {
        if (uri == null) {
            // Built once; a uuid assigned after the first call is not reflected in the cached
            // value.
            uri = Uri.withAppendedPath(CONTENT_URI, uuid);
        }
        return uri;
    }

    public final boolean hasType(ContentType other) {
        return this.type.isSubtypeOf(other);
    }

    /**
     * Returns the previous resolved value, not the raw stored one, and routes the write through
     * setProperty, so normalisation and events apply.
     */
    @Override
    public Object put(Object key, Object val) {
        String property = (String) key;
        Object oldVal = this.getValue(property, true);
        this.setProperty(property, val);
        return oldVal;
    }

    @Override
    public Set entrySet() {
        // The map view covers only the active property map; name, uuid and type are not entries in
        // it.
        return activeProps().entrySet();
    }

    @Override
    public int size() {
        return activeProps().size();
    }

    public final String toDisplayString() {
        StringBuilder sb = new StringBuilder();
        this.appendTo(sb, 0);
        return sb.toString();
    }

    /**
     * Appends the name, the type's display name, and each server property's text with stop words
     * removed and cut to 300 characters. AudioNoteBlock list items recurse with a depth one higher
     * than the current pass, so nothing is appended once depth passes 3.
     */
    protected final void appendTo(StringBuilder sb, int depth) {
        for (int i = depth; i <= 3; i++) {
            if (!TextUtils.isEmpty(this.name))
                sb.append(this.name);
            sb.append(" ").append(this.type.getDisplayName());
            for (Iterator<String> it = this.serverProps.keySet().iterator(); it.hasNext();) {
                String prop = it.next();
                Object value = this.getValue(prop, true);
                if (value instanceof String) {
                    String text = (String) value;
                    if (!TextUtils.isEmpty(text)) {
                        text = StringUtils.removeStopWords(text);
                        if (text.length() > 300) {
                            sb.append(" ").append(text, 0, 300);
                        } else {
                            sb.append(" ").append(text);
                        }
                    }
                } else if (value instanceof List) {
                    for (Object item : (List) value) {
                        if (item instanceof String) {
                            String text = (String) item;
                            if (!TextUtils.isEmpty(text)) {
                                text = StringUtils.removeStopWords(text);
                                if (text.length() > 300) {
                                    sb.append(" ").append(text, 0, 300);
                                } else {
                                    sb.append(" ").append(text);
                                }
                            }
                        } else if (item instanceof AudioNoteBlock) {
                            AudioNoteBlock block = (AudioNoteBlock) item;
                            block.appendTo(sb, i + 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Blocks are equal when they have the same class and the same UUID.
     * If you override this, make sure to also override {@link #hashCode}.
     */
    @Override
    public boolean equals(Object other) {
        // Equality requires the exact same runtime class and delegates to isSameAs; identity is
        // checked first.
        if (this == other)
            return true;
        if (other == null || getClass() != other.getClass())
            return false;
        return this.isSameAs((Block) other);
    }

    public final boolean isSameAs(Block that) {
        // A block with a null uuid is never the same as another block.
        return this.uuid != null && this.uuid.equals(that.uuid);
    }

    @Override
    public int hashCode() {
        // Uses the uuid hash when one is present, matching equals; otherwise falls back to the
        // AbstractMap hash of the properties.
        return !TextUtils.isEmpty(uuid) ? uuid.hashCode() : super.hashCode();
    }

    /**
     * With "collab" and no notebook, the first workbook id is used as context. A part matching the
     * notebook, and the action when one is given, wins. Otherwise the first part is returned when
     * the action fits, unless a notebook context is given for "explore" or "collab". Failing that,
     * a fresh map is built from this block's user, and from_user fields are copied from the first
     * part.
     */
    public final Map getAttribution(String contextNotebookId, String action) {
        if (contextNotebookId == null && "collab".equals(action)) {
            List<String> notebooks = getRawList("workbooks");
            if (notebooks != null && !notebooks.isEmpty()
                    && notebooks.get(0) instanceof String) {
                contextNotebookId = notebooks.get(0);
            }
        }

        // Read as one literal key with no resolution, so the entries stay raw maps.
        List<Map> attribution = getRawItems("/meta/attribution");
        if (attribution != null && !attribution.isEmpty()) {
            Map returnPart = attribution.get(0);
            if (contextNotebookId != null) {
                for (Map part : attribution) {
                    if (EntityUtil.equalByUuid(part.get("workbook"), contextNotebookId)) {
                        if (action != null && !action.equals(part.get("action"))) {
                            continue;
                        }

                        return part;
                    }
                }
            }
            if ((action == null || action.equals(returnPart.get("action")))
                    && (!"explore".equals(action) && !"collab".equals(action) || contextNotebookId == null)) {
                return returnPart;
            }
        }

        Map edittedAttribution = new HashMap();
        edittedAttribution.put("user", userId);
        if (username != null) {
            edittedAttribution.put("username", username);
        } else {
            edittedAttribution.put("username", QualatecApplication
                    .getInstanceLegacy().getUsername());
        }

        if (action != null && attribution != null && !attribution.isEmpty()) {
            // This call always returns the first attribution part, because the list is non-empty
            // and both arguments are null, so the recursion stops after one level.
            Map creator = getAttribution((String) null, (String) null);
            if (creator != null) {
                edittedAttribution.put("from_user", creator.get("user"));
                edittedAttribution.put("from_username", creator.get("username"));
            }
        }

        return edittedAttribution;
    }

    @Deprecated
    public final List getWorkbooks() {
        List<Block> ret = getBlocks( "workbooks" );
        return ret;
    }

    public final List getCollabMembers() {
        // When no members are stored, a one-element list holding the current user's data model is
        // returned instead.
        List members = getBlocksOrNull("/collab/members");
        if (members == null || members.size() == 0) {
            members = new LinkedList<Block>();
            members.add(QualatecApplication.getInstanceLegacy().getUserDataModel());
        }
        return members;
    }

    public String getStatusText() {
        return "done";
    }

    /**
     * The limit of 5 caps only the image, audio and video asset lists. The image, photo,
     * audio-self and attachment entries are added without a cap, so the result can hold more than
     * 5.
     */
    public final List getAssets() {
        return collectAssets(false, 5);
    }

    /**
     * Adds assets in this order: the image URL, the photo, the block itself when it is audio, the
     * image, audio and video asset lists, and then the attachments. Duplicates are skipped using
     * BlockLink's contains check. With imageOnly set, audio sources are left out.
     */
    private List collectAssets(boolean imageOnly, int maxAssets) {
        List assets = new LinkedList();

        String assetUrl = getImageUrl();
        if (assetUrl != null && assetUrl.length() > 0) {
            addAssetIfAbsent(assets, new BlockLink(assetUrl));
        }

        assetUrl = getSafeString("photo");
        if (assetUrl.length() > 0) {
            addAssetIfAbsent(assets, new BlockLink(assetUrl));
        }

        if (!imageOnly && hasType(ContentType.AUDIO)) {
            addAssetIfAbsent(assets, new BlockLink(this));
        }

        addAssetsFrom(assets, "image_assets", maxAssets);

        if (!imageOnly) {
            addAssetsFrom(assets, "audio_assets", maxAssets);
        }

        addAssetsFrom(assets, "video_assets", maxAssets);

        List<Block> attachments = getBlocks("attachments");
        for (Block attachment : attachments) {
            if (attachment.hasType(ContentType.AUDIO)
                    && imageOnly) {
                continue;
            }
            BlockLink assetBlock = new BlockLink(attachment);
            if (!assets.contains(assetBlock)) {
                assets.add(assetBlock);
            }
        }
        return assets;
    }

    private static void addAssetIfAbsent(List assets, BlockLink asset) {
        if (!assets.contains(asset)) {
            assets.add(asset);
        }
    }

    /**
     * Each list element must be a Map. A maxAssets of 0 or less means no limit; otherwise the loop
     * stops as soon as the running total reaches it.
     */
    private void addAssetsFrom(List assets, String prop, int maxAssets) {
        List list = (List) getValue(prop, true);
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                if (maxAssets > 0 && assets.size() >= maxAssets) {
                    break;
                }
                Map item = (Map) it.next();
                addAssetIfAbsent(assets, new BlockLink(item));
            }

        }
    }

    public final List getNonEmptyAssets() {
        // Uses image-only collection with no limit, then keeps only links whose URL is non-empty.
        List assets = collectAssets(true, 0);

        List filtered = new LinkedList();
        Iterator it = assets.iterator();
        while (it.hasNext()) {
            BlockLink asset = (BlockLink) it.next();
            if (asset.getUrl().length() > 0) {
                filtered.add(asset);
            }
        }
        return filtered;
    }

    public final boolean isCollabPending() {
        return getStringOrEmpty("/collab/status").equals("pending");
    }

    public final boolean isCollabSyncing() {
        return getStringOrEmpty("/collab/status").equals("syncing");
    }

    public final String getMemberUsername() {
        return getStringOrEmpty("/member/username");
    }

    public final String getMemberImage() {
        return getStringOrEmpty("/member/image");
    }

    public final String getMemberEmail() {
        return getStringOrEmpty("/member/email");
    }

    public final String getMemberInviteCode() {
        return getStringOrEmpty("/member/invite_code");
    }

    public final String getMemberUuid() {
        return getStringOrEmpty("/member/uuid");
    }

    public final String getMemberStatus() {
        return getStringOrEmpty("/member/status");
    }

    public final String getAccent() {
        return getStringOrEmpty("accent");
    }

    /**
     * Every object row in the JSON array is parsed through the data manager. Rows that are not
     * objects, or that fail to give a block, are skipped. When jsonMap is given, each block is
     * mapped to its source row. An empty result, or any exception, gives an immutable empty list,
     * and a failure discards any blocks parsed so far.
     */
    public static List parseBlocks(RpcResult result, HashMap jsonMap) {
        List list = Collections.emptyList();
        if (result == null || TextUtils.isEmpty(result.getData())) {
            Log.w(TAG, "Returning empty result set for call when parsing rpc result");
        } else {
            try {
                JSONArray rows = new JSONArray(result.getData());
                list = new ArrayList(rows.length());
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.optJSONObject(i);
                    Block block = QualatecApplication.getInstanceLegacy().getDataManager().parseModel(row, null, true, false);
                    if (row != null && block != null) {
                        if (jsonMap != null)
                            jsonMap.put(block, row);
                        list.add(block);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error decoding json", e);
                list = Collections.emptyList();
            }
        }
        return list;
    }

    @Override
    public final String getId() {
        return this.uuid;
    }

    /**
     * Checks sbrid first and then sbr_id, caching the first one found in sbrId. While neither
     * exists, each call looks again.
     */
    @Override
    public final String getTitle() {
        if (null == sbrId) {
            sbrId = this.activeProps().containsKey("sbrid") ? this.activeProps()
                    .get("sbrid").toString() : null;
        }
        if (null == sbrId && this.serverProps != null) {
            sbrId = this.activeProps().containsKey("sbr_id") ? this.activeProps()
                    .get("sbr_id").toString() : null;
        }
        return sbrId;
    }

    @Override
    public final String getSubtitle() {
        return name != null ? name : "";
    }

    /**
     * When this block has no username, or the current notebook has more than one collaborator, the
     * username comes from the collab attribution for that notebook. Otherwise the block's own
     * username is used.
     */
    @Override
    public final String getDescription() {
        NotebookBlock notebook = QualatecApplication.getInstanceLegacy().getCurrentNotebook();
        if (TextUtils.isEmpty(username) || (notebook != null && notebook.getCollabMembers().size() > 1)) {
            Map attr = getAttribution(notebook != null ? notebook.uuid : null, "collab");
            if (attr != null) {
                return (String) attr.get("username");
            }
        }

        return username;
    }

    @Override
    public final String getUrl() {
        return "";
    }

    /**
     * Differs from isEditable2: this is true only when the block's primary workbook exists and is
     * published.
     */
    @Override
    public final boolean isEditable() {
        NotebookBlock workbook = BlockUtils.getPrimaryWorkbook(this);
        return workbook != null && BlockUtils.isPublished(workbook);
    }

    @Override
    public boolean isComplete() {
        return this.getFlag("complete");
    }

    @Override
    public final void setComplete(boolean mark) {
        // lastModified is stamped here because Transaction.setPropertyNow writes the flag
        // directly, outside the local mutators.
        lastModified = System.currentTimeMillis();
        com.qualatec.daos.Transaction.setPropertyNow(this, "complete", mark);
    }

    @Override
    public final void styleText(TextView tv) {
        BlockUtils.showBlockText(tv, this);
    }

    @Override
    public final ContentType getScope() {
        return this.type;
    }

    @Override
    public final String getPreview() {
        return UiUtils.getCheckboxIcon(type, isComplete());
    }

    /**
     * Walks the type's subtitle fields and keeps the first non-empty text. Header text is tried
     * first, then the raw property, except for "date". Without any, it falls back to getSubtitle2.
     */
    @Override
    public final String getOwner() {
        final BlockMetadataModel blockMetadata = QualatecApplication.getInstanceLegacy().getBlockMetadata(
                type);
        String result = "";
        for (String prop : blockMetadata.getSubtitleFields()) {
            result = getHeaderText(prop);
            if (result.length() == 0 && !TextUtils.equals(prop, "date"))
                result = getStringOrEmpty(prop);

            if (result.length() > 0)
                break;
        }
        if (result.length() == 0) {
            result = getSubtitle2();
        }

        // A result that parses as a URL is reduced to its domain when one can be extracted.
        // Malformed values throw, the exception is ignored, and the text is returned unchanged.
        try {
            new URL(result);
            String domain = StringUtils.extractDomain(result);
            if (domain.length() > 0) {
                return domain;
            }
        } catch (Exception e) {
        }

        return result;
    }

    @Override
    public final String getNotes() {
        // Reuses the image URL logic, so the result is never null.
        return getImageUrl();
    }

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

}
