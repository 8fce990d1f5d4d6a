/*
 * Points at a block, a block preview or a raw parameter map and resolves all three to one URL,
 * which also defines equality.
 */
package com.qualatec.models;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.qualatec.models.block.Block;

public final class BlockLink {
    /**
     * Order: a block's non-empty photo URL wins, otherwise a preview's image URL, otherwise params
     * "url" or "". Example: new BlockLink("a") gives "a"; a Block with an empty photo URL falls
     * through to the empty map and gives "".
     */
    public String getUrl() {
        String url;

        if (block != null) { url = block.getPhotoUrl();
            if (url.length() > 0) { return url; }
        } else if (preview != null) { return preview.getImageUrl(); }

        if (!params.containsKey("url")) { url = ""; } else {
            url = (String) params.get("url");
        }

        return url;
    }

    public BlockPreviewModel preview;
    public boolean selected, primary;

    /**
     * Two links to different sources are equal when their resolved URLs match.
     */
    @Override public final boolean equals(Object o) {
        boolean equal;

        if (!(o instanceof BlockLink)) { equal = false; } else { com.qualatec.models.BlockLink that = (com.qualatec.models.BlockLink) o;
            equal = getUrl().equals(that.getUrl()); }

        return equal;
    }

    public Block block;
    private Map params;

    public BlockLink(final Block b) {
        super();
        this.block = b;
        this.params = Collections.emptyMap();
    }

    public BlockLink(final String url) {
        super();
        Map p = new HashMap();
        p.put("url", url);

        this.params = p;
    }

    public BlockLink(final Map params) {
        super();
        this.params = params;
    }
}
