/*
 * Shows one pager page per element of a fixed ImageView array, adding that element's view to the
 * container when a page is instantiated and removing it when the page is destroyed.
 */
package com.valmelia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ViewsImageViewPagerAdapter extends PagerAdapter {
    private ImageView[] images;
    private Context context;
    private int count;

    public ViewsImageViewPagerAdapter(Context context, ImageView[] images) {
        this.context = context;
        this.images = images;
        count = images.length;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the array element for that position, so the array must not change while pages
        // are live.
        container.removeView(images[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inserts the view at index 0 and returns the view itself as the page key, which
        // isViewFromObject matches by identity.
        container.addView(images[position], 0);
        return images[position];
    }
}
