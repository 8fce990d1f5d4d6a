/*
 * Summarises a checklist by counting its item blocks that report completion.
 */
package com.qualatec.models.block;

import java.util.List;

public final class ChecklistBlock extends Block {
    public ChecklistBlock(ContentType contentType) {
        super(contentType);
    }

    /**
     * Example: 5 items with 2 complete gives "3 open, 2 complete"; with none complete only "5 open".
     */
    @Override public final String getSubtitle2() {
        List items = getBlocks("items");
        int done = 0;

        for (Object item : items)
            if (((Block) item).isComplete())
                done += 1;

        // The open count is the total minus the completed ones. The completed part is appended
        // only when it is nonzero.
        String subtitle = (items.size() - done) + " open";
        if (done > 0) subtitle += ", " + done + " complete";
        return subtitle;
    }

    /**
     * Reads the size of the same 'items' attribute that the subtitle counts.
     */
    @Override public final int getItemCount() {
        return sizeOf("items");
    }
}
