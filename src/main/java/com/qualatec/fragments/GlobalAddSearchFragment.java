/*
 * Searches for content of one ContentType using two lists, each with its own
 * GlobalAddSearchAdapter and data-set observer. The suggestions list is filled by filtering its
 * adapter with empty text, and the results list by filtering with the typed text in doSearch. A
 * cached suggestion from the sync registry, stored under "quickadd/suggestions/<qualified name>",
 * supplies the suggestion name, the title and the local-search flag. Location searches
 * (SUBTYPE_ROOT) add a location input toolbar and give the results adapter a location and a
 * context text. Both location and local searches request a device location when none is known yet.
 * Listener objects call the static helpers, which forward to the callbacks set through the three
 * setters.
 */
package com.qualatec.fragments;

import android.content.res.Resources;
import android.database.DataSetObserver;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.GlobalAddSearchAdapter;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalAddSearchFragment extends LocationAwareFragment {
    PreviewCallback selectListener;
    TextCallback manualCreateListener;
    ActionCallback cancelListener2;
    ContentType searchType;
    ProgressBar suggestionsProgress;
    GlobalAddSearchAdapter suggestionsAdapter;
    /**
     * Kept so that onDestroy can unregister the exact observer instance that was registered.
     */
    private DataSetObserver suggestionsObserver;
    EditText inputText;
    EditText locationInputText;
    ProgressBar locationProgress;
    private TextView inputIcon;
    private ListView suggestionsList;
    TextView suggestionsHeaderText;
    /**
     * Stays null until a location is assigned. onCreateView requests one only while it is null,
     * and doSearch passes it to the results adapter for location searches.
     */
    Location location;

    private ListView resultsList;
    private TextView resultsHeaderText;
    GlobalAddSearchAdapter resultsAdapter;
    private DataSetObserver resultsObserver;
    ProgressBar searchProgress;
    private ViewGroup locationToolbar;
    private Block notebook;

    static void selectPreview(GlobalAddSearchFragment fragment, BlockPreviewModel model) {
        ((QualatecActivity) fragment.getActivity()).hideKeyboard(fragment.getView());
        if (fragment.selectListener != null) {
            fragment.selectListener.onPreviewSelected(model);
        }
    }

    /**
     * The spinner and the header text are shown in turn, never together: loading shows the spinner
     * and hides the text.
     */
    static void setSuggestionsLoading(GlobalAddSearchFragment fragment, boolean loading) {
        fragment.suggestionsProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        fragment.suggestionsHeaderText.setVisibility(!loading ? View.VISIBLE : View.GONE);
    }

    static void setSearchLoading(GlobalAddSearchFragment fragment, boolean loading) {
        // updateResultsHeader reads this visibility as "a response is pending", so it must be set
        // before that method runs.
        fragment.searchProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    static void doSearch(GlobalAddSearchFragment fragment) {
        Log.d("GlobalAddSearchFragment", "doSearchCallback()");
        MixpanelHelper.trackSimpleEvent((QualatecActivity) fragment.getActivity(),
                ((QualatecActivity) fragment.getActivity()).getActivityOrigin(), "QuickAdd - Enter Search Query");
        ((QualatecActivity) fragment.getActivity()).hideKeyboard(fragment.getView());
        // Non-location searches clear both values, so a location or context from an earlier
        // setting does not carry over.
        if (fragment.isLocationSearch()) {
            fragment.resultsAdapter.setLocation(fragment.location);
            fragment.resultsAdapter.setSearchContext(fragment.locationInputText.getText().toString());
        } else {
            fragment.resultsAdapter.setLocation((Location) null);
            fragment.resultsAdapter.setSearchContext(null);
        }
        if (fragment.isLocationSearch()) {
            // A location search needs either a device location or non-empty typed context. Without
            // both, a toast is shown, the list is invalidated and no request is made.
            if (fragment.resultsAdapter.getLocation() == null && TextUtils.isEmpty(fragment.resultsAdapter.getSearchContext())) {
                Toast.makeText((QualatecActivity) fragment.getActivity(),
                        fragment.getString(R.string.error_location_required), Toast.LENGTH_SHORT).show();
                fragment.resultsAdapter.notifyDataSetInvalidated();
                return;
            }
        } else if (fragment.inputText.getText().length() == 0) {
            fragment.resultsAdapter.notifyDataSetInvalidated();
            return;
        }
        // When offline, updateResultsHeader sees an empty adapter with the spinner hidden and
        // shows the no-internet text.
        if (!fragment.getApp().isNetworkConnected()) {
            fragment.resultsAdapter.notifyDataSetInvalidated();
            fragment.updateResultsHeader();
        } else {
            // Old items are cleared before filtering so new results are not mixed with earlier
            // ones. The filter then runs with the typed text.
            fragment.resultsAdapter.items.clear();
            fragment.resultsAdapter.notifyDataSetInvalidated();
            fragment.resultsAdapter.getFilter().filter(fragment.inputText.getText());
        }
    }

    static void notifyCancel(GlobalAddSearchFragment fragment) {
        if (fragment.cancelListener2 != null) {
            fragment.cancelListener2.onAction();
        }
    }

    static void manuallyCreate(GlobalAddSearchFragment fragment) {
        MixpanelHelper.trackSimpleEvent((QualatecActivity) fragment.getActivity(),
                ((QualatecActivity) fragment.getActivity()).getActivityOrigin(), "QuickAdd - Select Manually Create");
        if (fragment.manualCreateListener != null) {
            // Hands the typed text, which may be empty, to the manual-create callback.
            fragment.manualCreateListener.onText(fragment.inputText.getText().toString());
        }
    }

    public GlobalAddSearchFragment() {

    }

    /**
     * Recreation uses the no-argument constructor: the search type comes back from the saved
     * state, the notebook does not.
     */
    public GlobalAddSearchFragment(ContentType contentType, Block block) {
        searchType = contentType;
        notebook = block;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Requires searchType to be set. Only its typeId is stored, and onCreateView maps it back
        // through ContentType.fromId.
        outState.putInt("searchType", searchType.typeId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (searchType == null && savedInstanceState != null) {
            searchType = ContentType.fromId(savedInstanceState.getInt("searchType"));
        }
        View root = inflater.inflate(R.layout.global_add_search_fragment, container, false);

        ViewGroup navigationToolbar = (ViewGroup) root.findViewById(R.id.global_add_search_navigation_toolbar);
        ViewGroup titleToolbar = (ViewGroup) navigationToolbar.findViewById(R.id.navigation_toolbar_action_view);
        // The search input is inflated into the toolbar's action view, which replaces the hidden
        // title.
        inflater.inflate(R.layout.global_add_search_input, titleToolbar, true);
        titleToolbar.setVisibility(View.VISIBLE);
        navigationToolbar.findViewById(R.id.navigation_toolbar_title).setVisibility(View.GONE);
        navigationToolbar.findViewById(R.id.navigation_toolbar_left_button).setOnClickListener(new SearchBackClickListener(this));
        navigationToolbar.findViewById(R.id.navigation_toolbar_right_button).setOnClickListener(new SearchCloseClickListener(this));

        inputIcon = (TextView) root.findViewById(R.id.global_add_search_input_icon);
        // Root type shows the chain glyph. Every other type takes its icon text from the task
        // queue.
        inputIcon.setText(searchType == ContentType.ROOT_TYPE ? getString(R.string.ic_chain) : getString(getApp().getTaskQueue().getTypeIconText(searchType)));

        inputText = (EditText) root.findViewById(R.id.global_add_search_input_text);
        if(searchType == ContentType.ROOT_TYPE) {
            inputText.setHint(R.string.hint_type_or_paste_a_link);
        } else {
            Resources res = getApp().getResources();
            // The article from ContentType.getArticle is prepended directly to the lower-cased
            // display name, with no space added here.
            String hint = res.getString(R.string.hint_search_heading, ContentType.getArticle(searchType) + searchType.getDisplayName().toLowerCase());
            inputText.setHint(hint);
        }

        resultsList = (ListView) root.findViewById(R.id.global_add_search_list);
        suggestionsList = (ListView) root.findViewById(R.id.global_add_search_suggestions);
        searchProgress = (ProgressBar) root.findViewById(R.id.global_add_search_progress);

        suggestionsAdapter = new GlobalAddSearchAdapter(getActivity(), new ProgressShowRunnable(this),
                new ProgressHideRunnable(this));

        suggestionsAdapter.setSearchType(searchType);
        // Only the suggestions adapter asks the backend for suggestions; results come from a search of the typed text.
        suggestionsAdapter.enableBackendSearch();
        // Both adapters get the same path segments and the same cached suggestion name.
        suggestionsAdapter.setCandidates(buildSearchPathSegments());
        suggestionsAdapter.setSearchQuery(loadSuggestionName());
        suggestionsAdapter.setListener(new NearbySelectCallback(this));
        suggestionsObserver = new SearchAdapterObserver(this);
        suggestionsAdapter.registerDataSetObserver(suggestionsObserver);

        // Headers and footers are added before setAdapter, which older Android releases require
        // for ListView.
        addListDecorations(inflater, suggestionsList);
        suggestionsList.setAdapter(suggestionsAdapter);
        suggestionsList.setOnScrollListener(new ResultsScrollListener(this));

        // Root-type searches hide the suggestions list and never load it.
        if (searchType == ContentType.ROOT_TYPE) {
            suggestionsList.setVisibility(View.INVISIBLE);
        } else {
            refreshSuggestions();
        }

        resultsAdapter = new GlobalAddSearchAdapter((QualatecActivity)getActivity(), new SearchEnableRunnable(this), new SearchDisableRunnable(this));
        resultsAdapter.setSearchType(searchType);
        resultsAdapter.setCandidates(buildSearchPathSegments());
        resultsAdapter.setSearchQuery(loadSuggestionName());
        resultsAdapter.setListener(new SearchResultCallback(this));
        resultsObserver = new SearchObserver(this);
        resultsAdapter.registerDataSetObserver(resultsObserver);

        inputText.setOnKeyListener(new SearchEnterKeyListener(this));
        inputText.setOnFocusChangeListener(new SearchFocusListener(this));

        addListDecorations(inflater, resultsList);
        resultsList.setAdapter(resultsAdapter);
        // Results stay invisible until updateResultsHeader first shows them.
        resultsList.setVisibility(View.INVISIBLE);
        resultsList.setOnScrollListener(new SearchScrollListener(this));

        // Runs FocusKeyboardRunnable 500 ms after this point, posted on the input field.
        inputText.postDelayed(new FocusKeyboardRunnable(this), 500);

        // The location toolbar exists only for location searches. Its side buttons are hidden,
        // leaving only the location input and spinner.
        if (isLocationSearch()) {
            locationToolbar = (ViewGroup) root.findViewById(R.id.global_add_search_location_toolbar);
            ViewGroup locationActionView = (ViewGroup) locationToolbar.findViewById(R.id.navigation_toolbar_action_view);
            inflater.inflate(R.layout.global_add_search_location_input, locationActionView, true);
            locationActionView.setVisibility(View.VISIBLE);
            locationToolbar.findViewById(R.id.navigation_toolbar_title).setVisibility(View.GONE);
            locationToolbar.findViewById(R.id.navigation_toolbar_left_button).setVisibility(View.INVISIBLE);
            locationToolbar.findViewById(R.id.navigation_toolbar_right_button).setVisibility(View.INVISIBLE);
            locationToolbar.setVisibility(View.VISIBLE);

            locationInputText = (EditText) locationToolbar.findViewById(R.id.global_add_search_location_input_text);
            locationInputText.setOnFocusChangeListener(new LocationFocusListener(this));
            locationInputText.setOnKeyListener(new LocationKeyListener(this));
            locationProgress = (ProgressBar) locationToolbar.findViewById(R.id.global_add_search_location_progress);
            locationProgress.setVisibility(View.GONE);
        }

        // locationProgress and locationInputText are set only in the block above, so they are
        // null for a local search that is not a location search.
        if ((isLocalSearch() || isLocationSearch()) && location == null) {
            // locationProgress and locationInputText are both null for a local search that is not
            // a location search, hence the checks.
            if (locationProgress != null) {
                locationProgress.setVisibility(View.VISIBLE);
            }
            if (locationInputText != null && !locationInputText.isFocused()) {
                locationInputText.setHint(getString(R.string.hint_obtaining_location));
            }
            // The hint is not replaced while the location field has focus, so text the user is
            // typing is not covered.
            this.getLocationTracker().requestLocation(new LocationCallback(this));
        }

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both adapters exist only after onCreateView, so this assumes the view was created.
        suggestionsAdapter.unregisterDataSetObserver(suggestionsObserver);
        resultsAdapter.unregisterDataSetObserver(resultsObserver);
    }

    /**
     * The adapter's count excludes header and footer rows. An empty adapter shows "searching"
     * while the spinner is visible, otherwise "no results" when online or "no internet" when
     * offline. Any items show the found title.
     */
    final void updateResultsHeader() {
        resultsList.setVisibility(View.VISIBLE);
        resultsHeaderText.setVisibility(View.VISIBLE);

        if (resultsAdapter.getCount() == 0) {
            boolean isResponsePending = searchProgress.getVisibility() == View.VISIBLE;
            if (!isResponsePending) {
                boolean isNetworkConnected = getApp().isNetworkConnected();
                resultsHeaderText.setText(isNetworkConnected ? getString(R.string.error_no_results)
                        : getString(R.string.error_no_internet_connection));
            } else {
                resultsHeaderText.setText(getString(R.string.process_searching));
            }
        } else {
            resultsHeaderText.setText(getString(R.string.title_heres_what_we_found));
        }
    }

    private void addListDecorations(LayoutInflater inflater, ListView listView) {
        // The barcode row is added only for SHOW_BASE on devices with a camera, and it always sits
        // above the other headers.
        if (searchType == ContentType.SHOW_BASE && QualatecApplication.hasCamera) {
            View barcodeLayout = inflater.inflate(R.layout.global_add_search_top_item, null, false);
            ((TextView) barcodeLayout.findViewById(R.id.global_add_search_top_item_icon)).setText(R.string.ic_barcode);
            ((TextView) barcodeLayout.findViewById(R.id.global_add_search_top_item_text)).setText(R.string.title_scan_a_barcode);
            barcodeLayout.setOnClickListener(new SearchClearClickListener(this));
            listView.addHeaderView(barcodeLayout, null, false);
        }

        if (searchType != ContentType.ROOT_TYPE) {
            // SOCIAL and WEDDING put the manual-create row at the top as a header; other non-root
            // types put it at the bottom as a footer. Root type gets no such row.
            boolean oddWedding = (searchType == ContentType.SOCIAL || searchType == ContentType.WEDDING);
            View manualCreateLayout = inflater.inflate(
                    oddWedding ? R.layout.global_add_search_top_item : R.layout.global_add_search_bottom_item,
                    null,
                    false
            );
            manualCreateLayout.setOnClickListener(new SearchLocationClickListener(this));
            ((TextView) manualCreateLayout.findViewById(oddWedding ? R.id.global_add_search_top_item_icon : R.id.global_add_search_bottom_item_icon)).setText(R.string.ic_plus);
            ((TextView) manualCreateLayout.findViewById(oddWedding ? R.id.global_add_search_top_item_text : R.id.global_add_search_bottom_item_text)).setText(R.string.title_manually_create);

            if (searchType == ContentType.SOCIAL || searchType == ContentType.WEDDING) {
                listView.addHeaderView(manualCreateLayout, null, false);
            } else {
                listView.addFooterView(manualCreateLayout, null, false);
            }
        }

        // The section header is added to every list last, after any barcode or manual-create
        // header.
        View nearbyHeader = inflater.inflate(R.layout.global_add_search_header, null, false);
        TextView headerText = (TextView) nearbyHeader.findViewById(R.id.global_add_search_header_text);
        // Compares identity. resultsList is assigned before this is called, so only the results
        // list keeps its header text in resultsHeaderText. The suggestions list also keeps its
        // header spinner.
        if (listView == resultsList) {
            resultsHeaderText = headerText;
        } else {
            suggestionsHeaderText = headerText;
            suggestionsProgress = (ProgressBar) nearbyHeader.findViewById(R.id.global_add_search_header_progress);
        }
        listView.addHeaderView(nearbyHeader, null, false);
    }

    final void refreshSuggestions() {
        // Loads suggestions by filtering with empty text. This is skipped for root type, and for
        // local searches until the suggestions adapter has a location.
        if (searchType != ContentType.ROOT_TYPE && ((!isLocalSearch() || (suggestionsAdapter.getLocation() != null)))) {
            suggestionsAdapter.getFilter().filter("");
        }
    }

    /**
     * Gives ["quickadd", "suggestions", qualified name], which is used as the adapters' candidates
     * and, joined with "/", as the registry key.
     */
    private List buildSearchPathSegments() {
        List list = new ArrayList();
        list.add("quickadd");
        list.add("suggestions");
        list.add(searchType.getQualifiedName());
        return list;
    }

    private JSONObject loadCachedSuggestion() {
        // Re-reads the registry on each call, so getTitle, isLocalSearch and loadSuggestionName
        // each do their own lookup.
        JSONArray suggestions = QualatecApplication.getInstanceLegacy().getSyncRegistry().getWidgets(TextUtils.join("/", buildSearchPathSegments()));
        if (suggestions != null && suggestions.length() > 0) {
            return suggestions.optJSONObject(0);
        }
        // An empty object makes the opt calls return their defaults: an empty string for the name
        // and title, and false for the local-search flag.
        return new JSONObject();
    }

    private String loadSuggestionName() {
        return loadCachedSuggestion().optString("name");
    }

    public final String getTitle() {
        return loadCachedSuggestion().optString("title");
    }

    public final boolean isLocalSearch() {
        return loadCachedSuggestion().optBoolean("local_search");
    }

    final boolean isLocationSearch() {
        // Location search is tied to SUBTYPE_ROOT alone. The cached local_search flag plays no
        // part here.
        return searchType != null && searchType == ContentType.SUBTYPE_ROOT;
    }

    public final void setSelectListener(PreviewCallback listener) {
        selectListener = listener;
    }

    public final void setManualCreateListener(TextCallback listener) {
        manualCreateListener = listener;
    }

    public final void setCancelListener(ActionCallback listener) {
        cancelListener2 = listener;
    }
}
