/*
 * Hosts item pages in a pager shown as a dialog: untitled on tablets, frameless with a light Holo
 * theme on phones. The page list and starting page are set before the view is built, and a
 * restored fragment without pages gets only the empty layout. Page changes and first-page setup go
 * through a listener and a posted runnable.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualatec.R;
import com.qualatec.util.DeviceUtils;
import com.qualatec.views.SpringViewPager;

import java.util.List;

public class FPVPagerFragment extends QualatecFragment {
	
	private List pages;
	int initialPage = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.dialogMode = true;		
		if(DeviceUtils.isTablet()){
			setStyle(STYLE_NO_TITLE, 0);
		}
		else{
			setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fpv_pager_dialog,container);
		// pages is not stored in the saved state, so after recreation nothing is there to page
		// through and no adapter is attached.
		if(savedInstanceState != null && this.pages == null) {
			return rootView;
		}

		SpringViewPager pager = (SpringViewPager)rootView.findViewById(R.id.fpv_pager_viewpager);

		// Keeps one page on each side of the current page alive.
		pager.setOffscreenPageLimit(1);
		FpvPagerAdapter adapter = new FpvPagerAdapter( this, getChildFragmentManager(), this.pages);
		pager.setAdapter(adapter);
		PagerPageChangeListener pageChangeListener = new PagerPageChangeListener( this, pager, adapter);
		pager.setOnPageChangeListener(pageChangeListener);
		pager.setCurrentItem(initialPage);
		// Posted so initial setup for the first page runs after the pager has been laid out.
		pager.post(new PagerInitRunnable( this, pageChangeListener));

		return rootView;
	}
	
}
