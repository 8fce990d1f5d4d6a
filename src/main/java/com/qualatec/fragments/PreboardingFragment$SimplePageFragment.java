/*
 * One preboarding page whose index and force-load flag come from withArguments. When the flag is
 * set, onViewCreated shows the page immediately; otherwise another caller must call showPage. The
 * page index picks a drawable, and showPage wraps it in a PageBuilderFactory that is applied to
 * this fragment's view.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualatec.DrawableRes;
import com.qualatec.LayoutIds;
import com.qualatec.util.ArgsBuilder;
import com.qualatec.util.PageBuilder;

public class PreboardingFragment$SimplePageFragment extends QualatecFragment {

    private static final String argPageIndex = PreboardingFragment$SimplePageFragment.class.getName() + ".arg.INT_PAGE_INDEX";
    private static final String argForceLoad = PreboardingFragment$SimplePageFragment.class.getName() + ".arg.BOOLEAN_FORCE_LOAD";
    /**
     * Kept apart from the argument key so that, after re-creation, the saved value is used instead
     * of the original argument.
     */
    private static final String stateForceLoad = PreboardingFragment$SimplePageFragment.class.getName() + ".state.BOOLEAN_FORCE_LOAD";
    private int pageIndex;
    private boolean forceLoad;

    /**
     * Configures a SimplePageFragment with arguments to indicate its page position.
     *
     * @param pageIndex Page position.
     * @return SimplePageFragment instance.
     */
    public PreboardingFragment$SimplePageFragment withArguments(int pageIndex, boolean forceLoad) {
        setArguments(new ArgsBuilder()
                .put(argPageIndex, pageIndex)
                .put(argForceLoad, forceLoad)
                .build());
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.preboarding_fragment_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArgsBuilder args = ArgsBuilder.from(getArguments());
        pageIndex = args.getInt(argPageIndex);
        // The argument is used only on first creation; later creations take the flag from saved
        // state.
        if (savedInstanceState == null) {
            forceLoad = args.getBoolean(argForceLoad);
        } else {
            forceLoad = ArgsBuilder.from(savedInstanceState).getBoolean(stateForceLoad);
        }
        if (forceLoad) {
            // Cleared before showing, so a later onSaveInstanceState stores false and the page is
            // not force-loaded again after re-creation.
            forceLoad = false;
            showPage();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(stateForceLoad, forceLoad);
    }

    /**
     * Indexes 0 to 4 map to the five page drawables. Any other index is logged and returns null,
     * and showPage then does nothing.
     */
    private PageBuilder<View> getPageBuilder(int page) {
        switch (page) {
            case 0:
                // Page 1: Remember.
                return createPageBuilder(DrawableRes.preboarding_remember);

            case 1:
                // Page 2: Enhance.
                return createPageBuilder(DrawableRes.preboarding_enhance);

            case 2:
                // Page 3: Organize.
                return createPageBuilder(DrawableRes.preboarding_organize);

            case 3:
                // Page 4: Follow.
                return createPageBuilder(DrawableRes.preboarding_follow);

            case 4:
                // Page 5: Sync.
                return createPageBuilder(DrawableRes.preboarding_sync);
        }

        Log.e("Qualatec-SimplePageFragment", "getPageBuilder() invalid page " + page);
        return null;
    }

    private PageBuilder<View> createPageBuilder(int resId) {
        return new PageBuilderFactory(this, resId);
    }

    /**
     * Package-visible so code outside this class can load the page when it was not force-loaded.
     * It needs getView to be non-null, so call it only after onViewCreated.
     */
    final void showPage() {
        PageBuilder<View> builder = getPageBuilder(pageIndex);
        if (builder != null) {
            builder.apply(getView());
        }
    }
}
