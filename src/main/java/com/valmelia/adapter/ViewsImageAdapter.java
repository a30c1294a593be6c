/*
 * Makes an endless-looking carousel over a fixed list of image views by reporting 10000 pages and
 * mapping each page onto the list by remainder, reusing the same view objects for every lap.
 */
package com.valmelia.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.ArrayList;

public class ViewsImageAdapter extends PagerAdapter {
    public ArrayList<ImageView> images;
    @Override
    public int getCount() {
        return 10000;
    }
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // views stay attached; instantiateItem detaches them before reuse
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 images, page 7 maps to 7 % 3 = 1; a null or empty list throws here.
        position %= images.size();
        if (position < 0){
            position = images.size() + position;
        }
        ImageView view = images.get(position);
        // Because destroyItem never removes views, an image may still sit in the pager from
        // another page, so it is detached before being added again.
        ViewParent parent = view.getParent();
        if (parent != null){
            ViewGroup group = (ViewGroup) parent;
            group.removeView(view);
        }
        container.addView(view);
        return view;
    }
}
