package com.fenmeno.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;

/**
 * The tutorial's pages, for BaseSampleActivity's pager; no screen shows the tutorial, so it has none.
 */
public class TutorialFragmentAdapter extends PagerAdapter {

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
