/*
 * Builds and drives a full-screen detail view for one content item, from either a loaded Block or
 * a lighter BlockPreviewModel. The host first calls the setters for the activity, listener, block
 * or preview, notebook uuid and preview flag, then calls bindViews, which finds the inflated child
 * views and wires them. bindViews fills the title card, rating, reminders, intent bar, media
 * pager, details view, quick links, comment feed, toolbar, notebooks and tags. User actions are
 * forwarded to the BlockViewCallbacks listener through static helpers that do nothing while no
 * listener is set. Editing controls appear only when BlockUtils.isOwnedByCurrentUser accepts the
 * block, and most getters prefer the preview over the block when both are set.
 */
package com.qualatec.views;

import android.app.AlertDialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.IdUtils;
import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.FeedListAdapter;
import com.qualatec.adapters.MediaPagerAdapter;
import com.qualatec.alarms.QuickLinksView;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.NotebookPreviewDao;
import com.qualatec.fragments.QualatecFragment;
import com.qualatec.fragments.TextEditorFragment;
import com.qualatec.models.BlockFieldModel;
import com.qualatec.models.BlockMetadataModel;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.TagModel;
import com.qualatec.models.block.AlertItem;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.models.block.NotebookBlock;
import com.qualatec.util.BlockMetadataUtils;
import com.qualatec.util.BlockUtils;
import com.qualatec.util.ExceptionHandler;
import com.qualatec.util.ObjectUtils;
import com.qualatec.util.PairCallback;
import com.qualatec.util.StringUtils;
import com.qualatec.util.UiUtils;
import com.qualatec.util.widgets.RoundedImageView;
import com.qualatec.util.widgets.SpringVerticalScrollView;
import com.qualatec.views.blockdetails.BlockDetailsView;
import com.qualatec.views.blockdetails.ChecklistDetailsView;
import com.viewpagerindicator.CirclePageIndicator;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A View that encapsulates and coordinates the individual parts of a full-screen view (aka a
 * focus detail). It can also be displayed in preview mode.
 */
public class SpringFPV extends RelativeLayout {
    
    /**
     * Tag used by the Log calls in bindViews and springBlock.
     */
    static String logTag = "Qualatec-SpringFPV";
    
    private SpringRatingIndicatorView ratingBar;

    private Context context;
    
    /**
     * Receives the forwarded user actions; it may stay null, so every notify helper below checks
     * it first.
     */
    BlockViewCallbacks listenerAdapter;
    
    /**
     * bindViews and the comment helpers use this activity for the navigator, the current notebook,
     * the layout inflater, task tracking and toasts, so it must be set before bindViews runs.
     */
    QualatecActivity activity;
    private QualatecFragment fragment;
    
    /**
     * When true, bindViews hides the avatar, notebook note, lock icon, intent bar, feed and
     * toolbar.
     */
    private boolean displayAsPreview;
    
    // Data
    Block block;
    /**
     * When non-null, the uuid, title, type, owner, username, notebook name and notebook uuid
     * getters read this instead of block.
     */
    BlockPreviewModel blockPreview;
    /**
     * Notebook context used to look up the notebook for attribution, name and public state, and to
     * scope the feed adapter.
     */
    String notebookUuid;
    
    NotebookPreviewDao dataAccess;

    // Title card
    private RoundedImageView avatar;
    private View lockIcon;
    private View intentBar;
    private TextView titleText;
    /**
     * Visible only while the title is being edited: focusTitleEdit shows it and commitTitle hides
     * it again.
     */
    EditText titleEdit;
    
 // Heart button in toolbar
    private TextView heartButton;

    private View remindersIcon;
    private TextView remindersCount;
    
    // Media slider
    private SpringViewPager mediaPager;
    private MediaPagerAdapter mediaAdapter;
    private CirclePageIndicator mediaPageIndicator;

    private SpringVerticalScrollView scrollView;
    
    // Details container
    private ViewGroup detailsContainer;
    /**
     * Stays null when there is no block; if creating it throws, it keeps whatever value it had
     * before that bind.
     */
    BlockDetailsView blockDetailsView;
    
    private QuickLinksView quickLinks;
    private View quickLinksSeparator;
    
    // Feed view container
    private ViewGroup feedContainer;
    private Spinner feedTitleSpinner;
    /**
     * The feed fields in this group are assigned only when bindViews takes its feed branch;
     * otherwise they stay null, and loadFeedItems and showFeedItems dereference them.
     */
    LinearLayout feedItemsContainer;
    TextView feedEmptyText;
    View feedEmptySeparator;
    ProgressBar feedProgressBar;
    FeedListAdapter feedAdapter;
    LinearLayout feedLoadingView;
    
    // Toolbar container
    View toolbar;
    View toolbarShadow;
    
    /**
     * Shown only while the toolbar is hidden and the caller asks for it, as decided in
     * setToolbarVisible.
     */
    View doneButton;
    
    View reviewText;
    View commentContainer;
    EditText commentText; // Header comment text field when submitting a comment

    View optionsContainer;
    View optionsMenu;
    
    int[] locationOnScreen = new int[2];

    /**
     * Set by startFeedLoading and cleared once showFeedItems has rebuilt the list.
     */
    boolean feedLoading = false;

    /**
     * Mirrors the last value passed to setHeartButtonSelected.
     */
    boolean heartSelected;
    
    /**
     * Registered on the feed adapter in bindViews before the first reload.
     */
    private DataSetObserver adapterObserver = new ViewDataObserver(this);

