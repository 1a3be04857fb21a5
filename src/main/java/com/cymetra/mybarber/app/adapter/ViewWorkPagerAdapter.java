/*
 * Adds nothing to ViewPagerAdapter except narrowing the page list to ImageViews, so each page is
 * one picture view.
 */
package com.cymetra.mybarber.app.adapter;

import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One page per picture of a work. The list is the caller's own: it fills it after the replies
 * come, then calls notifyDataSetChanged().
 */
public class ViewWorkPagerAdapter extends ViewPagerAdapter {

	public ViewWorkPagerAdapter(ArrayList<ImageView> views) {
		super(views);
	}
}
