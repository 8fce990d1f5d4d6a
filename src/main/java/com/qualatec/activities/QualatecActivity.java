/*
 * Abstract base activity for the app's screens. It sends a logged-out user to the splash screen,
 * sets up a custom action-bar title, shows the PIN lock dialog on resume, and lazily builds a
 * slideout navigation panel by inserting views into the window's content hierarchy. It routes
 * activity results between itself and the current fragment, builds CursorLoaders whose selections
 * come from DataStore clause helpers, and logs out by way of a sync. Tracked tasks, the executor
 * and EventBus subscriptions are all torn down in onDestroy. Subclasses change behavior by
 * overriding requiresAuth, isSlideoutEnabled, usesLockScreen, useActionBarTitle and
 * getCurrentFragment.
 */
package com.qualatec.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.google.analytics.tracking.android.EasyTracker;
import com.qualatec.Constants;
import com.qualatec.IdUtils;
import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.alarms.NotificationCounter;
import com.qualatec.alarms.ReminderScheduler;
import com.qualatec.analytics.ActivityOrigin;
import com.qualatec.async.SyncListener;
import com.qualatec.activities.creators.ActivityUtils;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.DataStore;
import com.qualatec.daos.Transaction;
import com.qualatec.fragments.FeedFragment;
import com.qualatec.fragments.SlideoutNavFragment;
import com.qualatec.fragments.QualatecFragment;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.models.block.NotebookBlock;
import com.qualatec.util.ActivityCallbacks;
import com.qualatec.util.AppHistoryManager;
import com.qualatec.util.DateFormatter;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.ImageLoader;
import com.qualatec.util.ProgressDialogHelper;
import com.qualatec.util.StringUtils;
import com.qualatec.util.UiUtils;
import com.qualatec.util.ViewAction;
import com.qualatec.util.VersionUpdater;
import com.qualatec.util.dataflow.DataflowVariable;
import com.qualatec.util.events.EventBus;
import com.qualatec.util.events.Subscription;
import com.qualatec.util.widgets.AlertDialogs;
import com.qualatec.util.widgets.DeleteDialogs;
import com.qualatec.views.SpringTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Subclasses set their own content view after calling super.onCreate, and may opt out of auth, the
 * slideout or the lock screen through the protected hooks below.
 */
public abstract class QualatecActivity extends SherlockFragmentActivity implements ActivityCallbacks {

    /**
     * Set at the end of onDestroy and read by isDestroyed and dismissProgress; it never goes back
     * to false.
     */
    boolean destroyed = false;

    /**
     * Filled by trackTask and emptied by cancelPendingTasks; the copy-on-write list lets that loop
     * iterate without a ConcurrentModificationException if the list is changed meanwhile.
     */
    List<DataflowVariable> pendingTasks = new CopyOnWriteArrayList<DataflowVariable>();

    /**
     * Every subscription passed to addCallback, kept so unregisterCallbacks can unsubscribe it on
     * destroy or logout; created on the first addCallback.
     */
    private List<Subscription> callbacks;
    /**
     * Created on the first runInBackground call, then shut down and set to null in onDestroy.
     */
    private ExecutorService executor;

    private LayoutInflater inflater;
    private ProgressDialogHelper progressHelper;
    /**
     * Once enableUpNavigation sets it, the home button acts as back instead of opening the
     * slideout.
     */
    private boolean upEnabled = false;
    private boolean titleVisible = false;
    /**
     * Set only by setTheme for SpringTheme_Dark; it picks off-white text and the dark icon set.
     */
    protected boolean darkTheme = false;
    /**
     * Filled in onActivityResult and opened and reset in onPostResume; the empty string means
     * nothing is pending.
     */
    private String pendingUuid = "";
    protected QualatecApplication application;
    /**
     * Stays null when there is no action bar or when onCreate redirected to the splash screen;
     * setFragmentTitle then falls back to setTitle and setOptionalAction does nothing.
     */
    private View actionBarCustomView;
    private List<SimpleCallback> configChangeListeners;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Assigned before the auth check so lifecycle methods that use application have it even on
        // the redirect path.
        application = QualatecApplication.getInstance();

