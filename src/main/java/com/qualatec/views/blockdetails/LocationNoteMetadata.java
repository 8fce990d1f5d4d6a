/*
 * Adds two editable fields to a copy of the base class's metadata fields: a single-line "where"
 * field and a multi-line "note" field. The note field reuses the description title and hint
 * strings. Each is put in place with replaceField, "where" first and then "note", and the copy is
 * returned.
 */
package com.qualatec.views.blockdetails;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.BlockFieldModel;
import com.qualatec.models.BlockMetadataModel;
import com.qualatec.models.FieldType;
import com.qualatec.models.block.EventBlock;

import java.util.ArrayList;
import java.util.List;

public final class LocationNoteMetadata extends BlockDetailsView {
    public LocationNoteMetadata(QualatecActivity activity, EventBlock event) {
        super(activity, event);
    }

    @Override
    public List getMetadataFields(BlockMetadataModel blockFields) {
        // The base result is copied so these replacements do not change the list super returned.
        final ArrayList<BlockFieldModel> fields = new ArrayList<BlockFieldModel>(super.getMetadataFields(blockFields));

        BlockFieldModel where = new BlockFieldModel();
        where.setField("where");
        where.setTitle(activity.getString(R.string.block_metadata_title_where));
        where.setHint(activity.getString(R.string.block_metadata_hint_where));
        where.setDisplayType(FieldType.SINGLE_LINE_TEXT);
        where.setEditable(true);
        replaceField(fields, where);

        BlockFieldModel note = new BlockFieldModel();
        note.setField("note");
        note.setTitle(activity.getString(R.string.block_metadata_title_description));
        note.setHint(activity.getString(R.string.block_metadata_hint_description));
        note.setDisplayType(FieldType.MULTI_LINE_TEXT);
        note.setEditable(true);
        replaceField(fields, note);

        return fields;
    }
}
