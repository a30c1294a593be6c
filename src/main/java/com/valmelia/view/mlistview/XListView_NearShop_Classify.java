package com.valmelia.view.mlistview;

import android.content.Context;
import android.util.AttributeSet;

/** The shop list of one category: an XListView with an empty first header, so shop rows start at position 2. */
public class XListView_NearShop_Classify extends XListView {

    public XListView_NearShop_Classify(Context context) {
        super(context);
    }

    public XListView_NearShop_Classify(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean hasPlaceholder() {
        // Empty first header: position 0 is the placeholder and 1 is the refresh header.
        return true;
    }

    /**
     * Within this class the name means this subtype, which adds nothing to the inherited listener.
     */
    public interface XListViewListener extends XListView.XListViewListener {
    }
}
