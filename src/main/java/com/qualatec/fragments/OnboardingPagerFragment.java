/*
 * Hosts the onboarding steps in a ViewPager with a circle indicator and one next button whose look
 * depends on the page. onCreate caches the event bus and builds the OnboardingPagerAdapter over
 * the child fragment manager, so the adapter exists before onCreateView attaches it. Page changes
 * go to an OnboardingPageChangeListener set on the indicator, and next-button clicks go to an
 * OnboardingNextClickListener. Both listeners receive this fragment, which offers updateNextButton
 * and goToPreviousPage.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatec.R;
import com.squareup.otto.Bus;
import com.viewpagerindicator.CirclePageIndicator;

public class OnboardingPagerFragment extends QualatecFragment {

	Bus eventBus;

	FragmentStatePagerAdapter pagerAdapter;

	ViewPager viewPager;
	private CirclePageIndicator pageIndicator;
	private View nextButton;
	private TextView nextText;
	private TextView nextIcon;

	public static OnboardingPagerFragment newInstance() {
		return new OnboardingPagerFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventBus = app.getBus();

		pagerAdapter = new OnboardingPagerAdapter(this, this.getChildFragmentManager());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		ViewGroup returnView = (ViewGroup) inflater.inflate(R.layout.onboarding_pager_fragment, container, false);

		viewPager = (ViewPager) returnView.findViewById(R.id.onboarding_pager_fragment_view_pager);

		pageIndicator = (CirclePageIndicator) returnView.findViewById(R.id.onboarding_pager_fragment_page_indicator);
		nextButton = returnView.findViewById(R.id.onboarding_pager_fragment_next_button);
		nextText = (TextView) returnView.findViewById(R.id.onboarding_pager_fragment_next_text);
		nextIcon = (TextView) returnView.findViewById(R.id.onboarding_pager_fragment_next_icon);

		viewPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setOnPageChangeListener(new OnboardingPageChangeListener(this));
		// Applies the first page's button state before any page change has happened.
		updateNextButton(0);
		nextButton.setOnClickListener(new OnboardingNextClickListener(this));

		return returnView;
	}

	/**
	 * Styles the button as a plain "next" while a later page exists, and as the orange "done"
	 * button on the last page. With 4 pages, position 2 gives 4 > 3, so it stays "next"; position
	 * 3 gives 4 > 4, which is false, so it becomes "done".
	 */
	final void updateNextButton(int position) {
		if (pagerAdapter.getCount() > position + 1) {
			// Resource id 0 clears the background drawable.
			nextButton.setBackgroundResource(0);
			nextIcon.setTextColor(getResources().getColor(R.color.gray));
			nextText.setTextColor(getResources().getColor(R.color.off_black));
			nextText.setText(R.string.next);
		} else {
			nextButton.setBackgroundResource(R.drawable.sel_btn_flush_right_orange);
			nextIcon.setTextColor(getResources().getColor(R.color.white));
			nextText.setTextColor(getResources().getColor(R.color.white));
			nextText.setText(R.string.done_exclamation);
		}
	}

	/**
	 * Moves back one page and returns true, or returns false without moving when already on the
	 * first page.
	 */
	public final boolean goToPreviousPage() {
		int currentPosition = viewPager.getCurrentItem();
		boolean canOe = currentPosition > 0;
		if (canOe) {
			viewPager.setCurrentItem(currentPosition - 1);
		}
		return canOe;
	}
}
