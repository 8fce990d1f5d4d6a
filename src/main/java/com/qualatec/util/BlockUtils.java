/*
 * Block-level helpers shared across screens. They check ownership against the application's
 * current user and check publication, and choose a block's primary workbook. They also name the
 * field holding a content type's main text, render that text or a checklist into a TextView, and
 * build map-marker JSON from the address entries of stored blocks. getPrimaryWorkbook relies on
 * getWorkbooks and isPublished, and showBlockText relies on getDefaultTextFieldName.
 */
package com.qualatec.util;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.MapDataModel;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.models.block.NotebookBlock;
import com.qualatec.util.html.HtmlToMarkdown;
import com.qualatec.views.util.DynamicTypefaceSpan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BlockUtils
{
    public static boolean isOwnedByCurrentUser(Block block)
    {
        // Compares the current user's uuid with the block's userId using TextUtils.equals, which
        // also counts two null values as equal. A null block is never owned.
        return block != null && TextUtils.equals(QualatecApplication.getInstanceLegacy().getUserUuid(), block.userId);
    }

    public static boolean isOwnedByCurrentUser(BlockPreviewModel preview)
    {
        return preview != null && TextUtils.equals(QualatecApplication.getInstanceLegacy().getUserUuid(), preview.getCreator());
    }

    public static boolean isOwnedByCurrentUser(NotebookPreviewModel preview)
    {
        return preview != null && TextUtils.equals(QualatecApplication.getInstanceLegacy().getUserUuid(), preview.getCreator());
    }

    /**
     * Reports whether the preview is public.
     */
    public static boolean isPublic(BlockPreviewModel preview)
    {
        return preview != null && preview.isPublic();
    }

    /**
     * Reads the block's published field; null counts as false.
     */
    public static boolean isPublished(Block block)
    {
        return block != null && block.published;
    }

    /**
     * Prefers the first workbook that is published, otherwise falls back to the first
     * workbook; returns null when there are none.
     */
    public static NotebookBlock getPrimaryWorkbook(Block block)
    {
        // getWorkbooks returns an empty list for a null block, and the null check here also covers
        // whatever getBlocksOfType returns.
        List workbooks = getWorkbooks(block);
        if (workbooks == null || workbooks.isEmpty())
        {
            return null;
        }

        for (Iterator i = workbooks.iterator(); i.hasNext();)
        {
            NotebookBlock workbook = (NotebookBlock)i.next();
            if (isPublished(workbook))
            {
                return workbook;
            }
        }
        return (NotebookBlock)workbooks.get(0);
    }

    /**
     * Checks run in order and the first match wins, so a type that is a subtype of both TASK and
     * DATE_CONTEXT gets "text". Each returned name is registered in BlockMetadataUtils.
     */
    public static String getDefaultTextFieldName(ContentType contentType)
    {
        if (contentType.isSubtypeOf(ContentType.DATE_CONTEXT) || contentType.isSubtypeOf(ContentType.ROOT_TYPE))
        {
            return "text";
        }
        if (contentType.isSubtypeOf(ContentType.TASK))
        {
            return "notes";
        }
        if (contentType.isSubtypeOf(ContentType.SUGGESTION) || contentType.isSubtypeOf(ContentType.THEATER_BASE))
        {
            return "plot";
        }
        if (contentType.isSubtypeOf(ContentType.SOCIAL))
        {
            return "ingredientsText";
        }
        else
        {
            return "description";
        }
    }

    /**
     * Non-checklist blocks show their default text field converted from HTML to markdown. A
     * conversion failure is logged and leaves the view with an empty string. Checklists are
     * rendered one item per line, each with a checkbox icon.
     */
    public static void showBlockText(TextView textView, Block block)
    {
        if (!block.type.isSubtypeOf(ContentType.CHECK_LIST))
        {
            String markdown = "";
            String html = block.getStringOrEmpty(getDefaultTextFieldName(block.type));
            try
            {
                markdown = HtmlToMarkdown.htmlToMarkdown(html, true);
            }
            catch (Exception e)
            {
                Log.w("Qualatec-BlockUtils", "Unable to parse block text", e);
            }

            textView.setText(markdown);
        }
        else
        {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // When set, completed items are left out, and start is not advanced for them, so the
            // offsets still match the builder.
            boolean filterCompleted = block.getFlag("filterCompletedOn");
            final String iconSeparator = "  ";
            final String lineSeparator = "\n";
            int start = 0;
            for (Iterator i = block.getBlocks("items").iterator(); i.hasNext();)
            {
                Block subBlock = (Block)i.next();
                boolean complete = subBlock.isComplete();
                if (filterCompleted && complete)
                {
                    continue;
                }
                String icon = complete
                              ? QualatecApplication.getInstanceLegacy().getString(R.string.ic_checkbox_checked)
                              : QualatecApplication.getInstanceLegacy().getString(R.string.ic_checkbox);
                builder.append(icon);
                builder.append(iconSeparator);
                String title = subBlock.displayTitle();
                builder.append(title);
                builder.append(lineSeparator);
                // start is the offset of the current icon in the builder. With a one-character
                // icon, the two-space separator, the title "Milk" and a newline, the span covers 0
                // to 1 and the next start is 1 + 2 + 4 + 1 = 8.
                int end = start + icon.length();
                // Only the icon characters get the icon typeface; titles keep the view's own font.
                builder.setSpan(new DynamicTypefaceSpan("", QualatecApplication.getInstanceLegacy().getTypeface("icons.ttf"), Integer.valueOf(10)), start, end, 34);
                start = end + iconSeparator.length() + title.length() + lineSeparator.length();
            }

            textView.setText(builder);
        }
    }

    /**
     * Takes a list of block uuids and looks each one up in the database, skipping uuids with no
     * stored block. For each block found, it appends one marker JSON object per usable address.
     */
    public static JSONArray toMapDataJson(List blocks)
    {
        JSONArray result = new JSONArray();
        Iterator i = blocks.iterator();
        while (i.hasNext())
        {
            Block context = DataProvider.getDbHelper().findByUuid((String)i.next());
            if (context != null)
            {
                List contactInfo = getContactMapData(context);
                for (Iterator j = contactInfo.iterator(); j.hasNext();)
                {
                    MapDataModel markerModel = (MapDataModel)j.next();
                    result.put(markerModel.getJson());
                }

            }
        }

        return result;
    }

    /**
     * Produces a marker for each ADDRESS contact-info entry. Coordinates are set only when both
     * lat and lng are non-empty, and a non-numeric value makes Double.valueOf throw
     * NumberFormatException out of this method. The subtitle is the address, or the block owner
     * when there is no address.
     */
    private static List getContactMapData(Block context)
    {
        List result = new LinkedList();
        for (Iterator i = context.getBlocks("contactInfo").iterator(); i.hasNext();)
        {
            Block block = (Block)i.next();
            if (block.hasType(ContentType.ADDRESS))
            {
                MapDataModel markerModel = new MapDataModel(new JSONObject());
                String lat = block.getStringOrEmpty("lat");
                String lng = block.getStringOrEmpty("lng");
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng))
                {
                    markerModel.setLatitude(Double.valueOf(lat).doubleValue());
                    markerModel.setLongitude(Double.valueOf(lng).doubleValue());
                }
                String address = block.getStringOrEmpty("address");
                if (!TextUtils.isEmpty(address))
                {
                    markerModel.setAddress(address);
                    markerModel.setSubtitle(markerModel.getAddress());
                }
                else
                {
                    markerModel.setSubtitle(context.getOwner());
                }
                // Only markers whose JSON holds at least one key are kept; those then get the
                // parent block's id and display title.
                if (markerModel.getJson().length() > 0)
                {
                    markerModel.setUuid(context.getId());
                    markerModel.setTitle(context.displayTitle());
                    result.add(markerModel);
                }
            }
        }

        return result;
    }

    public static List getWorkbooks(Block block)
    {
        // A null block yields a new empty list rather than null.
        return block == null
               ? new ArrayList()
               : block.getBlocksOfType("workbooks", NotebookBlock.class);
    }

    public static boolean hasListedType(Block block)
    {
        // True only when the block's type is one of ContentType.getCoreTypes(); a null block gives
        // false.
        return block != null ? ContentType.getCoreTypes().contains(block.type) : false;
    }
}
