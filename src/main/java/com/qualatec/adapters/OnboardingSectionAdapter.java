/*
 * Builds an onboarding list of sections from a context config and its widget descriptors. The
 * constructor reads both from the sync registry and places a header row at 0; loadSections then
 * starts a SectionLoadTask, whose background step calls buildSectionMap and whose main-thread step
 * calls populateSections. Subclasses decide how an RPC result becomes list items and how many
 * previews to request per section. Section header and footer rows are placed at the running total
 * count, so each lands right after everything added before it.
 */
package com.qualatec.adapters;

import android.util.Log;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.rpc.RpcResult;
import com.qualatec.util.ViewAction;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class OnboardingSectionAdapter extends SectionAdapter {

    public final JSONObject header;
    protected final JSONArray sectionItems;

    public OnboardingSectionAdapter(QualatecActivity activity, String key) {
        super(activity);
        sectionItems = QualatecApplication.getInstance().getSyncRegistry().getWidgets(key);
        header = QualatecApplication.getInstance().getSyncRegistry().findContextConfig(key);
        // createHeaderBinder and getHeaderLayout are overridable and run from this constructor,
        // before any subclass fields are initialised.
        if (header != null)
            addSection(new SectionHeader("header", 0, getHeaderLayout(), createHeaderBinder()));
    }

    protected ViewAction createHeaderBinder() {
        return new OnboardingHeaderBinder(this);
    }

    protected int getHeaderLayout() {
        return R.layout.onboarding_header;
    }

    public final void loadSections() {
        // Without a header or with no section items, no task starts and the listener gets onEmpty.
        if (header != null && sectionItems != null && sectionItems.length() > 0)
            (new SectionLoadTask(this, header, sectionItems)).execute(new Void[0]);
        else
        if (listener != null)
            listener.onEmpty();
    }

    protected abstract List parseResults(RpcResult rpcresult);

    protected abstract int getRequestLimit();

    protected static int getHeaderHeight() {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Runs on the background thread; the LinkedHashMap keeps sections in descriptor order, and a
     * failed or missing result maps its section to null.
     */
    protected final LinkedHashMap buildSectionMap(JSONObject header, JSONArray sections, int requestLimit) {
        LinkedHashMap rpcResults = new LinkedHashMap();
        for (int i = 0; i < sections.length(); i++) {
            JSONObject section = sections.optJSONObject(i);
            if (section == null)
                continue;

            // One request per section descriptor, scoped by the header's context and the subclass
            // limit.
            RpcResult rpcResult = QualatecApplication.getInstance().getDataManager().searchPreviews(header.optString("context"), section, "", requestLimit);
            if (rpcResult != null && rpcResult.getStatus())
                rpcResults.put(section, parseResults(rpcResult));
            else {
                Log.e("SectionViewAdapterWrapper", "Error fetching intent search");
                rpcResults.put(section, null);
            }
        }

        return rpcResults;
    }

    protected final void populateSections(LinkedHashMap sectionData) {
        if (sectionData == null)
            return;
        for (Iterator it = sectionData.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            // An empty or failed section still gets a header, plus a footer unless it is last,
            // when its descriptor has an image; otherwise it is only logged.
            if (e.getValue() == null || ((List) e.getValue()).isEmpty()) {
                if (((JSONObject) e.getKey()).has("image")) {
                    addSectionHeader((JSONObject) e.getKey(), getCount());
                    if (it.hasNext())
                        addSectionFooter((JSONObject) e.getKey(), getCount());
                } else {
                    Log.w("SectionViewAdapterWrapper", (new StringBuilder()).append("Error populating widgets in onboarding SpringitAdapter for widget with title: ").append(((JSONObject) e.getKey()).optString("title")).toString());
                }
            } else {
                // Starting from an empty list with the onboarding header at 0, a first section of
                // 3 items gets its header at 1, items at 2..4 and its footer at 5, so the next
                // header goes to 6.
                addSectionHeader((JSONObject) e.getKey(), getCount());
                wrappedAdapter.items.addAll((Collection) e.getValue());
                if (it.hasNext())
                    addSectionFooter((JSONObject) e.getKey(), getCount());
            }
        }

        // Redraws, then reports onResult(null, true) to the listener.
        notifyDataSetChanged();
        if (listener != null)
            listener.onResult(null, Boolean.valueOf(true));
    }

    private void addSectionHeader(JSONObject section, int pos) {
        addSection(new SectionHeader(section.optString("title"), pos, R.layout.intent_search_section_header, new SectionHeaderBinder(this, section, pos)));
    }

    private void addSectionFooter(JSONObject section, int pos) {
        // The "_footer" suffix keeps the footer's title distinct from its header's for hasSection
        // and removeSection; a null binder leaves the inflated layout as it is.
        addSection(new SectionHeader((new StringBuilder()).append(section.optString("title")).append("_footer").toString(), pos, R.layout.intent_search_section_footer, null));
    }

}
