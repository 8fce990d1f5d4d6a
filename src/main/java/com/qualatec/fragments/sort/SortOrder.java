package com.qualatec.fragments.sort;

import java.util.HashMap;
import java.util.Map;

/**
 * A sort order: a short key and the SQL order by fragment it stands for.
 */
public final class SortOrder {
    
    /**
     * Both maps must exist before the constants below, since each constructor writes to them;
     * static fields initialise in order.
     */
    private static final Map<String, String> nameToOrderBy = new HashMap<String, String>();
    private static final Map<String, String> orderByToName = new HashMap<String, String>();
    
    /**
     * The trailing space keeps this string different from CREATED's, so orderByToName holds both
     * sorts rather than one overwriting the other.
     */
    public static final SortOrder CUSTOM = new SortOrder("custom", "created desc ");
    public static final SortOrder CREATED = new SortOrder("created", "created desc");
    public static final SortOrder MODIFIED = new SortOrder("modified", "modified desc");

    public static final SortOrder POPULAR = new SortOrder("popular",
            "originalTimesSprung desc");
    public static final SortOrder NAME = new SortOrder("name", "name asc");
    /**
     * Dated items first, then overdue ones oldest first, then past ones newest first, then by
     * fireDate. Long.MAX_VALUE stands in for missing dates so they sort last.
     */
    public static final SortOrder DATE = new SortOrder("date", "hasDate desc, overdue desc, " +
            "happensTodayOrLater desc, " +
            "CASE WHEN overdue=1 THEN " +
            "ifnull(date1, " + Long.MAX_VALUE + ")" +
            " ELSE NULL END asc, " +
            "CASE WHEN happensTodayOrLater=0 THEN " +
            "ifnull(date1, " + Long.MAX_VALUE + ")" +
            " ELSE NULL END desc, " +
            "IFNULL(fireDate, " + Long.MAX_VALUE + ") asc");
    public static final SortOrder TYPE = new SortOrder("type", "typecount desc");
    
    /**
     * Untagged rows sort as '~Untagged', placing them after the other tags.
     */
    public static final SortOrder TAG = new SortOrder("tag", 
            "ifnull( value, '~Untagged') COLLATE NOCASE asc");
    
    // The short key of the sort.
    public String key;
    // The SQL used to order items of this sort.
    public String orderBy;

    /**
     * @param key The short name of the sort.
     * @param orderBy The actual sql to order by.
     */
    private SortOrder(String key, String orderBy) {
        this.key = key;
        this.orderBy = orderBy;
        nameToOrderBy.put(key, orderBy);
        orderByToName.put(orderBy, key);
    }

    /**
     * Returns null for a null key or an unknown key.
     */
    public static String orderByForName(String fileOrderType) {
        return fileOrderType == null ? null : nameToOrderBy.get(fileOrderType);
    }
}
