/*
 * Builds and drives a full-page screen for one block, shown from a locally stored Block, from a
 * BlockPreviewModel, or both, with the preview model read first in the getters that check both.
 * Callers pass in the activity, block, preview, notebook uuid and listener through setters, then
 * call setUp once. setUp finds the child views, shows or hides them from the block's state and
 * editability, and attaches listener objects built with this view. Those listeners and the rest of
 * the app then call the public update, refresh and notify methods to redraw parts of the page or
 * to forward events to the FullPageViewListener. The comment feed comes from a FeedAdapter whose
 * observer is registered here, and populateFeed draws its rows.
 */
package com.qualatec.views;

import android.app.AlertDialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.qualatec.ArrayIds;
import com.qualatec.LayoutIds;
import com.qualatec.MiscResIds;
import com.qualatec.QualatecApplication;
import com.qualatec.ViewIds;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.FeedAdapter;
import com.qualatec.api.ContentLoader;
import com.qualatec.api.NavigationTransaction;
import com.qualatec.fragments.MediaPagerFragment;
import com.qualatec.fragments.QualatecFragment;
import com.qualatec.fragments.TextEditorFragment;
import com.qualatec.helpers.QuickLinksController;
import com.qualatec.models.BlockFieldModel;
import com.qualatec.models.BlockMetadataModel;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.Tag;
import com.qualatec.models.entities.Block;
import com.qualatec.models.entities.FeedItem;
import com.qualatec.models.entities.ItemType;
import com.qualatec.models.entities.ListNote;
import com.qualatec.providers.DataProvider;
import com.qualatec.tasks.BlockShareTaskBuilder;
import com.qualatec.util.ResourceLookup;
import com.qualatec.util.ColorUtils;
import com.qualatec.util.Logger;
import com.qualatec.util.MetadataRegistry;
import com.qualatec.util.Operation;
import com.qualatec.util.PreviewUtils;
import com.qualatec.util.StringUtil;
import com.qualatec.views.details.BlockDetails;
import com.qualatec.views.details.PlayableBlockDetails;
import com.qualatec.widget.RoundedImageView;
import com.qualatec.widget.SpringVerticalScrollView;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Declares no abstract members here; subclasses supply the layout whose ids are looked up, and
 * most bind methods use the found views without a null check, so the layout must contain those
 * ids.
 */
public abstract class AbstractFullPageView extends RelativeLayout {
	static String logTag = "Qualatec-AbstractFullPageView";
	/**
	 * Set only by showMediaPager and read by getMediaPagerFragment, so it stays null when setUp
	 * ran without a block.
	 */
	private FragmentManager fragmentManager;
	
	protected QualatecActivity activity;
	private QualatecFragment qualatecFragment;
	/**
	 * Optional; each notify method checks it for null before forwarding.
	 */
	FullPageViewListener listenerAdapter;
	protected Block block;
	protected BlockPreviewModel blockPreview;
	/**
	 * Uuid of the notebook this page is shown in; used for attribution, the lock lookup, sharing
	 * and the feed, and compared with the activity's current notebook to hide the notebook label.
	 */
	String notebookUuid;
	private boolean displayAsPreview;
	protected QuickLinksController quickLinks;
	ContentLoader contentLoader;
	private SpringVerticalScrollView scrollView;
	private TextView title;
	EditText titleEdit;
	private RoundedImageView avatar;
    private View lockIcon;
    private View intentBar;
    private ViewGroup detailsContainer;
	/**
	 * Stays null when there is no block or BlockDetails.create throws, so most methods below check
	 * it for null first.
	 */
	BlockDetails blockDetails;
	private View quickLinksSeparator;
	private ViewGroup feed;
	
	private TextView remindersCount;
    private View remindersIcon;
    private SpringRatingIndicatorView ratingBar;
	
    private ProgressBar feedProgressBar;
    private Spinner feedTitleSpinner;
    LinearLayout feedItems;
	LinearLayout loadingItem;
    TextView feedItemsEmpty;
	private View feedItemsEmptySeparator;
	FeedAdapter feedAdapter;
	/**
	 * Cleared when populateFeed redraws the list.
	 */
	boolean feedLoading = false;
	
	View toolbar;
	private View toolbarShadow;
	private View doneButton;
	private View richTextToolbar;
	private View richTextEditButton;
	
	View optionsContainer;
	private TextView optionsHeart;
	
	private View optionsMenu;
	View reviewText;
	View commentContainer;
	EditText commentText;
	
	/**
	 * Mirrors the icon last set by setHeartButtonSelected.
	 */
	boolean heartSelected;
	
	/**
	 * Created together with the view, so it exists before bindFeed registers it on the adapter.
	 */
	private DataSetObserver adapterObserver = new FeedDataSetObserver(this);
	
	public AbstractFullPageView(Context context) {
		super(context);
	}
	
	public AbstractFullPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AbstractFullPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * These setters only store values. They must be called before setUp, because the bind steps
	 * read them once and are not rerun when the values change later.
	 */
	public void setListenerAdapter(FullPageViewListener listenerAdapter) {
		this.listenerAdapter = listenerAdapter;
	}
	
