/*
 * Runs the home screen: a three-page ViewPager whose pages match by index the home, notebooks and
 * search tabs placed in the action bar. Each tab has a SpringTextView icon and a background view
 * whose horizontal scale marks the selected tab. onCreate builds the tab bar. onResume builds the
 * pager once the user is logged in and no sync is running, and onPause records the visible page
 * through AppHistoryManager so a later onResume can reopen it. Incoming intents and qualatec
 * x-callback-url links are routed to other screens or background tasks, and context searches are
 * stacked as fragments over the pager in fragment_container.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.creators.SpringItemTask;
import com.qualatec.analytics.ActivityOrigin;
import com.qualatec.fragments.HomeFeedFragment;
import com.qualatec.fragments.HomeNotebooksFragment;
import com.qualatec.fragments.HomeSearchFragment;
import com.qualatec.fragments.IntentSearchFragment;
import com.qualatec.fragments.QualatecFragment;
import com.qualatec.fragments.StringPairListener;
import com.qualatec.util.AppHistoryManager;
import com.qualatec.util.AppLocation;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.QualatecNavigator;
import com.qualatec.util.UiUtils;
import com.qualatec.views.SpringTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The main launcher activity
 */
public class HomeActivity extends LauncherActivity implements JsonResponseHandler, StringPairListener {
    /**
     * Null until the first onResume that runs while logged in; logout clears its adapter, which
     * makes the next such onResume build a new one.
     */
    ViewPager viewPager;
    /**
     * Set only in onCreateOptionsMenu, and handed to the notification-count thread on each
     * qualifying resume.
     */
    View notificationButton;
    SpringTextView homeIcon;
    SpringTextView notebooksIcon;
    SpringTextView searchIcon;
    /**
     * Tab backgrounds for indexes 0, 1 and 2 of getTabButton; a scaleX of 1 shows the highlight
     * and 0 hides it.
     */
    View homeButtonBg;
    View notebooksButtonBg;
    View searchButtonBg;
    /**
     * Page fragments, created on first request by the static getters and then kept for the life of
     * the activity.
     */
    HomeFeedFragment homeFeedFragment;
    HomeNotebooksFragment homeNotebooksFragment;
    HomeSearchFragment homeSearchFragment;

    /**
     * Set true by animateTabChange when a highlight animation starts.
     */
    boolean animating = false;
    /**
     * Set when a forceViewSprings intent arrives while the pager is ready; the next qualifying
     * onResume clears the fragment back stack and resets it.
     */
    boolean popBackStackPending = false;

    /** Lazily creates the feed page fragment */
    static HomeFeedFragment getHomeFeedFragment(HomeActivity activity) {
        if (activity.homeFeedFragment == null) {
            activity.homeFeedFragment = new HomeFeedFragment();
        }
        return activity.homeFeedFragment;
    }

    /** Posts the scale updates of two neighbouring tab backgrounds onto their views */
    static void crossFadeButtons(View outgoing, View incoming, float offset) {
        // View.post queues each update on the UI thread through its own view, and both runnables
        // use the same offset.
        outgoing.post(new ScaleOutRunnable(outgoing, offset));
        incoming.post(new ScaleInRunnable(incoming, offset));
    }

