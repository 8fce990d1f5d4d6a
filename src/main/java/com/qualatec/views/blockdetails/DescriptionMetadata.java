/*
 * Adds an editable multi-line "description" field, with its title and hint from resources, to a
 * copy of the base class's metadata fields. replaceField puts it in that copy and the copy is
 * returned.
 */
package com.qualatec.views.blockdetails;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.BlockFieldModel;
import com.qualatec.models.BlockMetadataModel;
import com.qualatec.models.FieldType;
import com.qualatec.models.block.Block;

import java.util.ArrayList;
import java.util.List;

public final class DescriptionMetadata extends BlockDetailsView {
    public DescriptionMetadata(QualatecActivity activity, Block block) {
        super(activity, block);
    }

    @Override
    public List getMetadataFields(BlockMetadataModel blockFields) {
        // The base result is copied so adding the description does not change the list super
        // returned.
        final ArrayList<BlockFieldModel> blocks = new ArrayList<BlockFieldModel>(super.getMetadataFields(blockFields));

        BlockFieldModel description = new BlockFieldModel();
        description.setField("description");
        description.setTitle(activity.getString(R.string.block_metadata_title_description));
        description.setHint(activity.getString(R.string.block_metadata_hint_description));
        description.setDisplayType(FieldType.MULTI_LINE_TEXT);
        description.setEditable(true);
        replaceField(blocks, description);

        return blocks;
    }
}
