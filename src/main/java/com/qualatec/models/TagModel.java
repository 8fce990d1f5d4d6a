/*
 * Builds tag objects from a block's active properties: personal tags under "tags" and collaborator
 * tags under "/collab/tags", each stored as a list of strings or a single string. Every string is
 * parsed as a tag-block uuid looked up in the local store, a "uuid:name" collaborator reference,
 * or a plain personal name, and unparsable strings are logged and dropped. getNames turns a tag
 * list back into its names.
 */
package com.qualatec.models;

import android.util.Log;

import com.qualatec.IdUtils;
import com.qualatec.QualatecApplication;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class TagModel {

    public String name;
    public TagScope scope;
    public String sourceName;
    public UUID blockId;

    /**
     * Leaves scope null; parseTag sets it right after construction.
     */
    private TagModel(String name) {
        this.name = name == null ? "" : name;
    }

    /**
     * A null name becomes "" and a null scope becomes ME.
     */
    public TagModel(String name, TagScope scope) {
        this.name = name == null ? "" : name;
        this.scope = scope == null ? TagScope.ME : scope;
    }

    public static List getTags(Block block) {
        List tags = new ArrayList();
        // Personal tags come first, then collaborator tags, each in stored order; duplicates are
        // kept.
        tags.addAll(getTagsForScope(block, TagScope.ME));
        tags.addAll(getTagsForScope(block, TagScope.COLLAB));

        return tags;
    }

    private static List getTagsForScope(Block block, TagScope scope) {
        switch (scope) {
            case ME:
                return getTagsForKey(block, "tags");
            case COLLAB:
                return getTagsForKey(block, "/collab/tags");
        }

        return Collections.emptyList();
    }

    public static ArrayList getNames(List tags) {
        // Each element must be a TagModel or the cast throws ClassCastException; names keep list
        // order.
        ArrayList names = new ArrayList(tags.size());

        for (Object tag1 : tags) {
            TagModel tag = (TagModel) tag1;
            names.add(tag.name);
        }

        return names;
    }

    private static List getTagsForKey(Block block, String fieldName) {
        List tags = new ArrayList();
        Object obj = block.activeProps().get(fieldName);

        // Non-string list items are skipped, a lone string counts as a one-item list, and any
        // other value yields no tags.
        if (obj instanceof List) {
            for (Object item : (List) obj) {
                if (item instanceof String) {
                    TagModel tag = parseTag((String) item);
                    if (tag != null) {
                        tags.add(tag);
                    }
                }
            }
        } else if (obj != null && obj instanceof String) {
            TagModel tag = parseTag((String) obj);
            if (tag != null) {
                tags.add(tag);
            }
        }

        return tags;
    }

    // A tag is either a tag block uuid, a "uuid:name" collab reference or a plain name.
    private static TagModel parseTag(String json) {
        TagModel tag1 = null;

        if (!IdUtils.isUuid((Object) json)) {
            // Example: "<uuid>:work" splits into two parts and becomes a COLLAB tag named "work"
            // with that uuid; "a:b:c" splits into three and is rejected, as is "<uuid>:" because
            // split drops the trailing empty part.
            if (json.contains(":")) {
                String tag = json;
                String[] tagSplit = json.split(":");
                if (tagSplit.length != 2 || !IdUtils.isUuid((Object) tagSplit[0])) {
                    Log.w("Qualatec-TagModel", "Cannot construct tag from invalid string input: " + tag);
                    return tag1;
                }

                tag1 = new TagModel(tagSplit[1]);
                tag1.scope = TagScope.COLLAB;
                tag1.blockId = UUID.fromString(tagSplit[0]);
            } else {
                // No colon and not a uuid: a personal tag named by the whole string.
                tag1 = new TagModel(json);
                tag1.scope = TagScope.ME;
            }
        } else {
            // Uuid form: name, owner and id come from the stored tag block, and a missing block
            // yields null.
            Block tagBlock = DataProvider.getDbHelper().findByUuid(json);
            tag1 = null;

            if (tagBlock != null) {
                tag1 = new TagModel(tagBlock.name);
                // ME only when the block's member email equals the current user's authorName;
                // UUID.fromString below throws if the block id is not in uuid form.
                boolean scopeIsMe = tagBlock.getMemberEmail().equals(
                        QualatecApplication.getInstanceLegacy().getCurrentUser().authorName);
                tag1.scope = scopeIsMe ? TagScope.ME :
                        TagScope.COLLAB;
                tag1.blockId = UUID.fromString(tagBlock.getId());
                tag1.sourceName = tagBlock.getMemberUsername();
            } else {
                Log.w("Qualatec-TagModel", "Cannot construct tag from null tag block");
            }
        }

        return tag1;
    }
}
