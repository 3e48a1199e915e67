/*
 * Pager adapter over a fixed list of ready-made page views. Each view is its own page key: it is
 * added to the pager when instantiated and removed when destroyed.
 */
package com.mobile.onelocker.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

final class InstructionPagerAdapter extends PagerAdapter {

  private ArrayList views;

  InstructionPagerAdapter(ArrayList views) {
    this.views = views;
  }

  @Override
  public final void destroyItem(View container, int position, Object object) {
    ViewPager viewPager = (ViewPager) container;
    viewPager.removeView((View) views.get(position));
  }

  @Override
  public final int getCount() {
    return views.size();
  }
  
  @Override
  public final Object instantiateItem(View container, int position) {
  	ViewPager viewPager = (ViewPager) container;
    viewPager.addView((View) views.get(position));
    return views.get(position);
  }

  @Override
  public final boolean isViewFromObject(View view, Object object) {
    // An identity check is enough because instantiateItem returns the view itself as the key.
    return view == (object);
  }
}
