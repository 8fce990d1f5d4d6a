/*
 * Finds a source URL for a recipe and uses it as the subtitle. It tries direct properties first,
 * then metadata source entries, then other URL properties, and last the first http link. The
 * status reads "cooked" and the description is the cuisine.
 */
package com.qualatec.models.block;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class RecipeBlock extends Block {
    public RecipeBlock(ContentType contentType) {
        super(contentType);
    }

    @Override public final String getSubtitle2() {
        String subtitle = getHeaderText("source_url");
        return subtitle.length() > 0 ? subtitle : super.getSubtitle2();
    }

    @Override public final String getHeaderText(String ns) {
        if (ns.equals("source_url")) {
            String url = "";

            // For root-type recipes 'url' is tried first. If the recipe is not root-type, or 'url'
            // is empty, /meta/sourceUrl is read, and a nonempty result returns at once.
            if ((hasType(ContentType.ROOT_TYPE) && !TextUtils.isEmpty((url = getString("url"))))
                    || !TextUtils.isEmpty(url = getString("/meta/sourceUrl"))) {
                return url;
            }

            List metadataSources = getRawItems("/meta/sources");
            // Sources come from /meta/sources, or from the 'metadata.sources' blocks when that
            // list is empty.
            if (metadataSources.size() == 0)
                metadataSources = getBlocks("metadata.sources");

            searching:
            {
                // Only the first matching source counts. In a map, 'url' beats 'value', which
                // beats 'name', so {value: x, name: y} yields x. A Block entry ends the search
                // with its 'value', even when that value is empty.
                for (Object md : metadataSources) {
                    if (md instanceof Map) {
                        Map mdMap = (Map) md;
                        if (mdMap.containsKey("url") && !TextUtils.isEmpty((String) mdMap.get("url"))) {
                            url = (String) mdMap.get("url");
                            break searching;
                        }
                        else if (mdMap.containsKey("value") && !TextUtils.isEmpty((String) mdMap.get("value"))) {
                            url = (String) mdMap.get("value");
                            break searching;
                        }
                        else if (mdMap.containsKey("name") && !TextUtils.isEmpty((String) mdMap.get("name"))) {
                            url = (String) mdMap.get("name");
                            break searching;
                        }
                    } else if (md instanceof Block) {
                        url = (String) ((Block) md).getStringOrEmpty("value");
                        break searching;
                    }
                }

                // Reached only when no source matched. Tries 'source_url', then 'url', then the
                // raw 'url' entry in the active properties.
                if (!TextUtils.isEmpty((url = getString("source_url")))) {
                    break searching;
                } else if (!TextUtils.isEmpty((url = getString("url")))) {
                    break searching;
                } else if (activeProps().containsKey("url") && !TextUtils.isEmpty((url = (String) activeProps().get("url")))) {
                    break searching;
                }

                else {
                    // Last resort: the first nonempty string in 'links' that starts with "http".
                    Object links = getValue("links",true);
                    if (links instanceof List) {
                        List linkList = (List) links;
                        for (Object l : linkList) {
                            if (l instanceof String && !TextUtils.isEmpty((String) l) && ((String)l).startsWith("http")) {
                                url = (String)l;
                                break searching;
                            }
                        }
                    }
                }
                // Getting past every check clears url, so the base header text is used.
                url = "";
            }
            // Any empty result, including an empty Block value, defers to the base header text.
            return url != null && url.length() > 0 ? url : super.getHeaderText(ns);
        } else {
            return super.getHeaderText(ns);
        }
    }

    @Override public final String getStatusText() {
        return "cooked";
    }

    @Override public final String getDescription2() {
        return getString("cuisine");
    }    
}