        // A logged-out user on a protected screen is sent to SplashActivity in a cleared task and
        // this activity finishes, skipping all action-bar setup below.
        if (requiresAuth() && !application.isLoggedIn()) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        else {

            final ActionBar bar = getSupportActionBar();
            if (bar != null) {
                // The icon itself is drawn as an up arrow, while the framework's home-as-up
                // indicator stays off; setHomeButtonEnabled makes taps reach onMenuItemSelected as
                // android.R.id.home.
                updateUpIcon(true);
                bar.setDisplayShowTitleEnabled(false);
                bar.setDisplayUseLogoEnabled(false);
                bar.setHomeButtonEnabled(true);
                bar.setDisplayHomeAsUpEnabled(false);

                // The optional action stays hidden until setOptionalAction shows it.
                actionBarCustomView = LayoutInflater.from(this).inflate(R.layout.action_bar_custom_title, null);
                actionBarCustomView.findViewById(R.id.optional_action_icon).setVisibility(View.GONE);
                bar.setCustomView(actionBarCustomView);
                bar.setDisplayShowCustomEnabled(true);
            }

            // Passing a null title hides the title view until a fragment or subclass sets one.
            setFragmentTitle(null, null);
            VersionUpdater.runPendingUpdates(application);
        }
    }

    /**
     * Screens without the slideout (the sign-in screens) are open to a logged-out user.
     */
    protected boolean requiresAuth() {
        return isSlideoutEnabled();
    }

    /**
     * Whether this screen has the slideout navigation of a logged-in user.
     */
    protected boolean isSlideoutEnabled() {
        return true;
    }

    /**
     * determines whether we want to use the ActionBar or pass the required titles to a fragment's dialog instead.
     */
    public boolean useActionBarTitle(QualatecFragment frag) {
        return true;
    }

    /**
     * The title goes to the action bar when no fragment is given or the fragment accepts it;
     * otherwise it goes to the fragment's dialog, and is dropped if that fragment has no dialog.
     * For example, a null title with a custom view hides the title view and clears titleVisible.
     */
    public void setFragmentTitle(QualatecFragment fragment, final String title) {

        if (fragment == null || useActionBarTitle(fragment)) {
            if (actionBarCustomView != null) {

                if (title != null) {
                    TextView titleView = ((TextView) actionBarCustomView.findViewById(R.id.title));
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setTextColor(darkTheme ? getResources().getColor(R.color.off_white) : getResources().getColor(R.color.off_black));
                    titleView.setText(title);
                    titleVisible = true;
                }
                else {
                    actionBarCustomView.findViewById(R.id.title).setVisibility(View.GONE);
                    titleVisible = false;
                }

                // Re-applies the up icon after every title change.
                updateUpIcon(true);
            }
            else {
                setTitle(title);
            }
        }
        else if (fragment.getDialog() != null) {
            fragment.getDialog().setTitle(title);
        }
    }

    /**
     * After this call the home button calls onBackPressed instead of opening the slideout.
     */
    public final void enableUpNavigation() {
        upEnabled = true;
        updateUpIcon(true);
    }

    /**
     * True selects the up-arrow drawable and false the colored drawable shown while the slideout
     * is open; darkTheme chooses the dark or light version of either.
     */
    protected void updateUpIcon(boolean isUp) {
        final ActionBar bar = getSupportActionBar();
        if (bar != null) {
            if (darkTheme) {
                bar.setIcon(getResources().getDrawable(isUp? R.drawable.action_bar_icon_up_dark : R.drawable.action_bar_icon_colored_dark));
            }
            else {
                bar.setIcon(getResources().getDrawable(isUp ? R.drawable.action_bar_icon_up_light : R.drawable.action_bar_icon_colored_light));
            }
        }
    }

    /**
     * Shows the action view that onCreate hid, replacing any earlier label and listener; it does
     * nothing without a custom action-bar view.
     */
    public final void setOptionalAction(String label, final View.OnClickListener onClickListener) {
        if (actionBarCustomView != null) {
            final SpringTextView optionalAction = (SpringTextView) actionBarCustomView.findViewById(R.id.optional_action_icon);
            optionalAction.setVisibility(View.VISIBLE);
            optionalAction.setText(label);
            optionalAction.setTextColor(darkTheme ? getResources().getColor(R.color.off_white) : getResources().getColor(R.color.off_black));
            optionalAction.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with onActivityStopped in onPause.
        application.onActivityStarted();

        if(usesLockScreen()) {
            // showLockScreen(false) runs the pin check and shows the dialog if needed; screens
            // without the lock still run checkPinLock, but its result is ignored and no dialog
            // appears.
            showLockScreen(false);
        }
        else {
            application.checkPinLock(false);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // onActivityResult runs before the activity resumes, so a uuid stored there is opened
        // here, once resumed, and then cleared so it opens only once.
        if (!TextUtils.isEmpty(pendingUuid)) {
            FPVActivity.openByUuid(this, pendingUuid, null);
            pendingUuid = "";
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        application.onActivityStopped();
        // The lock dialog is dismissed so it does not outlive the window; onResume shows it afresh
        // if the pin check still requires a lock.
        if (lockDialog != null) {
            lockDialog.dismiss();
        }

        // Cancels image loads started for this activity.
        application.getImageLoader().cancelTasks(this);
    }

    @Override
    public void setTheme(int resId) {
        super.setTheme(resId);
        // Only the dark theme sets the flag; any other theme leaves darkTheme as it was.
        if (resId == R.style.SpringTheme_Dark) {
            this.darkTheme = true;
        }
    }

    /**
     * Whether this activity shows the PIN lock screen when it resumes.
     */
    protected boolean usesLockScreen() {
        return true;
    }

    /**
     * The pin dialog from the most recent showLockScreen that locked; onPause dismisses it.
     */
    AlertDialog lockDialog;

    /**
     * forceLock is passed through to checkPinLock. The dialog's own buttons decide what follows (a
     * wrong pin or a cancelled logout locks again), so it is not re-shown on dismiss, which would
     * stack a second dialog over the first or over the logout confirmation.
     */
    public final void showLockScreen(boolean forceLock) {
        boolean shouldLock = application.checkPinLock(forceLock);
        if (shouldLock) {
            lockDialog = application.createPinDialog(this, new QualatecSyncListener(this));
            ActivityUtils.showDialogSafely(QualatecActivity.this, lockDialog);
        }
    }

    /**
     * Sync-in-progress is set before either branch. Online, the block that
     * ReminderScheduler.findAndroidChannel returns for the current user is deleted and flushed
     * locally before the sync starts; offline, the user is asked to confirm a logout that cannot
     * sync, and LogoutDialogListener handles the answer.
     */
    public void logout() {
        application.setSyncInProgress(true);

        if (application.isNetworkConnected()) {

            Block pinnedBlock = ReminderScheduler.findAndroidChannel(QualatecApplication.getInstanceLegacy().getCurrentUser());
            if (pinnedBlock != null) {
                Transaction dao = DataProvider.getDbHelper().createAdapter();
                dao.deleteItem(pinnedBlock);
                dao.flushChanges();
            }

            showLoggingOutDialog();

            // The sync sends the deletion first; LogoutSyncCallback logs out once it succeeds.
            attachListener(new LogoutSyncCallback(this));
        }
        else {
            AlertDialogs.showConfirm(this, getResources().getString(R.string.logout_cant_sync),
                new LogoutDialogListener(QualatecActivity.this));
        }
    }

    /**
     * Shared by logout and performLogout; because showProgress dismisses its previous dialog, the
     * second call replaces the first.
     */
    private void showLoggingOutDialog() {
        showProgress(getResources().getString(R.string.logging_out),
                     getResources().getString(R.string.logging_out_extended));
    }

    /**
     * Drops pending tasks and callbacks, then logs out; CancelLogoutRunnable then returns to the
     * splash screen.
     */
    void performLogout() {
        // Tasks and subscriptions are dropped before application.logout, so none of them runs
        // against the session being torn down.
        cancelPendingTasks();
        unregisterCallbacks();
        showLoggingOutDialog();
        application.logout(new CancelLogoutRunnable(this));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The slideout is built on the first focus change, when the content view already exists; a
        // non-null slideoutNavFragment stops it being built twice.
        if (getSupportActionBar() != null && slideoutNavFragment == null && isSlideoutEnabled()) {
            setUpSlideout();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EasyTracker.getInstance().activityStop(this);
        // Closing here means the panel is shut when the user comes back to this screen.
        if (slideoutOpen) {
            closeSlideout();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("QualatecActivity", "Destroying " + QualatecActivity.class.getName());
        // Set after super.onDestroy; shutdown lets running tasks finish but refuses new ones.
        destroyed = true;
        if (executor != null) {
            executor.shutdown();
        }

        cancelPendingTasks();
        unregisterCallbacks();

        // Dropping these lets a later getLayoutInflater or runInBackground create fresh ones.
        executor = null;
        inflater = null;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, final com.actionbarsherlock.view.MenuItem item) {

        boolean isVisible = true;

        // The home button goes back when up navigation is on, or otherwise opens the slideout; it
        // reports true for home even when neither applies.
        if(item.getItemId() == android.R.id.home) {
            if (upEnabled) {
                onBackPressed();
            }
            else if (isSlideoutEnabled()) {
                if (slideoutNavFragment == null) {
                    setUpSlideout();
                }
                contentScreen.setVisibility(View.VISIBLE);
                // setUpSlideout put the nav container at index 0 of decorView, so child 1 is the
                // screen's own content, which slides right by slideout_nav_width over 300 ms;
                // clearing the listener keeps the one closeSlideout attaches from running when
                // this opening animation ends.
                slideoutNavContainer.setVisibility(View.VISIBLE);

                //show the sliding menu
                ViewPropertyAnimator.animate(decorView.getChildAt(1))
                            .setListener((AnimatorListener) null)
                            .translationX((float) Math.round(getResources().getDimension(R.dimen.slideout_nav_width)))
                            .setDuration(300L)
                            .setInterpolator(new OvershootInterpolator(1.25f));
                slideoutNavContainer.requestFocus();
                slideoutOpen = true;
                // While open, the home icon shows the colored drawable instead of the up arrow.
                updateUpIcon(false);
            }

        }
        else {
            isVisible = super.onMenuItemSelected(featureId, item);
        }

        return isVisible;
    }

    //slideout nav stuff
    private SlideoutNavFragment slideoutNavFragment;
    FrameLayout slideoutNavContainer;
    FrameLayout contentScreen;
    /**
     * Only set after setUpSlideout, so closeSlideout, which uses decorView and contentScreen, runs
     * only once those exist.
     */
    boolean slideoutOpen;

    private ViewGroup decorView;

    /**
     * Builds the panel into android.R.id.content: the nav container goes at index 0, below the
     * screen's content, with margins copied from the content frame's padding and hidden until
     * opened. contentScreen is added to the grandparent of the content frame so it sits above it,
     * and stays gone until the slideout opens. Both views share one LayoutParams object.
     */
    private void setUpSlideout() {

        slideoutNavFragment = new SlideoutNavFragment();
        slideoutNavFragment.setNavListener(new StartIntentCallback(this));
        slideoutNavFragment.setAccountListener(new NavigationCallback(this));
        decorView = (ViewGroup)this.findViewById(android.R.id.content);
        slideoutNavContainer = new SlideoutInterceptLayout(this, this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        params.setMargins(decorView.getPaddingLeft(), decorView.getPaddingTop(), decorView.getPaddingRight(), decorView.getPaddingBottom());

        slideoutNavContainer.setLayoutParams(params);
        slideoutNavContainer.setId(R.id.decor_slideout_nav_container);
        decorView.addView(slideoutNavContainer, 0); //must be below everything else
        slideoutNavContainer.setVisibility(View.INVISIBLE);

        contentScreen = new SlideoutTouchLayout(this, this);
        contentScreen.setOnClickListener(new QualatecClickListener(this));
        contentScreen.setLayoutParams(params);
        contentScreen.setId(R.id.decor_content_view_screen);
        contentScreen.setVisibility(View.GONE);

        ((ViewGroup)decorView.getParent().getParent()).addView(contentScreen);

        // The nav fragment is placed into the container by the id set above, so the container must
        // be in the hierarchy first.
        UiUtils.addFragmentWithAnimation(this, slideoutNavFragment, R.id.decor_slideout_nav_container);
    }

    /**
     * Slides the content back to zero over 275 ms; the touch layer is removed at once rather than
     * at the end of the animation, and the icon returns to the up arrow.
     */
    void closeSlideout() {
        //hide the sliding menu
        ViewPropertyAnimator.animate(decorView.getChildAt(1))
                    .translationX(0.0f)
                    .setDuration(275l)
                    .setInterpolator(new OvershootInterpolator(0.0f))
                    .setListener(new HideOnAnimationListener(this));
        contentScreen.setVisibility(View.GONE);
        slideoutOpen = false;
        updateUpIcon(true);
    }

    /**
     * Does nothing before the slideout has been built.
     */
    public final void refreshNavigation() {
        if (slideoutNavFragment != null) {
            slideoutNavFragment.refreshNavItems();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key is swallowed while the slideout is open on every screen; the search key is
        // swallowed on every screen except LaunchActivity, FPVActivity and FeedActivity, which
        // pass all other keys through.
        if (slideoutOpen && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        else if (this instanceof LaunchActivity || this instanceof FPVActivity || this instanceof FeedActivity) {
            //noop
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open slideout; only a second press leaves the screen.
        if (slideoutOpen) {
            closeSlideout();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Start an Activity from within the current fragment so that it knows to call onActivityResult when called back
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        QualatecFragment frag = getCurrentFragment();

        // Request codes 11, 14 and 26 always go through the activity so onActivityResult here sees
        // them; 14 and 26 are handled below. Any other request is routed through the current fragment.
        if (frag == null || requestCode == Constants.NEW_AUDIO_CAPTURE_REQUEST || requestCode == Constants.PREFERENCES_REQUEST || requestCode == 26) {
             // These requests are started from the activity itself, as is any request while there
             // is no current fragment.
             super.startActivityForResult(intent, requestCode);
        }
        else {

            // A search intent with data is not started at all: the last path segment of its data
            // is taken as an item uuid and opened, and requestCode is ignored. A data string
            // ending in /abc opens item abc.
            boolean isSearch = intent.getComponent() != null
                    && intent.getComponent().getShortClassName().contains("SearchActivity")
                    && intent.getDataString() != null;

            if (isSearch) {
                Uri uri = Uri.parse(intent.getDataString());
                String itemUuid = uri.getLastPathSegment();
                openItemById(itemUuid);
            }
            else {
                // Started through the fragment so the support library delivers the result to that
                // fragment's onActivityResult.
                frag.startActivityForResult(intent, requestCode);
            }
        }
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        // Cached until onDestroy clears it.
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }

        return inflater;
    }

    @Override
    @Deprecated
    public final QualatecActivity getSelf() {
        return this;
    }

    /**
     * The base returns null, which sends every startActivityForResult straight to the activity;
     * screens that host fragments override it.
     */
    public QualatecFragment getCurrentFragment() {
        return null;
    }

    @Deprecated
    public final QualatecApplication getQualatecApplication() {
        return application;
    }

    public final ImageLoader getNavigator() {
        return application.getImageLoader();
    }

    // Data Access

    /**
     * @return a loader for the given search query; caller owns the loader and must start it explicitly.
     */
    public final android.support.v4.content.CursorLoader queryContent(String query) {
        // The query becomes a path segment appended to DataProvider.searchUri.
        Uri uri = Uri.withAppendedPath(DataProvider.searchUri, query);
        return createCursorLoader(uri, null, null, null);
    }

    /**
     * @return new CursorLoader object that HAS NOT BEEN STARTED. Once you are ready to use it, call startLoading()
     */
    private android.support.v4.content.CursorLoader createCursorLoader(Uri uri, String selection, String[] args, String sort) {

        android.support.v4.content.CursorLoader loader = new android.support.v4.content.CursorLoader(this);
        // A null uri falls back to Block.CONTENT_URI; the null projection asks for all columns.
        loader.setUri(uri != null ? uri : Block.CONTENT_URI);

        loader.setProjection(null); // projection
        loader.setSelection(selection);
        loader.setSelectionArgs(args);
        loader.setSortOrder(sort);

        return loader;
    }

    public final android.support.v4.content.CursorLoader queryWorkbookItems(String workbookUuid, String order, List<String> uuidsToExclude)
    {
        //build the uri query

        Uri query = Uri.parse("content://com.springpartners.provider.Qualatec/workbook/" + workbookUuid);
        // Always limited to the top-level types; uuids to exclude are quoted inside one clause, so
        // ["a","b"] adds uuid not in ('a','b'). An empty list sets no clause, and first stays true
        // so no closing parenthesis is added.
        StringBuilder clause = DataStore.appendClause(new StringBuilder(), DataStore.typeFilter(ContentType.getAllTypes()));

        if(uuidsToExclude != null) {
            boolean first = true;
            for(int index = 0; index < uuidsToExclude.size(); index++) {
                if(first) {
                    clause = DataStore.appendClause(clause, "uuid not in ('");
                    clause.append(uuidsToExclude.get(index));
                    clause.append("'");
                    first = false;
                }
                else {
                    clause.append(",'");
                    clause.append(uuidsToExclude.get(index));
                    clause.append("'");
                }
            }

            if(!first) {
                clause.append(")");
            }
        }

        return createCursorLoader(query, clause.toString(), null, order);
    }

    /**
     * @param contentType (Can be null); Only filter by a single type
     */
    public final android.support.v4.content.CursorLoader queryItems(ContentType contentType, boolean flagged, boolean limitItems, String tag, String workbookIdHash, String orderByClause) {

        // Clauses are joined with DataStore.andClause onto this filter, which starts null.
        String filter = null;

        // BASIC_LIST items are only limited to incomplete ones; other types also get a time filter
        // below.
        if (ContentType.BASIC_LIST == contentType && limitItems) {
            filter = DataStore.andClause("isComplete=0", null);
        }
        else if (limitItems) {
            filter = DataStore.andClause("isComplete=0", null);

            // With no order given, limited lists sort newest first.
            if (orderByClause == null) {
                orderByClause = "created desc";
            }

            // Only an order clause equal to this exact string restricts items to those happening
            // today or later or overdue; any other order gets the recency filter.
            if (orderByClause.equals("hasDate desc, overdue desc, happensTodayOrLater desc, CASE WHEN overdue=1 THEN ifnull(date1, 9223372036854775807) ELSE NULL END asc, CASE WHEN happensTodayOrLater=0 THEN ifnull(date1, 9223372036854775807) ELSE NULL END desc, IFNULL(fireDate, 9223372036854775807) asc")) {
                filter = DataStore.andClause("(happensTodayOrLater=1 OR overdue=1)", filter);
            }
            else {

                List<ContentType> allowedTypes = Arrays.asList(ContentType.TASK, ContentType.EVENT);

                String recentSet = DataStore.typeFilter(allowedTypes);

                // Milliseconds of the first bound of DateFormatter.pastWeek(today).
                long lastSevenDays = ((Date) DateFormatter.pastWeek(DateFormatter.getToday()).first).getTime();
                // Tasks and events pass only when nextFireDate is after that bound, a null
                // nextFireDate counting as 1 and so failing; replaceFirst turns the first
                // object.type in the type filter into object.type NOT, so items of every other
                // type pass regardless of date.
                String eventSql = "((" + recentSet + " AND IFNULL(nextFireDate,1) > "
                                + lastSevenDays + " )  OR ("
                                + recentSet.replaceFirst("object.type", "object.type NOT") + " ) )";

                filter = DataStore.andClause(eventSql, filter);
            }
        }

        if (flagged) {
            filter = DataStore.andClause(filter, "isFlagged=1");
        }

        if (workbookIdHash != null) {
            filter = DataStore.andClause(filter, "workbook='" + workbookIdHash + "'");
        }

        String[] whereVals = null;
        // The tag is bound as a selection argument instead of being written into the SQL text.
        if (tag != null) {
            filter = DataStore.andClause(filter, "tag=?");
            whereVals = new String[] {tag};
        }

        // A type with supertypes is filtered by that set, another non-base type by its own clause,
        // and null or BASE_DATA_TYPE by all top-level types.
        Set<ContentType> supertypes = ContentType.getSupertypes(contentType);

        if (!supertypes.isEmpty()) {
            filter = DataStore.andClause(filter, DataStore.typeFilter(supertypes));
        }
        else if (contentType != null && contentType != ContentType.BASE_DATA_TYPE) {
            filter = DataStore.andClause(filter, DataStore.typeClause(contentType));
        }
        else {
            //filter by all top-level items
            filter = DataStore.andClause(filter, DataStore.typeFilter(ContentType.getAllTypes()));
        }

        return createCursorLoader(Block.CONTENT_URI, filter, whereVals, orderByClause);
    }

    /**
     * Returns an object with methods that operate on the database.
     */
    public static Transaction getDataAccess() {
        // Each call creates a new adapter.
        return DataProvider.getDbHelper().createAdapter();
    }

    public static boolean updateItemField(Block item, String field, Object value) {
       return Transaction.setPropertyNow(item, field, value);
    }

    public final void showMessage(String message) {
        // The message goes through DeleteDialogs.confirmRemoveOrDelete with no listener.
        DeleteDialogs.confirmRemoveOrDelete(this, message, null);
    }

    public final void attachListener(SyncListener callback) {
        // Starts a sync tied to this activity that reports to callback; logout and the menu's sync
        // item use it.
        application.startSyncForActivity(this, callback);
    }

    boolean keyboardPending = false;

    /**
     * A null view is ignored; otherwise the soft keyboard is requested 600 ms later, with
     * SHOW_IMPLICIT, for that view.
     */
    public void showKeyboard(final View focusedView) {

        if (focusedView != null) {

            keyboardPending = true;

            focusedView.postDelayed(new Runnable() {
                public void run() {
                    final InputMethodManager inputService = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputService.showSoftInput(focusedView, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 600);
        }
    }

    public void hideKeyboard(View outsideView) {
        hideKeyboardFor(outsideView, false);
    }

    /**
     * Clears focus under outsideView first, then hides the keyboard for its window, either at once
     * or after 600 ms; a null view does nothing and leaves keyboardPending unchanged.
     */
    public final void hideKeyboardFor(final View outsideView, boolean instant) {
        if (outsideView == null) {
            return;
        }

        final View focusedView = outsideView.findFocus();

        if (focusedView != null) {
            focusedView.clearFocus();
        }

        keyboardPending = false;

        if (instant) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(outsideView.getWindowToken(), 0);
        }
        else {
            outsideView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) outsideView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(outsideView.getWindowToken(), 0);
                }
            }, 600);
        }
    }

    public final void runInBackground(Runnable runnable) {
        if (executor == null) {
            // A cached pool reuses idle threads and creates new ones as needed.
            executor = Executors.newCachedThreadPool();
        }

        // Each runnable is wrapped in a ConditionalRunnable that is given this activity.
        executor.execute(new ConditionalRunnable(this, runnable));
    }

    public final DataflowVariable trackTask(DataflowVariable var, final ViewAction callback) {

        // Registered before the handler is attached, so cancelPendingTasks can cancel it on
        // destroy or logout; the same variable is returned for chaining.
        pendingTasks.add(var);

        var.then(new TaskResultHandler(this, callback));
        return var;
    }

    int[] screenLocation = new int[2];
    int[] tempLocation = new int[2];

    public final void showProgress(String title, String msg) {

        // Only one progress dialog is kept; the previous one is dismissed, even while its show is
        // still queued, before the new one is created.
        if (progressHelper != null) {
            progressHelper.dismiss();
        }

        // The new helper replaces the reference, so dismissProgress acts only on the latest one.
        progressHelper = new ProgressDialogHelper(this, title, msg);
    }

    public final void dismissProgress() {
        // After onDestroy the dialog is not dismissed; the reference is never cleared, so repeated
        // calls dismiss the same helper again.
        if (progressHelper != null && !destroyed) {
            progressHelper.dismiss();
        }
    }

    /**
     * Show a dialog safely (preventing crashes) through this Activity
     */
    public final void showDialog(Dialog dialog) {
        ActivityUtils.showDialogSafely(this, dialog);
    }

    public final void replaceFragment(QualatecFragment fragment)
    {
        // The same call openFeedFor uses on tablets, with 0 where setUpSlideout passes its nav
        // container id.
        UiUtils.addFragmentWithAnimation(this, fragment, 0);
    }

    protected final void openPreferences() {
        Intent intent = new Intent("com.springpartners.qualatec.PREFERENCES");
        // PREFERENCES_REQUEST is started from the activity, and onActivityResult logs out when
        // settings return SettingsPreferenceActivity.resultCode.
        startActivityForResult(intent, Constants.PREFERENCES_REQUEST);
    }

    /**
     * Listen for callbacks and unsubscribe when the Activity's lifecycle dictates
     */
    public final void addCallback(Subscription callback) {
        // Subscribed at once and kept so unregisterCallbacks can unsubscribe it on destroy or
        // logout.
        EventBus.subscribe(callback);

        if (callbacks == null) {
            callbacks = new ArrayList<Subscription>();
        }

        callbacks.add(callback);
    }

    @Override
    public boolean isDestroyed() {
        // Returns this class's own flag, set in onDestroy.
        return destroyed;
    }

    /**
     * Cancel Activity-based operations that are running in the background
     */
    private void cancelPendingTasks() {

        for(DataflowVariable task : pendingTasks) {
            Log.d("QualatecActivity", "Cancelling pending var");
            task.cancel(true);
        }

        // Clearing means a second call, as when onDestroy follows performLogout, does not cancel
        // the same tasks again.
        pendingTasks.clear();
    }

    private void unregisterCallbacks() {
        if (callbacks != null) {
            for (Subscription callback : callbacks) {
                EventBus.unsubscribe(callback);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only PREFERENCES_REQUEST and 26 are handled here; any other result goes to super, which
        // passes fragment results on.
        if (requestCode == Constants.PREFERENCES_REQUEST) {
            if (resultCode == SettingsPreferenceActivity.resultCode) {
                logout();
            }
        }
        else if (requestCode == 26) {
            // Result code 12 with a uuid extra stores it for onPostResume.
            if (resultCode == 12 && data.hasExtra("uuid")) {
                // opened in onPostResume()
                pendingUuid = data.getStringExtra("uuid");
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A non-empty uuid opens MyStuffActivity, otherwise HomeActivity; each id becomes an extra
     * only if IdUtils.isUuid accepts it, and the last workbook is recorded only when a notebook
     * extra was added. So a non-empty id that is not a uuid opens MyStuffActivity with no notebook
     * and clears the last workbook. CLEAR_TOP reuses an existing instance of the target in the
     * task.
     */
    final void openNotebookHome(String uuid, String itemUuid, boolean isMyCollections) {

        Intent intent;

        if (!TextUtils.isEmpty(uuid)) {
            intent = new Intent(this, MyStuffActivity.class);
        }
        else {
            intent = new Intent(this, HomeActivity.class);
        }

        intent.putExtra("source", "home");
        if (IdUtils.isUuid(uuid)) {
            intent.putExtra("notebookUuid", uuid);
        }
        if (IdUtils.isUuid(itemUuid)) {
            intent.putExtra("blockUuid", itemUuid);
        }
        if (isMyCollections) {
            intent.putExtra("myStuffNoMenu", true);
        }

        if (intent.hasExtra("notebookUuid")) {
            AppHistoryManager.setLastWorkbook(uuid);
        }
        else {
            AppHistoryManager.clearLastWorkbook();
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public final void openNotebookBlock(String notebookUuid, String itemUuid) {
        openNotebookHome(notebookUuid, itemUuid, false);
    }

    public final void openItem(String notebookUuid, String uuid) {
        // A blank uuid skips the lookup; a SYNC item is opened as the notebook itself, anything
        // else as an item within notebookUuid.
        Block item = !StringUtils.isBlank(uuid) ? DataProvider.getDbHelper().findByUuid(uuid) : null;
        if (item != null && item.type.isSameType(ContentType.SYNC)) {
            openNotebookHome(uuid, null, false);
        }
        else {
            openNotebookHome(notebookUuid, uuid, false);
        }
    }

    public final void openMyStuff(String uuid) {
        openNotebookHome(uuid, null, true);
    }

    public final void openFpv(String uuid) {
        FPVActivity.openByUuid(this, uuid, null);
    }

    public final void openItemById(String uuid) {

        Block block = DataProvider.getDbHelper().findByUuid(uuid);

        if (block != null) {
            List<Block> notebooks = block.getWorkbooks();
            // An item in several workbooks opens in the first; one in none opens on the home
            // screen with only its block uuid.
            String workbook = notebooks.size() > 0 ? notebooks.get(0).getId() : null;
            openNotebookHome(workbook, uuid, false);
        }
        else {
            Toast.makeText(this, R.string.error_item_not_found, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean selected = true;

        switch (item.getItemId()) {
            case R.id.global_menu_lock:
                // The lock item forces the lock, unlike the check on resume.
                showLockScreen(true);
                break;
            case R.id.global_menu_sync:
                // A sync starts only with a network connection; otherwise only an error toast is
                // shown.
                if (QualatecApplication.getInstanceLegacy().isNetworkConnected()) {
                    Toast.makeText(this, getString(R.string.process_syncing), Toast.LENGTH_SHORT).show();
                    attachListener(new SyncToastCallback(this));
                }
                else {
                    Toast.makeText(this, getString(R.string.error_no_internet_connection), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.global_menu_settings:
                openPreferences();
                break;
            default:
                selected = super.onOptionsItemSelected(item);
                break;
        }

        return selected;
    }

    public final void openFeed(QualatecActivity activity) {
        openFeedFor(activity, null);
    }

    /**
     * Tablets add FeedFragment to this activity; phones start FeedActivity using activity as the
     * intent's context. Either way alerts are then marked read: the current notebook's workbook
     * property is set, or with no current notebook the user block's system property, to now, and
     * the stored alert count is reset to 0; if that block is not found neither is changed.
     */
    public final void openFeedFor(QualatecActivity activity, String workbookUuid) {

        if (DeviceUtils.isTablet()) {
            FeedFragment fragment = new FeedFragment();
            if (!TextUtils.isEmpty(workbookUuid)) {
                fragment.setWorkbookUuid(workbookUuid);
            }
            UiUtils.addFragmentWithAnimation(this, fragment, 0);
        }
        else {
            Intent intent = new Intent(activity, FeedActivity.class);
            if (!TextUtils.isEmpty(workbookUuid)) {
                intent.putExtra("workbookUuid", workbookUuid);
            }
            startActivity(intent);
        }

        //mark alerts as read
        String currentUuid = QualatecApplication.getInstanceLegacy().getCurrentNotebookId();
        Block parent = currentUuid == null ? QualatecApplication.getInstanceLegacy().getUserBlock() : DataProvider.getDbHelper().findByUuid(currentUuid);
        if (parent != null) {
            String prop = currentUuid == null ? "/system/last_alert_read" : "/workbook/last_alert_read";
            Transaction.setPropertyNow(parent, prop, new Date());
            QualatecApplication.getInstanceLegacy().putIntPreference(NotificationCounter.alertCountKey(), 0);
        }
    }

    /**
     * Null unless a subclass sets it; createNotebook passes it as an extra.
     */
    public ActivityOrigin originLocation = null;
    public ActivityOrigin getActivityOrigin() {
        return originLocation;
    }

    public final String getCurrentUuid() {
        return application.getCurrentNotebookId();
    }

    public final NotebookBlock getNotebook() {
        return application.getCurrentNotebook();
    }

    /**
     * These callbacks run on configuration changes, and not while the activity is finishing. The
     * list is created lazily and is not synchronized until it exists.
     */
    public final void addConfigurationChangeListener(SimpleCallback callback) {
        if (configChangeListeners == null) {
            configChangeListeners = new ArrayList<SimpleCallback>(4);
        }

        synchronized (configChangeListeners) {
            configChangeListeners.add(callback);
        }
    }

    /**
     * Android calls this only for changes the manifest says the activity handles itself; listeners
     * run in the order added, while holding the list's lock.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (configChangeListeners != null && !configChangeListeners.isEmpty() && !isFinishing()) {
            synchronized (configChangeListeners) {
                for (SimpleCallback callback : configChangeListeners) {
                    callback.onComplete();
                }
            }
        }
    }

    /**
     * Must follow setContentView with a layout holding quick_add_button; otherwise findViewById
     * returns null and this call throws.
     */
    protected final void bindQuickAdd() {
        final ImageButton addNoteButton = (ImageButton) findViewById(R.id.quick_add_button);
        addNoteButton.setOnClickListener(new AddButtonClickListener(this));
    }

    public final void openSearch(String queryStr) {

        final Intent searchIntent = new Intent(this, SearchActivity.class);
        // The query is passed as an extra named query, alongside ACTION_SEARCH.
        searchIntent.setAction(Intent.ACTION_SEARCH);
        searchIntent.putExtra("query", queryStr);
        startActivity(searchIntent);
    }

    public void createNotebook() {
        final Intent intent = new Intent("com.springpartners.qualatec.INTENT_ACTION_CREATE_NOTEBOOK");
        intent.putExtra("activityOriginLocation", getActivityOrigin());
        intent.putExtra("openNotebook", false);
        // Goes through the startActivityForResult override, so request 25 is started from the
        // current fragment when there is one.
        startActivityForResult(intent, 25);
    }
}
