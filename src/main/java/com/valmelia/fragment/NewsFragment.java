package com.valmelia.fragment;

import android.os.Bundle;

/** A column of the DJ (电教) on-demand screen without channel tabs: NewDianBoFragment in DJ mode. */
public class NewsFragment extends NewDianBoFragment {

    public static NewsFragment newInstance(int tabPosition, String id) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putInt("tab_position", tabPosition);
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Switches Dianbo_fragment to the DJ channels before the parent's onCreate runs, so the
        // parent's setup sees DJ mode.
        Dianbo_fragment.useDJChannels();
        super.onCreate(savedInstanceState);
    }
}
