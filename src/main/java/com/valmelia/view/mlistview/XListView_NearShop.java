package com.valmelia.view.mlistview;

import android.content.Context;
import android.util.AttributeSet;

/** The nearby-shop list: an XListView with an empty first header, so shop rows start at position 2. */
public class XListView_NearShop extends XListView {

    public XListView_NearShop(Context context) {
        super(context);
    }

    public XListView_NearShop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean hasPlaceholder() {
        // Adds the empty first header, so position 0 is the placeholder and 1 is the refresh
        // header.
        return true;
    }

    public interface IXListViewListener extends XListViewListener {
    }
}