	public void setQualatecActivity(QualatecActivity activity) {
	    this.activity = activity;
	}
	
	public QualatecFragment getQualatecFragment() {
		return qualatecFragment;
	}
	
	public void setQualatecFragment(QualatecFragment qualatecFragment) {
		this.qualatecFragment = qualatecFragment;
	}
	
	public void setBlock(Block block) {
		this.block = block;
	}
	
	public void setBlockPreview(BlockPreviewModel blockPreview) {
	    this.blockPreview = blockPreview;
	}
	
	public void setNotebookUuid(String notebookUuid) {
		this.notebookUuid = notebookUuid;
	}
	
	public void setDisplayAsPreview(boolean displayAsPreview) {
		this.displayAsPreview = displayAsPreview;
	}
	
	public Block getBlock() {
	    return this.block;
	}
	
	/**
	 * The preview takes precedence over the block; with neither, an empty string is returned, and
	 * that is what the feed adapter and the error log receive.
	 */
	public String getBlockUuid() {
	    return blockPreview != null ? blockPreview.getUuid() : block != null ? block.getUuid() : "";
	} 
	
	/**
	 * Runs the bind steps in a fixed order. The title card views must exist before beginTitleEdit
	 * can toggle them, and bindDetails must create blockDetails before the note branch at the end
	 * asks it to edit a field. bindIntentBar runs before bindToolbar, so its heart refresh finds
	 * no heart view yet; bindToolbar then refreshes the heart itself.
	 */
	public final void setUp(FragmentManager fragmentManager) {
		bindTitleCard();
		bindRatingBar();
		bindReminders();
		bindIntentBar();
		// The media pager is set up only for a local block; a preview alone leaves fragmentManager
		// unset.
		if (block != null)
		    showMediaPager(fragmentManager, ViewIds.fpv_media_pager_container, block, blockPreview);
		bindDetails();
		bindQuickLinks();	
		bindFeed();
		
		bindDoneButton();
		bindRichTextToolbar();
		bindToolbar();
		bindNotebookButton();
		bindTagsButton();
		
		// An editable block that still lacks content starts in edit mode. A note with an empty
		// text field opens that field's editor, and any other type with an empty name opens the
		// title editor; for example, a new item whose name is null shows the focused EditText.
		if (PreviewUtils.isEditable(block)) {
		    if (block.isType(ItemType.NOTE)) {
		        String fieldKey = "text";
		        BlockFieldModel bfm = MetadataRegistry.getField(fieldKey);
		        String value = bfm != null ? block.getFieldValue(bfm.getKey()) : "";
		        if (TextUtils.isEmpty(value))
		            blockDetails.editField(bfm);
		    } else {
		        if (TextUtils.isEmpty(block.name))
		            beginTitleEdit();
		    }    
		}
		
	}
	/**
	 * Replaces whatever fragment is in the container and tags the new one with the class name,
	 * which getMediaPagerFragment uses to find it again. commit is asynchronous, so the fragment
	 * may not be found until the transaction has run.
	 */
	public void showMediaPager(FragmentManager fragmentManager, int containerViewId, Block block, BlockPreviewModel blockPreview) {
	    this.fragmentManager = fragmentManager;
	    MediaPagerFragment mediaPagerFragment = new MediaPagerFragment().withArguments(block.getUuid(), blockPreview);
	    fragmentManager.beginTransaction().replace(containerViewId, mediaPagerFragment, MediaPagerFragment.class.getName()).commit();
	}
	
	public MediaPagerFragment getMediaPagerFragment() {
	    // Returns null if no fragment with that tag is attached, and throws a NullPointerException
	    // if showMediaPager never ran, because fragmentManager is then null.
	    return (MediaPagerFragment)fragmentManager.findFragmentByTag(MediaPagerFragment.class.getName());
	}
	
	final String getBlockTitle() {
	    // For a block, a null title falls back to an empty string; a preview's title is returned
	    // as given.
	    return blockPreview != null ? blockPreview.getTitle() : block != null && block.getTitle() != null ? block.getTitle() : "";
	}
	
	private String getBlockTypeName() {
	    return blockPreview != null ? blockPreview.getType().getName() : block != null ? block.type.getName() : "";
	}
	
	protected String getBlockSubtitle() {
	    return blockPreview != null ? blockPreview.getSubtitle() : block != null ? block.getSubtitle() : "";
	}
	
	private String getBlockAttributedUsername() {
	    return blockPreview != null ? blockPreview.getAttributedUsername(notebookUuid, "collab") : block != null ? block.getAttributedUsername(notebookUuid, "collab") : "";
	}
	
	/**
	 * A preview carries its own notebook name. For a local block the name comes from a database
	 * lookup of notebookUuid, and an unknown uuid yields an empty string, which hides the notebook
	 * label in bindTitleCard.
	 */
	private String getBlockNotebookName() {
	    String name = "";
	    
	    if (blockPreview != null)
	        name = blockPreview.getNotebookName();
	    else if (block != null) {
	        Block notebook = DataProvider.getDatabase().getBlock(notebookUuid);
	        name = notebook != null ? notebook.getDisplayName() : "";
	    }
	    
	    return name;
	}
	