    /**
     * Passes the options menu view itself to the listener's onOptionsClicked.
     */
    static void showOptionsMenu(SpringFPV fpv) {
        if (fpv.listenerAdapter != null) {
            fpv.listenerAdapter.onOptionsClicked(fpv.optionsMenu);
        }
    }

    /**
     * Rating taps are reported as onSelectionChanged.
     */
    static void notifyRatingClicked(SpringFPV fpv) {
        if (fpv.listenerAdapter != null) {
            fpv.listenerAdapter.onSelectionChanged();
        }
    }

    /**
     * Reminder taps are reported as onItemsReordered.
     */
    static void notifyRemindersClicked(SpringFPV fpv) {
        if (fpv.listenerAdapter != null) {
            fpv.listenerAdapter.onItemsReordered();
        }
    }

    /**
     * Rebuilds the feed item views from the adapter; own comments get edit and delete handlers.
     */
    static void showFeedItems(SpringFPV fpv) {
        // The load has finished, so the spinner goes away and the flag drops before the list is
        // rebuilt.
        fpv.feedProgressBar.setVisibility(View.GONE);
        fpv.feedLoading = false;
        // The empty text and its separator show only when the adapter has zero items; the items
        // container is made visible in both cases.
        boolean isEmpty = fpv.feedAdapter.getCount() == 0;
        fpv.feedEmptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        fpv.feedEmptySeparator.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        fpv.feedItemsContainer.setVisibility(View.VISIBLE);
        // Old item views are cleared first so a repeated call does not append a second copy of the
        // list.
        fpv.feedItemsContainer.removeAllViews();
        for (int i = 0; i < fpv.feedAdapter.getCount(); i++) {
            View itemView = fpv.feedAdapter.getView2(i, fpv.feedItemsContainer);
            AlertItem item = (AlertItem) fpv.feedAdapter.getItem(i);
            // The tag holds the item's adapter position, so handlers reading it can map a view
            // back to its feed item; the positions run from 0 to one less than the adapter count.
            itemView.setTag(Integer.valueOf(i));
            // Only items whose second description is "block/comment" can get edit and delete
            // handlers; other feed items stay inert.
            if (item.getDescription2().equals("block/comment")) {
                String userUuid = QualatecApplication.getInstanceLegacy().getUserUuid();
                // Edit and delete handlers are attached only when one of the comment's users has
                // the current user's uuid. ObjectUtils.equals lets a missing "uuid" entry compare
                // without throwing.
                for (Map user : (List<Map>) item.getUsers()) {
                    if (ObjectUtils.equals(user.get("uuid"), userUuid)) {
                        itemView.setOnClickListener(new ItemClickListener(fpv, item));
                        itemView.setOnCreateContextMenuListener(new ContextMenuListener(fpv, item));
                    }
                }
            }
            fpv.feedItemsContainer.addView(itemView);
        }
        // The loading row is dropped at the end; ViewGroup.removeView leaves the container
        // unchanged when that row is not a child.
        fpv.feedItemsContainer.removeView(fpv.feedLoadingView);
    }

    static void editComment(SpringFPV fpv, AlertItem comment) {
        // Editing needs a connection; without one only a toast appears. Otherwise a text editor
        // dialog opens with the comment's current message, and FpvCommentSaver receives its
        // result.
        if (!QualatecApplication.getInstanceLegacy().isNetworkConnected()) {
            Toast.makeText(fpv.activity, "A network connection is necessary to edit comments.", Toast.LENGTH_SHORT).show();
        } else {
            TextEditorFragment editor = TextEditorFragment.newInstance(fpv.getResources()
                    .getString(R.string.title_edit_comment), comment.getMessage(), "", 5);
            editor.setListener(new FpvCommentSaver(fpv, comment));
            UiUtils.showDialogFragment(fpv.activity, editor, 0);
        }
    }

    /**
     * Forwards the changed block to the listener's onNotebookChanged.
     */
    static void notifyBlockChanged(SpringFPV fpv, Block changedBlock) {
        if (fpv.listenerAdapter != null) {
            fpv.listenerAdapter.onNotebookChanged(changedBlock);
        }
    }

