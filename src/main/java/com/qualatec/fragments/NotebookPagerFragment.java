/*
 * Hosts a notebook's pages in a ViewPager, together with a tab strip, a search panel, add
 * controls, an input bar and onboarding tooltips. The notebook is looked up by the UUID argument
 * in onCreate and in refresh. When none is found, the bundled mystuff template is used, so
 * template is always set while notebook may be null. onViewCreated binds the views, derives colors
 * from the notebook, installs a PagerContentAdapter and then creates a PageController chosen from
 * the template's first section. Many methods read pager, tabStrip, the buttons or pageController,
 * so they assume onViewCreated has run. Onboarding tooltips form a chain of intro, quick add and
 * then tabs, and each step falls through to the next when its own tooltip is not shown.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.haarman.supertooltips.ToolTipRelativeLayout;
import com.haarman.supertooltips.ToolTipView;
import com.qualatec.ColorIds;
import com.qualatec.LayoutIds;
import com.qualatec.MiscResIds;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.ViewIds;
import com.qualatec.data.NavigationTransaction;
import com.qualatec.models.NotebookTemplateModel;
import com.qualatec.models.OnboardingItem;
import com.qualatec.models.SectionModel;
import com.qualatec.models.SectionType;
import com.qualatec.models.blocks.Block;
import com.qualatec.models.blocks.ItemType;
import com.qualatec.models.blocks.ListNote;
import com.qualatec.providers.DataProvider;
import com.qualatec.util.AppConstants;
import com.qualatec.util.ArgsBuilder;
import com.qualatec.util.BlankChecks;
import com.qualatec.util.ColorUtils;
import com.qualatec.util.IconUtils;
import com.qualatec.util.Preconditions;
import com.qualatec.util.StringDefaults;
import com.qualatec.views.SpringTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class NotebookPagerFragment extends QualatecFragment {

	static final String ARG_NOTEBOOK_LOCATION = NotebookPagerFragment.class.getName() + ".arg" +
			".STRING_NOTEBOOK_LOCATION";
	static final String ARG_NAVIGATION_SCOPE = NotebookPagerFragment.class.getName() + ".arg" +
			".STRING_NAVIGATION_SCOPE";
	static final String ARG_SHORTCUT_MODE = NotebookPagerFragment.class.getName() + ".arg.BOOLEAN_SHORTCUT_MODE";
	static final String ARG_NOTEBOOK_UUID = NotebookPagerFragment.class.getName() + ".arg.STRING_NOTEBOOK_UUID";

	/**
	 * Null when no notebook matches the UUID, in which case template holds the mystuff fallback.
	 */
	ListNote notebook;

	NotebookTemplateModel template;
	ViewPager pager;
	PagerSlidingTabStrip tabStrip;
	View searchPanel;
	EditText searchInput;
	View searchClearButton;
	View quickAddButton;
	View addButton;
	TextView addButtonText;
	View inputBarContainer;
	SpringTextView inputDoneButton;
	SpringTextView inputCloseButton;
	EditText inputBar;
	View inputBarAccent;

	private ToolTipRelativeLayout tooltipContainer;

	private PageController pageController;

	/**
	 * Only fills the arguments, and notebook and template are resolved from them in onCreate, so
	 * call this before the fragment is created.
	 */
	public NotebookPagerFragment configure(String location, String navigationScope, boolean shortcutMode,
			String uuid) {
		setArguments(new ArgsBuilder().putString(ARG_NOTEBOOK_LOCATION, location).putString(ARG_NAVIGATION_SCOPE, navigationScope).putBoolean(ARG_SHORTCUT_MODE, shortcutMode).putString
				(ARG_NOTEBOOK_UUID, uuid).build());
		return this;
	}

	/**
	 * Set in onViewCreated from the notebook's colors. lightTheme is true when ColorUtils judges
	 * the icon color to be light.
	 */
	int toolbarColor;
	int tabColor;
	int tabTextColor;
	private int tabIconColor;
	boolean lightTheme;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity must implement PagerHost, because openPage and openModelType cast to it.
		Preconditions.checkState(activity instanceof PagerHost);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadTemplate();
	}

	boolean initialized = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.notebook_pager_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		pager = (ViewPager) findView(view, ViewIds.notebook_pager_view_pager);
		tabStrip = (PagerSlidingTabStrip) findView(view, ViewIds.notebook_pager_sliding_tab_strip);
		searchPanel = findView(view, ViewIds.notebook_pager_search_panel);
		searchInput = (EditText) findView(view, ViewIds.notebook_pager_search_input);
		searchClearButton = findView(view, ViewIds.notebook_pager_search_input_x);
		quickAddButton = findView(view, ViewIds.quick_add_button);
		addButton = findView(view, ViewIds.notebook_pager_add_button);
		addButtonText = (TextView) findView(view, ViewIds.notebook_pager_add_button_text);
		inputBar = (EditText) findView(view, ViewIds.notebook_pager_input_bar);
		inputBarAccent = findView(view, ViewIds.notebook_pager_input_bar_accent);
		inputBarContainer = findView(view, ViewIds.notebook_pager_input_bar_container);
		inputCloseButton = (SpringTextView) findView(view, ViewIds.notebook_pager_input_bar_close_button);
		inputDoneButton = (SpringTextView) findView(view, ViewIds.notebook_pager_input_bar_done_button);

    	tooltipContainer = (ToolTipRelativeLayout) findView(view, ViewIds.notebook_pager_tooltip_container);

		toolbarColor = ColorUtils.getPrimaryColor(notebook);
		tabColor = ColorUtils.getAccentColor(notebook);
		tabTextColor = ColorUtils.getTextColor(notebook);
		tabIconColor = ColorUtils.getIconColor(notebook);

		lightTheme = ColorUtils.isLight(tabIconColor);

		// The page change listener goes on the tab strip, which is bound to the pager just below.
		tabStrip.setOnPageChangeListener(new PageChangeListener(this));

        pager.setAdapter(new PagerContentAdapter(this, getChildFragmentManager()));
        // The tab strip builds its tabs from the pager's adapter, so the adapter is set first.
        tabStrip.setViewPager(pager);


		// Created only after every view field is bound. The value kept, which isAddEnabled relies
		// on, is whatever init() returns.
		pageController = createPageController().init();

		// A duration of 0 snaps the tab strip, the search panel and the buttons to match the
		// action bar's current visibility, with no animation.
		animateHeader(0, getQualatecActivity().getSupportActionBar().isShowing());
	}

	public void setSearchText(String query) {
		// Hides the keyboard before replacing the text, which suits a query set from outside the
		// search field.
		getQualatecActivity().hideKeyboard(searchInput);
		setSearchInputText(query);
	}

	final String getSearchText() {
		return searchInput.getText().toString();
	}

	private void setSearchInputText(String query) {
		searchInput.setText(query);
	}

	/**
	 * Returns null until onViewCreated has set pager, or when the pager has no adapter. Otherwise
	 * it asks the adapter for the item at the current position.
	 */
	public Fragment getCurrentFragment() {
		if (pager != null) {
			PagerAdapter adapter = pager.getAdapter();

			if (adapter != null) {
				return (Fragment) adapter.instantiateItem(pager, pager.getCurrentItem());
			}
		}
		return null;
	}

	public String getCurrentPageTitle() {
		if (pager != null) {
			// This getter and the two like it cast the adapter to PagerContentAdapter and return
			// "unknown" before the pager or adapter exists. getCurrentPageUuid returns null in
			// that case instead.
			PagerContentAdapter adapter = (PagerContentAdapter) pager.getAdapter();
			if (adapter != null) {
				return adapter.getTitle(pager.getCurrentItem());
			}
		}
		return "unknown";
	}

	public String getCurrentPageType() {
		if (pager != null) {
			PagerContentAdapter adapter = (PagerContentAdapter) pager.getAdapter();
			if (adapter != null) {
				return adapter.getType(pager.getCurrentItem());
			}
		}
		return "unknown";
	}

	public String getCurrentPageUuid() {
		if (pager != null) {
			PagerContentAdapter adapter = (PagerContentAdapter) pager.getAdapter();
			if (adapter != null) {
				return adapter.getUuid(pager.getCurrentItem());
			}
		}
		return null;
	}

	public String getCurrentPageSelection() {
		if (pager != null) {
			PagerContentAdapter adapter = (PagerContentAdapter) pager.getAdapter();
			if (adapter != null) {
				return adapter.getSelection(pager.getCurrentItem());
			}
		}
		return "unknown";
	}

	public String getCurrentSortName() {
		// Only MyStuffFragment and NotebookFilterFragment carry sort, view and hide-completed
		// settings. Any other page, or none at all, falls back to the app defaults here and in the
		// two methods below.
		Fragment fragment = getCurrentFragment();
		if (fragment instanceof MyStuffFragment) {
			return ((MyStuffFragment) fragment).getSortName();
		}
		else if (fragment instanceof NotebookFilterFragment) {
			return ((NotebookFilterFragment) fragment).getSortName();
		}
		return AppConstants.DEFAULT_SORT.key;
	}

	public String getCurrentViewName() {
		Fragment fragment = getCurrentFragment();
		if (fragment instanceof MyStuffFragment) {
			return ((MyStuffFragment) fragment).getViewName();
		}
		else if (fragment instanceof NotebookFilterFragment) {
			return ((NotebookFilterFragment) fragment).getViewName();
		}
		return StringDefaults.getDefaultViewName();
	}

	public boolean isCurrentCompletedHidden() {
		Fragment fragment = getCurrentFragment();
		if (fragment instanceof MyStuffFragment) {
			return ((MyStuffFragment) fragment).isHideCompleted();
		}
		else if (fragment instanceof NotebookFilterFragment) {
			return ((NotebookFilterFragment) fragment).isHideCompleted();
		}
		return false;
	}

	public boolean isAddEnabled() {
		// Needs onViewCreated to have run, because pageController is only set there.
		return pageController.isAddEnabled();
	}

	public boolean isTabStripVisible() {
		return tabStrip != null && tabStrip.getVisibility() == View.VISIBLE;
	}

	public void showSearch() {
		// Moves the pager to the adapter's search page, then focuses the input and opens the
		// keyboard on it.
		pager.setCurrentItem(((PagerContentAdapter) pager.getAdapter()).getSearchPosition());
		searchInput.requestFocus();
		getQualatecActivity().showKeyboard(searchInput);
	}

	public void refresh() {
		// Reloads the notebook and template first, so the new adapter is built from the current
		// template.
		loadTemplate();

		if (pager != null) {
			int prevPage = pager.getCurrentItem();
			// A fresh adapter rebuilds the pages, and the previous index is then applied again.
			pager.setAdapter(new PagerContentAdapter(this, getChildFragmentManager()));
			pager.setCurrentItem(prevPage);
		}

		// Posted to the main looper, so RefreshRunnable runs on a later pass of the message loop
		// rather than during this call.
		new Handler(Looper.getMainLooper()).post(new RefreshRunnable(this));
	}

	private void loadTemplate() {
		// When findNotebook returns null, notebook stays null and the bundled mystuff template is
		// loaded instead.
		this.notebook = DataProvider.getInstance().findNotebook(ArgsBuilder.from(getArguments()).getString(ARG_NOTEBOOK_UUID));

		if (notebook != null) {
			this.template = notebook.getTemplate();
		}

		else {
			this.template = NotebookTemplateModel.from(QualatecApplication.getInstance().getTemplateStore().load(
					"notebook-templates/mystuff"));
		}

		// Throws when neither the notebook nor the fallback yields a template.
		Preconditions.checkNotNull(template);
	}

	public void animateHeader(int duration, boolean headerOpen) {
		// Filter pages bring the search panel in and send the action controls out, and other pages
		// do the opposite.
		boolean isFilterFragment = getCurrentFragment() instanceof NotebookFilterFragment;

		// When the header is open, the tab strip and search panel move down by the header height,
		// and when it is closed they go back to 0.
		int headerOffset = headerOpen ? ColorUtils.getHeaderHeight(getActivity()) : 0;

		ViewPropertyAnimator.animate(tabStrip).setDuration(duration).translationY(headerOffset).setListener(new TabsAnimationListener(this));

		// A translationX equal to the panel's own width moves it right by its full width, and 0
		// brings it back.
		ViewPropertyAnimator.animate(searchPanel).setDuration(duration).translationX(isFilterFragment ? 0 : searchPanel.getWidth()).translationY(headerOffset).setListener(
				new SearchAnimationListener(this, isFilterFragment));

		// Controls come in only on a non-filter page with the header open. For example, a filter
		// page with an open header still sends them out.
		if (!isFilterFragment && headerOpen) {
			animateActionButtonsIn(duration);
		}
		else {
			animateActionButtonsOut(duration);
		}
	}

	private void animateActionButtonsOut(int duration) {
		// Each control moves only when it is visible, so hidden controls keep their positions.
		if (quickAddButton.getVisibility() == View.VISIBLE) {
			ViewPropertyAnimator.animate(quickAddButton).setDuration(duration).translationX(quickAddButton.getWidth());
		}
		if (addButton.getVisibility() == View.VISIBLE) {
			// The add button moves by its width plus 8 dp converted to pixels.
			ViewPropertyAnimator.animate(addButton).setDuration(duration).translationX(addButton.getWidth() + ColorUtils.dpToPx(getResources(), 8));
		}
		if (inputBarContainer.getVisibility() == View.VISIBLE) {
			// The input bar slides down by its own height instead of sideways.
			ViewPropertyAnimator.animate(inputBarContainer).setDuration(duration).translationY(inputBarContainer.getHeight());
		}
	}

	private void animateActionButtonsIn(int duration) {
		if (quickAddButton.getVisibility() == View.VISIBLE) {
			ViewPropertyAnimator.animate(quickAddButton).setDuration(duration).translationX(0);
		}
		if (addButton.getVisibility() == View.VISIBLE) {
			ViewPropertyAnimator.animate(addButton).setDuration(duration).translationX(0);
		}
		if (inputBarContainer.getVisibility() == View.VISIBLE) {
			ViewPropertyAnimator.animate(inputBarContainer).setDuration(duration).translationY(0);
		}
	}


	final void openPage(String uuid) {
		((QualatecActivity) getActivity()).hideKeyboard(searchInput);
		((PagerHost) getActivity()).openPage(this, uuid);
	}

	final void showOnboardingIntro() {
		// The location embeds the template id, as in onboarding/<id>/intro, and must equal an
		// OnboardingItem location. The null anchor makes the tooltip use the from-top animation.
		ToolTipView tooltip = createTooltip(String.format(Locale.US, "onboarding/%s/intro", template.getId()), null, false);
		if (tooltip != null) {
			tooltip.setOnToolTipViewClickedListener(new IntroTooltipListener(this));
		}
		else {
			// When no intro tooltip is shown, the chain goes straight on to the quick-add step.
			showQuickAddTooltip();
		}
	}

	final void showQuickAddTooltip() {
		String location = String.format(Locale.US, "onboarding/%s/quickadd", template.getId());
		// Anchors to the first visible control among quick add, the add button and the input bar.
		// When none is visible, the anchor is null and the tooltip animates from the top.
		View v = quickAddButton;
		if (v.getVisibility() != View.VISIBLE) {
			v = addButton;
			if (v.getVisibility() != View.VISIBLE) {
				v = inputBarContainer;
				if (v.getVisibility() != View.VISIBLE) {
					v = null;
				}
			}
		}
		ToolTipView tooltip = createTooltip(location, v, true);
		if (tooltip != null) {
			tooltip.setOnToolTipViewClickedListener(new QuickAddTooltipListener(this));
		}
		else {
			// When no quick-add tooltip is shown, the tabs tooltip is tried next.
			showTabsTooltip(false);
		}
	}

	private void showTabsTooltip(boolean tabsVisible) {
		String location = String.format(Locale.US, "onboarding/%s/tabs", template.getId());
		Block userBlock = QualatecApplication.getInstance().getUserBlock();
		// With tabsVisible false, the tooltip is shown only while its location is still listed in
		// the user's alertsToView. createTooltip does not check that list itself.
		if (tabsVisible || (userBlock != null && userBlock.getList("alertsToView").contains(location))) {
			createTooltip(location, tabStrip, false);
		}
	}

	final void showSearchTooltip() {
		String location = String.format(Locale.US, "onboarding/%s/search", template.getId());
		Block userBlock = QualatecApplication.getInstance().getUserBlock();
		// Uses the same alertsToView gate as the tabs tooltip.
		if (userBlock != null && userBlock.getList("alertsToView").contains(location)) {
			createTooltip(location, searchInput, false);
		}
	}

	/**
	 * Returns null unless all of these hold: the fragment has an activity, a user block exists,
	 * this template's id equals the user's firstNotebookTemplate, and an onboarding item has this
	 * location with a non-blank alert id.
	 */
	private ToolTipView createTooltip(String location, View anchorView, boolean showAbove) {
		ToolTipView ttv = null;
		if (getActivity() != null) {
			Block userBlock = QualatecApplication.getInstance().getUserBlock();
			if (userBlock != null) {
				String tooltipNotebook = userBlock.getString("firstNotebookTemplate");
				if (template.getId().equals(tooltipNotebook)) {
					for (OnboardingItem item : template.getOnboardingItems()) {
						if (location.equals(item.getLocation())) {
							if (!BlankChecks.isBlank(item.getAlertId())) {
								LayoutInflater inflater = LayoutInflater.from(getActivity());
								View view = inflater.inflate(showAbove ? LayoutIds.tooltip_above : LayoutIds.tooltip_below, null, false);
								TextView title = (TextView) view.findViewById(ViewIds.tooltip_title);
								title.setText(item.getTitle());
								TextView text = (TextView) findView(view, ViewIds.tooltip_text);
								// An empty text or empty button text hides that view instead of
								// leaving it blank.
								if (!item.getText().isEmpty()) {
									text.setText(item.getText());
								}
								else {
									text.setVisibility(View.GONE);
								}
								TextView button = (TextView) findView(view, ViewIds.tooltip_button);
								if (!item.getButtonText().isEmpty()) {
									button.setText(item.getButtonText());
								}
								else {
									button.setVisibility(View.GONE);
								}
								com.haarman.supertooltips.ToolTip builder = new com.haarman.supertooltips.ToolTip().withContentView(view).withColor(getResources().getColor(ColorIds.tooltip_yellow));
								if (anchorView == null) {
									builder.withAnimationType(com.haarman.supertooltips.ToolTip.ANIMATIONTYPE_FROMTOP);
								}
								// The alert is recorded before it is shown: its location leaves
								// alertsToView and its alert id joins alertsViewed, both in one
								// committed transaction.
								NavigationTransaction tr = DataProvider.getInstance().newTransaction();
								tr.removeFromList(QualatecApplication.getInstance().getUserBlock(), "alertsToView", item.getLocation());
								tr.addToList(QualatecApplication.getInstance().getUserBlock(), "alertsViewed", item.getAlertId());
								tr.commit();
								// The tooltip is shown in tooltipContainer, and break stops at the
								// first matching item.
								ttv = tooltipContainer.showToolTipForView(builder, anchorView);
								break;
							}
						}
					}
				}
			}
		}
		return ttv;
	}

	/**
	 * The first section decides. If it has item types and its type is BUTTON or INPUT_ADD, that
	 * picks ButtonPageController or InputAddPageController. Otherwise, and also with no sections,
	 * more than one page gives MultiPageController and one or no pages gives SinglePageController.
	 * For example, a BUTTON first section with no item types and three pages gets
	 * MultiPageController.
	 */
	PageController createPageController() {
		List<SectionModel> sections = template.getSections();

		if (sections.size() > 0) {
			SectionModel first = sections.get(0);

			if (first.getItemTypes().size() > 0) {
				if (first.getType() == SectionType.BUTTON) {
					return new ButtonPageController(this);
				}
				else if (first.getType() == SectionType.INPUT_ADD) {
					return new InputAddPageController(this);
				}
			}
		}

		if (template.getPages().size() > 1) {
			return new MultiPageController(this);
		}

		return new SinglePageController(this);
	}

	private void openModelType(ItemType type) {
		((PagerHost) getActivity()).openType(this, type);
	}

	/**
	 * Keeps, in order, only those first-section types that ItemType.getSupportedTypes contains, so
	 * the result can be empty. With no sections, it returns a fixed-size list holding just
	 * ItemType.DEFAULT.
	 */
	final List<ItemType> getVisibleTypes() {
		List<SectionModel> sections = template.getSections();

		List<ItemType> types;

		if (sections.size() > 0) {
			SectionModel first = sections.get(0);
			types = new ArrayList<ItemType>();

			for (ItemType type : first.getItemTypes()) {
				if (ItemType.getSupportedTypes().contains(type)) {
					types.add(type);
				}
			}
		}
		else {
			types = Arrays.asList(ItemType.DEFAULT);
		}

		return types;
	}

	final String getAddLabel() {
		List<SectionModel> sections = template.getSections();

		// Returns the first section's icon converted to a glyph string, or the plus icon string
		// when the template has no sections.
		return sections.size() > 0 ? IconUtils.toGlyph(sections.get(0).getIcon(), false) : getString(MiscResIds.ic_plus);
	}
}