	/**
	 * For a local block this returns the page's notebookUuid field, not a value read from the
	 * block.
	 */
	final String getBlockNotebookUuid() {
	    return blockPreview != null ? blockPreview.getNotebookUuid() : block != null ? notebookUuid : "";
	}
	
	/**
	 * A public preview counts as locked without a database call; otherwise the result depends on
	 * whether the notebook found for notebookUuid is public.
	 */
	private boolean isLocked() {
	    if (PreviewUtils.isPublicPreview(blockPreview))
	        return true;
	    Block notebook = DataProvider.getDatabase().getBlock(notebookUuid);
	    return PreviewUtils.isPublic(notebook);
	}
	
	private boolean isEditable() {
        return PreviewUtils.isEditable(block);
	}
	
	/**
	 * Wires the back button and the title, and hides the title editor until beginTitleEdit shows
	 * it. The subtitle, avatar, notebook label and lock icon are filled only when a preview or a
	 * block is present.
	 */
	private void bindTitleCard() {
		View backButton = findViewById(ViewIds.fpv_title_card_back);
		backButton.setOnClickListener(new BackClickListener(this));
		
	    title = (TextView) findViewById(ViewIds.fpv_title_card_title);
		titleEdit = (EditText) findViewById(ViewIds.fpv_title_card_edit_title);
		final TextView notebook = (TextView) findViewById(ViewIds.fpv_title_card_notebook);
		lockIcon = findViewById(ViewIds.fpv_title_card_lock);
		avatar = (RoundedImageView) findViewById(ViewIds.fpv_title_card_avatar);
		
		title.setText(getBlockTitle());
		// A tap on the title is wired only for editable blocks, so read-only pages never reach
		// beginTitleEdit from here.
		if (isEditable())
    		title.setOnClickListener(new TitleClickListener(this));
		
		titleEdit.setVisibility(View.GONE);
        titleEdit.setOnFocusChangeListener(new TitleEditFocusListener(this));
		
		titleEdit.setOnKeyListener(new TitleEditKeyListener(this));
		
		if (blockPreview != null || block != null) {
		    bindSubtitle();
			
		    final String username = getBlockAttributedUsername();
			// The avatar, and its trim if the layout has one, become INVISIBLE rather than GONE,
			// so they keep their space in the title card in preview mode or when there is no
			// attributed user.
			if (displayAsPreview || TextUtils.isEmpty(username)) {
				avatar.setVisibility(View.INVISIBLE);
				
				View avatarTrim = findViewById(ViewIds.fpv_title_card_avatar_trim);
				if (avatarTrim != null)
					avatarTrim.setVisibility(View.INVISIBLE);
			} else {
			    avatar.setOnClickListener(new AvatarClickListener(this, username));
                ColorUtils.loadAvatar(activity.getImageLoader(), avatar, username);
			}
			
			// Set Notebook title
			final ListNote currentNotebook = activity.getCurrentNotebook();
			String notebookName = getBlockNotebookName();
			// The label is hidden in preview mode, when the page belongs to the notebook the
			// activity already shows, or when no name is known.
			if (displayAsPreview || (currentNotebook != null && TextUtils.equals(currentNotebook.getUuid(), notebookUuid)) || TextUtils.isEmpty(notebookName)) {
				notebook.setVisibility(View.GONE);
			} else {
			    notebook.setText(getResources().getString(MiscResIds.fpv_in_notebook_prefix) + " " + notebookName);
				notebook.setOnClickListener(new NotebookClickListener(this, username));
			}
			
			// In preview mode the lock icon is hidden without querying the database.
			if (displayAsPreview)
				lockIcon.setVisibility(View.GONE);
			else {
				boolean isLocked = isLocked();
				lockIcon.setVisibility(isLocked ? View.GONE : View.VISIBLE);
			}
		}
	}
	
	/**
	 * Runs once during setUp; later changes to the rating go through updateRating.
	 */
	private void bindRatingBar() {
	    ratingBar = (SpringRatingIndicatorView)findViewById(ViewIds.spring_fpv_rating_bar);
	    ratingBar.setOnClickListener(new RatingClickListener(this));
	    updateRating();
	}
	
	private void bindReminders() {
	    remindersIcon = findViewById(ViewIds.spring_fpv_reminders_icon);
	    remindersIcon.setOnClickListener(new RemindersIconClickListener(this));
	    remindersCount = (TextView) findViewById(ViewIds.spring_fpv_reminders_count);
	    remindersCount.setOnClickListener(new RemindersCountClickListener(this));
	    updateReminders();
	}
	
	/**
	 * Hides the subtitle when it is empty or when the type name contains Reminder, Task or
	 * Appointment as a case-sensitive substring; for example, a type named "Task List" shows no
	 * subtitle whatever its text.
	 */
	final void bindSubtitle() {
	    String type = getBlockTypeName();
	    String subtitleText = getBlockSubtitle();
	    TextView subtitle = (TextView) findViewById(ViewIds.fpv_title_card_subtitle);
		if (TextUtils.isEmpty(subtitleText) || type.contains("Reminder") || type.contains("Task") || type.contains("Appointment"))
	        subtitle.setVisibility(View.GONE);
		else
			subtitle.setText(subtitleText);
	}
	
