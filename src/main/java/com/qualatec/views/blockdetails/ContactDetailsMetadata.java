/*
 * Limits a contact block's detail fields to a fixed set of contact keys, then adds one editable
 * single-line field per supported entry in the block's "contactInfo" list. Each entry's content
 * type picks the field key and title: addresses map to "description", phones to "phone", and
 * accounts are chosen by their "type" string. Any other entry is logged as a warning and skipped.
 * The metadata and default field lists both go through the same filtering, each working on a new
 * ArrayList copied from the base class's result.
 */
package com.qualatec.views.blockdetails;

import android.util.Log;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.BlockFieldModel;
import com.qualatec.models.BlockMetadataModel;
import com.qualatec.models.FieldType;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.collect.ArrayBackedList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ContactDetailsMetadata extends BlockDetailsView {
    /**
     * Whitelist of field keys kept from the base field list; any base field whose key is not
     * listed here is dropped.
     */
    private static final ArrayBackedList contactFieldKeys =
        new ArrayBackedList(new String[] {
            "address",
            "description",
            "email",
            "fax",
            "neighborhood",
            "phone",
            "website",
        });

    public ContactDetailsMetadata(QualatecActivity activity, Block block) {
        super(activity, block);
    }

    @Override
    public List getMetadataFields(BlockMetadataModel blockFields) {
        // A new list is built so the filtering below removes entries from the copy and not from
        // the list the base class returned.
        final ArrayList<BlockFieldModel> fields = new ArrayList<BlockFieldModel>(super.getMetadataFields(blockFields));
        addContactFields(fields);
        return fields;
    }

    @Override
    public List getDefaultFields(BlockMetadataModel blockFields) {
        final ArrayList<BlockFieldModel> fields = new ArrayList<BlockFieldModel>(super.getDefaultFields(blockFields));
        addContactFields(fields);
        return fields;
    }

    private void addContactFields(List fields) {
        // Remove all fields that aren't specifically listed in contactFieldKeys
        for (final Iterator<BlockFieldModel> iterator = fields.iterator();
             iterator.hasNext();) {
            final BlockFieldModel field = iterator.next();
            final String fieldKey = field.getField();
            if (!contactFieldKeys.contains(fieldKey)) {
                iterator.remove();
            }
        }

        final List<Block> contacts = block.getBlocks("contactInfo");
        for (Block contact : contacts) {
            String key;
            String inputType;
            BlockFieldModel field;

            // Content types are tested in order, address, then phone, then account, so an entry is
            // handled by the first type it has.
            if (contact.hasType(ContentType.ADDRESS)) {
                key = "description";
                inputType = "text";
                field = createField(key, R.string.block_metadata_title_address, contact);
            } else if (contact.hasType(ContentType.PHONE)) {
                key = "phone";
                inputType = "number";
                field = createField(key, R.string.block_metadata_title_phone, contact);
            } else if (contact.hasType(ContentType.ACCOUNT)) {
                final String type = contact.getStringOrEmpty("type");
                // The account type is matched exactly and case-sensitively; for example "email" in
                // lower case falls to the warning branch.
                if (type.equals("Email")) {
                    key = "email";
                    field = createField(key, R.string.block_metadata_title_email, contact);
                } else if (type.equals("Fax")) {
                    key = "fax";
                    field = createField(key, R.string.block_metadata_title_fax, contact);
                } else if (type.equals("Neighborhood")) {
                    key = "neighborhood";
                    field = createField(key, R.string.block_metadata_title_neighborhood, contact);
                } else if (type.equals("Website")) {
                    key = "website";
                    field = createField(key, R.string.block_metadata_title_website, contact);
                } else {
                    Log.w("Qualatec-ContactDetails",
                        "Unsupported contact account field: " + type);
                    // Skipping here leaves the field list unchanged for this entry, and the input
                    // type assignment below is never reached.
                    continue;
                }
                inputType = "username";
            } else {
                Log.w("Qualatec-ContactDetails",
                    "Unsupported contact info block: " + contact.getId());
                continue;
            }

            // replaceField runs while the field still holds its key; only afterwards is setField
            // given the input type string.
            replaceField(fields, field);
            field.setField(inputType);
        }
    }

    private BlockFieldModel createField(String key, int titleRes, Block contact) {
        final FieldType fieldType = FieldType.SINGLE_LINE_TEXT;
        final BlockFieldModel field = new BlockFieldModel();
        field.setField(key);
        field.setTitle(activity.getString(titleRes));
        field.setDisplayType(fieldType);
        field.setEditable(true);
        // The contact block itself is attached to the field, so the field refers to that entry
        // rather than to a key on the parent block.
        field.setFieldKind(contact);
        return field;
    }
}
