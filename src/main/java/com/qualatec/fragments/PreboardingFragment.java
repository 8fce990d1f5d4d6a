/*
 * Hosts the preboarding pager, with its page indicator, back and next buttons, and sign-up and
 * login buttons. The pager adapter is created in onCreate with the child fragment manager, so the
 * page fragments belong to this fragment. The view is wired in onViewCreated, and each click,
 * swipe-out and page change goes to a listener built with this fragment. clearPageImage drops the
 * feature image of one page.
 */
package com.qualatec.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.LayoutIds;
import com.qualatec.MiscResIds;
import com.qualatec.QualatecApplication;
import com.qualatec.ViewIds;
import com.qualatec.graphics.ImageUtils;
import com.qualatec.views.SwipeOutViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class PreboardingFragment extends QualatecFragment {
    SwipeOutViewPager pager;
    PreboardingPagerAdapter pagerAdapter;
    TextView backButton;
    private TextView nextButton;
    private CirclePageIndicator pageIndicator;
    com.squareup.otto.Bus bus;

    /**
     * Lets other classes in the package reach the private clearPageImage.
     */
    static void access$2500(PreboardingFragment fragment, int index) {
        fragment.clearPageImage(index);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bus = QualatecApplication.getInstance().getBus();
        pagerAdapter = new PreboardingPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(LayoutIds.preboarding_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton = (TextView) view.findViewById(ViewIds.preboarding_fragment_back);
        nextButton = (TextView) view.findViewById(ViewIds.preboarding_fragment_next);
        // The next arrow is rendered from an icon string at size 16 in light grey and placed at
        // the right of the text.
        nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                new BitmapDrawable(getResources(),
                        ImageUtils.renderIcon(getString(MiscResIds.ic_arrow_right), 16, 0xffd6d6d6)), null);

        pager = (SwipeOutViewPager) view.findViewById(ViewIds.preboarding_fragment_view_pager);
        // With five pages, a limit of 5 on each side of the current page keeps every page alive
        // once it is created.
        pager.setOffscreenPageLimit(5);
        pager.setOnSwipeOutListener(new SwipeOutListener(this));
        pager.setAdapter(pagerAdapter);

        pageIndicator = (CirclePageIndicator) view.findViewById(ViewIds.preboarding_fragment_page_indicator);
        pageIndicator.setViewPager(pager);
        // The indicator is attached to the pager, so page changes are observed through the
        // indicator's listener.
        pageIndicator.setOnPageChangeListener(new PageChangeListener(this));
        // Hidden at start because the pager opens on the first page; INVISIBLE keeps its layout
        // space.
        backButton.setVisibility(View.INVISIBLE);

        view.findViewById(ViewIds.preboarding_fragment_sign_up_button).setOnClickListener(new SignUpClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
        view.findViewById(ViewIds.preboarding_fragment_login_button).setOnClickListener(new LoginClickListener(this));
    }

    private void clearPageImage(int index) {
        // instantiateItem returns the existing page fragment for that index, or creates one. The
        // method returns early if the page has no view yet or no feature image.
        PreboardingFragment$SimplePageFragment fragment = (PreboardingFragment$SimplePageFragment) pagerAdapter.instantiateItem(pager, index);
        if (fragment.getView() == null)
            return;
        ImageView image = (ImageView) fragment.getView().findViewById(ViewIds.preboarding_fragment_page_feature_image);
        if (image == null)
            return;
        // Clearing both the tag and the drawable drops this view's reference to the loaded bitmap.
        image.setTag(null);
        image.setImageDrawable(null);
    }
}