	/**
	 * clearFocus fires the TitleEditFocusListener set in bindTitleCard; the details stop editing
	 * separately when they exist.
	 */
	public void stopEditing() {
        if (titleEdit.hasFocus())
            titleEdit.clearFocus();
        if (blockDetails != null)
            blockDetails.stopEditing();
    }
	
	/**
	 * Does nothing when the block is not editable, when the editor is already showing, or when
	 * only a preview exists. The EditText starts with the trimmed name, so "  Notes " becomes
	 * "Notes", and then requests focus.
	 */
	final void beginTitleEdit() {
	    if (!isEditable())
	        return;
		EditText titleEdit = this.titleEdit;
		if (titleEdit.getVisibility() == View.GONE && block != null) {
			title.setVisibility(View.GONE);
			
			String titleEditText = block.name != null ? block.name : "";
			titleEdit.setText(titleEditText.trim());
			titleEdit.setVisibility(View.VISIBLE);
			titleEdit.requestFocus();
		}
	}
	
	/**
	 * Null becomes an empty string, and the text is trimmed before the comparison, so " Trip "
	 * against a stored "Trip" writes nothing through the activity but still swaps the title view
	 * back in. The displayed title changes even when there is no block to update.
	 */
	public void saveTitle(String string) {
        String s = string == null ? "" : string.trim();
        
        titleEdit.setVisibility(View.GONE);
        
        if (block != null && !s.equals(block.name))
            activity.updateBlockField(block, "name", s);
        
        title.setText(s);
        title.setVisibility(View.VISIBLE);
    }
	
	/**
	 * Zero when there is no block; updateRating treats zero or less as no rating.
	 */
	public int getPersonalRating() {
	    return block != null ? block.getPersonalRating() : 0;
	}
	
	/**
	 * A positive rating shows the bar with that value (4 sets rating 4); any other value hides it.
	 */
	public void updateRating() {
	    int rating = getPersonalRating();
	    if (rating > 0) {
	        ratingBar.setRating(rating);
	        ratingBar.setVisibility(View.VISIBLE);
	    } else {
	        ratingBar.setVisibility(View.GONE);
	    }
	}
	
	/**
	 * The bar shows only for an undeleted local block with no preview, outside preview mode, and
	 * only when the type's metadata has both a want label and a done label; if either is empty the
	 * bar is hidden. The done button's text comes from that metadata.
	 */
	private void bindIntentBar() {
        intentBar = findViewById(ViewIds.intent_bar);
        
        if (displayAsPreview || blockPreview != null || block == null || block.deleted) {
            intentBar.setVisibility(View.GONE);
            return;
        }
        
        // getMetadata is used without a null check, so the block's type must be registered.
        BlockMetadataModel intentBlock = MetadataRegistry.getMetadata(block.type);
        String wantItemTitle = intentBlock.getWantLabel();
        String doneItemTitle = intentBlock.getDoneLabel();
        
        if (TextUtils.isEmpty(wantItemTitle) || TextUtils.isEmpty(doneItemTitle)) {
            intentBar.setVisibility(View.GONE);
        } else {
            intentBar.setVisibility(View.VISIBLE);
            intentBar.findViewById(ViewIds.intent_bar_button_want).setOnClickListener(clickListenerFor(new WantOperation(this)));
            intentBar.findViewById(ViewIds.intent_bar_button_done).setOnClickListener(clickListenerFor(new DoneOperation(this)));
            
            ((TextView)intentBar.findViewById(ViewIds.intent_bar_button_done)).setText(doneItemTitle);
            
            updateIntentBar();
        }
    }
	
	/**
	 * Wraps an operation on the block in an OperationClickListener; the want and done buttons and
	 * the editable heart button use it.
	 */
	private OnClickListener clickListenerFor(Operation<Block, NavigationTransaction> blockUpdater) {
	    return new OperationClickListener(this, blockUpdater);
	}
	
	/**
	 * Needs intentBar from bindIntentBar. Selection and text color follow isWanted and isDone:
	 * white when set, gray otherwise.
	 */
	protected void updateIntentBar() {
	    refreshHeartButton();
	        
	    if (block != null) {
	        TextView wantButton = (TextView) intentBar.findViewById(ViewIds.intent_bar_button_want);
	        wantButton.setSelected(block.isWanted());
	        wantButton.setTextColor(block.isWanted() ? Color.WHITE : Color.GRAY);
	        
	        TextView doneButton = (TextView) intentBar.findViewById(ViewIds.intent_bar_button_done);
	        doneButton.setSelected(block.isDone());
	        doneButton.setTextColor(block.isDone() ? Color.WHITE : Color.GRAY);
	    }
	}
	
	/**
	 * Skipped until bindToolbar has found the heart view, and also when only a preview exists.
	 */
	private void refreshHeartButton() {
	    if (optionsHeart != null && block != null)
	        setHeartButtonSelected(block.isHearted());
	}
	
