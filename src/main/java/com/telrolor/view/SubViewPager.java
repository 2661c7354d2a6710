/*
 * Adds nothing to ViewPager; it only gives the inner pager its own class, inflated through the
 * two-argument constructor.
 */
package com.telrolor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The inner pager of a user's photo tab, inside the user screens' outer pager.
 */
public class SubViewPager extends ViewPager {

	public SubViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