    /**
     * Shows or hides the toolbar; the done button is only shown while the toolbar is hidden.
     */
    static void setToolbarVisible(SpringFPV fpv, boolean visible, boolean showDoneButton) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        fpv.toolbar.setVisibility(visibility);
        fpv.toolbarShadow.setVisibility(visibility);
        // Example: visible false with showDoneButton true gives toolbar GONE and done VISIBLE;
        // visible true gives done GONE whatever showDoneButton is.
        fpv.doneButton.setVisibility(visible || !showDoneButton ? View.GONE : View.VISIBLE);
    }

    /**
     * Back taps are reported as onClose.
     */
    static void notifyBackClicked(SpringFPV fpv) {
        if (fpv.listenerAdapter != null) {
            fpv.listenerAdapter.onClose();
        }
    }

    static void deleteComment(SpringFPV fpv, AlertItem comment) {
        // Like editComment, this needs a connection. When connected, the task from getFeedItem for
        // the comment's uuid is tracked by the activity, with FpvSaveCallback handling the
        // outcome.
        if (!QualatecApplication.getInstanceLegacy().isNetworkConnected()) {
            Toast.makeText(fpv.activity, "A network connection is necessary to delete comments.", Toast.LENGTH_SHORT).show();
        } else {
            fpv.activity.trackTask(QualatecApplication.getInstanceLegacy().getDataManager().getFeedItem(comment.uuid),
                    new FpvSaveCallback(fpv));
        }
    }

    /**
     * Add-to-notebook taps are reported as onEdit.
     */
    static void notifyAddToNotebookClicked(SpringFPV fpv) {
        if (fpv.listenerAdapter != null) {
            fpv.listenerAdapter.onEdit();
        }
    }

    /**
     * Edit-tags taps are reported as onStartEditing.
     */
    static void notifyEditTagsClicked(SpringFPV fpv) {
        if (fpv.listenerAdapter != null) {
            fpv.listenerAdapter.onStartEditing();
        }
    }

    /**
     * Marks the feed as loading and always returns true.
     */
    static boolean startFeedLoading(SpringFPV fpv) {
        fpv.feedLoading = true;
        return true;
    }

    static void postCommentFocus(SpringFPV fpv) {
        // post queues FocusRunnable on the view's message queue, so it runs after the current
        // event has been handled instead of during it.
        fpv.commentText.post(new FocusRunnable(fpv));
    }

    /**
     * Share taps are reported as onShare.
     */
    static void notifyShareClicked(SpringFPV fpv) {
        if (fpv.listenerAdapter != null) {
            fpv.listenerAdapter.onShare();
        }
    }
    
    /**
     * Only stores the context; the child views are looked up later in bindViews.
     */
    public SpringFPV(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
    }
    
    public void setListenerAdapter(BlockViewCallbacks listenerAdapter) {
        this.listenerAdapter = listenerAdapter;
    }
    
    public void setQualatecActivity(QualatecActivity activity) {
        this.activity = activity;
    }
    
    public QualatecFragment getQualatecFragment() {
        return this.fragment;
    }
    
    public void setQualatecFragment(QualatecFragment fragment) {
        this.fragment = fragment;
    }
    
    public void setBlock(Block block) {
        this.block = block;
    }
    
    public void setBlockPreview(BlockPreviewModel blockPreview){
    	this.blockPreview=blockPreview;
    }
    
    public void setNotebookUuid(String notebookUuid) {
        this.notebookUuid = notebookUuid;
    }
    
    public void setDisplayAsPreview(boolean displayAsPreview) {
        this.displayAsPreview = displayAsPreview;
    }

    /**
     * Wraps a PairCallback in a CommitClickListener so a toolbar or intent-bar tap runs that
     * callback.
     */
    private View.OnClickListener wrapWithAction(final PairCallback action) {
        return new CommitClickListener(this, action);
    }
    
    /**
     * Can either  be called with an existing block or a block preview model.
     * The preview will not have access to notebooks, tags, meta data, etcetera and will only render to a certain extent.
     * Therefore, if a Block can be retrieved, better to make use of that instead of passing a preview.
     */
    public final void bindViews() {
    	View back = findViewById(R.id.fpv_title_card_back);
        // The back control reaches the listener's onClose through FpvClickListener.
        back.setOnClickListener(new FpvClickListener(this));
        titleText = (TextView) findViewById(R.id.fpv_title_card_title);
        titleEdit = (EditText) findViewById(R.id.fpv_title_card_edit_title);
        TextView titleNote = (TextView) findViewById(R.id.fpv_title_card_notebook);
        lockIcon = findViewById(R.id.fpv_title_card_lock);
        avatar = (RoundedImageView) findViewById(R.id.fpv_title_card_avatar);
     
        //use the block directly if present, if not, use the preview model
        titleText.setText(getBlockTitle());
        // Tapping the title starts inline editing only for items the current user owns.
        if (BlockUtils.isOwnedByCurrentUser(block)) {
            titleText.setOnClickListener(new TitleFocusClickListener(this));
        }
        titleEdit.setVisibility(View.GONE);
        // Focus loss and the key listener on the edit field complete the title edit.
        titleEdit.setOnFocusChangeListener(new BlockFocusListener(this));
        titleEdit.setOnKeyListener(new EnterKeyListener(this));
        
        // The whole title-card block needs a preview or a block; with neither, the subtitle,
        // avatar, notebook note and lock icon keep their layout defaults.
        if(blockPreview!=null || block!=null){
        		updateSubtitle();
                // Avatar
        		String username = getBlockAttributedUsername();
                // The avatar is loaded and linked only outside preview mode and when a username
                // was resolved; otherwise it and its trim turn INVISIBLE, which keeps their space
                // in the layout, unlike GONE.
                if (!displayAsPreview && !TextUtils.isEmpty(username)) {
                	avatar.setOnClickListener(new OpenLinkListener(this, username));
                	UiUtils.loadRoundedSilhouette(activity.getNavigator(), avatar, username);
                } else {
                	avatar.setVisibility(View.INVISIBLE);
                	View avatarTrim = findViewById(R.id.fpv_title_card_avatar_trim);
                	if (avatarTrim != null) {
                		avatarTrim.setVisibility(View.INVISIBLE);
                	}
                }
                
                // Notebook note
                NotebookBlock workbook = activity.getNotebook();
                String notebookName = getBlockNotebookName();
                // The notebook note shows only outside preview mode, with a non-empty name, when
                // the activity has no current notebook or a different one. Example: if the
                // activity's notebook id equals notebookUuid, the note is hidden because the user
                // is already inside that notebook.
                if (!displayAsPreview && ((workbook == null || !TextUtils.equals(workbook.getId(), notebookUuid))) && !TextUtils.isEmpty(notebookName)) {
                	titleNote.setText(getResources().getString(R.string.fpv_in_notebook_prefix) + " " + notebookName);
                    titleNote.setOnClickListener(new NotebookClickListener(this, username));
                } else {
                	titleNote.setVisibility(View.GONE);
                }
                
                // Lock icon
                if (displayAsPreview) {
                	lockIcon.setVisibility(View.GONE);
                } else {
                	// The preview's public state is checked first. Only if it is not public is the
                	// notebook loaded from the local database for its flag; findById may return
                	// null here.
                	boolean isPublic = BlockUtils.isPublic(blockPreview);
                	if (!isPublic) {
                    	NotebookBlock notebookBlock = DataProvider.getDbHelper().getWorkbook(notebookUuid);
                    	isPublic = BlockUtils.isPublished(notebookBlock);
                    }
                	lockIcon.setVisibility(isPublic ? View.GONE : View.VISIBLE);
                }
        }
             
        // Rating bar and reminders count
        ratingBar = (SpringRatingIndicatorView) findViewById(R.id.spring_fpv_rating_bar);
        // Rating, reminder icon and reminder count taps each go through their own click listener.
        ratingBar.setOnClickListener(new FirstButtonClickListener(this));
        updateRating();
        
        remindersIcon = findViewById(R.id.spring_fpv_reminders_icon);
        remindersIcon.setOnClickListener(new SecondButtonClickListener(this));
        remindersCount = (TextView) findViewById(R.id.spring_fpv_reminders_count);
        remindersCount.setOnClickListener(new ThirdButtonClickListener(this));
        updateReminders();

        // Intent bar (todos, etc.)
        intentBar = findViewById(R.id.intent_bar);
        // The intent bar needs a full, non-local block with no preview set, outside preview mode,
        // and type metadata that defines both a to-do and a done action.
        if(!displayAsPreview && blockPreview==null && block!=null && !block.local){
        	BlockMetadataModel meta = QualatecApplication.getInstanceLegacy().getBlockMetadata(block.type);
        	String toDoAction = meta.getToDoAction();
        	String doneAction = meta.getDoneAction();
        	if (!TextUtils.isEmpty(toDoAction) && !TextUtils.isEmpty(doneAction)) {
        		intentBar.setVisibility(View.VISIBLE);
        		intentBar.findViewById(R.id.intent_bar_button_want).setOnClickListener(wrapWithAction(new ToDoActionRecorder(this)));
        		intentBar.findViewById(R.id.intent_bar_button_done).setOnClickListener(wrapWithAction(new DoneActionRecorder(this)));
        		// The done button's label is the block's status text, capitalized.
        		String doneText = StringUtils.capitalize(block.getStatusText());
        		((TextView) intentBar.findViewById(R.id.intent_bar_button_done)).setText(doneText);
        		updateIntentBar();
        	} else {
        		intentBar.setVisibility(View.GONE);
        	}
        }else{
        	intentBar.setVisibility(View.GONE);
        }

        // Media slider
        mediaPager = (SpringViewPager) findViewById(R.id.fpv_media_pager);
        // The media adapter is built from the block when one exists, otherwise from the preview.
        if(block!=null){
        	mediaAdapter = new MediaPagerAdapter(activity, block, mediaPager);
        }else{
        	mediaAdapter = new MediaPagerAdapter(activity, blockPreview, mediaPager);
        }
        mediaPager.setAdapter(mediaAdapter);
        mediaPageIndicator = (CirclePageIndicator) findViewById(R.id.fpv_media_page_indicator);
        mediaPageIndicator.setViewPager(mediaPager);
        // updateMedia only acts on a full block, so a preview-only view keeps the pager's layout
        // visibility.
        updateMedia();
        
        // Details view
        if(block!=null){
	        detailsContainer = (ViewGroup) findViewById(R.id.spring_fpv_block_details_container);
	        // bindViews runs again when the block is reloaded after an edit: the old details go.
	        detailsContainer.removeAllViews();
	        // A rendering failure is logged and recorded, and the details container is left empty
	        // rather than failing the whole bind.
	        try {
	            blockDetailsView = BlockDetailsView.create(activity, block);
	            blockDetailsView.setListener(new BlockActionListener(this));
	            detailsContainer.addView(blockDetailsView.createView());
	        } catch (Exception e) {
	        	Log.e(logTag, "Error rendering block details", e);
	        	ExceptionHandler.writeStack(e);
	        }
        }
        // Quick links
        if(block!=null){
        	// Quick links and their separator need a full block.
        	quickLinks = new QuickLinksView(block, activity, this);
        	quickLinksSeparator = findViewById(R.id.fpv_quick_links_separator);
        	quickLinksSeparator.setVisibility(View.VISIBLE);
        	quickLinks.loadLinks();
        }
       
        // Feed container
        feedContainer = (ViewGroup) findViewById(R.id.fpv_feed);

        // The feed is skipped in preview mode and when there is neither a preview nor a non-local
        // block; in that case the feed fields stay unbound.
        if (displayAsPreview || (blockPreview==null && (block == null || block.local))) {
            feedContainer.setVisibility(View.GONE);
        } else {

            // Feed scroll view
            scrollView = (SpringVerticalScrollView) findViewById(R.id.fpv_vertical_scroll_view);
            // Reaching the bottom of the scroll view is reported to ScrollChangeListener, which
            // can drive further feed loading.
            scrollView.setOnScrollBottomListener(new ScrollChangeListener(this));
            
            // Filter
            feedTitleSpinner = (Spinner) findViewById(R.id.fpv_feed_title);
            
            // The filter choices come from the feed_filtering_types resource array.
            CharSequence[] feedFilterings = getResources().getTextArray(R.array.feed_filtering_types);
            
            ArrayAdapter<CharSequence> filterAdapter = new ArrayAdapter<CharSequence>(this.getContext(), R.layout.fpv_feed_category_spinner_text, feedFilterings);
            filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            feedTitleSpinner.setAdapter(filterAdapter);
            feedTitleSpinner.setOnItemSelectedListener(new FilterSelectionListener(this));

            // Loading view
            feedItemsContainer = (LinearLayout) findViewById(R.id.fpv_feed_items);
            feedEmptyText = (TextView) findViewById(R.id.fpv_feed_items_empty);
            feedEmptySeparator = findViewById(R.id.fpv_feed_items_empty_separator);
            feedProgressBar = (ProgressBar) findViewById(R.id.fpv_feed_progress_bar);
            
            // Adapter
            feedAdapter = new FeedListAdapter(activity, notebookUuid, getBlockUuid(), 10);
            // The observer and the "block/comment" filter are set before loadFeedItems so that the
            // first reload uses the filter and its result reaches this view.
            feedAdapter.registerDataSetObserver(adapterObserver);
            feedAdapter.setFilter("block/comment");
            // The loading row is inflated without a parent; showFeedItems removes it from the
            // items container.
            feedLoadingView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.feed_item_progress, null);


            // Load feed items for the first time
            loadFeedItems();
        }

        // Toolbar container
        doneButton = findViewById(R.id.fpv_done_button);
        doneButton.setOnClickListener(new FpvFocusClickListener(this));

        toolbar = findViewById(R.id.fpv_toolbar);
        toolbarShadow = findViewById(R.id.fpv_toolbar_shadow); 
        
        // Preview mode hides the toolbar here; the check below may hide it again for local or
        // missing blocks.
        if (displayAsPreview) {
            toolbar.setVisibility(View.GONE);
            toolbarShadow.setVisibility(View.GONE);
        }
        
        reviewText = toolbar.findViewById(R.id.fpv_toolbar_review_text);
        commentContainer = toolbar.findViewById(R.id.fpv_toolbar_comment_container);
        commentText = (EditText) toolbar.findViewById(R.id.fpv_toolbar_comment_text);
        
        optionsContainer = toolbar.findViewById(R.id.fpv_toolbar_options_container);
        heartButton = (TextView)toolbar.findViewById(R.id.fpv_toolbar_options_heart);
        optionsMenu = toolbar.findViewById(R.id.fpv_toolbar_options_menu);

        // A preview alone is enough to keep the toolbar and wire its buttons, even with no block.
        if (blockPreview==null && (block == null || block.local)) {
            // Don't show the toolbar for local blocks
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.findViewById(R.id.fpv_toolbar_options_comment).setOnClickListener(new FpvActionClickListener(this));
            toolbar.findViewById(R.id.fpv_toolbar_options_share).setOnClickListener(new FpvSecondaryClickListener(this));
            
            commentText.setOnFocusChangeListener(new FpvSearchFocusListener(this));
            
            updateHeartButton();
            // Owners toggle the flag through a wrapped callback, while other users go through
            // FpvHeartClickListener.
            if(BlockUtils.isOwnedByCurrentUser(block)){
                heartButton.setOnClickListener(wrapWithAction(new FpvFlagCallback(this)));
            }else{
            	heartButton.setOnClickListener(new FpvHeartClickListener(this));
            }
            
            // Only owners get the options menu; for everyone else its container is hidden.
            if(BlockUtils.isOwnedByCurrentUser(block)){
                optionsMenu.setOnClickListener(new FpvCancelClickListener(this));
            }else{
            	toolbar.findViewById(R.id.fpv_toolbar_options_menu_container).setVisibility(View.GONE);
            }
            
            toolbar.findViewById(R.id.fpv_toolbar_comment_close).setOnClickListener(new FpvSearchClearListener(this));
            toolbar.findViewById(R.id.fpv_toolbar_comment_send).setOnClickListener(new FpvCommentSubmitListener(this));
        }
    
        
        // Notebooks
        View notebooksAddButton = findViewById(R.id.fpv_notebooks_add_button);
        // The add-to-notebook button shows only for owners.
        if(BlockUtils.isOwnedByCurrentUser(block)){
            notebooksAddButton.setOnClickListener(new FpvPrimaryClickListener(this));
            notebooksAddButton.setVisibility(View.VISIBLE);
        }else{
        	notebooksAddButton.setVisibility(View.GONE);
        }   
        updateNotebooks();
        
        // Tags
        View tagsAddButton = findViewById(R.id.fpv_tags_add_button);
        // The add-tags button follows the same owner rule.
        if(BlockUtils.isOwnedByCurrentUser(block)){
            tagsAddButton.setOnClickListener(new FpvTertiaryClickListener(this));
            tagsAddButton.setVisibility(View.VISIBLE);
        }else{
        	tagsAddButton.setVisibility(View.GONE);
        }
        updateTags();
        
        // For an owner, empty new content prompts for input. A DATE_CONTEXT block whose text field
        // is empty opens that field's editor; any other block with a null or empty name enters
        // title editing.
        if(BlockUtils.isOwnedByCurrentUser(block)){
            if (block.hasType(ContentType.DATE_CONTEXT)) {
                BlockFieldModel field = BlockMetadataUtils.getTextField();

                // With no text field model, the text counts as empty.
                String fieldText = field != null ? block.getStringOrEmpty(field.getField()) : "";
                if (TextUtils.isEmpty(fieldText)) {
                    blockDetailsView.editField(field);
                }
            } else if (block.name == null || block.name.length() == 0) {
                focusTitleEdit();
            }
        }
    }
    
    
    public Block getBlock() {
        return block;
    }
    
    /**
     * Preference runs preview id, then block id, then an empty string when neither is set.
     */
    public String getBlockUuid() {
        return blockPreview!=null
        	? blockPreview.getId()
        	: block!=null
        		? block.getId()
        		: "";
    }
    
    /**
     * Uses the subtitle, not the name; a block with a null subtitle yields "".
     */
    final String getBlockTitle() {
        return blockPreview!=null
            	? blockPreview.getSubtitle()
            	: block!=null && block.getSubtitle()!=null
            		? block.getSubtitle()
            		: "";
    }
    
    /**
     * The qualified type name is what updateSubtitle scans for reminder, task and appointment
     * types.
     */
    private String getBlockTypeName() {
        return blockPreview!=null
            	? blockPreview.getScope().getQualifiedName()
            	: block!=null
            		? block.type.getQualifiedName()
            		: "";
    }
    
    /**
     * Returns the owner, which updateSubtitle shows as the subtitle line.
     */
    private String getBlockSubtitle() {
        return blockPreview!=null
            	? blockPreview.getOwner()
            	: block!=null
            		? block.getOwner()
            		: "";
    }
    
    /**
     * For a preview, the URL is used first, then the "username" of its "collab" attribution. For a
     * block in a notebook with more than one collab member, the username comes from the block's
     * attribution for that notebook. Example: with two members it is that attribution's username;
     * otherwise it is userId when userId is a uuid, else username.
     */
    private String getBlockAttributedUsername() {
        String username = "";
        if(blockPreview!=null){
        	BlockPreviewModel preview = blockPreview;
        	 if(preview != null){
        		 username = preview.getUrl();
        		 if(TextUtils.isEmpty(username)){
        			 JSONObject attribution=preview.getAttribution("", "collab");
        			 username = attribution.optString("username");
        		 }
        	 }
        }else if(block!=null){
        	// If it's a collab block, pull the attribution correctly
            NotebookBlock notebookBlock = DataProvider.getDbHelper().getWorkbook(notebookUuid);
            if (notebookBlock != null
                    && notebookBlock.getCollabMembers().size() > 1) {
                username = (String) block.getAttribution(notebookBlock.getId(),
                        "collab").get("username");
            } else {
            	if(IdUtils.isUuid((Object) block.userId))
            		username = block.userId;
            	else
            		username = block.username;
            }
        }
        return username;
    }
    
    /**
     * A block's notebook name is the display title of the notebook found by notebookUuid, or ""
     * when that lookup finds nothing.
     */
    private String getBlockNotebookName() {
        String notebookName = "";
        if(blockPreview!=null){
        	notebookName =  blockPreview.getNotebookName();
        }else if(block!=null){
        	Block notebookBlock = DataProvider.getDbHelper().findByUuid(notebookUuid);
        	notebookName = notebookBlock!=null?notebookBlock.displayTitle():"";
        }
        return notebookName;
    }
    
    /**
     * For a block this is the notebookUuid passed in by the host, not a value read from the block.
     */
    final String getBlockNotebookUuid() {
    	if(blockPreview!=null)
    		return blockPreview.getNotebookUuid();
    	else if (block!=null)
    		return notebookUuid;
    	else
    		return "";
    }
    
    /**
     * Example: an owner with a type name containing "Task" hides the subtitle. Once hidden as
     * GONE, this method never shows it again, even on a later call.
     */
    final void updateSubtitle() {
        String itemType = getBlockTypeName();
        String owner = getBlockSubtitle();
        TextView subtitleText = (TextView) findViewById(R.id.fpv_title_card_subtitle);
         if (!TextUtils.isEmpty(owner) &&
                 !itemType.contains("Reminder") &&
                 !itemType.contains("Task") &&
                 !itemType.contains("Appointment")) {
             subtitleText.setText(owner);
        } else {
            subtitleText.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing focus fires the focus listener set in bindViews.
     */
    public final void clearTitleFocus() {
        if (titleEdit.hasFocus()) {
            titleEdit.clearFocus();
        }
    }
    
    final void focusTitleEdit() {
        // Non-owners can never enter title editing.
        if (!BlockUtils.isOwnedByCurrentUser(block)) {
            return;
        }
        
        
        final EditText edit = titleEdit;
        // Nothing happens if the editor is already showing. Otherwise the plain title is swapped
        // for the editor, pre-filled with the trimmed name, and given focus.
        if (edit.getVisibility() == View.GONE) {
            if (this.block == null) {
                return;
            }

            titleText.setVisibility(View.GONE);
            String name = block.name != null ? block.name : "";
            edit.setText(name.trim());
            edit.setVisibility(View.VISIBLE);

            edit.requestFocus();
        }
    }

    /**
     * Example: "  Trip " becomes "Trip"; if block.name is already "Trip", no update is sent, but
     * the text view is still refreshed and shown.
     */
    public final void commitTitle(String newTitle) {
        if (newTitle == null) {
            newTitle = "";
        } else {
            newTitle = newTitle.trim();
        }
        
        titleEdit.setVisibility(View.GONE);

        if (block != null && !newTitle.equals(block.name)) {
            activity.updateItemField(block, "name", newTitle);
        }

        titleText.setText(newTitle);
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * The details view changed the block, so the host reloads it.
     */
    final void onBlockDeleted() {
        // Asks the host to reload the item through onReload.
        if (listenerAdapter != null) {
            listenerAdapter.onReload();
        }
    }

    /**
     * While the content is compressed the toolbar shows (where bindViews gave this block one);
     * while the title or the details are being edited the done button shows in its place.
     */
    final void comprexContent(boolean compress, boolean animate) {
        // hasToolbar repeats the bindViews toolbar conditions, so compressing never shows a
        // toolbar that bindViews hid. The fade-in runs only when the toolbar has just turned
        // visible.
        boolean hasToolbar = !displayAsPreview && (blockPreview != null || (block != null && !block.local));
        boolean wasVisible = toolbar.getVisibility() == View.VISIBLE;
        setToolbarVisible(this, compress && hasToolbar, !compress);
        if (animate && !wasVisible && toolbar.getVisibility() == View.VISIBLE) {
            toolbar.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        }
    }

    /**
     * Returns 0 when there is no block, which hides the rating bar.
     */
    public int getPersonalRating() {
        return block != null ? block.getPersonalRating() : 0;
    }
    
    public final void updateRating() {
        int rating = getPersonalRating();
        // The bar shows only for a positive rating; zero or below hides it.
        if (rating > 0) {
            ratingBar.setRating(rating);
            ratingBar.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setVisibility(View.GONE);
        }
    }

    final void updateIntentBar() {
        // The heart is refreshed even when there is no block; the to-do and done buttons need one.
        updateHeartButton();
        
        if (block == null) {
            return;
        }
        
        
        
        View todoButton = intentBar.findViewById(R.id.intent_bar_button_want);
        todoButton.setSelected(block.isToDo());
        ((TextView) todoButton).setTextColor(block.isToDo() ? 0xFFFFFFFF : Color.GRAY);

        View doneButton = intentBar.findViewById(R.id.intent_bar_button_done);
        doneButton.setSelected(block.isDone());
        ((TextView) doneButton).setTextColor(block.isDone() ? 0xFFFFFFFF : Color.GRAY);
    }
    
    private void updateHeartButton() {
        // The heart button is bound only when bindViews reaches the toolbar section, and it is
        // only updated when there is a block.
        if (heartButton != null) {

        	if(block != null)
        		this.setHeartButtonSelected(block.isFlagged());

        }
    }
    
    public final void updateMedia() {
        if (block != null) {
            List images = block.getAssets();
            mediaAdapter.setItems(images);
            // The pager and indicator first follow whether any asset exists.
            boolean hasImages = images.size() > 0;
           
            mediaPager.setVisibility(hasImages ? View.VISIBLE : View.GONE);
            mediaPageIndicator.setVisibility(hasImages ? View.VISIBLE : View.GONE);

            // A single item of an audio block is shown in a smaller slide
            if (images.size() == 1 && block.hasType(ContentType.AUDIO)) {
                int size = Math.round(getResources().getDimension(R.dimen.fpv_media_slide_height_mini));
                mediaPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                mediaPager.requestLayout();
            }
            
            // The indicator is then shown only for more than one item. Example: one image gives a
            // visible pager and a hidden indicator.
            mediaPageIndicator.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
        }
    }
    
    public final void updateNotebooks() {
        View panel = findViewById(R.id.fpv_notebooks_container);
        // Only owners see the notebooks panel.
        if(!BlockUtils.isOwnedByCurrentUser(block)){
        	panel.setVisibility(View.GONE);
        }else{
	        panel.setVisibility(View.VISIBLE);
	        List<String> notebookNames = new LinkedList<String>();
	        List<String> notebookUuids = new LinkedList<String>();
	        
	        // Names and uuids are kept in two parallel lists, so index i links name i to uuid i.
	        for (NotebookBlock workbook : (List<NotebookBlock>) BlockUtils.getWorkbooks(block)) {
	            notebookNames.add(workbook.name);
	            notebookUuids.add(workbook.getId());
	        }
	        
	        TextView list = (TextView) findViewById(R.id.fpv_notebooks_list);
	        list.setText(TextUtils.join(", ", notebookNames));
	        for (int i = 0; i < notebookNames.size(); i++) {
	            String notebookUuid = notebookUuids.get(i);
	            // Each notebook name in the joined text becomes a link whose listener carries that
	            // notebook's uuid.
	            UiUtils.linkifyText(list, notebookNames.get(i), new LinkConfirmListener(this, notebookUuid));
	        }
        }
    }

    public final void updateTags() {
        View panel = findViewById(R.id.fpv_tags_container);
        
        // Non-owners never see tags; owners with no tags also get a hidden panel.
        if(!BlockUtils.isOwnedByCurrentUser(block)){
        	panel.setVisibility(View.GONE);
        }else{
	        List<TagModel> tags = TagModel.getTags(block);
	        panel.setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);
	        TextView list = (TextView)findViewById(R.id.fpv_tags_list);
	        
	        String tagsString = "";
	        // Example: tags "a" and "b" give "a, b", with no separator after the last tag.
	        for (int i = 0; i < tags.size(); i++) {
	        	tagsString += tags.get(i).name;
	            if (i < tags.size() - 1)
	            	tagsString += ", ";
	        }
	        
	        list.setText(tagsString);
        }
    }

    final void loadFeedItems() {
        // Requires the feed fields bound by bindViews. It hides the empty state and the list,
        // shows the spinner, and reloads; showFeedItems later reverses these.
        feedEmptyText.setVisibility(View.GONE);
        feedEmptySeparator.setVisibility(View.GONE);
        
        feedItemsContainer.setVisibility(View.GONE);
        feedItemsContainer.removeAllViews();

        feedProgressBar.setVisibility(View.VISIBLE);
        
        feedAdapter.reload();
    }
    
    public final void refreshFeed() {
        // The feed container is visible only when bindViews set up the feed, so the adapter is
        // present here.
        if (feedContainer.getVisibility() == View.VISIBLE) {
            // Reload the feed block
            feedAdapter.reload();
        }
    }

    public final void updateReminders() {
        // The count is the size of the "reminders" entry, or 0 without a block, which hides both
        // the icon and the count.
        int count = block != null ? block.sizeOf("reminders") : 0;

        if (count > 0) {
            remindersIcon.setVisibility(View.VISIBLE);
            remindersCount.setText(String.valueOf(count));
            remindersCount.setVisibility(View.VISIBLE);
        } else {
            remindersIcon.setVisibility(View.GONE);
            remindersCount.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the filled and empty heart glyph strings and records the state.
     */
    public void setHeartButtonSelected(boolean selected){
    	this.heartSelected = selected;
    	
    	if (selected) {
            heartButton.setText(getResources().getString(R.string.ic_heart));
        } else {
            heartButton.setText(getResources().getString(R.string.ic_heart_empty));
        }
    }
    
    public final void springBlock() {
        // Requires a block. IDs are chosen in priority order: the uuid when userId is set, then
        // "sbr:" plus sbrId, then "sbr:" plus sbr_id, then the raw "ids" string, then
        // /meta/services, and last the services list.
        final Block b = block;
        activity.showProgress("Springing", b.name);
        
        List<String> ids = new ArrayList<String>();
        if (!TextUtils.isEmpty(b.userId)) {
            ids.add(b.uuid);
        } else if (b.getStringOrEmpty("sbrId").length() > 0) {
            ids.add("sbr:" + b.getStringOrEmpty("sbrId"));
        } else if (b.getStringOrEmpty("sbr_id").length() > 0) {
            ids.add("sbr:" + b.getStringOrEmpty("sbr_id"));
        } else if (b.getStringOrEmpty("ids").length() > 0) {
            ids.add(b.getStringOrEmpty("ids"));
        } else {
            ids.addAll(b.getRawList("/meta/services"));
            if (ids.size() == 0) {
                ids.addAll(b.getRawList("services"));
            }
        }
        Log.d(logTag, "Springing block with services " + ids);
        
        // The progress indicator is shown before the task starts, and SpringBlockTask runs in the
        // background with the chosen ids.
        activity.runInBackground(new SpringBlockTask(this, ids));
    }
    
    public final boolean hasEditFields() {
        // True only for an owner whose details view has at least one visible field.
        return BlockUtils.isOwnedByCurrentUser(block) && blockDetailsView != null && blockDetailsView.getVisibleFields().size() > 0;
    }
    
    public final void showEditDialog() {
        if (blockDetailsView != null) {
            List <BlockFieldModel> fields = blockDetailsView.getVisibleFields();
            
            // One visible field opens its editor directly, several open a picker, and zero does
            // nothing.
            if (fields.size() == 1) {
                blockDetailsView.editField(fields.get(0));
            } else if (fields.size() > 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Edit");
                
                List<String> items = new LinkedList<String>();            
                for (BlockFieldModel field : fields) {
                    items.add(field.getTitle());
                }
                
                String[] titles = new String[items.size()];
                items.toArray(titles);
                // The titles array keeps the order of fields, so a picked index maps to the same
                // field in ModelPickListener.
                builder.setItems(titles, new ModelPickListener(this, fields));
                // setCanceledOnTouchOutside is called on the dialog that show returns, so tapping
                // outside the picker dismisses it.
                builder.show().setCanceledOnTouchOutside(true);
            }
        }
    }

    /*
     * Editing shortcuts that only apply when the details view shows a checklist.
     */
    public final void beginEditing() {
        // Removes completed checklist items; for other details views, and when there is none,
        // nothing happens.
        if (blockDetailsView instanceof ChecklistDetailsView) {
            ((ChecklistDetailsView) blockDetailsView).removeCompletedItems();
        }
    }
    
    /**
     * Opens the checklist reorder dialog.
     */
    public final void applyEdits() {
        if (blockDetailsView instanceof ChecklistDetailsView) {
            ((ChecklistDetailsView) blockDetailsView).showReorderDialog();
        }
    }
    
    /**
     * Forwards to the checklist's hidden-label click handling.
     */
    public final void cancelEdits() {
        if (blockDetailsView instanceof ChecklistDetailsView) {
            ((ChecklistDetailsView) blockDetailsView).onHiddenLabelClick();
        }
    }
    
    /**
     * Unchecks every checklist item.
     */
    public final void finishEditing() {
        if (blockDetailsView instanceof ChecklistDetailsView) {
            ((ChecklistDetailsView) blockDetailsView).uncheckAllItems();
        }
    }
}