	/**
	 * Any exception while building or attaching the details is logged with the uuid, the type and
	 * the title cut to 30 characters, and the page carries on without details.
	 */
	private void bindDetails() {
		if (block != null) {
			detailsContainer = (ViewGroup) findViewById(ViewIds.spring_fpv_block_details_container);
			try {
			    blockDetails = BlockDetails.create(activity, block, this);
			    blockDetails.setListener(new DetailsListener(this));
				detailsContainer.addView(blockDetails.getView());
			} catch (Exception ex) {
			    String blockName = StringUtil.truncate(getBlockTitle(), 30);
			    Logger.error(String.format(Locale.US, "Unable to present Block metadata: uuid(%s) type(%s) name(%s)", getBlockUuid(), getBlockTypeName(), blockName), ex);
			}
		}
	}
	
	/**
	 * Reruns bindToolbar to refresh the view references and listeners, then fades the toolbar and
	 * its shadow. The done button fades in only when the toolbar is hidden and showDone is true,
	 * for example with visible false and showDone true.
	 */
	private void setToolbarState(boolean visible, boolean showDone) {
		bindToolbar();
		
		animateVisibility(toolbar, visible);
		animateVisibility(toolbarShadow, visible);
		
		animateVisibility(doneButton, !visible && showDone);
	}
	
	/**
	 * Version without animation: the done button is always hidden, and the rich text toolbar takes
	 * the opposite visibility of the main toolbar.
	 */
	private void setToolbarVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.GONE;
		toolbar.setVisibility(visibility); 
		toolbarShadow.setVisibility(visibility);
		
		doneButton.setVisibility(View.GONE);
		
