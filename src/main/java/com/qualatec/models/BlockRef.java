/*
 * Holds a block's uuid with display fields and resolves the Block from the data store on demand.
 */
package com.qualatec.models;

import com.qualatec.daos.DataProvider;
import com.qualatec.daos.DataStore;
import com.qualatec.models.block.Block;

public final class BlockRef {

    public String blockUuid;
    public Block block = null;
    public Block resolvedBlock = null;
    public String title;
    public String subtitle;
    public String authorName;
    public String thumbnailUrl;
    public String category;
    public String summary;

    public BlockRef() {}

    // Looks the block up by uuid on first use and caches the result.
    public Block getBlock() {
        // Once resolvedBlock is set, later changes to blockUuid do not refresh it.
        if(resolvedBlock == null && blockUuid != null) {
            DataStore store = DataProvider.getDbHelper();
            // With no store, or when findByUuid returns null, nothing is cached and the lookup is
            // retried on the next call.
            if(store != null) {
                resolvedBlock = store.findByUuid(blockUuid);
            }
        }
        return resolvedBlock;
    }
}
