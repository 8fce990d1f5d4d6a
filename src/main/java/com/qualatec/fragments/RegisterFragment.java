/*
 * Runs registration as a series of RegisterPageFragment pages in a ViewPager with a circle
 * indicator, back and next buttons, a learn-more link and a login button. onCreate caches the
 * event bus and builds the RegisterPagerAdapter, passing it this fragment. onCreateView then gives
 * each control a listener that also receives this fragment. updateButtons sets which controls show
 * for a page position. register checks the entered credentials and then posts them on the bus as a
 * CredentialsEvent.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualatec.R;
import com.qualatec.util.StringUtils;
import com.qualatec.util.widgets.Toaster;
import com.squareup.otto.Bus;
import com.viewpagerindicator.CirclePageIndicator;

public class RegisterFragment extends QualatecFragment {

	Bus eventBus;

	RegisterPagerAdapter pagerAdapter;

	ViewPager viewPager;

	private CirclePageIndicator pageIndicator;
	private View backButton;
	private View nextButton;

	public static RegisterFragment newInstance() {
		return new RegisterFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventBus = app.getBus();
		pagerAdapter = new RegisterPagerAdapter(this, this.getChildFragmentManager());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		ViewGroup returnView = (ViewGroup) inflater.inflate(R.layout.register_fragment, container, false);

		backButton = returnView.findViewById(R.id.register_fragment_back);
		nextButton = returnView.findViewById(R.id.register_fragment_next);

		viewPager = (ViewPager) returnView.findViewById(R.id.register_fragment_view_pager);

		viewPager.setAdapter(pagerAdapter);

		pageIndicator = (CirclePageIndicator) returnView.findViewById(R.id.register_fragment_page_indicator);
		pageIndicator.setViewPager(viewPager);

		pageIndicator.setOnPageChangeListener(new RegisterPageChangeListener(this));

		// Applies the first page's control state before any page change has happened.
		updateButtons(0);

		returnView.findViewById(R.id.register_fragment_learn_more).setOnClickListener(new RegisterNextPageListener(this));
		backButton.setOnClickListener(new RegisterPreviousPageListener(this));
		nextButton.setOnClickListener(new RegisterSafeNextListener(this));
		returnView.findViewById(R.id.register_fragment_login_button).setOnClickListener(new RegisterDoneListener(this));

		return returnView;
	}

	public final boolean goToPreviousPage() {
		int currentPosition = viewPager.getCurrentItem();
		boolean canOe = currentPosition > 0;
		if (canOe) {
			viewPager.setCurrentItem(currentPosition - 1);
		}
		return canOe;
	}

	/**
	 * On the first page, back, the indicator and next are all hidden; on the last page only next
	 * is hidden. With 3 pages, position 1 shows all three, while position 2 hides next because 3
	 * == 2 + 1. An empty adapter hides both buttons and leaves the indicator as it was.
	 */
	final void updateButtons(int position) {
		if (pagerAdapter.getCount() == 0) {
			backButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		} else {
			backButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
			pageIndicator.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
			nextButton.setVisibility(position == 0 || pagerAdapter.getCount() == position + 1 ? View.INVISIBLE : View.VISIBLE);
		}
	}

	// Validates the entered credentials and posts a registration event when they are usable
	final void register(CharSequence email, CharSequence password) {
		// The password is checked first, so an empty password shows the password message even when
		// the email is empty too.
		if (TextUtils.isEmpty(password)) {
			Toaster.show(getActivity(), getString(R.string.invalid_password));
		} else if (!TextUtils.isEmpty(email)) {
			String emailAddress = email.toString().replaceAll(" ", "");
			if (!StringUtils.isEmail(emailAddress.toString())) {
				Toaster.show(getActivity(), getString(R.string.invalid_email));
			} else {
				eventBus.post(new CredentialsEvent(emailAddress.toString(), password.toString()));
			}
		} else {
			Toaster.show(getActivity(), getString(R.string.invalid_email));
		}
	}

	/**
	 * The position travels as the "pageIndex" argument, and the page also receives this fragment
	 * through its constructor.
	 */
	final RegisterPageFragment createPage(int pageIndex) {
		Bundle arguments = new Bundle();
		arguments.putInt("pageIndex", pageIndex);
		RegisterPageFragment page = new RegisterPageFragment(this);
		page.setArguments(arguments);
		return page;
	}
}
