/*
 * Background task that builds the destination fragment's sidebar navigation. loadData looks up the
 * workbook for the fragment's session, defines the nav entries and facet names, fetches facet
 * counts and turns both into section maps with SidebarItemBuilder. It returns them in a
 * DestinationNavData, which onLoadComplete casts and renders. onLoadComplete adds one nav_section
 * view per usable section to nav_container, places tablet-only items around them, and calls
 * finishLoading on every exit path. onLoadFailed clears the navigation and resets the calculating
 * state.
 */
package com.qualatec.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.BackgroundTask;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.DataStore;
import com.qualatec.models.block.NotebookBlock;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.SidebarItem;
import com.qualatec.util.SidebarItemBuilder;
import com.qualatec.util.SidebarSection;
import com.qualatec.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class DestinationNavLoader extends BackgroundTask {
    final DestinationFragment fragment;
    final View rootView;
    final LayoutInflater inflater;

    DestinationNavLoader(DestinationFragment destinationfragment1, QualatecActivity springpadactivity, View view, LayoutInflater layoutinflater) {
        super(springpadactivity);
        fragment = destinationfragment1;
        rootView = view;
        inflater = layoutinflater;
    }

    @Override
    public final Object loadData() {
        // The byte argument only selects the package-private constructor; its value is not used.
        Object obj = new DestinationNavData(fragment, (byte)0);
        String s = fragment.getSessionId();
        NotebookBlock notebookblock = DataProvider.getDbHelper().getWorkbook(s);
        Map map = new HashMap();
        // Facet names later passed to countsFor; the map is just a local holder for this list and
        // the nav items.
        ArrayList arraylist = new ArrayList(4);
        arraylist.add("type");
        arraylist.add("tag");
        arraylist.add("flagged");
        arraylist.add("alerts");
        map.put("facets", arraylist);
        String s1;
        ArrayList arraylist1;
        // With a workbook, nav paths are rooted at /blocks; without one they are query-only. For
        // example, Liked becomes ?flagged=true instead of /blocks?flagged=true.
        if (notebookblock != null)
            s1 = "/blocks";
        else
            s1 = "";
        arraylist1 = new ArrayList();
        arraylist1.add(new SidebarItem("Everything", s1));
        arraylist1.add(new SidebarItem("Liked", (new StringBuilder()).append(s1).append("?flagged=true").toString()));
        // Board is added only when UiUtils.supportsPatterns accepts the workbook, which may be
        // null at this point.
        if (UiUtils.supportsPatterns(notebookblock))
            arraylist1.add(new SidebarItem("Board", "/board"));
        arraylist1.add(new SidebarSection("Types", (new StringBuilder()).append(s1).append("?type=*").toString(), (byte)0));
        arraylist1.add(new SidebarSection("Tags", (new StringBuilder()).append(s1).append("?tag=*").toString(), (byte)0));
        map.put("navItems", arraylist1);
        DataStore dataprovider = DataProvider.getDbHelper();
        String s2;
        Map list;
        // Counts are scoped to the workbook's uuid when there is one, and otherwise to the current
        // user's uuid.
        if (notebookblock != null)
            s2 = notebookblock.uuid;
        else
            s2 = QualatecApplication.getInstance().getUserUuid();
        list = dataprovider.countsFor(s2, (List) map.get("facets"));
        ((DestinationNavData) (obj)).sections = SidebarItemBuilder.buildSidebarItems(notebookblock, (List) map.get("navItems"), list);

        return obj;
    }

    @Override
    public final void onLoadComplete(Object obj) {
        DestinationNavData destinationnavdata;
        ViewGroup viewgroup;
        Iterator iterator;
        destinationnavdata = (DestinationNavData)obj;

        try {
            // The fragment may have been removed during the load; returning here still runs
            // finishLoading in the finally block.
            if (!fragment.isAdded()) {
                return;
            }

            viewgroup = (ViewGroup)(ViewGroup) rootView.findViewById(R.id.nav_container);
            // Clearing first means a reload replaces the sections instead of appending a second
            // copy of them.
            viewgroup.removeAllViews();
            viewgroup.invalidate();
            // Primary items are added only on tablets and only when the fragment is not in dialog
            // mode.
            if (!fragment.getDialogMode())
                if (DeviceUtils.isTablet())
                    DestinationFragment.addPrimaryItems(fragment, inflater, viewgroup);

            for (iterator = destinationnavdata.sections.iterator(); iterator.hasNext(); ) {
                View view1;
                Iterator iterator2;
                Map map1 = (Map)iterator.next();
                // A section with an items key gets its own nav_section container holding one entry
                // per item; an empty list leaves that container empty.
                if (map1.containsKey("items")) {
                    View view = inflater.inflate(R.layout.nav_section, ((ViewGroup) (viewgroup)), false);
                    viewgroup.addView(view);
                    if (((List<Map>) map1.get("items")).size() > 0) {
                        for (iterator2 = ((List<Map>) map1.get("items")).iterator(); iterator2.hasNext(); DestinationFragment.addSectionItem(fragment, inflater, (ViewGroup) view, (Map)iterator2.next()));
                    }
                }
                else if (((String) map1.get("select")).contains("/board")) {
                    // Every map without items must carry a non-null select string, because the
                    // /board test above dereferences it. Matching maps get a single-entry section.
                    View view2 = inflater.inflate(R.layout.nav_section,((ViewGroup)(viewgroup)), false);
                    viewgroup.addView(view2);
                    DestinationFragment.addSectionItem(fragment, inflater, (ViewGroup) view2, map1);
                }
                else if ((map1.containsKey("select")) && (map1.get("select") != null)) {
                    // Any other map with a select value also becomes a one-entry section, built
                    // the same way as Board.
                    view1 = inflater.inflate(R.layout.nav_section, ((ViewGroup) (viewgroup)), false);
                    viewgroup.addView(view1);
                    DestinationFragment.addSectionItem(fragment, inflater, (ViewGroup) view1, map1);
                }
            }

            // Settings and collaborators entries appear only on tablets, and only when the
            // fragment has a database.
            if (fragment.getDatabase() != null)
                if (DeviceUtils.isTablet()) {
                    DestinationFragment.addSettingsItem(fragment, inflater, viewgroup);
                    DestinationFragment.addCollaboratorsItem(fragment, inflater, viewgroup);
                }

        }
        finally {
            // Runs on every exit, including the early return and any exception thrown while
            // building views.
            DestinationFragment.finishLoading(fragment, rootView);
        }
    }

    @Override
    public final void onLoadFailed(Exception exception) {
        DestinationFragment.clearNavigation(fragment);
        // Shows the calculating state only if the fragment has not been initialized yet.
        fragment.setCalculating(!fragment.initialized, rootView);
    }
}
