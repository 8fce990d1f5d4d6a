/*
 * onCreate pulls the page address out of the shared text. onCreateView wires every control and
 * shows either a sign-in prompt or a progress spinner. onActivityCreated then starts the look-up
 * and hands its outcome to SpringItLoadCallback, and refresh shows the item held in block. The
 * static helpers take the fragment as an argument so the listener and callback objects built here
 * can drive it: they edit block in memory, spring it in the background and report success, failure
 * or errors from any thread.
 */
package com.qualatec.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.adapters.MediaPagerAdapter;
import com.qualatec.daos.Transaction;
import com.qualatec.models.BlockLink;
import com.qualatec.models.block.Block;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves a page shared into the app ("spring it"): the shared URL is looked up, shown with its
 * media, title, text, notebooks and tags, and springed into the user's items on the server.
 */
public class SpringItFragment extends QualatecFragment {

    /**
     * Starts as the whole EXTRA_TEXT and is narrowed to its first http(s) word in onCreate; it is
     * null when the intent carries no text.
     */
    String sharedUrl;
    /**
     * Null until the look-up result arrives; springIt and onInputChanged do nothing while it is
     * null, and refresh and the update methods need it set.
     */
    Block block;
    // Set once the user changes the looked-up item here; the changes are then copied onto the
    // springed item after its sync.
    boolean springing;

    private View loadingNotLoggedIn;
    private View loadingProgress;
    private View previewContainer;
    private TextView typeIcon;
    private TextView titleText;
    private TextView subtitleText;
    private ViewPager mediaSlide;
    private MediaPagerAdapter mediaAdapter;
    private TextView mediaCount;
    private TextView notebooksButton;
    private TextView tagsButton;
    private EditText detailTitle;
    private EditText detailText;
    private Button springItButton;
    private View springItProgress;
    /**
     * Starts empty, so chooseMedia does nothing before refresh replaces the list with the item's
     * assets.
     */
    private List<BlockLink> mediaItems = new ArrayList<BlockLink>();

    /**
     * Copies the edited title and text into the looked-up item.
     */
    static void onInputChanged(SpringItFragment fragment) {
        // With no item yet, an edit is not stored.
        if (fragment.block != null) {
            fragment.block.setProperty("name", fragment.detailTitle.getText().toString());
            fragment.block.setProperty("description", fragment.detailText.getText().toString());
            // This also turns true while refresh fills the fields, and refresh clears it again at
            // its end.
            fragment.springing = true;
        }
    }

    /**
     * Opens the media selector over the item's media; closing it applies the selection.
     */
    static void chooseMedia(SpringItFragment fragment) {
        // There is nothing to choose before the look-up, or for an item without media.
        if (fragment.mediaItems.isEmpty()) {
            return;
        }
        MediaSelectorFragment selector = new MediaSelectorFragment();
        selector.setMediaItems(fragment.mediaItems);
        // In dialog mode the selector shows over this screen, and its dismiss listener fires
        // whether or not the dialog ever showed.
        selector.setDialogMode(true);
        selector.setDismissListener(new SpringItActionCallback(fragment));
        selector.show(fragment.getFragmentManager(), "mediaSelector");
    }

    /**
     * The Spring it button: the server springs the item from its ids and the shared URL, then the
     * sync brings it in (SyncResultCallback).
     */
    static void springIt(SpringItFragment fragment) {
        // Ignored until the look-up has produced an item.
        if (fragment.block == null) {
            return;
        }
        // The button is disabled first so that a second tap cannot start another spring while this
        // one runs.
        fragment.springItButton.setEnabled(false);
        fragment.springItButton.setText(R.string.button_spring_it_springing);
        fragment.springItProgress.setVisibility(View.VISIBLE);
        // There are at most three entries: the uuid, an optional sbr id and the shared address.
        // For example, an item with sbr_id 42 gives the uuid, "sbr:42" and the address, in that
        // order.
        List urls = new ArrayList(3);
        urls.add(fragment.block.uuid);
        if (!TextUtils.isEmpty(fragment.block.getStringOrEmpty("sbr_id"))) {
            urls.add("sbr:" + fragment.block.getStringOrEmpty("sbr_id"));
        }
        urls.add(fragment.sharedUrl);
        // Runs on the host activity's background runner, wrapped by runInBackground.
        fragment.runInBackground(new SpringItSyncTask(fragment, urls));
    }

