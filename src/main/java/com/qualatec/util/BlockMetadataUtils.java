/*
 * Keeps a static registry of block metadata field descriptors keyed by field name, and turns those
 * descriptors into display views and editor dialogs for a given block. registerFields must run
 * before any lookup, because getFieldModels, getNameField and getTextField all read the shared
 * registry and find nothing while it is empty. applyFieldLayout writes per-type lists of field
 * names into a JSON object, and getSummaryFields and getFields map such name lists back to
 * registry entries. getFieldView2 renders one field of a block read-only. getFieldEditor returns a
 * dialog whose callback class writes the edited value back through a transaction and then notifies
 * the caller.
 */
package com.qualatec.util;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.fragments.DateEditorFragment;
import com.qualatec.fragments.TextEditorFragment;
import com.qualatec.models.BlockFieldModel;
import com.qualatec.models.BlockMetadataModel;
import com.qualatec.models.FieldType;
import com.qualatec.models.TextFormat;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BlockMetadataUtils
{
    /**
     * Shared by every static method here. Keys are raw field names and values are BlockFieldModel
     * instances. Callers receive the same objects, so a setter called on a returned model changes
     * the registry entry for everyone.
     */
    private final static Map fieldRegistry = new HashMap();

    /**
     * Rebuilds the registry from scratch. Clearing first means a second call, for example with a
     * context in another locale, replaces every title instead of leaving stale entries. Each entry
     * starts with registerField's defaults, and the chained setter on a line overrides just one of
     * them.
     */
    public static void registerFields(Context context)
    {
        fieldRegistry.clear();
        registerField(fieldRegistry, "address", context, R.string.block_metadata_title_address);
        registerField(fieldRegistry, "artist", context, R.string.block_metadata_title_artist);
        registerField(fieldRegistry, "audio", context, R.string.block_metadata_title_audio).setEditable(false);
        registerField(fieldRegistry, "author", context, R.string.block_metadata_title_author);
        registerField(fieldRegistry, "awards", context, R.string.block_metadata_title_awards);
        registerField(fieldRegistry, "bio", context, R.string.block_metadata_title_bio).setDisplayType(FieldType.MULTI_LINE_TEXT);
        registerField(fieldRegistry, "cast", context, R.string.block_metadata_title_cast);
        registerField(fieldRegistry, "category", context, R.string.block_metadata_title_category);
        // A stored cook time that starts with "-1" is treated as empty, both when displayed
        // (getDisplayText) and when opened for editing (getFieldEditor). The same holds for
        // prepTime and totalTime.
        registerField(fieldRegistry, "cookTime", context, R.string.block_metadata_title_cook_time).setEmptyContent("-1");
        registerField(fieldRegistry, "course", context, R.string.block_metadata_title_course);
        registerField(fieldRegistry, "cover", context, R.string.block_metadata_title_cover);
        registerField(fieldRegistry, "cuisine", context, R.string.block_metadata_title_cuisine);
        registerField(fieldRegistry, "cuisines", context, R.string.block_metadata_title_cuisines);
        registerField(fieldRegistry, "date", context, R.string.block_metadata_title_date).setDisplayType(FieldType.DATE_TIME);
        registerField(fieldRegistry, "description", context, R.string.block_metadata_title_description).setDisplayType(FieldType.MULTI_LINE_TEXT);
        registerField(fieldRegistry, "directors", context, R.string.block_metadata_title_directors);
        registerField(fieldRegistry, "duedate", context, R.string.block_metadata_title_due_date).setDisplayType(FieldType.DATE_TIME);
        registerField(fieldRegistry, "email", context, R.string.block_metadata_title_email);
        registerField(fieldRegistry, "fax", context, R.string.block_metadata_title_fax);
        registerField(fieldRegistry, "format", context, R.string.block_metadata_title_format);
        // Frequency needs two overrides, so the model is kept in a variable. Its FREQUENCY display
        // type makes getFieldView2 show a spinner, and getFieldEditor has no editor for it.
        final BlockFieldModel frequencyField = registerField(fieldRegistry, "frequency", context, R.string.block_metadata_title_frequency);
        frequencyField.setDisplayType(FieldType.FREQUENCY);
        frequencyField.setEditable(false);
        registerField(fieldRegistry, "genres", context, R.string.block_metadata_title_genres);
        registerField(fieldRegistry, "ingredientsText", context, R.string.block_metadata_title_ingredients_text).setDisplayType(FieldType.MULTI_LINE_TEXT);
        registerField(fieldRegistry, "label", context, R.string.block_metadata_title_label);
        registerField(fieldRegistry, "level", context, R.string.block_metadata_title_level);
        registerField(fieldRegistry, "mainIngredient", context, R.string.block_metadata_title_main_ingredient);
        registerField(fieldRegistry, "manufacturer", context, R.string.block_metadata_title_manufacturer);
        registerField(fieldRegistry, "members", context, R.string.block_metadata_title_members);
        registerField(fieldRegistry, "model", context, R.string.block_metadata_title_model);
        registerField(fieldRegistry, "name", context, R.string.block_metadata_title_name);
        registerField(fieldRegistry, "neighborhood", context, R.string.block_metadata_title_neighborhood);
        registerField(fieldRegistry, "note", context, R.string.block_metadata_title_note).setDisplayType(FieldType.MULTI_LINE_TEXT);
        registerField(fieldRegistry, "notes", context, R.string.block_metadata_title_notes).setDisplayType(FieldType.MULTI_LINE_TEXT);
        registerField(fieldRegistry, "pages", context, R.string.block_metadata_title_pages);
        registerField(fieldRegistry, "phone", context, R.string.block_metadata_title_phone);
        registerField(fieldRegistry, "photo", context, R.string.block_metadata_title_photo).setEditable(false);
        registerField(fieldRegistry, "plot", context, R.string.block_metadata_title_plot).setDisplayType(FieldType.MULTI_LINE_TEXT);
        registerField(fieldRegistry, "prepTime", context, R.string.block_metadata_title_prep_time).setEmptyContent("-1");
        registerField(fieldRegistry, "preparationText", context, R.string.block_metadata_title_preparation_text).setDisplayType(FieldType.MULTI_LINE_TEXT);
        registerField(fieldRegistry, "price", context, R.string.block_metadata_title_price);
        registerField(fieldRegistry, "producers", context, R.string.block_metadata_title_producers);
        registerField(fieldRegistry, "publicationDate", context, R.string.block_metadata_title_publication_date).setDisplayType(FieldType.DATE);
        registerField(fieldRegistry, "rating", context, R.string.block_metadata_title_rating);
        registerField(fieldRegistry, "ratings", context, R.string.block_metadata_title_ratings);
        registerField(fieldRegistry, "recordLabels", context, R.string.block_metadata_title_record_labels);
        registerField(fieldRegistry, "region", context, R.string.block_metadata_title_region);
        registerField(fieldRegistry, "releaseDate", context, R.string.block_metadata_title_release_date).setDisplayType(FieldType.DATE);
        registerField(fieldRegistry, "releaseYear", context, R.string.block_metadata_title_release_year);
        registerField(fieldRegistry, "season", context, R.string.block_metadata_title_season);
        registerField(fieldRegistry, "servings", context, R.string.block_metadata_title_servings);
        registerField(fieldRegistry, "sourceAdapted", context, R.string.block_metadata_title_source_adapted);
        registerField(fieldRegistry, "source_url", context, R.string.block_metadata_title_source_url);
        registerField(fieldRegistry, "text", context, R.string.block_metadata_title_text).setDisplayType(FieldType.MULTI_LINE_TEXT);
        registerField(fieldRegistry, "totalTime", context, R.string.block_metadata_title_total_time).setEmptyContent("-1");
        registerField(fieldRegistry, "tracks", context, R.string.block_metadata_title_tracks);
        registerField(fieldRegistry, "varietal", context, R.string.block_metadata_title_varietal);
        registerField(fieldRegistry, "vineyard", context, R.string.block_metadata_title_vineyard);
        registerField(fieldRegistry, "vintage", context, R.string.block_metadata_title_vintage);
        registerField(fieldRegistry, "website", context, R.string.block_metadata_title_website);
        registerField(fieldRegistry, "where", context, R.string.block_metadata_title_where);
        registerField(fieldRegistry, "wineType", context, R.string.block_metadata_title_wine_type);
        registerField(fieldRegistry, "writers", context, R.string.block_metadata_title_writers);
    }

    /**
     * Builds one descriptor with the defaults single-line, plain text and editable. It stores the
     * descriptor under its field name, where a repeated name overwrites the earlier entry, and
     * returns it so the caller can chain further setters.
     */
    private static BlockFieldModel registerField(Map map, String s1, Context context, int i)
    {
        FieldType displayType = FieldType.SINGLE_LINE_TEXT;
        TextFormat textType = TextFormat.PLAIN;
        BlockFieldModel model = new BlockFieldModel();
        model.setField(s1);
        model.setTitle(context.getString(i));
        model.setDisplayType(displayType);
        model.setEditable(true);
        model.setTextType(textType);
        map.put(s1, model);
        return model;
    }

    /**
     * Writes an empty summary_fields array and a type-specific fields array into the given object,
     * replacing any values already under those keys. The type string is compared with each
     * ContentType's simpleName. A type matching none of the four, and not "default", leaves the
     * object unchanged. The names written here must be registry keys, or getFieldModels will drop
     * them later.
     */
    public static void applyFieldLayout(String type, JSONObject object)
    {
        try
        {
            if (type.equals(ContentType.TASK.simpleName))
            {
                object.put("summary_fields", new JSONArray());
                JSONArray array1 = new JSONArray();
                array1.put("date");
                array1.put("frequency");
                array1.put("notes");
                object.put("fields", array1);
            }
            else if (type.equals(ContentType.BASIC_CHECK_LIST.simpleName))
            {
                object.put("summary_fields", new JSONArray());
                object.put("fields", new JSONArray());
            }
            else if (type.equals(ContentType.EVENT.simpleName))
            {
                object.put("summary_fields", new JSONArray());
                JSONArray array2 = new JSONArray();
                array2.put("date");
                array2.put("where");
                array2.put("frequency");
                array2.put("note");
                object.put("fields", array2);
            }
            else if (type.equals(ContentType.BASIC_LIST.simpleName))
            {
                object.put("summary_fields", new JSONArray());
                JSONArray array3 = new JSONArray();
                array3.put("date");
                array3.put("description");
                object.put("fields", array3);
            }
            else if (type.equals("default"))
            {
                object.put("summary_fields", new JSONArray());
                object.put("fields", new JSONArray());
            }
        }
        catch (JSONException e)
        {
        }
    }

    /**
     * Resolves the model's getFields() names, not its subtitle names, to registry descriptors.
     */
    public static List getSummaryFields(BlockMetadataModel model)
    {
        return getFieldModels(model.getFields());
    }

    /**
     * Resolves the model's getSubtitleFields() names to registry descriptors.
     */
    public static List getFields(BlockMetadataModel model)
    {
        return getFieldModels(model.getSubtitleFields());
    }

    /**
     * Keeps list order and duplicates: ["date", "", "bogus", "date"] yields the date descriptor
     * twice, while the empty and unregistered names are only logged. With an empty registry every
     * name is logged and the result is empty.
     */
    private static List getFieldModels(List list)
    {
        List result = new ArrayList();
        Iterator i = list.iterator();

        for (; i.hasNext(); )
        {
            String fieldName = (String) i.next();
            if (!TextUtils.isEmpty(fieldName) && fieldRegistry.containsKey(fieldName))
            {
                result.add(fieldRegistry.get(fieldName));
                continue;
            }
            Log.w("Qualatec-BlockMetadataUtils", "getField() unknown field: " + fieldName);
        }

        return result;
    }

    /**
     * Returns null until registerFields has run.
     */
    public static BlockFieldModel getNameField()
    {
        return (BlockFieldModel) fieldRegistry.get("name");
    }

    public static BlockFieldModel getTextField()
    {
        return (BlockFieldModel) fieldRegistry.get("text");
    }

    public static boolean isTextField(BlockFieldModel fieldModel)
    {
        return fieldModel != null && fieldModel.getField() == "text";
    }

    /**
     * Returns an inflated read-only view for one field of dataModel, or null when there is nothing
     * to show. That happens for a text or date field whose content and hint are both empty, for a
     * frequency field whose block has no frequency property, and for any other display type. The
     * view is inflated without a parent, so the caller must add it to a container.
     */
    public static ViewGroup getFieldView2(BlockFieldModel fieldModel, LayoutInflater inflater, Block dataModel)
    {
        ViewGroup viewGroup = null;

        FieldType fieldType = fieldModel.getDisplayType();
        // Text and date types share one layout; the inner branches only decide how the content
        // string is produced.
        if (fieldType == FieldType.SINGLE_LINE_TEXT || fieldType == FieldType.MULTI_LINE_TEXT || fieldType == FieldType.DATE || fieldType == FieldType.DATE_TIME)
        {
            String content;
            FieldType fieldTypeX = fieldModel.getDisplayType();
            if (fieldTypeX == FieldType.SINGLE_LINE_TEXT || fieldTypeX == FieldType.MULTI_LINE_TEXT)
            {
                content = BlockMetadataUtils.getDisplayText(fieldModel, dataModel);
            }
            else if (fieldTypeX == FieldType.DATE)
            {
                // Matches DateEditCallback, which stores hasDueDate on basic lists. When the flag
                // is false, the date is hidden even if a value is still stored.
                if (dataModel.hasType(ContentType.BASIC_LIST) && !dataModel.getFlag("hasDueDate"))
                {
                    content = "";
                }
                else
                {
                    content = getRawFieldText(fieldModel, dataModel);
                    // If the stored string cannot be parsed, the raw string is shown as it is.
                    Date date = DateFormatter.parseDateField(content);
                    if (date != null)
                    {
                        content = DateFormat.getDateFormat(QualatecApplication.getInstanceLegacy()).format(date);
                    }
                }
            }
            else if (fieldTypeX == FieldType.DATE_TIME)
            {
                content = getRawFieldText(fieldModel, dataModel);
                Date date = DateFormatter.parseDateField(content);
                if (date != null)
                {
                    // Uses the medium date format and the time format of the application context,
                    // so a stored date shows as its date text, then " at ", then the time.
                    content = DateFormat.getMediumDateFormat(QualatecApplication.getInstanceLegacy()).format(date) + " at " + DateFormat.getTimeFormat(QualatecApplication.getInstanceLegacy()).format(date);
                }
            }
            else if (fieldTypeX == FieldType.FREQUENCY)
            {
                Block dataModelX = dataModel.getBlock(fieldModel.getField());
                if (dataModelX == null)
                {
                    content = "";
                }
                else
                {
                    content = dataModelX.getStringOrEmpty("repeat");
                }
            }
            else
            {
                content = dataModel.getStringOrEmpty(fieldModel.getField());
            }
            String hint = fieldModel.getHint();
            // An empty field still gets a view when its descriptor has a hint, so the hint can
            // appear in place of the content.
            if (content.length() != 0 || hint.length() != 0)
            {
                viewGroup = (ViewGroup) inflater.inflate(R.layout.block_metadata_text, null);

                TextView titleView = (TextView) viewGroup.findViewById(R.id.block_metadata_text_title);
                TextView contentView = (TextView) viewGroup.findViewById(R.id.block_metadata_text_content_short);
                TextView multilineView = (TextView) viewGroup.findViewById(R.id.block_metadata_text_content_long);
                titleView.setText(fieldModel.getTitle());

                // Long or multi-line content uses the long view. On a phone, 150 characters switch
                // to it, while on a tablet the same 150 characters stay in the short view unless
                // they contain a line break.
                boolean useMultilineLayout = content.length() >= (DeviceUtils.isTablet()
                        ? 200
                        : 100) || content.contains("\n");
                // Exactly one of the two content views is shown.
                contentView.setVisibility(useMultilineLayout
                        ? View.GONE
                        : View.VISIBLE);
                multilineView.setVisibility(useMultilineLayout
                        ? View.VISIBLE
                        : View.GONE);
                if (useMultilineLayout)
                {
                    multilineView.setText(content);
                    multilineView.setHint(hint);
                }
                else
                {
                    contentView.setText(content);
                    contentView.setHint(hint);
                }
            }
        }
        else if (fieldType == FieldType.FREQUENCY)
        {
            viewGroup = (ViewGroup) inflater.inflate(R.layout.block_metadata_frequency, null);
            TextView titleView = (TextView) viewGroup.findViewById(R.id.block_metadata_frequency_title);
            Spinner spinner = (Spinner) viewGroup.findViewById(R.id.block_metadata_frequency_selector);

            titleView.setText(fieldModel.getTitle());

            // The frequency block is looked up on the field's kind block when one is set,
            // otherwise on the data model itself.
            Block frequencyX = fieldModel.getFieldKind() != null ? fieldModel.getFieldKind() : dataModel;
            Block frequencyData = (Block) frequencyX.getProperty("frequency");
            if (frequencyData == null)
            {
                viewGroup = null;
            }
            else
            {
                String repeat = frequencyData.getStringOrEmpty("repeat");
                Context context = QualatecApplication.getInstanceLegacy();
                CharSequence[] stuff1 = context.getResources().getTextArray(R.array.block_metadata_frequency_options);
                ArrayAdapter adapter = new ArrayAdapter(context, R.layout.block_metadata_frequency_text, stuff1);
                adapter.setDropDownViewResource(R.layout.block_metadata_frequency_text_dropdown);

                // getPosition gives -1 when the stored repeat value is not among the option
                // strings; clamping to 0 selects the first option in that case.
                int i = adapter.getPosition(repeat);
                i = Math.max(i, 0);

                spinner.setAdapter(adapter);
                spinner.setSelection(i);

                // The selection listener is attached in a later pass of the spinner's message
                // queue, after setAdapter and setSelection above have run. From then on it writes
                // each chosen option into the frequency block's repeat property.
                spinner.post(new FrequencySpinnerSetup(spinner, frequencyData, adapter));
            }
        }
        else
        {
            Log.w("Qualatec-BlockMetadataUtils", "getFieldView(): implement display type " + fieldType);
        }

        return viewGroup;
    }

    /**
     * Returns a dialog for editing one field, or null for display types other than text and dates,
     * such as FREQUENCY, so callers must check for null before showing it. Each editor's listener
     * saves through its own transaction and then calls callback.onSaved().
     */
    public static DialogFragment getFieldEditor(BlockFieldModel fieldModel, Block dataModel, FieldEditCallback callback)
    {
        DialogFragment result = null;

        FieldType fieldType = fieldModel.getDisplayType();
        if (fieldType == FieldType.SINGLE_LINE_TEXT || fieldType == FieldType.MULTI_LINE_TEXT)
        {
            String prompt = dataModel.getStringOrEmpty(fieldModel.getField());
            String hint = fieldModel.getEmptyContent();
            // Mirrors getDisplayText: a value that starts with the empty-content marker, such as
            // "-1" for prepTime, opens as an empty prompt.
            if (hint.length() > 0 && prompt.startsWith(hint))
            {
                prompt = "";
            }

            // Editor flags: line mode (1 single, 2 multi) combined with text format (4 plain, 8 markdown)
            int mode = fieldModel.getDisplayType() == FieldType.MULTI_LINE_TEXT
                       ? 2
                       : 1;
            // Worked values: a multi-line markdown field gives 2 | 8 = 10, and a single-line plain
            // field gives 1 | 4 = 5.
            mode |= fieldModel.getTextType() == TextFormat.MARKDOWN
                    ? 8
                    : 4;

            TextEditorFragment editor = TextEditorFragment.newInstance(fieldModel.getTitle(), prompt, "", mode);
            editor.setListener(new TextEditCallback(dataModel, fieldModel, callback));
            result = editor;
        }
        else if (fieldType == FieldType.DATE || fieldType == FieldType.DATE_TIME)
        {
            Date current = dataModel.getDate(fieldModel.getField());
            // True asks the date editor for a time as well as a date. A null current date is
            // passed through as it is.
            boolean mode = fieldModel.getDisplayType() == FieldType.DATE_TIME;
            DateEditorFragment editor = DateEditorFragment.newInstance(current, mode);
            editor.setListener(new DateEditCallback(dataModel, fieldModel, callback));
            result = editor;
        }
        else
        {
            Log.w("Qualatec-BlockMetadataUtils", "Implement editor for " + fieldType);
        }

        return result;
    }

    /**
     * Strips HTML from the stored value and blanks it when it starts with the empty-content
     * marker. When the remaining text parses as a java.net.URL, it is replaced with the domain
     * from StringUtils.extractDomain, if that domain is non-empty.
     */
    private static String getDisplayText(BlockFieldModel fieldModel, Block dataModel)
    {
        String result = StringUtils.stripHtml(dataModel.getStringOrEmpty(fieldModel.getField()));
        String hint = fieldModel.getEmptyContent();
        if (hint.length() > 0 && result.startsWith(hint))
        {
            result = "";
        }

        try
        {
            // Used only as a parse check: text that is not a URL, including an empty string,
            // throws MalformedURLException and is caught below, leaving the text unchanged.
            new URL(result);
            String domain = StringUtils.extractDomain(result);
            if (domain.length() > 0)
            {
                result = domain;
            }
        }
        catch (Exception ignored)
        {
        }

        return result;
    }

    /**
     * Unlike getDisplayText, this keeps HTML and the empty-content marker; the date branches pass
     * this string straight to DateFormatter.parseDateField.
     */
    private static String getRawFieldText(BlockFieldModel fieldModel, Block dataModel)
    {
        return dataModel.getStringOrEmpty(fieldModel.getField());
    }
}
