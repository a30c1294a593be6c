/*
 * Serves a fixed array of pre-built card layouts to a ViewPager. Each page's key object is the
 * array element itself. instantiateItem and destroyItem add and remove the same instance, so a
 * card leaves and returns as the user pages. It cannot sit in two containers at once.
 */
package com.valmelia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * One page per array entry, like ViewsImageViewPagerAdapter, but each page is a card layout
 * holding the image.
 */
public class ViewsImageViewPagerAdapter_card extends PagerAdapter {
    private LinearLayout[] cards;
    private Context context;

    public ViewsImageViewPagerAdapter_card(Context context, LinearLayout[] cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        // The page count is the array length; a null array throws here.
        return cards.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(cards[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adding a view that already has a parent throws, so each card relies on destroyItem
        // having removed it earlier.
        container.addView(cards[position], 0);
        return cards[position];
    }
}
