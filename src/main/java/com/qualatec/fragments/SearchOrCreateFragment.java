/*
 * Lets the user search for blocks of one type and, if nothing fits, create a new block named after
 * the search text. onCreate reads the type and any preset text from the intent. initializeUI wires
 * the views and may start a search straight away. A search can first wait for the device location.
 * asyncSearch then asks the RPC layer for a list of search commands, runs each one, merges the
 * results into the shared searchResults list and redraws the list through BlockListAdapter.
 * Outstanding asynchronous values are tracked in pendingVars, so starting a new search cancels the
 * previous one's callbacks.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.SpringEnvironment;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.FPVActivity;
import com.qualatec.activities.SpringListView;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.activities.util.ActivityUtils;
import com.qualatec.dao.DataProvider;
import com.qualatec.dao.Transaction;
import com.qualatec.model.Block;
import com.qualatec.model.Type;
import com.qualatec.util.BaseListAdapter;
import com.qualatec.util.StringUtils;
import com.qualatec.util.UnaryProcedure;
import com.qualatec.util.collections.ArrayMap;
import com.qualatec.util.concurrent.Var;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchOrCreateFragment extends LocationAwareFragment {

    private static final String LOG_TAG = "SearchOrCreateActivity";

    private SpringListView listView;
    private Button searchBtn;
    private Button createBtn;
    /**
     * Text to search for on first display, read from the intent in onCreate and possibly null
     * there. Once consumed it is set to null, so a later initializeUI run treats it as absent.
     */
    private String initialText = "";
    private EditText term;
    private Button searchTypeBtn;
    /**
     * Callback of the location request that is still waiting, kept so that the next search can
     * cancel it.
     */
    private UnaryProcedure<Location> currentLocationProcedure;
    /**
     * Results of a command flagged "world", held back until every command has returned so they can
     * be appended after all other results.
     */
    private List<Block> worldSearchResults;

    private static final String TYPE = "type";
    private static final String CURRENT_LOCATION = "current location";
    private Type type;
    private TextView locationLbl;
    private boolean locationAware;
    private BaseListAdapter<Block> searchResultsListAdapter;
    /**
     * Synchronized because search callbacks add to it. This same list instance backs every
     * BlockListAdapter, so it must be cleared rather than replaced.
     */
    private List<Block> searchResults = Collections.synchronizedList(new ArrayList<Block>());
    /**
     * Copy-on-write, so callbacks that remove their own var cannot disturb the loop in
     * cancelPendingVars.
     */
    private List<Var> pendingVars = new CopyOnWriteArrayList<Var>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String typeUuid = getIntent().getStringExtra(TYPE);
        type = Type.get(typeUuid);
        // Business subtypes and the "Everything" type use location. The same rule is applied again
        // when the user picks another type.
        locationAware = type.isInstanceOf(Type.Business) || type == Type.BaseDataType;
        initialText = getIntent().getStringExtra("text");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_or_create_contents, container, false);
        initializeUI(v);
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result is passed on: it becomes the host activity's result and that
        // activity closes. Other result codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            getActivity().setResult(resultCode, data);
            getActivity().finish();
        }

    }


    @Override
    protected void initializeUI(View view) {
        super.initializeUI(view);
        String typeDisplayName = type.getResourceName();

        String heading;
        // Adds an article to the type name, for example "Album" gives " an Album" and "Book" gives
        // " a Book". "Everything" gets no phrase.
        if (type != Type.BaseDataType) {
            heading = StringUtils.startsWithVowel(typeDisplayName) ? " an " + typeDisplayName : " a " + typeDisplayName;
        } else {
            heading = "";
        }
        String headerText = getParameterizedString("search_or_create_heading", heading);

        ((TextView) view.findViewById(R.id.search_header)).setText(headerText);

        // Looks up a type-specific start text first, then the default text, and falls back to null
        // if neither exists.
        String startText = getString("search_or_create_start_" + typeDisplayName, getString("search_or_create_start_default", null));
        ((TextView) view.findViewById(R.id.start_container)).setText(startText);
        term = ((EditText) view.findViewById(R.id.search_term));
        locationLbl = (TextView) view.findViewById(R.id.location);

        View changeLocationBtn = view.findViewById(R.id.change_location_button);
        searchBtn = (Button) view.findViewById(R.id.search_button);
        createBtn = (Button) view.findViewById(R.id.create_button);

        searchTypeBtn = (Button) view.findViewById(R.id.search_type_button);
        searchTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchTypeOptions();
            }
        });
        setSearchTypeButtonText();

        listView = (SpringListView) view.findViewById(R.id.search_results);
        listView.update();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Block block = (Block) view.getTag();
                // On tablets, when shown as a dialog, the preview is tied to this fragment under a
                // tag; otherwise it is shown on its own.
                if(SpringEnvironment.isHoneycombTabletOrBetter() && isInDialog()) {
                    ActivityUtils.showBlockPreview(getActivity(), block, SearchOrCreateFragment.this, "blockPreviewDialog");
                } else {
                    ActivityUtils.showBlockPreview(getActivity(), block, null, null);
                }
            }
        });

        term.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean processed = false;
                // Consumes only the search action key; any other action returns false and gets
                // default handling.
                if (EditorInfo.IME_ACTION_SEARCH == i) {
                    search();
                    // Forced, so the keyboard also hides on tablets, where the plain
                    // hideKeyboard() leaves it open.
                    hideKeyboard(true);
                    processed = true;
                }
                return processed;
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                search();
                hideKeyboard(true);
            }
        });

        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchTerm = term.getText().toString();
                // The block is created and named inside one transaction. The name is set only when
                // text was typed, and the transaction is committed before the screen closes.
                Transaction transation = DataProvider.getDb().startTransaction();
                Block newBlock = transation.create(type);
                if (!TextUtils.isEmpty(searchTerm)) {
                    transation.set(newBlock, "name", searchTerm);
                }
                transation.commit();
                if(isInDialog()) {
                    dismiss();
                } else {
                    getActivity().finish();
                }
                // Opens the new block by its uuid in title-edit mode once this screen is closed.
                FPVActivity.showInTitleEditMode((QualatecActivity) getActivity(), newBlock.uuid);
            }
        });
        // "Everything" is not a concrete type, so nothing can be created for it.
        if (type == Type.BaseDataType) {
            createBtn.setVisibility(View.GONE);
        }

        if (locationAware) {
            changeLocationBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    changeLocation();
                }
            });
            // Without location support the button still gets its listener, but its visibility and
            // the label's stay as the layout defines them.
            if (locationAware && QualatecApplication.hasLocation) {
                setSearchLocation(getSearchLocation());
                // Searches at once with an empty term only when no preset text exists. Otherwise
                // the block below runs the one search, which avoids searching twice.
                if (initialText == null) {
                    search();
                }
                changeLocationBtn.setVisibility(View.VISIBLE);
                locationLbl.setVisibility(View.VISIBLE);
            }
        } else {
            changeLocationBtn.setVisibility(View.GONE);
            locationLbl.setVisibility(View.GONE);
        }

        // Consumes the preset text, runs the search and hides the keyboard 100 ms later on the UI
        // thread.
        if (initialText != null) {
            term.setText(initialText);
            initialText = null;
            search();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideKeyboard();
                        }
                    });
                }
            },100);
        } else if(SpringEnvironment.isHoneycombTabletOrBetter()) {
            // On tablets with no preset text, the keyboard is raised for the search field.
            getQualatecActivity().showKeyboard(term);
        }
    }

    @Override
    protected boolean fetchLocationOnCreateAndResume() {
        return locationAware && QualatecApplication.hasLocation;
    }

    private void setSearchTypeButtonText() {
        if (type == Type.BaseDataType) {
            searchTypeBtn.setText("Everything");
        } else {
            searchTypeBtn.setText(type.getDisplayName());
        }
    }

    /**
     * Stored as the app preference "searchLocation", so the choice outlives this screen. The label
     * reads the value back from the preference.
     */
    private void setSearchLocation(String location) {
        getQualatecApplication().setStringPreference("searchLocation", location);
        locationLbl.setText("Searching around " + getSearchLocation());
    }

    /**
     * A missing preference means the current location, shown by the CURRENT_LOCATION sentinel
     * string.
     */
    private String getSearchLocation() {
        String searchLoc = getQualatecApplication().getStringPreference("searchLocation");
        if (searchLoc == null) {
            searchLoc = CURRENT_LOCATION;
        }
        return searchLoc;
    }

    /**
     * Compares against the sentinel text, so a place typed literally as "current location" is
     * treated the same way.
     */
    private boolean isSearchCurrentLocation() {
        return getSearchLocation().equals(CURRENT_LOCATION);
    }

    private void changeLocation() {
        final EditText location = (EditText) getLayoutInflater().inflate(R.layout.dialog_text_prompt, null);
        // Only a named place is prefilled; the sentinel leaves the field empty.
        if (!isSearchCurrentLocation()) {
            location.setText(getSearchLocation());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(location);
        builder.setTitle("Change Location");
        builder.setIcon(android.R.drawable.ic_dialog_map);
        // "Use Current" is offered only when the app has location support.
        if (QualatecApplication.hasLocation) {
            builder.setNeutralButton("Use Current", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    location.setText(CURRENT_LOCATION);
                    setSearchLocation(CURRENT_LOCATION);
                    search();
                    dialog.cancel();
                }
            });
        }
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String locationStr = location.getText().toString().trim();
                // Clearing the field reverts the search to the current location.
                if (TextUtils.isEmpty(locationStr)) {
                    locationStr = CURRENT_LOCATION;
                }

                setSearchLocation(locationStr);
                search();
                dialog.cancel();
            }
        });
        show(builder);
    }

    /**
     * Shows progress and cancels any earlier location wait. For the current location it waits up
     * to 10000 (in getLocation's units) for a fix; otherwise it searches immediately without a
     * location.
     */
    private void search() {
        hideKeyboard();
        listView.startProgress();
        if (currentLocationProcedure != null) {
            getLocationService().cancelLocationProcedure(currentLocationProcedure);
        }
        if (locationAware && isSearchCurrentLocation())  {
            try {
                currentLocationProcedure = getLocationService().getLocation(new UnaryProcedure<Location>() {
                    @Override
                    public void run(Location location) {
                        asyncSearch(location);
                    }
                }, 10000);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error determining location, running search without location", e);
                asyncSearch(null);
            }
        } else {
            asyncSearch(null);
        }

    }

    private void hideKeyboard() {
        hideKeyboard(false);
    }
    private void hideKeyboard(boolean force) {
        // On tablets the keyboard is hidden only when forced. Both the button's and the field's
        // window tokens are used.
        if (!SpringEnvironment.isHoneycombTabletOrBetter() || force) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchBtn.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(term.getWindowToken(), 0);
        }
    }

    private void asyncSearch(Location foundLocation) {
       final String searchTerm = term.getText().toString();

        // A named place is sent as text, while the current location is sent as the found Location,
        // which can be null. Only one of the two is passed.
        boolean isSearchCurrentLocation = isSearchCurrentLocation();
        String locationText = isSearchCurrentLocation ? null : getSearchLocation();
        Location locationForSearch = isSearchCurrentLocation ? foundLocation : null;

        // Drops pending callbacks and old results first, so late answers from an earlier search
        // cannot mix into this one.
        cancelPendingVars();
        searchResults.clear();
        worldSearchResults = null;
        // Works in two stages: first fetch the list of commands, then run each command as its own
        // search.
        Var<JSONArray> cmds = getQualatecApplication().getRpc().searchCommands(type, searchTerm, locationText, locationForSearch);
        search(cmds, new UnaryProcedure<Var<JSONArray>>() {
            @Override
            public void run(final Var<JSONArray> cmdsVar) {
                hideKeyboard();
                try {
                    final JSONArray cmds = cmdsVar.get();
                    // Counts command responses so the code can tell when the last one has arrived.
                    final AtomicInteger searchResultCounter = new AtomicInteger(0);
                    for (int i=0; i<cmds.length(); i++) {
                        final JSONObject cmd = cmds.optJSONObject(i).getJSONObject("command");
                        search(getQualatecApplication().getRpc().search(cmd),  new UnaryProcedure<Var<ArrayList<Block>>>() {
                            @Override
                            public void run(final Var<ArrayList<Block>> var) {
                                // Example: with three commands, one of them "world", the two
                                // ordinary result lists are appended as they arrive and the world
                                // list is held. When the third response brings the count to 3, the
                                // world list is appended last.
                                searchResultCounter.incrementAndGet();
                                try {
                                    //Put "world" results at the bottom
                                    if (cmd.optBoolean("world", false)) {
                                        worldSearchResults = var.get();
                                    } else {
                                        searchResults.addAll(var.get());
                                    }
                                    boolean allCommandsReturned = searchResultCounter.get()==cmds.length();
                                    if (allCommandsReturned && worldSearchResults != null) {
                                        searchResults.addAll(worldSearchResults);
                                    }
                                    // The adapter is rebuilt whenever there is something to show,
                                    // so partial results appear early. The final response shows
                                    // the list even when it is empty.
                                    if (!searchResults.isEmpty() || allCommandsReturned ) {
                                        listView.setAdapter(new BlockListAdapter());
                                    }

                                } catch (Exception e) {
                                    Log.e(LOG_TAG, "Error running search", e);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // If the command list cannot be fetched, an adapter over the just-cleared
                    // results is set, so an empty list is shown.
                    Log.e(LOG_TAG, "Error fetching commands", e);
                    listView.setAdapter(new BlockListAdapter());
                }
            }
        });
    }

    /**
     * Offers eight fixed types. Choosing one re-runs initializeUI for the new type and searches
     * again with the text already typed.
     */
    private void showSearchTypeOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.select_type));
        builder.setIcon(R.drawable.ic_dialog_add);

        final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>(4);

        items.add(new ArrayMap<String, Object>("name", "Everything", "type", Type.BaseDataType));
        items.add(new ArrayMap<String, Object>("name", "Product", "type", Type.Product));
        items.add(new ArrayMap<String, Object>("name", "Place", "type", Type.Business));
        items.add(new ArrayMap<String, Object>("name", "Movie", "type", Type.Movie));
        items.add(new ArrayMap<String, Object>("name", "Recipe", "type", Type.Recipe));
        items.add(new ArrayMap<String, Object>("name", "Book", "type", Type.Book));
        items.add(new ArrayMap<String, Object>("name", "Album", "type", Type.Album));
        items.add(new ArrayMap<String, Object>("name", "Wine", "type", Type.Wine));


        SimpleAdapter adapter = new SimpleAdapter(getActivity(), items, R.layout.list_item, new String[]{"name"}, new int[]{R.id.name});
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                Map<String, Object> item1 = items.get(item);
                type = (Type) item1.get("type");
                locationAware = type.isInstanceOf(Type.Business) || type == Type.BaseDataType;
                // The typed text is saved before initializeUI rebinds the views and is restored
                // right after it.
                String searchTerm = term.getText().toString();
                if (type == Type.BaseDataType) {
                    createBtn.setVisibility(View.GONE);
                } else {
                    createBtn.setVisibility(View.VISIBLE);

                }
                initializeUI(getView());
                term.setText(searchTerm);
                search();
                hideKeyboard(true);
                dialog.cancel();
            }
        });
        show(builder);
    }

    /**
     * List rows built over the shared searchResults list.
     */
    private class BlockListAdapter extends BaseListAdapter<Block> {

        public BlockListAdapter() {
            super(getActivity(), searchResults, R.layout.mystuff_list_view_item, true);
        }

        @Override
        protected void inflate(int position, Block block, View view) {
            // The block is stored as the row's tag, and the item click listener reads it back from
            // there.
            view.setTag(block);
            ImageView image = (ImageView)view.findViewById(R.id.image);
            image.setTag(Integer.valueOf(position));
            getImageLibrary().setThumbnail(getActivity(), image, block);
            TextView title = (TextView)view.findViewById(R.id.title);
            title.setText(block.name);
            TextView subtitle = (TextView)view.findViewById(R.id.subtitle);
            subtitle.setText(block.getSubtitle());
            // The extra area of the shared row layout is not used in search results.
            view.findViewById(R.id.extra).setVisibility(View.GONE);
        }

    }

    public String getParameterizedString(String name, Object... args) {
        return getQualatecApplication().getParameterizedString(name, args);
    }

    public String getString(String name, String defaultValue) {
        return getQualatecApplication().getString(name, defaultValue);
    }

    public void show(Dialog dialog) {
        ActivityUtils.showDialog(getActivity(), dialog);
    }

    /**
     * Builds the dialog, shows it through ActivityUtils and returns it.
     */
    public Dialog show(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        show(dialog);
        return dialog;
    }

    /**
     * Cancels every tracked var with cancel(true) and then empties the list.
     */
    protected void cancelPendingVars() {
        for (Var pendingVar : pendingVars) {
            Log.d(LOG_TAG, "Cancelling pending var");
            pendingVar.cancel(true);
        }
        pendingVars.clear();
    }


    /**
     * Tracks the var until it is set. On set, it removes the var from tracking and, unless the var
     * was cancelled, runs proc on the UI thread. The var passed in is returned.
     */
    public <T> Var<T> search(Var<T> var, final UnaryProcedure<Var<T>> proc) {
        pendingVars.add(var);
        var.onSet(new UnaryProcedure<Var<T>>() {
            @Override
            public void run(final Var<T> var) {
                pendingVars.remove(var);
                if (!var.isCancelled()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            proc.run(var);
                        }
                    });
                }
            }
        });
        return var;
    }

}