		richTextToolbar.setVisibility(visible ? View.GONE : View.VISIBLE);
	}
	
	private void setRichTextVisible(boolean visible) {
		animateVisibility(richTextEditButton, visible);
	}
	
	/**
	 * Quick links and their separator appear only for a local block.
	 */
	private void bindQuickLinks() {
	    if (block != null) {
            quickLinks = new QuickLinksController(block, activity, this);
            quickLinksSeparator = (View) findViewById(ViewIds.fpv_quick_links_separator);
            quickLinksSeparator.setVisibility(View.VISIBLE);
            quickLinks.show();
        }
	}
	
	/**
	 * Hidden for a non-editable block. Otherwise two lists are built in step, so index i of the
	 * names matches index i of the uuids, and addLink is called with each name and a listener for
	 * that notebook's uuid over the comma-joined text.
	 */
	public void updateNotebooks() {
	    View notebooksContainer = findViewById(ViewIds.fpv_notebooks_container);
	    
	    if (!PreviewUtils.isEditable(block)) {
	        notebooksContainer.setVisibility(View.GONE);
	    } else {
    	    notebooksContainer.setVisibility(View.VISIBLE);
    	    
    	    List<String> notebookNames = new LinkedList<String>();
            List<String> notebookUuids = new LinkedList<String>();
            
            for (ListNote notebook : PreviewUtils.getNotebooks(block)) {
                notebookNames.add(notebook.name);
                notebookUuids.add(notebook.getUuid());
            }
            
            TextView notebooksList = (TextView) findViewById(ViewIds.fpv_notebooks_list);
            notebooksList.setText(TextUtils.join(", ", notebookNames));

            for (int i = 0; i < notebookNames.size(); i++) {
                String notebookUuid = notebookUuids.get(i);
                ColorUtils.addLink(notebooksList, notebookNames.get(i), new NotebookLinkListener(this, notebookUuid));
            }
	    }
	}
	
	/**
	 * Shown only for editable blocks; the text is Tag.join over the block's tags.
	 */
	public void updateTags() {
	    View tagsContainer = findViewById(ViewIds.fpv_tags_container);
	    
	    if (!PreviewUtils.isEditable(block)) {
	        tagsContainer.setVisibility(View.GONE);
	    } else {
	        tagsContainer.setVisibility(View.VISIBLE);
	        List<Tag> tags = Tag.fromBlock(block);
	        TextView tagsList = (TextView) findViewById(ViewIds.fpv_tags_list);
	        tagsList.setText(Tag.join(tags));
	    }
	}
	
	/**
	 * The feed is skipped in preview mode and when there is neither a preview nor an undeleted
	 * block. The feed view is still found and hidden, so refreshFeed does nothing, while
	 * feedAdapter and the list views stay null.
	 */
	private void bindFeed() {
		feed = (ViewGroup) findViewById(ViewIds.fpv_feed);

		if (displayAsPreview || (blockPreview == null && (block == null || block.deleted))) {
			feed.setVisibility(View.GONE);
			return;
		}
		
		scrollView = (SpringVerticalScrollView) findViewById(ViewIds.fpv_vertical_scroll_view);
        scrollView.setOnScrollBottomListener(new FeedScrollListener(this));
        
        feedTitleSpinner = (Spinner) findViewById(ViewIds.fpv_feed_title);
        // The spinner entries come from a string array resource, and FeedFilterSelectedListener
        // handles the selection.
        CharSequence[] feedTypeNames = getResources().getTextArray(ArrayIds.feed_filtering_types);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(), LayoutIds.fpv_feed_category_spinner_text, feedTypeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        feedTitleSpinner.setAdapter(adapter);
        feedTitleSpinner.setOnItemSelectedListener(new FeedFilterSelectedListener(this));
        
		feedItems = (LinearLayout) findViewById(ViewIds.fpv_feed_items);
		feedItemsEmpty = (TextView) findViewById(ViewIds.fpv_feed_items_empty);
		feedItemsEmptySeparator = findViewById(ViewIds.fpv_feed_items_empty_separator);
		feedProgressBar = (ProgressBar) findViewById(ViewIds.fpv_feed_progress_bar);
		
		feedAdapter = new FeedAdapter(activity, notebookUuid, getBlockUuid(), 10);
		feedAdapter.registerDataSetObserver(adapterObserver);
		
		// The adapter starts filtered to comments, the same type that bindFeedItem checks before
		// adding click handling.
		feedAdapter.setType("block/comment");
		
		// Inflated without a parent and kept in a field; it is not added to the list here.
		loadingItem = (LinearLayout) activity.getLayoutInflater().inflate(LayoutIds.feed_item_progress, null);
		loadFeed();
	}
	
	/**
	 * Clears the old rows and shows only the progress bar while the adapter loads; populateFeed
	 * does the drawing afterwards.
	 */
	final void loadFeed() {
		feedItemsEmpty.setVisibility(View.GONE);
		feedItemsEmptySeparator.setVisibility(View.GONE);
		feedItems.setVisibility(View.GONE);
		feedItems.removeAllViews();
		feedProgressBar.setVisibility(View.VISIBLE);
		
		feedAdapter.load();
	}
	
	/**
	 * Rebuilds all rows from the adapter and shows the empty message and its separator only when
	 * the count is zero. Each row gets its index and any comment listeners from bindFeedItem
	 * before it is added.
	 */
	final void populateFeed() {
		feedProgressBar.setVisibility(View.GONE);
		
		feedLoading = false;
		
		boolean isEmpty = feedAdapter.getCount() == 0;
		
		feedItemsEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
		feedItemsEmptySeparator.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
		feedItems.setVisibility(View.VISIBLE);
		feedItems.removeAllViews();
		
		for (int i = 0; i < feedAdapter.getCount(); i++) {
			View view = feedAdapter.createView(i, feedItems);
			bindFeedItem(i, view);
			feedItems.addView(view);
		}
		
		feedItems.removeView(loadingItem);
	}
	
	/**
	 * Tags the row with its index. For a block/comment item, the click and context menu listeners
	 * are attached only when a party uuid matches the current user's uuid; rows from other users
	 * get none.
	 */
	private void bindFeedItem(final int i, final View view) {
		final FeedItem item = feedAdapter.getItem(i);
		
		view.setTag(i);
		
		final String type = item.getType();
		
		if (type.equals("block/comment")) {
			String currentUserUuid = QualatecApplication.getInstance().getUserUuid();
			List<Map<String, String>> parties = item.getParties();
			for (Map<String, String> party : parties) {
				String partyUuid = party.get("uuid");
				if (ResourceLookup.isEqual(partyUuid, currentUserUuid)) {
					view.setOnClickListener(new CommentClickListener(this, item));
					view.setOnCreateContextMenuListener(new CommentContextMenuListener(this, item));
				}
			}
		}
	}
	
	/**
	 * Refuses when offline, showing a short toast. Otherwise it opens a text editor dialog with a
	 * title from resources and the comment's text filled in, and CommentEditListener receives the
	 * result.
	 */
	private void editComment(FeedItem comment) {
		if (!QualatecApplication.getInstance().isOnline()) {
			Toast.makeText(activity, "A network connection is necessary to edit comments.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		TextEditorFragment dialog = new TextEditorFragment().configure(getResources().getString(MiscResIds.title_edit_comment), comment.getText(), "", 5);
		dialog.setListener(new CommentEditListener(this, comment));
		ColorUtils.showFragment(activity, dialog);
	}
	
	/**
	 * Follows the same offline rule as editing; the delete command runs through the activity, and
	 * CommentDeleteCallback receives the result.
	 */
	private void deleteComment(FeedItem comment) {
		if (!QualatecApplication.getInstance().isOnline()) {
			Toast.makeText(activity, "A network connection is necessary to delete comments.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		activity.runCommand(QualatecApplication.getInstance().getCommands().deleteComment(comment.uuid), new CommentDeleteCallback(this));
	}
	
	/**
	 * Reloads only while the feed is visible, so a page whose feed was skipped in bindFeed never
	 * touches the null adapter.
	 */
	public void refreshFeed() {
		if (feed.getVisibility() == View.VISIBLE)
			feedAdapter.load();
	}
	
	/**
	 * A count above zero shows the icon and the number, so 3 shows "3"; zero, or no block, hides
	 * both.
	 */
	public void updateReminders() {
	    int reminders =  block != null ? block.getCount("reminders") : 0;
		if (reminders > 0) {
		    remindersIcon.setVisibility(View.VISIBLE);
		    remindersCount.setText(String.valueOf(reminders));
		    remindersCount.setVisibility(View.VISIBLE);
		} else {
		    remindersIcon.setVisibility(View.GONE);
		    remindersCount.setVisibility(View.GONE);
		}
	}
	
	private void bindDoneButton() {
		doneButton = findViewById(ViewIds.fpv_done_button);
		doneButton.setOnClickListener(new DoneButtonClickListener(this));
	}
	
	/**
	 * Both the edit button and the rich text toolbar start hidden; the toggle listener receives
	 * the controls container.
	 */
	private void bindRichTextToolbar() {
		richTextEditButton = findViewById(ViewIds.fpv_rich_text_edit_button);
		richTextEditButton.setVisibility(View.GONE);
		richTextEditButton.setOnClickListener(new RichTextEditClickListener(this));
		
		richTextToolbar = findViewById(ViewIds.fpv_rte_toolbar);
		richTextToolbar.setVisibility(View.GONE);
		
		final ViewGroup controlsContainer = (ViewGroup) richTextToolbar.findViewById(ViewIds.fpv_rte_toolbar_controls_container);
		
		TextView controlsToggle = (TextView) richTextToolbar.findViewById(ViewIds.fpv_rte_toolbar_controls_toggle);
		controlsToggle.setOnClickListener(new RichTextControlsToggleListener(this, controlsContainer));
	}
	/**
	 * Can run more than once, because setToolbarState calls it too; each run looks the views up
	 * again and replaces the listeners. In preview mode the toolbar is hidden, but the references
	 * are still set.
	 */
	private void bindToolbar() {
		toolbar = findViewById(ViewIds.fpv_toolbar);
		toolbarShadow = findViewById(ViewIds.fpv_toolbar_shadow);
		
		if (displayAsPreview) {
		    toolbar.setVisibility(View.GONE);
            toolbarShadow.setVisibility(View.GONE);
		}
		
		reviewText = toolbar.findViewById(ViewIds.fpv_toolbar_review_text);
		commentContainer = toolbar.findViewById(ViewIds.fpv_toolbar_comment_container);
		commentText = (EditText) toolbar.findViewById(ViewIds.fpv_toolbar_comment_text);
		
		optionsContainer = toolbar.findViewById(ViewIds.fpv_toolbar_options_container);
		optionsHeart = (TextView) toolbar.findViewById(ViewIds.fpv_toolbar_options_heart);
		
		optionsMenu = toolbar.findViewById(ViewIds.fpv_toolbar_options_menu);
	
		// The toolbar actions are wired only when a preview or an undeleted block exists;
		// otherwise the toolbar and its shadow are hidden.
		if (blockPreview != null || (block != null && !block.deleted)) {
		    toolbar.findViewById(ViewIds.fpv_toolbar_options_comment).setOnClickListener(new CommentOptionClickListener(this));
	        toolbar.findViewById(ViewIds.fpv_toolbar_options_share).setOnClickListener(new ShareOptionClickListener(this));
	        commentText.setOnFocusChangeListener(new CommentTextFocusListener(this));
	        
	        refreshHeartButton();
	        
	        // An editable block changes its heart through an operation on the block, while a
	        // read-only block uses HeartClickListener.
	        if (isEditable())
                optionsHeart.setOnClickListener(clickListenerFor(new HeartOperation(this)));
            else
                optionsHeart.setOnClickListener(new HeartClickListener(this));
	        
	        if (isEditable())
                optionsMenu.setOnClickListener(new OptionsMenuClickListener(this));
            else
                toolbar.findViewById(ViewIds.fpv_toolbar_options_menu_container).setVisibility(View.GONE);
            
	        toolbar.findViewById(ViewIds.fpv_toolbar_comment_close).setOnClickListener(new CommentCloseClickListener(this));
	        toolbar.findViewById(ViewIds.fpv_toolbar_comment_send).setOnClickListener(new CommentSendClickListener(this));
		} else {
		    toolbar.setVisibility(View.GONE);
		    toolbarShadow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The add button appears only for editable blocks; updateNotebooks then fills or hides the
	 * list.
	 */
	private void bindNotebookButton() {
		View plusButton = findViewById(ViewIds.fpv_notebooks_add_button);
		if (isEditable()) {
            plusButton.setOnClickListener(new AddNotebookClickListener(this));
            plusButton.setVisibility(View.VISIBLE);
        } else {
            plusButton.setVisibility(View.GONE);
        }
		updateNotebooks();
	}
	
	private void bindTagsButton() {
		View plusButton = findViewById(ViewIds.fpv_tags_add_button);
		if (isEditable()) {
            plusButton.setOnClickListener(new AddTagClickListener(this));
            plusButton.setVisibility(View.VISIBLE);
        } else {
            plusButton.setVisibility(View.GONE);
        }
		updateTags();
	}
	
	/**
	 * Switches the icon text between two resource strings and records the state in heartSelected;
	 * optionsHeart must already have been found by bindToolbar.
	 */
	public void setHeartButtonSelected(boolean selected) {
		heartSelected = selected;
		String newIcon = selected ? getResources().getString(MiscResIds.ic_heart) : getResources().getString(MiscResIds.ic_heart_empty);
		optionsHeart.setText(newIcon);
	}
	
	/**
	 * Builds and runs a share task for the local block with this page's notebook, and
	 * ShareSuccessListener or ShareErrorListener receives the outcome.
	 */
	public void shareBlock() {
		new BlockShareTaskBuilder(block).withActivity(activity).withNotebookUuid(notebookUuid).setSuccessListener(new ShareSuccessListener(this)).setErrorListener(new ShareErrorListener(this)).build().execute();
	}
	
	/**
	 * Posted to the comment field's message queue, so it runs after the current event finishes.
	 */
	final void focusCommentText() {
	    commentText.post(new CommentFocusRunnable(this));
	}
	
	/**
	 * True only for an editable block whose details were built and report at least one editable
	 * field.
	 */
	public boolean hasEditableFields() {
	    return PreviewUtils.isEditable(block) && blockDetails != null && blockDetails.getEditableFields().size() > 0;
	}
	
	/**
	 * With no details or no editable fields, nothing happens. One field opens its editor directly;
	 * two or more show a titled list dialog whose position i matches fields.get(i), and the field
	 * list is passed to FieldChoiceClickListener.
	 */
	public void showFieldChooser() {
        if (blockDetails != null) {
            List<BlockFieldModel> fields = blockDetails.getEditableFields();
            if (fields.size() == 1) {
                blockDetails.editField(fields.get(0)); 
            } else if (fields.size() > 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Edit");
                
                List<String> labels = new LinkedList<String>();
                for (BlockFieldModel field : fields)
                    labels.add(field.getLabel());
                
                String[] labelsArray = new String[labels.size()];
                labels.toArray(labelsArray);
                builder.setItems(labelsArray, new FieldChoiceClickListener(this, fields));
                
                builder.show().setCanceledOnTouchOutside(true);
            }
        }
    }
	
	// Fades the view in (after a one second delay) or out.
	static void animateVisibility(View view, boolean visible) {
	    // Each fade runs for 275 ms with ease-in-out. The fade-in waits 1000 ms, taken from
	    // TimeUnit, while the fade-out starts at once. Only alpha is animated here, and
	    // VisibilityAnimatorListener receives the target state and the view.
	    ViewPropertyAnimator.animate(view).alpha(visible ? 1.0F : 0.0F).setDuration(275L).setStartDelay(visible ? TimeUnit.SECONDS.toMillis(1L) : 0L).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new VisibilityAnimatorListener(visible, view));
    }
	
	/**
	 * The four playback methods act only when the details are PlayableBlockDetails, so null
	 * details or any other kind leave them doing nothing.
	 */
	public void startDetails() {
	    if (blockDetails instanceof PlayableBlockDetails) {
    	    PlayableBlockDetails bamd = (PlayableBlockDetails)blockDetails;
    	    bamd.start();
	    }
	}
	
    public void stopDetails() {
        if (blockDetails instanceof PlayableBlockDetails) {
            PlayableBlockDetails bamd = (PlayableBlockDetails)blockDetails;
            bamd.stop();
        }
    }
    
    public void showDetails() {
        if (blockDetails instanceof PlayableBlockDetails) {
            PlayableBlockDetails bamd = (PlayableBlockDetails)blockDetails;
            bamd.show();
        }
    }
    
    public void hideDetails() {
        if (blockDetails instanceof PlayableBlockDetails) {
            PlayableBlockDetails bamd = (PlayableBlockDetails)blockDetails;
            bamd.hide();
        }
    }
    
    /**
     * Opens the editor for the text field in the details, when the details exist.
     */
    final void notifyEdited() {
        if (blockDetails != null)
            blockDetails.editField(MetadataRegistry.getField("text"));
    }
    
    /**
     * Each notify method forwards one event to the listener and does nothing when no listener is
     * set.
     */
    final void notifyDeleted() {
        if (listenerAdapter != null)
            listenerAdapter.onDeleted();
    }
    
    private void notifyBlockChanged(Block newBlock) {
        if (listenerAdapter != null)
            listenerAdapter.onBlockChanged(newBlock);
    }
    
    final void notifyMoved() {
        if (listenerAdapter != null)
            listenerAdapter.onMoved();
    }
    
    /**
     * Passes optionsMenu, which stays null until bindToolbar has run.
     */
    final void notifyShared() {
        if (listenerAdapter != null)
            listenerAdapter.onShared(optionsMenu);
    }
    
    final void notifyOpened() {
        if (listenerAdapter != null)
            listenerAdapter.onOpened();
    }
    
    final void notifyClosed() {
        if (listenerAdapter != null)
            listenerAdapter.onClosed();
    }
    
    final void notifyRefreshed() {
        if (listenerAdapter != null)
            listenerAdapter.onRefreshed();
    }
    
    final void notifyCompleted() {
        if (listenerAdapter != null)
            listenerAdapter.onCompleted();
    }
}
