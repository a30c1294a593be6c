package com.valmelia.fragment;

import android.os.Bundle;

import com.valmelia.activity.Dianbo_Activitys;
import com.valmelia.activity.Dianbo_DJ_Activitys;

/** A column of the DJ (电教) on-demand screen with its own channel tabs: NewDianboOnefragment in DJ mode. */
public class Dianbo_fragment extends NewDianboOnefragment {

    public static Dianbo_fragment newInstance(int position) {
        Dianbo_fragment fragment = new Dianbo_fragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so anything the base reads there already sees the DJ
        // columns.
        useDJChannels();
        super.onCreate(savedInstanceState);
    }

    /** The on-demand pages read their columns from Dianbo_Activitys: point them at the DJ screen's. */
    static void useDJChannels() {
        // These are shared static fields. Every on-demand page created afterwards sees the DJ
        // columns until they are set again.
        Dianbo_Activitys.channels = Dianbo_DJ_Activitys.channels;
        Dianbo_Activitys.isDJ = true;
    }
}
