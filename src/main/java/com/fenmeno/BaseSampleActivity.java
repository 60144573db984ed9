/*
 * Abstract FragmentActivity base that declares package-visible fields for a ViewPager, its
 * tutorial fragment adapter and a page indicator; it sets none of them itself.
 */
package com.fenmeno;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.fenmeno.adapters.TutorialFragmentAdapter;
import com.viewpagerindicator.PageIndicator;

import java.util.Random;

public abstract class BaseSampleActivity extends FragmentActivity {

    private static final Random RANDOM = new Random();

    TutorialFragmentAdapter mAdapter;

    ViewPager mPager;

    PageIndicator mIndicator;
}
