/*
 * Shows a preview of an item shared into or looked up by the app and lets the user add it to their
 * own collection. initializeUI reads the launching intent and picks one of two paths: with lookup
 * service keys it shows a placeholder header and runs search, whose result goes to
 * renderSearchResult; otherwise it builds a transient Note preview that the add button saves
 * directly. The draft block in tempBlock holds the shown title, pending tags and notebooks until
 * an add action copies them through a Transaction onto the saved block. The add paths, the
 * not-found panel and the already-added button end in finish(Block) or in opening the user's own
 * version.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.SpringEnvironment;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.FPVActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.activities.dialogs.AddStuffDialog;
import com.qualatec.activities.dialogs.AddToWorkbookDialog;
import com.qualatec.activities.dialogs.SelectAndManageDialog;
import com.qualatec.dao.DataProvider;
import com.qualatec.dao.Transaction;
import com.qualatec.model.Block;
import com.qualatec.model.Type;
import com.qualatec.services.QuickLinks;
import com.qualatec.tasks.SyncCallback;
import com.qualatec.util.StringUtils;
import com.qualatec.util.collections.ArrayMap;
import com.qualatec.util.events.EventBus;
import com.qualatec.util.widgets.SpringDialog;
import com.qualatec.views.BlockDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Fragment whose state is spread across the view references below and a few flags that decide
 * which path runs and how the title is chosen.
 */
public class BlockPreviewFragment extends QualatecFragment {

    private static final String LOG_TAG = "BlockPreviewFragment";
    /**
     * Request code used both for the tag editor activity and as the target request code of the tag
     * popup, so onActivityResult can tell a tag edit result from any other result.
     */
    private static final int TAG_ACTIVITY = 10000;

