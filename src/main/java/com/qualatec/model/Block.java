/*
 * Generic model record that doubles as a map of string keys to values. It holds fixed fields
 * (name, uuid, type, timestamps, flags) plus a data map, which a separate map replaces while
 * isTransient is set. Reads through get turn uuid strings into blocks or types, wrap lists so
 * their elements resolve too, and follow dotted paths. Writes through set, add, remove, move and
 * delete store other blocks as their uuid when not transient, and publish events on the EventBus.
 * Subclasses override the subtitle, date, category and completion hooks that return defaults here,
 * and equality and hashing go by uuid alone.
 */
package com.qualatec.model;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.qualatec.UuidProvider;
import com.qualatec.dao.DataProvider;
import com.qualatec.util.DateUtils;
import com.qualatec.util.HasId;
import com.qualatec.util.HasUuid;
import com.qualatec.util.IOUtilities;
import com.qualatec.util.ObjectUtils;
import com.qualatec.util.SpringUtils;
import com.qualatec.util.StringUtils;
import com.qualatec.util.collections.ArrayMap;
import com.qualatec.util.events.EventBus;

import java.text.ParseException;
import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Block extends AbstractMap<String, Object> implements HasId,
        HasUuid {

    public static final Uri CONTENT_URI = Uri.parse("content://"
            + "com.springpartners.provider.Qualatec" + "/blocks");
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.qualatec.block";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.qualatec.block";

    public long id = -1;
    public Type type;
    public String sbrId;
    public String name;
    public String uuid;
    public String creator;
    public String creatorUsername;
    public String creatorPicture;
    public long created;
    public long modified;
    public List<Block> parentAttachments;
    public boolean deleted;
    public boolean dirty;
    public boolean isPublic;
    public boolean isTransient;
    public int timesSprung;
    public String currentUsersVersion;
    public int originalTimesSprung;
    public double lat;
    public double lng;
    public boolean isSearchable = true;
    /**
     * Persistent key-value store, used unless isTransient is set. The keys "name", "_uuid" and
     * "_type" are never read from here by get.
     */
    public HashMap<String, Object> data = new HashMap<String, Object>();
    private HashMap<String, Object> transientData = new HashMap<String, Object>();
    /**
     * Built on the first getUri call from the uuid at that moment; later uuid changes do not alter
     * it.
     */
    private Uri uri;

    public Block(Type type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public HashMap<String, Object> getData() {
        // Every map read and write goes through here, so setting isTransient switches to a
        // separate map; the entries are not copied over.
        return isTransient ? transientData : data;
    }

    public String getNullEmptySafeName() {
        // A null or empty name falls back to "Untitled " followed by the type's display name.
        return name != null && !TextUtils.isEmpty(name) ? name
                : "Untitled " + type.getDisplayName();
    }

    public String getSubtitle() {
        return (String) get("subtitle");
    }

    /**
     * Default hooks for subclasses: a plain block reports no category, dates or items, is never
     * complete, and setComplete reports no change.
     */
    public String getCategory() {
        return null;
    }

    public Date getDate() {
        return null;
    }

    public Date getDate2() {
        return null;
    }

    public Date getNextFireDate() {
        return null;
    }

    public int getItemCount() {
        return 0;
    }

    public boolean setComplete(boolean complete) {
        return false;
    }

    public boolean isComplete() {
        return false;
    }

    /**
     * Gathers the raw "tags" value into a single "tag" entry. From a list it keeps only string
     * items, replacing uuids with the referenced block's name and dropping uuids with no block; a
     * lone string becomes a one-item list. Any exception is logged, and the map built so far is
     * returned, possibly without the "tag" key.
     */
    public Map<String, List<String>> getTags() {
        Map<String, List<String>> tags = new HashMap<String, List<String>>();

        try {
            List<String> list = new ArrayList<String>();
            Object o = getData().get("tags");
            if (o != null && o instanceof List) {
                List<Object> tagsList = (List<Object>) o;
                for (Object tagItem : tagsList) {
                    if (tagItem instanceof String) {
                        String tagUuid = (String) tagItem;
                        if (UuidProvider.isUuid(tagUuid)) {
                            // tag stored as a reference to a tag block
                            Block b = DataProvider.getDb().getBlock(tagUuid);
                            if (b != null)
                                list.add(b.name);
                        } else {
                            list.add(tagUuid);
                        }
                    }
                }
            }
            else if (o != null && o instanceof String) {
                list.add((String) o);
            }

            tags.put("tag", list);

        } catch (Exception ex) {
            Log.e("Block", "error fetching tags from block", ex);
        }

        return tags;
    }

    public boolean setActionDone() {
        // set returns true only when the stored value changed, so marking an already done block
        // returns false.
        return set("userAction", "Done");
    }

    public boolean setActionTodo() {
        return set("userAction", "ToDo");
    }

    public boolean isActionDone() {
        return "Done".equals(getString("userAction"));
    }

    public boolean isActionTodo() {
        // Any value other than "Done", absence included, counts as to-do.
        return !isActionDone();
    }

    // -1 if no rating
    public int getPersonalRating() {
        return getInt("personalRating", -1);
    }

    public boolean setFlagged(boolean flagged) {
        return set("flagged", flagged);
    }

    public boolean isFlagged() {
        boolean flagged = getBoolean("flagged");
        return flagged == true;
    }

    // attachments are never searchable
    public boolean isSearchable() {
        return isSearchable && !isAttachment();
    }

    public boolean isAttachment() {
        return get("attachmentOwner") != null || getBoolean("isAttachment")
                || getBoolean("isComment");
    }

    public String getThumbnail() {
        String thumbnail = getThumbnail("droidLocalThumbnail");
        if (TextUtils.isEmpty(thumbnail)) {
            thumbnail = getThumbnail("thumbKey");
            if (TextUtils.isEmpty(thumbnail)) {
                thumbnail = getThumbnail("image");
                if (TextUtils.isEmpty(thumbnail)) {
                    thumbnail = getThumbnail("photo");
                }
            }
        }
        if (thumbnail != null && !thumbnail.startsWith("http")
                && !thumbnail.startsWith("file")) {
            thumbnail = "https://user-data.example/"
                    + thumbnail;
        }
        return thumbnail;
    }

    private String getThumbnail(String key) {
        String value = getString(key);
        return value == null
                || (value.startsWith("file://") && !IOUtilities
                        .fileExists(value)) ? null : value;
    }

    public String getString(String key) {
        Object val = get(key);
        if (val == null)
            return null;
        String sVal;
        if (val instanceof String)
            sVal = (String) val;
        else
            sVal = String.valueOf(val);
        return sVal;
    }

    public int getInt(String key, int def) {
        // Only Number values count, so a numeric string such as "4" returns def.
        Object val = get(key);
        int ival;
        if (val instanceof Number)
            ival = ((Number) val).intValue();
        else
            ival = def;
        return ival;
    }

    public boolean getBoolean(String key) {
        // Only a Boolean true counts; a missing key or the string "true" both give false.
        return Boolean.TRUE.equals(get(key));
    }

    /**
     * Converts the stored forms to a Date. A Date is returned as is, a string is parsed with the
     * "MMM dd, yyyy" pattern, and a number is read as epoch milliseconds. A DateObject or
     * DateTimeObject block, including one reached through a uuid, uses its own "date" key.
     * Unparseable strings and other types give null.
     */
    public Date getDate(String key) {
        Object val = get(key);

        // we cannot do a java switch statement on classes...
        // otherwise, this would be a candidate for using a java switch
        Date dVal = null;
        if (val == null)
            dVal = null;
        else if (val instanceof Date)
            dVal = (Date) val;
        else if (val instanceof String)
            try {
                // do not support arbitrary date-time strings
                dVal = DateUtils.parseDate((String) val, "MMM dd, yyyy");
            } catch (ParseException e) {
                dVal = null;
            }
        else if (val instanceof Number)
            dVal = new Date(((Number) val).longValue());
        else if (val instanceof Block) {
            Block bVal = (Block) val;

            if (bVal.type == Type.DateObject
                    || bVal.type == Type.DateTimeObject)
                dVal = bVal.getDate("date");
        }

        return dVal;
    }

    public Date getDate(String key, Date def) {
        Date d = getDate(key);
        return d != null ? d : def;
    }

    public Block getBlock(String key) {
        Object val = get(key);
        return val instanceof Block ? (Block) val : null;
    }

    // if there is nothing at key, return an empty list
    public List<String> getStringList(String key) {
        Object val = get(key);
        List<String> result;
        if (val == null)
            result = Collections.emptyList();
        else
            result = (List<String>) val;
        return result;
    }

    // list view that resolves uuid entries to their blocks or types on access
    public static class ResolvingList extends AbstractList {
        /**
         * The view is read-only: AbstractList's add, set and remove throw
         * UnsupportedOperationException, so writes must go through Block's add, remove and move.
         */
        private List wrapped;

        public ResolvingList(List wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public Object get(int i) {
            // Resolution runs on every access and is not cached, so repeated reads call
            // resolveReference again.
            Object localObject = wrapped.get(i);
            if (UuidProvider.isUuid(localObject))
                localObject = resolveReference(localObject);
            return localObject;
        }

        @Override
        public int size() {
            return wrapped.size();
        }
    }

    @Override
    public Object get(Object key) {
        return get((String) key);
    }

    /**
     * The reserved keys "name", "_uuid" and "_type" read the fields, and a key with a dot is a
     * path handled by getNested. Plain keys read the active data map, turning a uuid string into
     * its block or type and wrapping any list so its elements resolve the same way.
     */
    public Object get(String key) {
        Object result = null;

        if (key == null) {
            result = null;
        } else if (key.equals("name")) {
            result = name;
        } else if (key.equals("_uuid")) {
            result = uuid;
        } else if (key.equals("_type")) {
            result = type;
        } else if (key.indexOf(".") != -1) {
            result = getNested(key);
        } else {
            result = getData().get(key);
            if (UuidProvider.isUuid(result))
                result = resolveReference(result);
            if (result instanceof List)
                result = new ResolvingList((List) result);
        }

        return result;
    }

    private static Object resolveReference(Object uuid) {
        // Uuids that UuidProvider marks as type ids become a Type; all others are looked up as
        // blocks, which may come back null.
        return UuidProvider.isType((String) uuid) ? Type
                .get((String) uuid) : DataProvider.getDb().getBlock(
                (String) uuid);
    }

    // follows a dotted path, flattening list values along the way
    private Object getNested(String key) {
        // Each part is applied to the current value: blocks and maps are indexed by key. A list
        // becomes a new list of that key from each map element, with list results spliced in flat
        // and non-map elements skipped. For example "metadata.sources" reads the "metadata" map
        // and then its "sources" entry. A value of any other type, null included, passes unchanged
        // through the remaining parts.
        String[] parts = key.split("\\.");
        Object value = this;
        for (String part : parts) {
            if (value instanceof Block) {
                value = ((Block) value).get(part);
            } else if (value instanceof Map) {
                value = ((Map) value).get(part);
            } else if (value instanceof List) {
                List<?> list = (List<?>) value;
                List<Object> newList = new ArrayList<Object>();
                for (int i = 0; i < list.size(); i++) {
                    Object item = list.get(i);
                    if (!(item instanceof Map))
                        continue;
                    Object nested = ((Map) item).get(part);
                    if (nested instanceof List) {
                        List<?> nestedList = (List<?>) nested;
                        for (int j = 0; j < nestedList.size(); j++) {
                            newList.add(nestedList.get(j));
                        }
                    } else {
                        newList.add(nested);
                    }
                }
                value = newList;
            }
        }
        return value;
    }

    public int size(String key) {
        Object val = get(key);
        int i;
        if (val instanceof List)
            i = ((List<?>) val).size();
        else
            i = 0;
        return i;
    }

    @Override
    public Object put(String key, Object value) {
        // Unlike HashMap.put, this returns the previous value as get resolves it, such as a block
        // rather than its uuid, and it routes the write through set so events fire.
        Object current = get(key);
        set(key, value);
        return current;
    }

    /**
     * Non-transient blocks store Block values as their uuid, and Uris are stored as strings. The
     * method returns true and publishes "spring.model.set" only when ObjectUtils.equals finds a
     * difference; an equal value is a no-op returning false. Unlike add, remove and move it does
     * not call markModified.
     */
    public boolean set(final String key, Object value) {

        if (value instanceof Block && !isTransient)
            value = ((Block) value).uuid;
        if (value instanceof Uri)
            value = value.toString();
        boolean added;

        // "name" writes the field rather than the data map, matching how get reads it, and the
        // value must be a String.
        if (key.equals("name")) {
            if (!ObjectUtils.equals(value, name)) {
                name = (String) value;
                publishChange("spring.model.set", key, value);
                added = true;
            } else
                added = false;
        } else {
            Object current = getData().get(key);

            if (!ObjectUtils.equals(current, value)) {
                getData().put(key, value);

                publishChange("spring.model.set", key, value);

                added = true;
            } else
                added = false;
        }

        return added;
    }

    /**
     * Appends value to the list at key, creating the list when absent. A value already present by
     * equals is not added again, and false is returned. A successful add marks the block modified
     * and publishes "spring.model.add". The key must hold an ArrayList or nothing, as the stored
     * value is cast directly.
     */
    public boolean add(final String key, Object value) {
        if (value instanceof Block && !isTransient)
            value = ((Block) value).uuid;
        if (value instanceof Uri)
            value = value.toString();

        ArrayList<Object> list = (ArrayList<Object>) getData().get(key);

        boolean result;

        if (list == null) {
            list = new ArrayList<Object>();
            getData().put(key, list);
        }

        result = list.indexOf(value) == -1;

        if (result == true) {
            result = list.add(value);

            if (result == true) {
                markModified();
                publishChange("spring.model.add", key, value);
            }
        }

        return result;
    }

    public boolean remove(String key, Object value) {

        if (value instanceof Block && !isTransient)
            value = ((Block) value).uuid;

        // Block arguments are matched by uuid, as add stored them; a missing list or element
        // returns false with no event.
        ArrayList<Object> list = (ArrayList<Object>) getData().get(key);
        boolean removed;

        if (list != null && list.remove(value)) {
            removed = true;

            markModified();

            publishChange("spring.model.remove", key, value);
        } else
            removed = false;

        return removed;
    }

    /**
     * Moves an element already in the list to toIndex, which must lie within 0 to size-1 of the
     * current list. With [a, b, c], moving c to 0 removes it and reinserts it at the front, giving
     * [c, a, b]. An out-of-range index, an absent value or a non-list key returns false with no
     * event.
     */
    public boolean move(String key, Object value, final int toIndex) {

        if (value instanceof Block && !isTransient)
            value = ((Block) value).uuid;

        Object data = getData().get(key);
        boolean moved;

        if (data instanceof List) {
            ArrayList<Object> list = (ArrayList<Object>) data;

            if (list.contains(value) && toIndex > -1
                    && toIndex < list.size()) {

                list.remove(value);
                list.add(toIndex, value);

                markModified();

                EventBus.publish(new ArrayMap("context", this,
                    "subject", "spring.model.move",
                    "block", this,
                    "property", key,
                    "value", value,
                    "toIndex", toIndex));

                moved = true;
            } else
                moved = false;
        } else
            moved = false;

        return moved;
    }

    /**
     * Soft delete that sets the flag, marks the block modified and publishes
     * "spring.model.delete"; nothing is removed here. A second call returns false and publishes
     * nothing.
     */
    public boolean delete() {
        boolean deleted;

        if (!isDeleted()) {
            deleted = true;
            this.deleted = true;

            markModified();

            EventBus.publish(new ArrayMap("context", this,
                "subject", "spring.model.delete",
                "block", this));
        } else
            deleted = false;

        return deleted;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void markModified() {
        // markDirty publishes "spring.model.change" before the timestamp below is updated, so
        // listeners still see the previous modified time.
        markDirty();
        modified = System.currentTimeMillis();
    }

    public void markDirty() {
        dirty = true;
        // Published on every call, even when the block is already dirty.
        EventBus.publish(new ArrayMap("context", this,
            "subject", "spring.model.change",
            "block", this));
    }

    private void publishChange(String subject, String key, Object value) {
        EventBus.publish(new ArrayMap("context", this,
            "subject", subject,
            "block", this,
            "property", key,
            "value", value));
    }

    public boolean isDirty() {
        return dirty;
    }

    public Object selectSingle(String property, Object... attrs) {
        Collection coll = selectAll(property, attrs);
        return coll.size() > 0 ? coll.iterator().next() : null;
    }

    /**
     * The attrs go straight to SpringUtils.selectAll; Contact, for instance, passes "_typeName",
     * "Address". get has already wrapped the list, so uuid entries are matched as blocks.
     */
    public Collection selectAll(String property, Object... attrs) {
        Object list = get(property);
        return SpringUtils.selectAll((List) list, attrs);
    }

    public Uri getUri() {
        if (uri == null)
            uri = Uri.withAppendedPath(CONTENT_URI, uuid);
        return uri;
    }
    
    public boolean isInstanceOf(Type memberType) {
        return type.isInstanceOf(memberType);
    }

    // AbstractMap

    @Override
    public Set<Entry<String, Object>> entrySet() {
        // Map views such as entrySet, size, and AbstractMap methods built on them like containsKey
        // and values see raw stored values with no uuid resolution, and do not include "name",
        // "_uuid" or "_type".
        return getData().entrySet();
    }

    @Override
    public int size() {
        return getData().size();
    }

    /**
     * Builds the text used for full text indexing.
     */
    public final String getFullText() {
        StringBuilder sb = new StringBuilder();
        fillFullText(sb, 0);
        return sb.toString();
    }

    /**
     * Appends the name, the type display name, and every string value or string list item, each
     * cleaned by StringUtils.cleanFullText, cut to 300 characters and separated by spaces. Note
     * items inside lists recurse one level deeper. Only levels 0 to 3 are indexed, so at most
     * three levels of nested notes below the root contribute.
     */
    protected void fillFullText(StringBuilder sb, int level) {

        if (level > 3)
            return;

        if (!TextUtils.isEmpty(name)) {
            sb.append(name);
        }

        sb.append(" ").append(type.getDisplayName());

        // Keys come from the data field while values come through get. A single uuid value
        // resolves to a block and is skipped, while list items resolve one by one, so referenced
        // notes are recursed into.
        for (String k : data.keySet()) {
            Object value = get(k);
            if (value instanceof String) {
                String v = (String) value;
                if (!TextUtils.isEmpty(v)) {
                    v = StringUtils.cleanFullText(v);
                    if (v.length() > 300) {
                        sb.append(" ").append(v, 0, 300);
                    } else {
                        sb.append(" ").append(v);
                    }
                }
            } else if (value instanceof List) {
                List list = (List) value;
                for (Object item : list) {
                    if (item instanceof String) {
                        String v = (String) item;
                        if (!TextUtils.isEmpty(v)) {
                            v = StringUtils.cleanFullText(v);
                            if (v.length() > 300) {
                                sb.append(" ").append(v, 0, 300);
                            } else {
                                sb.append(" ").append(v);
                            }
                        }
                    } else if (item instanceof Note) {
                        Note subNote = (Note) item;
                        subNote.fillFullText(sb, level + 1);
                    }
                }
            }
        }

    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if(obj == null || getClass() != obj.getClass()) 
            return false;
        
        Block that = (Block)obj;
        // Defers to the Block overload, so two instances of the same class are equal when their
        // uuids match, whatever their data. Blocks of different subclasses are never equal.
        return equals(that);
    }

    public boolean equals(Block that) {
        return this.uuid.equals(that.uuid);
    }

    @Override
    public int hashCode() {
        // Matches equals by using the uuid alone, so a block needs a uuid before it goes into a
        // hash-based collection.
        return uuid.hashCode();
    }
    
    public List<Alert> getAlerts() {
        // Asks the database on every call; the result is not cached.
        return DataProvider.getDb().getAlertsForBlock(this);
    }
}
