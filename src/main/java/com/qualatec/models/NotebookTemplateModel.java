/*
 * Reads a notebook template out of a JSON document and turns its sections into model lists for the
 * app. These sections are the add sections, the search-box settings, the navigation entries and
 * the onboarding pages. A template is built from a JSONObject by serializing it and re-parsing it
 * into a JsonDocument. It crosses a Parcel as that same JSON string. Each getter walks its array
 * again and builds new model objects on every call. The onboarding getter also loads extra JSON
 * through the application's context store.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualatec.QualatecApplication;
import com.qualatec.models.blocks.ItemType;
import com.qualatec.util.json.JsonDocument;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class NotebookTemplateModel implements Parcelable {

    private JsonDocument templateData;

    public static NotebookTemplateModel fromJson(JSONObject json) {
        // Serializes the JSONObject and re-parses it, so later changes to the caller's object do
        // not show up in this model.
        return new NotebookTemplateModel(json.toString());
    }

    private NotebookTemplateModel(String json) {
        templateData = JsonDocument.parse(json);
    }

    public NotebookTemplateModel(Parcel source) {
        this(source.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(templateData.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return templateData.toString();
    }

    public String getContext() {
        return templateData.getString("context");
    }

    /**
     * Each entry of the "add" array becomes one SectionModel, built from its section type, title,
     * image name and the item types named in its "block-types" list.
     */
    public List<SectionModel> getAddItems() {
        List<SectionModel> ret = new LinkedList<SectionModel>();
        for (JsonDocument d : templateData.getArray("add").asList(JsonDocument.class)) {
            List<ItemType> blockTypes = new LinkedList<ItemType>();
            for (String s : d.getArray("block-types").asList(String.class)) {
                // the template names bookmarks "Hyperlink"
                if ("Hyperlink".equals(s)) {
                    s = "Bookmark";
                }
                // The name is resolved only after the "Hyperlink" rename, so a template entry
                // "Hyperlink" yields the Bookmark item type.
                blockTypes.add(ItemType.fromName(s));
            }

            ret.add(new SectionModel(SectionType.fromName(d.getString("type")), d.getString("title"), d.getString("image-name"), blockTypes));
        }

        return ret;
    }

    /**
     * Returns null, not an empty config, when the "searchbox" object has no entries, so callers
     * must check for null before showing a search box.
     */
    public SearchBoxConfig getSearchBox() {
        SearchBoxConfig ret = null;

        JsonDocument searchBoxData = templateData.getObject("searchbox");

        int c = searchBoxData.size();
        if (c > 0) {
            ret = new SearchBoxConfig(searchBoxData.getString("button"), searchBoxData.getString("hint"),
                    searchBoxData.getString("context"));
        }

        return ret;
    }

    public List<TemplateNavItem> getNavItems() {
        List<TemplateNavItem> ret = new ArrayList<TemplateNavItem>();

        // Each "nav" entry gives one TemplateNavItem from its type, title, context and its
        // "suggestions" strings copied into a new list.
        for (JsonDocument d : templateData.getArray("nav").asList(JsonDocument.class)) {
            List<String> suggestions = new LinkedList<String>();
            for (String s : d.getArray("suggestions").asList(String.class)) {
                suggestions.add(s);
            }

            ret.add(new TemplateNavItem(TemplateNavType.fromName(d.getString("type")), d.getString("title"),
                    d.getString("context"), suggestions));
        }

        return ret;
    }

    public List<OnboardingItem> getOnboardingItems() {
        List<OnboardingItem> ret = new ArrayList<OnboardingItem>();

        for (JsonDocument d : templateData.getArray("onboarding").asList(JsonDocument.class)) {
            // The template holds only a context key, so the onboarding JSON is loaded from the
            // application's context store and parsed into the OnboardingItem.
            String context = QualatecApplication.getInstance().getContextStore().load(d.getString("context"));
            ret.add(new OnboardingItem(JsonDocument.parse(context)));
        }

        return ret;
    }

    public static final Parcelable.Creator<NotebookTemplateModel> CREATOR = new NotebookTemplateCreator();
}
