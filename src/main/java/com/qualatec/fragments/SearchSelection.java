/*
 * Value object for a set of search filters. By default it holds the "Everything" type,
 * newest-first sorting and all flags off. equals and hashCode cover all ten fields, so selections
 * can be compared or used as keys. copy gives a field-by-field copy, and toString gives a short
 * label.
 */
package com.qualatec.fragments;

import com.qualatec.model.Type;

import org.json.JSONObject;

public class SearchSelection {
    public Type type = Type.BaseDataType;
    public JSONObject friend = null;
    /**
     * Default sort order, passed on as a plain string.
     */
    public String sort = "created desc";
    public boolean nearby = false;
    public String aggregate;
    public boolean allFriends = false;
    public boolean flagged = false;
    public String tag = null;
    public boolean showComplete = false;
    public String text = null;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SearchSelection that = (SearchSelection) o;

        if (allFriends != that.allFriends) return false;
        if (flagged != that.flagged) return false;
        if (nearby != that.nearby) return false;
        if (showComplete != that.showComplete) return false;
        if (aggregate != null ? !aggregate.equals(that.aggregate) : that.aggregate != null)
            return false;
        // The friend filter is compared through JSONObject's own equals.
        if (friend != null ? !friend.equals(that.friend) : that.friend != null) return false;
        if (sort != null ? !sort.equals(that.sort) : that.sort != null) return false;
        if (tag != null ? !tag.equals(that.tag) : that.tag != null) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (friend != null ? friend.hashCode() : 0);
        result = 31 * result + (sort != null ? sort.hashCode() : 0);
        result = 31 * result + (nearby ? 1 : 0);
        result = 31 * result + (aggregate != null ? aggregate.hashCode() : 0);
        result = 31 * result + (allFriends ? 1 : 0);
        result = 31 * result + (flagged ? 1 : 0);
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        result = 31 * result + (showComplete ? 1 : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }

    /**
     * A shallow copy: the friend JSONObject and the type are shared with the original, not
     * duplicated.
     */
    public SearchSelection copy() {
        SearchSelection to = new SearchSelection();
        to.type = type;
        to.friend = friend;
        to.sort = sort;
        to.nearby = nearby;
        to.aggregate = aggregate;
        to.flagged = flagged;
        to.allFriends = allFriends;
        to.tag = tag;
        to.showComplete = showComplete;
        to.text = text;
        return to;
    }

    @Override
    public String toString() {
        // The type uuid wins whenever a type is set. Because the type defaults to "Everything",
        // the tag or "flagged" label appears only after the type is set to null; with no tag and
        // no flag, the label is empty.
        return type != null ? type.uuid : tag != null ? tag : flagged ? "flagged" : "";
    }
}