    /** Animates the tab background highlight step by step from one tab to another */
    static void animateTabChange(HomeActivity activity, int fromIndex, int toIndex) {
        activity.animating = true;
        // All three backgrounds get hardware layers for the animation, but only where DeviceUtils
        // reports support for them.
        if (DeviceUtils.supportsHardwareLayers()) {
            activity.homeButtonBg.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            activity.notebooksButtonBg.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            activity.searchButtonBg.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // The highlight moves one tab per step, so 0 to 2 runs 0 to 1 and then 1 to 2, and 2 to 0
        // runs the same steps in reverse.
        boolean forward = fromIndex < toIndex;
        com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
        List steps = new ArrayList();
        for (int index = fromIndex; index != toIndex; index = (forward ? 1 : -1) + index) {
            View current = activity.getTabButton(index);
            View next = activity.getTabButton((forward ? 1 : -1) + index);
            com.nineoldandroids.animation.AnimatorSet stepSet = new com.nineoldandroids.animation.AnimatorSet();
            // Going forward, the outgoing view shrinks toward its right edge (pivot at its
            // measured width) while the incoming view grows from its left edge; going back, the
            // sides swap. The outgoing view starts at full scale only on the first step and at
            // half scale after that; the incoming view always starts at half scale. So 0 to 2 runs
            // home 1 to 0 with notebooks 0.5 to 1, then notebooks 0.5 to 0 with search 0.5 to 1.
            stepSet.playTogether(com.nineoldandroids.animation.ObjectAnimator.ofFloat(forward ? current : next, "pivotX",
                    new float[]{current.getMeasuredWidth(), current.getMeasuredWidth()}),
                    com.nineoldandroids.animation.ObjectAnimator.ofFloat(forward ? next : current, "pivotX", new float[]{0.0F, 0.0F}),
                    com.nineoldandroids.animation.ObjectAnimator.ofFloat(current, "scaleX", new float[]{index == fromIndex ? 1.0F : 0.5F, 0.0F}),
                    com.nineoldandroids.animation.ObjectAnimator.ofFloat(next, "scaleX", new float[]{index == toIndex ? 0.0F : 0.5F, 1.0F}));
            steps.add(stepSet);
        }
        // Steps play one after another, and setDuration on the outer set gives every step 90 ms,
        // so a two-step change lasts about 180 ms.
        animatorSet.playSequentially(steps);
        animatorSet.setDuration(90L);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // PageSwitchAnimationListener receives the target index together with the activity.
        animatorSet.addListener(new PageSwitchAnimationListener(activity, toIndex));
        animatorSet.start();
    }

    /**
     * Forwards to setTabSelected; hard decides whether the backgrounds snap as well as the icon
     * colors.
     */
    static void selectTab(HomeActivity activity, int id, boolean hard) {
        activity.setTabSelected(id, hard);
    }

    /** Lazily creates the notebooks page fragment */
    static HomeNotebooksFragment getHomeNotebooksFragment(HomeActivity activity) {
        if (activity.homeNotebooksFragment == null) {
            activity.homeNotebooksFragment = new HomeNotebooksFragment();
        }
        return activity.homeNotebooksFragment;
    }

    /** Lazily creates the search page fragment */
    static HomeSearchFragment getHomeSearchFragment(HomeActivity activity) {
        if (activity.homeSearchFragment == null) {
            activity.homeSearchFragment = new HomeSearchFragment();
        }
        return activity.homeSearchFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs the database work and calls onNewIntent before any view here
        // exists, so viewPager and the icons are still null at that point.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        // Icons and backgrounds live in one custom action bar view, centered and as tall as the
        // bar, and each icon's listener targets one page.
        View icons = getLayoutInflater().inflate(R.layout.action_bar_icons, null);
        homeIcon = (SpringTextView) icons.findViewById(R.id.home_icon);
        homeIcon.setOnClickListener(new GoToFirstPageClickListener(this));
        homeButtonBg = icons.findViewById(R.id.home_button_bg);
        notebooksIcon = (SpringTextView) icons.findViewById(R.id.notebooks_icon);
        notebooksIcon.setOnClickListener(new GoToSecondPageClickListener(this));
        notebooksButtonBg = icons.findViewById(R.id.notebooks_button_bg);
        searchIcon = (SpringTextView) icons.findViewById(R.id.search_icon);
        searchIcon.setOnClickListener(new GoToThirdPageClickListener(this));
        searchButtonBg = icons.findViewById(R.id.search_button_bg);
        getSupportActionBar().setCustomView(icons, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // also set up the quick add
        bindQuickAdd();
        // The long toast appears only for a logged-in user whose initial sync is incomplete and
        // whose session is not fresh.
        if (QualatecApplication.getInstanceLegacy().isLoggedIn() && !QualatecApplication.getInstanceLegacy().isInitialSyncComplete() && !QualatecApplication.getInstanceLegacy().isSessionFresh()) {
            Toast.makeText(HomeActivity.this, getString(R.string.progres_sync_initial_ongoing), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents are ignored while logged out or when null; otherwise the first match among
        // blockUuid, forceViewSprings and a data URI wins.
        if (QualatecApplication.getInstanceLegacy().isLoggedIn() && intent != null) {
            if (intent.hasExtra("blockUuid")) {
                FPVActivity.openByUuid(this, intent.getStringExtra("blockUuid"), null);
            } else if (intent.getBooleanExtra("forceViewSprings", false)) {
                // With a live pager, the first page is shown on a later UI pass and the back stack
                // is cleared on the next resume. Before the pager exists, saving HOME_FEED makes
                // onResume open the pager on that page.
                if (viewPager != null && viewPager.getAdapter() != null) {
                    popBackStackPending = true;
                    viewPager.post(new ShowFirstPageRunnable(this));
                } else {
                    // if we don't have a viewpager, we haven't finished onCreate yet..
                    AppHistoryManager.saveLocation(AppLocation.HOME_FEED);
                }
            } else if (intent.getData() != null) {
                Uri uri = intent.getData();
                boolean found = false;
                // Parse this as an X-callback-url
                if (uri.getScheme().equals("qualatec") && uri.getHost().equals("x-callback-url")) {
                    List<String> segments = uri.getPathSegments();
                    if (segments.size() > 0) {
                        String action = segments.get(0);
                        if (action.equals("springit")) {
                            handleSpringItCallback(uri);
                        } else if (action.equals("block")) {
                            openItem(uri.getQueryParameter("workbook"), uri.getQueryParameter("uuid"));
                            finish();
                        } else if (action.equals("user")) {
                            QualatecNavigator.openUserHome(this, uri.getQueryParameter("username"));
                        } else if (action.equals("explore")) {
                            if (!TextUtils.isEmpty(uri.getQueryParameter("tag"))) {
                                QualatecNavigator.openCategory(this, uri.getQueryParameter("tag"));
                            } else {
                                QualatecNavigator.openExploreHome(this);
                            }
                        }
                    }
                    // Every x-callback-url link counts as handled, even one with no path segment
                    // or an unknown action, so it never reaches the deep link handler.
                    found = true;
                }
                if (!found) {
                    // this could be a deep link
                    QualatecNavigator.handleUri(this, uri.getScheme().equals("qualatec") ? Uri.parse(uri.toString().replaceFirst("qualatec://",""))
                            : uri);
                }
            }
        }
   }

    /**
     * Handles the springit callback
     * @param uri the uri to handle
     */
    private void handleSpringItCallback(Uri uri) {
        // A missing name becomes that item in the progress text; the uuid query parameter goes to
        // a SpringItemTask run in the background together with this activity.
        String name = uri.getQueryParameter("name");
        showProgress("Adding", String.format("Adding %s to your system", name != null ? name : "that item"));
        String id = uri.getQueryParameter("uuid");
        runInBackground(new SpringItemTask(id, this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing here runs while logged out or while a sync is in progress.
        if (QualatecApplication.getInstanceLegacy().isLoggedIn() && !QualatecApplication.getInstanceLegacy().isSyncInProgress()) {
            // The pager is built on the first qualifying resume and again after logout clears its
            // adapter. An offscreen limit of 2 keeps both neighbours of any page, so all three
            // pages stay loaded.
            if (viewPager == null || viewPager.getAdapter() == null) {
                viewPager = (ViewPager) findViewById(R.id.viewpager);
                HomePagerAdapter pagerAdapter = new HomePagerAdapter(this, getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                viewPager.setOffscreenPageLimit(2);
                // The saved AppLocation ordinal is used directly as the page index, and a hard
                // setTabSelected snaps the highlight there without animation.
                viewPager.setCurrentItem(AppHistoryManager.getLocation().ordinal());
                setTabSelected(AppHistoryManager.getLocation().ordinal(), true);
                // The listener is attached after the first page is set, so that initial jump never
                // reaches it.
                viewPager.setOnPageChangeListener(new HomePageChangeListener(this));
            } else if (popBackStackPending) {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, which leaves the
                // pager showing.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                popBackStackPending = false;
            }
            // A NotificationCountRunnable is given the current notificationButton and started on a
            // new thread on every qualifying resume.
            new Thread(new NotificationCountRunnable(this, notificationButton)).start();
        }
    }

    @Override
    public void onPause() {
        // Only page 1 is saved as MY_NOTEBOOKS. Page 0, page 2 and a missing pager all save
        // HOME_FEED, so leaving from search reopens on the feed.
        super.onPause();
        // set the homescreen or workbooks screen based, contingent on the state of the view pager
        AppHistoryManager.saveLocation(viewPager != null && viewPager.getCurrentItem() == 1 ? AppLocation.MY_NOTEBOOKS : AppLocation.HOME_FEED);
    }

    /**
     * The white background and the removed adapter are set before the base logout runs; with no
     * adapter, the next qualifying onResume builds a fresh pager.
     */
    @Override
    public final void logout() {
        // immediately nuke this
        findViewById(R.id.fragment_container).setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // whoa, there, lets just start getting rid of stuff
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        super.logout();
    }

    /** Creates the options menu for the action bar */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // notificationButton comes from the action view of the home_feed_notifications item, which
        // the inflated menu has to provide, and it gets a ToggleMenuClickListener.
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.home_feed_options, menu);
        // notification button override
        notificationButton = menu.findItem(R.id.home_feed_notifications).getActionView().findViewById(R.id.notification_button);
        notificationButton.setOnClickListener(new ToggleMenuClickListener(this));
        return true;
    }

    @Override
    public final void handleResponse(JSONObject content, String id) {
        // A null content object is only logged. Otherwise an IntentSearchFragment built from the
        // content and id is added with animation over the pager in fragment_container.
        if (content == null) {
            Log.e("Qualatec-HomeActivity", "Cannot show intent search with null context for title: " + id);
        } else {
            IntentSearchFragment frag = IntentSearchFragment.newInstance(content, id);
            UiUtils.addFragmentWithAnimation((FragmentActivity) this, (Fragment) frag, R.id.fragment_container);
        }
    }

    /**
     * Looks up the context for the given id and shows it under the given title
     */
    @Override
    public final void onPair(String key, String fragmentId) {
        // fragmentId selects the context config from the sync registry, and key becomes the id
        // handed to handleResponse.
        handleResponse(getQualatecApplication().getSyncRegistry().findContextConfig(fragmentId), key);
    }

    @Override
    public void onBackPressed() {
        // Fragments stacked over the pager are popped one per press before the activity itself
        // goes back.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Does nothing, so fragment titles never replace the tab icon view in the action bar.
     */
    @Override
    public final void setFragmentTitle(QualatecFragment frag, String title) {
    }

    /**
     * Maps a tab index to its background view; any index outside 0 to 2 yields null.
     */
    private View getTabButton(int id) {
        View retVal = null;
        switch(id) {
            case 0: retVal = homeButtonBg; break;
            case 1: retVal = notebooksButtonBg; break;
            case 2: retVal = searchButtonBg; break;
        }
        return retVal;
    }

    /**
     * Colors the selected icon white and the others their own solid color. With hard true, the
     * backgrounds also snap to scale 1 for the selected tab and 0 for the rest, set directly where
     * DeviceUtils reports hardware layer support and through AnimatorProxy otherwise.
     */
    void setTabSelected(int id, boolean hard) {
        homeIcon.setTextColor(id == 0 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.home_icon_yellow_solid));
        notebooksIcon.setTextColor(id == 1 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.home_icon_blue_solid));
        searchIcon.setTextColor(id == 2 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.home_icon_red_solid));
        if (hard) {
            if (DeviceUtils.supportsHardwareLayers()) {
                homeButtonBg.setScaleX(id == 0 ? 1 : 0);
                notebooksButtonBg.setScaleX(id == 1 ? 1 : 0);
                searchButtonBg.setScaleX(id == 2 ? 1 : 0);
            } else {
                com.nineoldandroids.view.animation.AnimatorProxy.wrap(homeButtonBg).setScaleX(id == 0 ? 1 : 0);
                com.nineoldandroids.view.animation.AnimatorProxy.wrap(notebooksButtonBg).setScaleX(id == 1 ? 1 : 0);
                com.nineoldandroids.view.animation.AnimatorProxy.wrap(searchButtonBg).setScaleX(id == 2 ? 1 : 0);
            }
        }
    }

    /**
     * Reported as HOME_FEED whichever page is showing.
     */
    @Override
    public final ActivityOrigin getActivityOrigin() {
        return ActivityOrigin.HOME_FEED;
    }
}
