/*
 * Re-exports R.string ids under this class: screen titles, content provider authority and paths,
 * icon strings, dialog texts and notebook settings labels. Every field copies the R.string value
 * of the same name, so the fields hold resource ids, not text. A caller turns one into a String
 * with Resources.getString or passes it to an API that takes a string resource id. A string
 * removed from the resources makes this class fail to compile.
 */
package com.qualatec;

/**
 * String resource ids (texts, settings, icon glyphs), as aapt numbers them in R.string.
 */
public final class MiscResIds
{
    /**
     * The activity_ fields are string ids like every other field here; nothing in this class links
     * them to the activity classes of similar names.
     */
    public static final int activity_explore_block = R.string.activity_explore_block;
    public static final int activity_full_page_view = R.string.activity_full_page_view;
    public static final int activity_home = R.string.activity_home;
    public static final int activity_list_widget_configure = R.string.activity_list_widget_configure;
    public static final int activity_my_stuff = R.string.activity_my_stuff;
    public static final int activity_onboarding = R.string.activity_onboarding;
    public static final int activity_register = R.string.activity_register;
    public static final int activity_widget_action = R.string.activity_widget_action;
    public static final int all_my_stuff = R.string.all_my_stuff;
    /**
     * Both the authority and the path fields below are string ids, so the text they hold is known
     * only once getString reads it. A caller building a content Uri must resolve each one first,
     * because concatenating these int fields would put their numbers into the Uri instead of the
     * text.
     */
    public static final int content_provider_authority_data = R.string.content_provider_authority_data;
    public static final int content_provider_path_alerts = R.string.content_provider_path_alerts;
    public static final int content_provider_path_blocks = R.string.content_provider_path_blocks;
    public static final int content_provider_path_live_folders_blocks = R.string.content_provider_path_live_folders_blocks;
    public static final int content_provider_path_live_folders_blocks_checklists = R.string.content_provider_path_live_folders_blocks_checklists;
    public static final int content_provider_path_live_folders_blocks_notes = R.string.content_provider_path_live_folders_blocks_notes;
    public static final int content_provider_path_live_folders_blocks_tasks = R.string.content_provider_path_live_folders_blocks_tasks;
    public static final int content_provider_path_search = R.string.content_provider_path_search;
    public static final int content_provider_path_tag = R.string.content_provider_path_tag;
    public static final int content_provider_path_workbook = R.string.content_provider_path_workbook;
    public static final int edit_notebook = R.string.edit_notebook;
    public static final int favorites = R.string.favorites;
    public static final int fpv_in_notebook_prefix = R.string.fpv_in_notebook_prefix;
    /**
     * The ic_ fields are string resources too, not drawables, so they are read with getString or
     * set on a text view with setText(int). Passing one where a drawable id is expected does not
     * work, because a drawable lookup cannot resolve a string id.
     */
    public static final int ic_arrow_right = R.string.ic_arrow_right;
    public static final int ic_barcode = R.string.ic_barcode;
    public static final int ic_camera = R.string.ic_camera;
    public static final int ic_compass = R.string.ic_compass;
    public static final int ic_email = R.string.ic_email;
    public static final int ic_facebook = R.string.ic_facebook;
    public static final int ic_google = R.string.ic_google;
    public static final int ic_heart = R.string.ic_heart;
    public static final int ic_heart_empty = R.string.ic_heart_empty;
    public static final int ic_key = R.string.ic_key;
    public static final int ic_key_refresh = R.string.ic_key_refresh;
    public static final int ic_lock = R.string.ic_lock;
    public static final int ic_magnifying_glass = R.string.ic_magnifying_glass;
    public static final int ic_microphone = R.string.ic_microphone;
    public static final int ic_photo = R.string.ic_photo;
    public static final int ic_plus = R.string.ic_plus;
    public static final int ic_qualatec = R.string.ic_qualatec;
    public static final int ic_tag = R.string.ic_tag;
    public static final int ic_tags = R.string.ic_tags;
    public static final int ic_unlocked = R.string.ic_unlocked;
    /**
     * Shown as the label when a notebook has no category; resolve it with getString like the other
     * fields before comparing it with a category name.
     */
    public static final int notebook_category_none = R.string.notebook_category_none;
    public static final int ok = R.string.ok;
    public static final int oops = R.string.oops;
    public static final int oops_block_not_found = R.string.oops_block_not_found;
    public static final int select_accent = R.string.select_accent;
    public static final int select_category = R.string.select_category;
    public static final int select_theme = R.string.select_theme;
    public static final int title_edit_comment = R.string.title_edit_comment;
}