    /**
     * Once saved, the button offers to see the item at home.
     */
    static void onSaveSuccess(SpringItFragment fragment) {
        fragment.springItProgress.setVisibility(View.GONE);
        fragment.springItButton.setEnabled(true);
        fragment.springItButton.setText(R.string.button_spring_it_see_yours);
        // This listener replaces the spring listener, so a later tap goes home instead of
        // springing again.
        fragment.springItButton.setOnClickListener(new HomeClickListener(fragment));
    }

    /**
     * Restores the button so the user can try again with the same item.
     */
    static void onSaveFailure(SpringItFragment fragment) {
        fragment.springItProgress.setVisibility(View.GONE);
        fragment.springItButton.setEnabled(true);
        fragment.springItButton.setText(R.string.button_spring_it);
    }

    /**
     * May be called from a background thread; the error is shown on the UI thread.
     */
    static void onSpringError(SpringItFragment fragment, Exception error) {
        fragment.runOnUi(new SpringItErrorToast(fragment, error));
    }

    /**
     * Wraps the address in an Exception so that a failed look-up takes the same error path as a
     * failed spring.
     */
    static void handleLoadError(SpringItFragment fragment, String url) {
        onSpringError(fragment, new Exception("Could not look up " + url));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first http(s) word of the shared text is the page; other text is kept whole.
        String text = getLaunchIntent().getStringExtra(Intent.EXTRA_TEXT);
        sharedUrl = text;
        if (text != null) {
            for (String word : text.split("\\s+")) {
                if (word.startsWith("http://") || word.startsWith("https://")) {
                    sharedUrl = word;
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.spring_it_fragment, container, false);
        setupDialog(root);
        root.findViewById(R.id.spring_it_fragment_dialog_workaround).setOnClickListener(new DismissClickListener(this));
        loadingNotLoggedIn = root.findViewById(R.id.spring_it_fragment_loading_not_logged_in);
        loadingNotLoggedIn.setOnClickListener(new HomeClickListener(this));
        loadingProgress = root.findViewById(R.id.spring_it_fragment_loading_progress);
        previewContainer = root.findViewById(R.id.spring_it_fragment_preview_container);
        typeIcon = (TextView) root.findViewById(R.id.spring_it_fragment_type_icon);
        titleText = (TextView) root.findViewById(R.id.spring_it_fragment_title);
        subtitleText = (TextView) root.findViewById(R.id.spring_it_fragment_subtitle);
        mediaSlide = (ViewPager) root.findViewById(R.id.spring_it_fragment_media_slide);
        mediaCount = (TextView) root.findViewById(R.id.spring_it_fragment_media_slide_count);
        root.findViewById(R.id.spring_it_fragment_media_slide_choose_media).setOnClickListener(new SpringItRetryClickListener(this));
        notebooksButton = (TextView) root.findViewById(R.id.spring_it_fragment_notebooks);
        notebooksButton.setOnClickListener(new ShareClickListener(this));
        tagsButton = (TextView) root.findViewById(R.id.spring_it_fragment_tags);
        tagsButton.setOnClickListener(new TagEditClickListener(this));
        detailTitle = (EditText) root.findViewById(R.id.spring_it_fragment_detail_title);
        detailTitle.addTextChangedListener(new SpringItEditTextWatcher(this));
        detailText = (EditText) root.findViewById(R.id.spring_it_fragment_detail_text);
        detailText.addTextChangedListener(new SpringItTextWatcher(this));
        springItButton = (Button) root.findViewById(R.id.spring_it_fragment_spring_it);
        springItButton.setOnClickListener(new SpringItCloseClickListener(this));
        springItProgress = root.findViewById(R.id.spring_it_fragment_spring_it_progress);
        // Until refresh runs, the spring button is disabled and the preview is hidden, so springIt
        // cannot be reached before an item exists.
        springItProgress.setVisibility(View.GONE);
        springItButton.setEnabled(false);
        previewContainer.setVisibility(View.GONE);

        // Springing needs an account: a signed-out user is offered the home screen instead.
        boolean loggedIn = getApp().isLoggedIn();
        loadingNotLoggedIn.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        loadingProgress.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        return root;
    }

    /**
     * The look-up starts once the dialog holds the view; a failure that comes back at once, before
     * the dialog shows, still closes the screen (QualatecFragment.dismiss).
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Signed-out users get no look-up, so the prompt set in onCreateView stays.
        if (getApp().isLoggedIn()) {
            // Only the shared address is given to lookup, with every other argument false or null;
            // trackTask pairs the task with the callback that receives its outcome.
            getQualatecActivity().trackTask(getApp().getDataCache().lookup(false, sharedUrl, null, null, null, null, null),
                    new SpringItLoadCallback(this));
        }
    }

    /**
     * Shows the looked-up item; its first medium is the primary one and every medium is kept.
     */
    final void refresh() {
        loadingProgress.setVisibility(View.GONE);
        previewContainer.setVisibility(View.VISIBLE);
        typeIcon.setText(getApp().getTaskQueue().getTypeIconText(block.type));
        titleText.setText(block.displayTitle());
        subtitleText.setText(sharedUrl);
        // Every medium starts selected, so none is dropped unless the user deselects it.
        mediaItems = block.getNonEmptyAssets();
        for (BlockLink link : mediaItems) {
            link.selected = true;
        }
        if (!mediaItems.isEmpty()) {
            // Only the first medium becomes primary: an item with three media shows all three,
            // with the first one as the image.
            mediaItems.get(0).primary = true;
        }
        // The adapter has to exist before updateMediaSelection, which hands the selected media to
        // it.
        mediaAdapter = new MediaPagerAdapter(getQualatecActivity(), block, mediaSlide);
        mediaAdapter.callback = new SpringItRetryCallback(this);
        mediaSlide.setAdapter(mediaAdapter);
        updateMediaSelection();
        // Each setText reports to onInputChanged, which stores both fields, so both are read first.
        String name = block.name;
        String description = block.getStringOrEmpty("description");
        detailTitle.setText(name);
        detailText.setText(description);
        updateNotebooksButton();
        updateTagsButton();
        springItButton.setEnabled(true);
        // Filling the fields above is not a change by the user.
        springing = false;
    }

    /**
     * The primary medium becomes the item's image; the selected media are shown in the slide.
     */
    final void updateMediaSelection() {
        List<BlockLink> selected = new ArrayList<BlockLink>();
        for (BlockLink link : mediaItems) {
            // If several links are marked primary, the last one in the list sets the image.
            if (link.primary) {
                block.setProperty("image", link.getUrl());
            }
            if (link.selected) {
                selected.add(link);
            }
        }
        mediaAdapter.setItems(selected);
        // The count covers only the selected media, so it shows 2 after one of three is
        // deselected.
        mediaCount.setText(String.valueOf(selected.size()));
    }

    final void updateNotebooksButton() {
        List<String> names = new ArrayList<String>();
        // getWorkbooks is raw-typed, so each entry is cast to Block.
        for (Object notebook : block.getWorkbooks()) {
            names.add(((Block) notebook).displayTitle());
        }
        // With no notebooks the leave-unfiled title is shown; two notebooks show their titles
        // joined by a comma and a space.
        notebooksButton.setText(names.isEmpty() ? getString(R.string.title_leave_unfiled) : TextUtils.join(", ", names));
    }

    final void updateTagsButton() {
        // An item with no tags leaves the button text empty.
        tagsButton.setText(TextUtils.join(", ", block.getRawList("tags")));
    }

    /**
     * Copies what the user changed here (title, text, image, tags, notebooks) onto the synced
     * item; the caller flushes the transaction.
     */
    final void copyBlockData(Transaction transaction, Block from, Block to) {
        transaction.setProperty(to, "name", from.name);
        transaction.setProperty(to, "description", from.getStringOrEmpty("description"));
        // An item with no image makes no image call, so the target's image is left as it is.
        if (!TextUtils.isEmpty(from.getImage())) {
            transaction.setProperty(to, "image", from.getImage());
        }
        for (Object tag : from.getRawList("tags")) {
            transaction.addProperty(to, "tags", tag);
        }
        for (Object notebook : from.getWorkbooks()) {
            transaction.attachWorkbook((Block) notebook, to);
        }
    }

    /**
     * Sends the copied changes to the server; SpringItSaveCallback reports the outcome.
     */
    final void springBlock() {
        Log.d("SpringItFragment", "Syncing the springed item " + block.uuid);
        // This method starts no work itself; the outcome reaches this fragment through the
        // SpringItSaveCallback attached to the host activity.
        getQualatecActivity().attachListener(new SpringItSaveCallback(this));
    }
}
