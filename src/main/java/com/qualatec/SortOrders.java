/*
 * Holds a fixed list of SQL ordering clauses that callers pick by index, 0 to 7, and place after
 * ORDER BY. The clauses refer to columns such as created, modified, originalTimesSprung, name,
 * typecount, value, hasDate, overdue, date1 and fireDate, so the query must supply the columns its
 * chosen entry uses. Arrays.asList gives a fixed-size list, so add or remove throws
 * UnsupportedOperationException, though set on an element works.
 */
package com.qualatec;

/**
 * Index 5 sorts in tiers: rows with hasDate first, then overdue before not overdue, then
 * happensTodayOrLater before not. Overdue rows sort by date1 ascending, oldest first. Rows with
 * happensTodayOrLater=0 sort by date1 descending. For other rows each CASE gives NULL, which ties
 * and leaves the order to later terms. A missing date1 or fireDate becomes the largest signed
 * 64-bit integer, so it sorts last when ascending and first when descending. Last comes fireDate
 * ascending. Index 7 compares a NULL value as '~Untagged' without case. Because '~' follows
 * letters and digits in byte order, untagged rows come after such tags.
 */
public final class SortOrders
{
    /**
     * <ol start='0'>
     * <li> <b>Created Date desc</b></li>
     * <li> <b>Created Date desc</b></li>
     * <li> <b>Last modified desc</b></li>
     * <li> <b>Times sprung desc</b></li>
     * <li> <b>Name</b> - alphabetical by name</li>
     * <li> <b>Date</b> - date</li>
     * <li> <b>Type count desc</b></li>
     * <li> <b>Tag</b> - untagged entries sort as '~Untagged'</li>
     * </ol>
     */
    public static final java.util.List< String > sortOrders
                                                                                                = java.util.Arrays.asList(
                                                                                                                          "created desc ",
                                                                                                                          "created desc",
                                                                                                                          "modified desc",
                                                                                                                          "originalTimesSprung desc",
                                                                                                                          "name asc",
                                                                                                                          "hasDate desc, overdue desc, "
                                                                                                                                  + "happensTodayOrLater desc,"
                                                                                                                                  + " CASE WHEN overdue=1 THEN ifnull(date1, "
                                                                                                                                  + "9223372036854775807"
                                                                                                                                  + ") ELSE NULL END asc, "
                                                                                                                                  + "CASE WHEN happensTodayOrLater=0 THEN ifnull"
                                                                                                                                  + "(date1, "
                                                                                                                                  + "9223372036854775807"
                                                                                                                                  + ") ELSE NULL END desc, "
                                                                                                                                  + "IFNULL(fireDate, "
                                                                                                                                  + "9223372036854775807"
                                                                                                                                  + ") asc",
                                                                                                                          "typecount desc",
                                                                                                                          "ifnull( value, '~Untagged') COLLATE NOCASE asc"
    );

}
