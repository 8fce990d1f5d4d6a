/*
 * Runnable that turns the fragment's block into a stored block. It gathers identifiers, asks the
 * data manager to create a block from them, then posts ExploreBlockFetchCallback to run on the UI.
 * Any exception is logged, and nothing is posted.
 */
package com.qualatec.fragments;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class ExploreBlockFetchTask implements Runnable {
    final ExploreBlockFragment fragment;

    ExploreBlockFetchTask(ExploreBlockFragment exploreblockfragment) {
        fragment = exploreblockfragment;
    }

    @Override
    public final void run() {
        try {
            // Identifiers are added in this order: the block id, then sbr: plus the title, then
            // each service string. A null id is skipped, so title Soup gives [sbr:Soup,
            // services...].
            List list = new ArrayList<String>();
            String s = fragment.block.getId();
            if (!TextUtils.isEmpty(s))
                list.add(s);
            String s1 = fragment.block.getTitle();
            if (!TextUtils.isEmpty(s1))
                list.add((new StringBuilder()).append("sbr:").append(s1).toString());
            // A JSON error stops the service loop but keeps every identifier already added.
            try {
                JSONArray jsonarray = fragment.block.getServices();
                for (int i = 0; i < jsonarray.length(); i++)
                    list.add((String)jsonarray.get(i));
            }
            catch (JSONException exception) {
            }

            Log.d("ExploreBlockFragment", (new StringBuilder()).append("fetchTransientBlock() uuid ").append(s).append(" sbrId ").append(s1).toString());
            fragment.storedBlock = fragment.getApp().getDataManager().createBlock(list);
            fragment.runOnUi(new ExploreBlockFetchCallback(this));
        }
        catch (Exception exception1) {
            Log.e("ExploreBlockFragment", "fetchTransientBlock() Error looking up block by uuid", exception1);
        }
    }
}
