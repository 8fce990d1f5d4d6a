/*
 * Picks the first onboarding screen and then follows events posted by its fragments. With
 * "forceOnboarding" the page flow starts at once. Otherwise the user counts as existing if either
 * of two alerts was viewed or a "help-accessed" entry names "/user/onboarding", and the matching
 * intro fragment is shown. While resumed, the activity hears bus events: the continue and skip
 * events that lead to the page flow swap it in, and the other two events mark onboarding as seen
 * and open the home screen.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.qualatec.R;
import com.qualatec.analytics.ActivityOrigin;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.fragments.ExistingUserContinueEvent;
import com.qualatec.fragments.ExistingUserSkipEvent;
import com.qualatec.fragments.NewUserContinueEvent;
import com.qualatec.fragments.OnboardingExistingUserFragment;
import com.qualatec.fragments.OnboardingFinishedEvent;
import com.qualatec.fragments.OnboardingNewUserFragment;
import com.qualatec.fragments.OnboardingPagerFragment;
import com.qualatec.models.block.Block;
import com.qualatec.util.EntityUtil;
import com.qualatec.util.SpringUtils;
import com.qualatec.util.UiUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class OnboardingActivity extends QualatecActivity {

    /**
     * The application's shared bus, registered only between onResume and onPause.
     */
    private Bus bus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bus = application.getBus();
        setContentView(R.layout.onboarding_activity);
        // On recreation the fragment manager restores the fragment that was added earlier. Adding
        // one again would stack a duplicate, and the start event would be tracked twice.
        if (savedInstanceState != null) {
            return;
        }

        MixpanelHelper.trackEvent(this, (ActivityOrigin) null, "Onboarding - Start", (JSONObject) null);

        // A null intent, or a missing extra (default false), takes the detection path. Only an
        // explicit true skips straight to the pager.
        if (getIntent() == null || !getIntent().getBooleanExtra("forceOnboarding", false)) {
            boolean existingUser = false;
            // Checks run in order and stop at the first match: the onboarding alert, then the
            // new-notebook alert, then the help-accessed scan.
            if (SpringUtils.isAlertViewed("/user/onboarding")) {
                //onboarding alert
                existingUser = true;
            }  else if (SpringUtils.isAlertViewed("/web/ob/new-notebook")) {
                //created notebook alert
                existingUser = true;
            } else {
                Block userBlock = application.getUserDataModel();
                // With no user model, existingUser stays false and the new-user fragment is shown.
                if (userBlock != null) {
                    Iterator helpAccessed = userBlock.getRawItems("help-accessed").iterator();
                    while (helpAccessed.hasNext()) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> entity = (Map<String, Object>) helpAccessed.next();
                        // Each raw item is treated as a map, and its "name" value is compared by
                        // uuid with "/user/onboarding".
                        if (EntityUtil.equalByUuid("/user/onboarding", entity.get("name"))) {
                            existingUser = true;
                            break;
                        }
                    }
                }
            }
            if (existingUser) {
                OnboardingExistingUserFragment existingUserOnboarding = OnboardingExistingUserFragment.newInstance();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Fragments are tagged with their class name. onBackPressed finds the pager by the
                // same tag.
                transaction.add(
                        R.id.onboarding_activity_content,
                        existingUserOnboarding,
                        OnboardingExistingUserFragment.class.getName());
                transaction.commit();
            } else {
                OnboardingNewUserFragment newUserOnboarding = OnboardingNewUserFragment.newInstance();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(
                        R.id.onboarding_activity_content,
                        newUserOnboarding,
                        OnboardingNewUserFragment.class.getName());
                transaction.commit();
            }
        } else {
            OnboardingPagerFragment pagerFragment = OnboardingPagerFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(
                    R.id.onboarding_activity_content,
                    pagerFragment,
                    OnboardingPagerFragment.class.getName());
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means events are only handled while the
        // activity is in the foreground.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public void onBackPressed() {
        OnboardingPagerFragment pagerFragment = (OnboardingPagerFragment) getSupportFragmentManager()
                .findFragmentByTag(OnboardingPagerFragment.class.getName());
        // Back goes to the pager first. The default back only runs when no pager is shown or the
        // pager reports it did not move back.
        if (pagerFragment == null || !pagerFragment.goToPreviousPage()) {
            super.onBackPressed();
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onEvent(NewUserContinueEvent event) {
        showPagerFragment();
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onEvent(ExistingUserContinueEvent event) {
        // Both the existing-user continue event and the finished event end in openHome.
        openHome();
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onEvent(ExistingUserSkipEvent event) {
        // Skipping as an existing user leads to the same page flow as a new user continuing.
        showPagerFragment();
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onEvent(OnboardingFinishedEvent event) {
        openHome();
    }

    private void openHome() {
        Block userBlock = application.getUserDataModel();
        Transaction transaction = DataProvider.getDbHelper().createAdapter();
        // Both alert keys are recorded. RegisterActivity.goToNextScreen needs both viewed before
        // it goes straight to HomeActivity, so later sign-ins skip onboarding.
        transaction.addProperty(userBlock, "alertsViewed", "/user/onboarding");
        transaction.addProperty(userBlock, "alertsViewed", "/user/onboarding/4.0");
        transaction.flushChanges();

        Intent intent = new Intent(this, HomeActivity.class);
        // Clears the task above HomeActivity and starts it fresh. finish() then removes
        // onboarding.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void showPagerFragment() {
        OnboardingPagerFragment onboardingFragment = OnboardingPagerFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Rect fadeAnimations = UiUtils.getFadeAnimations();
        // The Rect's four fields are passed, in order, as the enter, exit, pop-enter and pop-exit
        // animations.
        transaction.setCustomAnimations(
                fadeAnimations.left, fadeAnimations.top, fadeAnimations.right, fadeAnimations.bottom);
        // Replace swaps out the intro fragment without adding to the back stack, so back does not
        // return to it.
        transaction.replace(
                R.id.onboarding_activity_content,
                onboardingFragment,
                OnboardingPagerFragment.class.getName());
        transaction.commit();
    }
}