    private TextView alreadyAddedBtn;
    private Button springItBtn;
    private ImageView imageView;
    private TextView titleView;
    private EditText titleEdit;
    private TextView subtitleView;
    private View titleCard;
    private LinearLayout detailsContainer;
    private ProgressBar topProgress;
    private View detailsNotFound;
    private View blockContainerProgress;
    private View tagsNotebooksContainer;
    private QuickLinks quickLinks;
    private View tagsView;
    private View notebooksView;
    private View friendsView;
    /**
     * Draft block being previewed: the placeholder or lookup result on the search path, or the
     * transient note on the text path. Tag and notebook edits are applied to it and copied later
     * by saveTags and saveNotebooks.
     */
    private Block tempBlock;
    private View allView;
    /**
     * Guards initializeUI so the view lookups, listeners and intent parsing run once even though
     * both onCreateView and onResume call it.
     */
    private boolean initialized = false;
    /**
     * Set when the lookup returns, or at once on the note path. renderBlock needs it to show the
     * tags and notebooks row, and titleForBlock needs it to prefer the fetched name.
     */
    private boolean initialFetchComplete = false;
    /**
     * Set as soon as search starts; onResume prefills the selected notebook only while this is
     * still false.
     */
    private boolean didFetch = false;
    /**
     * Chooses the no-results-for-barcode message instead of the generic lookup failure message
     * when search throws.
     */
    private boolean barcodeSearch = false;
    /**
     * Set once the user taps the title and never cleared, after which titleForBlock prefers the
     * text in the title view over the block name.
     */
    private boolean titledEdited = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept because later helpers such as updateTagsUI and renderNotFound look
        // up children from it.
        allView = inflater.inflate(R.layout.block_preview_contents, container, false);
        initializeUI(allView);
        return allView;
    }

    @Override
    public void onResume() {
        super.onResume();

        QualatecApplication app = getQualatecApplication();
        // Only a logged-in user gets the UI refresh and notebook prefill; initializeUI returns at
        // once here once the initialized flag is set.
        if (app.isLoggedIn()){
            initializeUI(allView);
            // When no lookup was started, the app's selected notebook is added to the draft; on
            // the search path renderSearchResult does this once the result arrives.
            if (! didFetch){
                prefillScopedNotebook();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,  Intent data) {
        // Reconciles the draft's tags with the edited list in one transaction. Example: existing
        // [a, b] and returned [b, c] give add c and remove a, leaving [b, c].
        if (requestCode == TAG_ACTIVITY && resultCode == Activity.RESULT_OK) {
            List<String> tags = (List<String>) data.getStringArrayListExtra("tags");
            Transaction transaction = startTransaction();
            Collection<String> newItems = tags;
            Collection<String> existing = (Collection<String>)tempBlock.get("tags");
            for (String newItem : newItems) {
                if (existing == null || !existing.contains(newItem)) {
                    transaction.add(tempBlock, "tags", newItem);
                }
            }

            if (existing != null) {
                for (String existingItem : existing) {
                    if (newItems == null || !newItems.contains(existingItem)) {
                        transaction.remove(tempBlock, "tags", existingItem);
                    }
                }
            }
            transaction.commit();
            updateTagsUI();
        } else if (resultCode == Activity.RESULT_OK){
            getActivity().setResult(resultCode, data);
            finish();
        }
    }


    @Override
    protected void initializeUI(final View view) {
        if (! initialized) {
            super.initializeUI(view);
            // Both action buttons start hidden; the add button stays invisible until a path below
            // enables it, and the already-added notice appears only for a block the user already
            // has.
            alreadyAddedBtn = (TextView) view.findViewById(R.id.already_added_button);
            alreadyAddedBtn.setVisibility(View.GONE);
            springItBtn = (Button) view.findViewById(R.id.springit_button);
            springItBtn.setVisibility(View.INVISIBLE);
            topProgress = (ProgressBar) view.findViewById(R.id.top_progress);
            titleCard = view.findViewById(R.id.block_title_card);
            imageView = (ImageView) view.findViewById(R.id.block_image);
            titleView = (TextView) view.findViewById(R.id.block_title);
            subtitleView = (TextView) view.findViewById(R.id.subtitle);
            detailsContainer = (LinearLayout) view.findViewById(R.id.block_details_container);
            detailsNotFound = view.findViewById(R.id.details_not_found);
            blockContainerProgress = view.findViewById(R.id.progress);
            blockContainerProgress.setVisibility(View.GONE);
            detailsNotFound.setVisibility(View.GONE);
            titleEdit = (EditText) view.findViewById(R.id.edit_block_title);
            titleEdit.setVisibility(View.GONE);
            tagsNotebooksContainer = view.findViewById(R.id.block_tags_notebooks_container);
            tagsNotebooksContainer.setVisibility(View.GONE);
            tagsView = view.findViewById(R.id.tags_view);
            notebooksView = view.findViewById(R.id.notebooks_view);
            friendsView = view.findViewById(R.id.friends_view);
            // Quick links stay hidden until search finds a block and attaches it.
            quickLinks = new QuickLinks(null, this, view);
            quickLinks.hide();
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editTitle();
                }
            });
            // Leaving the title editor commits the edit into the title view, just like the editor
            // action below.
            titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (! b){
                        //losing focus, save it
                        saveTitle();
                    }
                }
            });
            titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    saveTitle();
                    return true;
                }
            });

            TextView tagsLabel = (TextView) tagsView.findViewById(R.id.tags_label);
            tagsLabel.setHint("Add some tags");
            tagsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editTags();
                }
            });

            notebooksView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editNotebooks();
                }
            });

            // The name falls back to the share subject. A URL is taken only when the shared text
            // itself starts with "http", and a phone number is extracted from the text only when
            // none was passed directly.
            String typeId = getIntent().getStringExtra("type");
            String name = getIntent().getStringExtra("name");
            if (TextUtils.isEmpty(name)) {
                name = getIntent().getStringExtra(Intent.EXTRA_SUBJECT);
            }
            String image = getIntent().getStringExtra("image");

            String phone = getIntent().getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
            String url = (text != null && text.startsWith("http")) ? text : null;

            if (phone == null && text != null) {
                Log.d(LOG_TAG, "Extracting phone number from extra text");
                phone = StringUtils.extractPhoneNumber(text);
                Log.d(LOG_TAG, "Phone number extracted is " + phone);
            }

            if (url == null && phone == null && text != null) {
                Log.d(LOG_TAG, "Unable to extract url or phone from text " + text);
            }

            Log.d(LOG_TAG, "name = " + name);
            Log.d(LOG_TAG, "image = " + image);
            Log.d(LOG_TAG, "url = " + url);
            Log.d(LOG_TAG, "phone = " + phone);

            // Service keys come from explicit extras first, then from the URL or phone found
            // above; see getServices.
            final List<String> services = getServices(phone, url);

            // Lookup path: an empty block of the requested type acts as a placeholder header while
            // search runs. An empty name shows "Searching...", and a name containing "barcode"
            // marks the search as a barcode lookup for the error message.
            if (services != null && !services.isEmpty()) {
                blockContainerProgress.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(name)) {
                    name = "Searching...";
                }
                else if (name.contains("barcode")){
                    barcodeSearch = true;
                }
                final Type type = Type.get(typeId);
                final Block block = type.createEmptyBlock();
                tempBlock = block;
                block.name = name;
                block.set("image", image);
                renderBlockHeader(block);
                search(services);
            } else if (name != null || text != null) {
                initialFetchComplete = true;
                final Block previewBlock = Type.Note.createEmptyBlock();
                tempBlock = previewBlock;
                previewBlock.isTransient = true;
                if (!TextUtils.isEmpty(name)) {
                    previewBlock.name = name;
                } else if (!TextUtils.isEmpty(text)) {
                    // Without a name, the title is derived from the shared text.
                    previewBlock.name = StringUtils.extractTitle(text);
                }
                if (!TextUtils.isEmpty(text)) {
                    // Plain text has its newlines turned into HTML breaks so line structure
                    // survives HTML rendering. For example "a\nb" becomes "a<br />b", while text
                    // already holding "<br", "<p>" or "<b>" is left as is.
                    if (! text.contains("<br") && !text.contains("<p>") && !text.contains("<b>")){
                        text = text.replaceAll("\n", "<br />");
                    }
                    previewBlock.set("text", text);
                }
                renderBlock(previewBlock);
                springItBtn.setEnabled(true);
                springItBtn.setVisibility(View.VISIBLE);
                springItBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Creates the real note and copies the title, text, pending tags and
                        // notebooks in one transaction. saveTitle runs first so an open title edit
                        // reaches the title view before it is read.
                        Transaction transaction = startTransaction();
                        final Block note = transaction.create(Type.Note);
                        saveTitle();
                        transaction.set(note, "name", titleView.getText().toString());
                        transaction.set(note, "text", previewBlock.get("text"));
                        saveTags(transaction, tempBlock, note);
                        saveNotebooks(transaction, tempBlock, note);
                        transaction.commit();
                        sync();
                        finish(note);
                    }
                });
            }
            // Friends stay hidden here; renderBlock fills them in the background only when social
            // features are enabled.
            friendsView.setVisibility(View.GONE);
            initialized = true;
        }
    }

    private void search(final List<String> services){
        // Marked before the lookup starts so onResume no longer prefills the notebook on this
        // path.
        didFetch = true;
        // The RPC lookup runs inside the Runnable passed to execute, and all view changes are
        // posted back with runOnUiThread.
        execute(new Runnable(){
            public void run(){
                try {
                    Log.d(LOG_TAG, "Searching for blocks with the following service keys: " + String.valueOf(services));
                    final Block block = getQualatecApplication().getRpc().lookupBlockByKeys(services);
                    if (block != null) {
                        // A null result leaves the placeholder in tempBlock, but
                        // renderSearchResult still receives null and shows the not-found panel.
                        tempBlock = block;
                    }
                    initialFetchComplete = true;
                    // For a block created by a different user, its tags and workbooks entries are
                    // stripped from the data so another creator's organisation is not shown or
                    // copied onto the user's version.
                    if (block != null && block.creator != null && ! block.creator.equals(QualatecApplication.get().getCurrentUser().uuid)){
                        if (block.getData() != null){
                            if (block.getData().containsKey("tags")){
                                block.getData().remove("tags");
                            }
                            if (block.getData().containsKey("workbooks")){
                                block.getData().remove("workbooks");
                            }
                        }
                    }
                    final Block finalBlock = block;
                    runOnUiThread(new Runnable(){
                        public void run(){
                            renderSearchResult(finalBlock);
                            if (finalBlock != null) {
                                quickLinks.setBlock(finalBlock);
                                quickLinks.show();
                            }
                        }
                    });
                }
                catch (Exception e){
                    Log.e("BlockPreview", "Error looking up block by keys", e);
                    runOnUiThread(new Runnable(){
                        public void run(){
                            blockContainerProgress.setVisibility(View.GONE);

                            final AlertDialog infoDialog = new AlertDialog.Builder(getActivity()).create();
                            String oopsMessage = getResources().getString(barcodeSearch ? R.string.no_results_for_barcode : R.string.server_lookup_failed);
                            infoDialog.setMessage(oopsMessage);
                            infoDialog.setButton("OK", new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (!isInDialog()) {
                                        getQualatecActivity().setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                }
                            });
                            infoDialog.show();
                        }
                    });
                }
            }
        });
    }

    private List<String> getServices(String phone, String url){
        List<String> services = Collections.emptyList();
        String[] servicesArray = getIntent().getStringArrayExtra("services");
        if (servicesArray != null){
            services = Arrays.asList(servicesArray);
        }
        else {
            String service = getIntent().getStringExtra("service");
            if (service == null && url != null){
                service = "global-url:" + url;
            }

           if (service == null && phone != null){
               service = "phone:" + phone;
           }

           if (service != null){
               services = Collections.singletonList(service);
           }
        }

        return services;
    }

    /**
     * Draws the header, inserts the type-specific details view at the top of the container with a
     * fade-in, and decides whether the tags and notebooks row and the friends list appear.
     */
    private void renderBlock(final Block block){
        renderBlockHeader(block);
        BlockDetails details = BlockDetails.get(getQualatecActivity(), block);

        getQualatecActivity().initializeBindings(true);
        detailsContainer.addView(details.getContentView(), 0);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        detailsContainer.startAnimation(fadeInAnimation);
        final View friendViewFinal = friendsView;
        // The tags and notebooks row is only offered once the fetch is done, the user has no
        // version of the block yet, and social features are off.
        if (initialFetchComplete && block != null && block.currentUsersVersion == null && ! QualatecApplication.get().isSocialEnabled()){
            tagsNotebooksContainer.setVisibility(View.VISIBLE);
            updateTagsUI();
            updateNotebooksUI();
        }
        else {
            tagsNotebooksContainer.setVisibility(View.GONE);
        }
        // Friends are loaded on an AsyncTask only for social-enabled sessions and blocks carrying
        // an sbr_id.
        if (QualatecApplication.get().isSocialEnabled() && block.getString("sbr_id") != null){
            new AsyncTask<Void,Void,String>(){

                @Override
                protected String doInBackground(Void... voids) {
                    FragmentUtils.addFriendsForBlock(getActivity(), friendViewFinal, block);
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Sets the thumbnail and title, and shows a "from" subtitle only when the creator's username
     * is known.
     */
    private void renderBlockHeader(final Block block){
        getQualatecApplication().getImageLibrary().setThumbnail(getQualatecActivity(), imageView, block);
        titleView.setText(titleForBlock(block));
        if (block.creatorUsername != null) {
            subtitleView.setText("from " + block.creatorUsername);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the lookup outcome on the UI thread: null shows the not-found panel; otherwise it
     * sets up either the already-added notice or the add button, then renders the block.
     */
    private void renderSearchResult(final Block block){
        blockContainerProgress.setVisibility(View.GONE);
        if (block != null){
            // Keys sent to springit are the block's metadata services with its uuid placed first.
            // For example, uuid "u1" and services ["k1"] give ["u1", "k1"].
            final ArrayList<String> foundServices;
            if (block.get("metadata.services") != null){
                foundServices = new ArrayList<String>((List<String>)block.get("metadata.services"));
            }
            else {
                foundServices = new ArrayList<String>();
            }
            if (block.uuid != null){
                foundServices.add(0, block.uuid);
            }

            // A non-null currentUsersVersion means the user already has this block, so the add
            // button is replaced by a notice that opens that version.
            if (block.currentUsersVersion != null){
                alreadyAddedBtn.setText(Html.fromHtml(getString(R.string.already_added_notice)));
                alreadyAddedBtn.setVisibility(View.VISIBLE);
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                alreadyAddedBtn.startAnimation(fadeInAnimation);
                topProgress.setVisibility(View.GONE);
                springItBtn.setVisibility(View.GONE);
                alreadyAddedBtn.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View view){

                        // On large tablets any hosting dialog is dismissed before the full view
                        // opens; on other devices the activity is given result code 100 and closed
                        // first.
                        if (SpringEnvironment.isHoneycombTabletOrBetter()){
                            if (isInDialog()){
                                dismiss();
                            }
                            FPVActivity.show(getQualatecActivity(), block.currentUsersVersion);
                        }
                        else {
                            getActivity().setResult(100);
                            finish();
                            FPVActivity.show(getQualatecActivity(), block.currentUsersVersion);
                        }
                    }
                });
            }
            else{
                // Not yet added: the selected notebook is prefilled and the add button fades in.
                prefillScopedNotebook();
                springItBtn.setEnabled(true);
                springItBtn.setVisibility(View.VISIBLE);
                topProgress.setVisibility(View.GONE);
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                springItBtn.startAnimation(fadeInAnimation);
                springItBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String lowerTypeName = block.type.getDisplayName().toLowerCase();
                        getQualatecActivity().showProgressSpinner("Adding", "Adding " + lowerTypeName + " to your system");
                        Log.d(LOG_TAG, "Springing block with services " + String.valueOf(foundServices));
                        execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // springit returns the created block. The app then syncs so
                                    // the local database holds it before the result is read back
                                    // on the UI thread.
                                    final Block result = getQualatecApplication().getRpc().springit(foundServices);
                                    if (result != null) {
                                        getQualatecActivity().sync(new SyncCallback() {
                                            @Override
                                            public void onSuccess() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Prefers the synced local copy; if sync did not
                                                        // bring it in, the RPC result is used and marked
                                                        // non-transient.
                                                        Block block = DataProvider.getDb().getBlock(result.uuid);
                                                        if (block == null){
                                                            block = result;
                                                            result.isTransient = false;
                                                        }
                                                        if (block != null) {
                                                            //need to set the correct title
                                                            String calculatedTitle = titleForBlock(result);
                                                            if (calculatedTitle != null && !calculatedTitle.equals(block.name)) {
                                                                Transaction tx = startTransaction();
                                                                tx.set(block, "name", calculatedTitle);
                                                                tx.commit();
                                                            }
                                                            //saving the tags if there are any pending ones.
                                                            saveTags(null, tempBlock, block);
                                                            saveNotebooks(null, tempBlock, block);
                                                            // When a workbook is selected in the app, the new
                                                            // block is also added to it.
                                                            if (QualatecApplication.get().getSelectedWorkbook() != null){
                                                                Transaction tx = new Transaction(getActivity(), DataProvider.getDb());
                                                                tx.addToSelectedWorkbook(block);
                                                                tx.commit();
                                                            }
                                                        }
                                                        // Announces one created block on the event bus
                                                        // before the screen closes.
                                                        EventBus.publish(new ArrayMap("subject", "spring.block.created", "count", 1));
                                                        finish(block);
                                                        getQualatecActivity().stopProgressSpinner();
                                                    }
                                                });
                                            }

                                            // A sync failure only stops the spinner, checking
                                            // first that the activity is still attached.
                                            @Override
                                            public void onError(Exception e) {
                                                QualatecActivity qualatecActivity = getQualatecActivity();
                                                if (qualatecActivity != null) {
                                                    qualatecActivity.stopProgressSpinner();
                                                }
                                            }
                                        });
                                    } else {
                                        // A null springit result shows a retry message naming the
                                        // block type in lower case.
                                        getQualatecActivity().stopProgressSpinner();
                                        SpringDialog.ok(getQualatecActivity(), "Couldn't find " + lowerTypeName + ", please try again");
                                    }

                                } catch (Exception e) {
                                    getQualatecActivity().stopProgressSpinner();
                                    Log.e("BlockPreview", "Error springing block", e);
                                }
                            }
                        });
                    }
                });
            }

            renderBlock(block);
        }
        else {
            renderNotFound();
        }
    }



    /**
     * Switches to the already-added notice that opens the user's existing version, using the same
     * device-dependent navigation as renderSearchResult, and hides the add button.
     */
    private void renderAlreadyAddedButton(final Block block){
        alreadyAddedBtn.setText(Html.fromHtml(getString(R.string.already_added_notice)));
        alreadyAddedBtn.setVisibility(View.VISIBLE);
        alreadyAddedBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){

                if (SpringEnvironment.isHoneycombTabletOrBetter()){
                    if (isInDialog()){
                        dismiss();
                    }
                    FPVActivity.show(getQualatecActivity(), block.currentUsersVersion);
                }
                else {
                    getActivity().setResult(100);
                    finish();
                    FPVActivity.show(getQualatecActivity(), block.currentUsersVersion);
                }
            }
        });
        springItBtn.setVisibility(View.GONE);
    }

    /**
     * Returns the new block's uuid as the activity result. In dialog mode it also closes the
     * launching dialog, found by the tag "nearByDialog" or else "searchOrCreateFragmentDialog",
     * and dismisses itself.
     */
    private void finish(final Block result) {
        Intent intent = new Intent();
        intent.putExtra("uuid", result.uuid);
        getQualatecActivity().setResult(Activity.RESULT_OK, intent);

        if (isInDialog()) {
            Fragment launchingFragment = getActivity().getSupportFragmentManager().findFragmentByTag("nearByDialog");
            if (launchingFragment == null){
                launchingFragment = getActivity().getSupportFragmentManager().findFragmentByTag("searchOrCreateFragmentDialog");
            }
            if (launchingFragment != null && launchingFragment instanceof DialogFragment){
                ((DialogFragment)launchingFragment).dismiss();
            }

            dismiss();

            // Content that arrived through a share intent does not open the full view afterwards;
            // every other launch does.
            if (getIntent().getAction() == null || ! getIntent().getAction().equals(Intent.ACTION_SEND)){
                FPVActivity.show(getQualatecActivity(), result.uuid);
            }

        } else {
            finish();
        }
    }

    /**
     * Replaces the preview with the not-found panel, whose create button opens the generic add
     * dialog.
     */
    private void renderNotFound(){
        springItBtn.setVisibility(View.GONE);
        titleCard.setVisibility(View.GONE);
        detailsNotFound.setVisibility(View.VISIBLE);
        View view = allView.findViewById(R.id.details_not_found_create_button);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                (new AddStuffDialog(getQualatecActivity())).show();

            }
        });
    }


    private String titleForBlock(Block block) {
        saveTitle();
        List<Map> sources = (List<Map>)block.get("metadata.sources");
        boolean blockHasDomainNameTitle = false;
        if (sources != null && !sources.isEmpty()){
            for(int i = 0; i<sources.size(); i++){
                String url = (String) sources.get(i).get("url");
                String s = (String) sources.get(i).get("name");

                if (url != null && block != null && block.name != null  && url.contains(block.name)){
                    blockHasDomainNameTitle = true;
                    break;
                }
            }

        }
        if (blockHasDomainNameTitle &&
            titleView.getText() != null && ! TextUtils.isEmpty(titleView.getText())){
            return titleView.getText().toString();
        }
        else if (didFetch && initialFetchComplete && !titledEdited){
            return block.name;
        }
        else if (titleView.getText() != null && !TextUtils.isEmpty(titleView.getText()) && ! titleView.getText().toString().equals(block.name) && ! titledEdited){
            return titleView.getText().toString();
        }


        // After a user edit, the non-empty shown title is used; in every remaining case the block
        // name is returned.
        if (titledEdited && titleView.getText() != null && !TextUtils.isEmpty(titleView.getText()))
            return titleView.getText().toString();


        return block.name;
    }

    /**
     * Swaps the title view for the editor, pre-filled from titleForBlock. This happens only when a
     * draft exists and the editor is not already open, so repeated taps do nothing.
     */
    private void editTitle(){
        titledEdited = true;
        // saveTitle inside titleForBlock does nothing here because the editor is still hidden at
        // this point.
        if (tempBlock != null && titleEdit.getVisibility() == View.GONE){
            titleView.setVisibility(View.GONE);
            titleEdit.setText(titleForBlock(tempBlock));
            titleEdit.setVisibility(View.VISIBLE);
            titleEdit.requestFocus();
            getQualatecActivity().showKeyboard(titleEdit);
        }
    }

    /**
     * Acts only while the editor is visible, so calls from focus loss, the editor action and
     * titleForBlock are safe to repeat. The edit lives only in the title view text until an add
     * action reads it.
     */
    private void saveTitle(){
        if (titleEdit.getVisibility() == View.VISIBLE){
            Block block = tempBlock;
            String newTitle = titleEdit.getText().toString();
            if (newTitle != null && ! newTitle.equals(block.name)){
                //save
                titleView.setText(newTitle);
            }
            titleView.setVisibility(View.VISIBLE);
            titleView.setTextAppearance(getActivity(), R.style.block_title);

            titleEdit.setVisibility(View.GONE);
            getQualatecActivity().hideKeyboard(titleEdit);
        }
    }


    /**
     * Shows the draft's tags joined by ", ", for example [a, b] as "a, b", or clears the label
     * when there are none.
     */
    private void updateTagsUI(){
        List<String> tags = (List<String>)tempBlock.getTags().get("tag");

        TextView tagsLabel = (TextView) allView.findViewById(R.id.tags_label);
        if (! tags.isEmpty()){
            tagsLabel.setText(TextUtils.join(", ", tags));
        }
        else {
            tagsLabel.setText("");
        }
    }


    /**
     * Joins the non-null workbook names with ", " and leaves no separator after the last list
     * entry. For example, workbooks A, B, C show as "A, B, C".
     */
    private void updateNotebooksUI(){
        List<Block> workbooks = (List<Block>)tempBlock.get("workbooks");
        TextView notebooksLabel = (TextView) allView.findViewById(R.id.notebooks_label);
        if (workbooks != null && !workbooks.isEmpty()){
            String workbooksTitles = "";
            for (Block workbook: workbooks){
                if (workbook != null){
                    workbooksTitles += workbook.name + (workbooks.indexOf(workbook) == workbooks.size() - 1 ? "" : ", ");
                }
            }
            notebooksLabel.setText(workbooksTitles);
        }
        else{
            notebooksLabel.setText("");
        }
    }

    /**
     * Opens the tag editor with the draft's current tags. Large tablets get a popup fragment that
     * targets this fragment with TAG_ACTIVITY; other devices start an activity for the result.
     * Both return to onActivityResult.
     */
    private void editTags(){
        Intent intent = new Intent("com.springpartners.qualatec.TAGS");
        intent.putExtra("label", "Tags");
        intent.putStringArrayListExtra("tags", new ArrayList((Collection)tempBlock.getTags().get("tag")));
        if (SpringEnvironment.isHoneycombTabletOrBetter()){
            TagListFragment tagListFragment = new TagListFragment();
            tagListFragment.setShowAsPopup(true);
            tagListFragment.setIntent(intent);
            tagListFragment.setTargetFragment(this, TAG_ACTIVITY);
            tagListFragment.show(getFragmentManager(), "TagListFragmentDialog");
        }
        else {
            startActivityForResult(intent, TAG_ACTIVITY);
        }
    }

    /**
     * The notebook dialog edits tempBlock directly. Its OnDone callback reopens the dialog, and
     * closing it refreshes the notebook label.
     */
    private void editNotebooks(){
        SelectAndManageDialog dialog = new AddToWorkbookDialog(getQualatecActivity(), tempBlock);
        dialog.setOnDone(new SelectAndManageDialog.OnDone(){
            @Override
            public void run() {
                editNotebooks();
            }
        });
        dialog.setOnDialogDone(new SelectAndManageDialog.OnDialogDone() {
            @Override
            public void run() {
                updateNotebooksUI();
            }
        });
        dialog.show();
    }

    /**
     * Adds every tag of the source block to the destination. When a transaction is passed, the
     * caller commits it; otherwise one is created and committed here. Nothing happens when there
     * are no tags.
     */
    private void saveTags(Transaction tx, Block originalBlock, Block destinationBlock){
        //if block had tags, save the new tags
        List<String> tags = (List<String>)originalBlock.getTags().get("tag");
        if (tags != null && ! tags.isEmpty()){
            boolean hasTransaction = tx != null;
            if (!hasTransaction)
                tx = startTransaction();

            for(String tag: tags){
                tx.add(destinationBlock, "tags", tag);
            }

            if (!hasTransaction)
                tx.commit();
        }
    }

    /**
     * Adds the source block's notebooks to the destination by uuid, skipping null entries, with
     * the same transaction ownership rule as saveTags.
     */
    private void saveNotebooks(Transaction tx, Block originalBlock, Block destinationBlock){
        List<Block> workbooks = (List<Block>)originalBlock.get("workbooks");
        if (workbooks != null && ! workbooks.isEmpty()){
            boolean hasTransaction = tx != null;
            if (!hasTransaction) {
                tx = startTransaction();
            }
            for(Block workbook: workbooks){
                if (workbook != null){
                    tx.add(destinationBlock, "workbooks",workbook.uuid);
                }
            }
            if (!hasTransaction)
                tx.commit();
        }
    }

    /**
     * Adds the app's currently selected workbook to the draft so it is preselected, but only when
     * both a draft and a selection exist.
     */
    private void prefillScopedNotebook(){
        if (tempBlock != null && QualatecApplication.get().getSelectedWorkbook() != null){
            tempBlock.add("workbooks", QualatecApplication.get().getSelectedWorkbook());
            updateNotebooksUI();
        }
    }

}
