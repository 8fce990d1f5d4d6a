package com.qualatec.models.block;

import com.qualatec.IdUtils;

import java.util.AbstractList;
import java.util.List;

/**
 * A read-only list view on a List<> that resolves UUID strings into blocks
 * on-the-fly.
 */
public final class BlockList extends AbstractList {
    /**
     * Holds the caller's list itself, so later changes to it show through this view.
     */
    private List wrapped;

    /**
     * Wraps a List<> whose items are all either UUID Strings or objects.
     */
    public BlockList(List iReferences) {
        wrapped = iReferences;
    }

    @Override public final Object get(int i) {
        // Any string *could* be a UUID, so we have to check them all.
        Object item = wrapped.get(i);
        // Resolution happens on every get, so repeated reads of one index may resolve the
        // reference again.
        if (IdUtils.isUuid(item))
            return Block.resolveReference(item);
        else
            return item;
    }
    
    @Override public final int size() {
        return wrapped.size();
    }
}
