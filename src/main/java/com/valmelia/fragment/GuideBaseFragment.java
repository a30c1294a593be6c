package com.valmelia.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmelia.activity.WelcomeActivity;
import com.valmelia.xiushui.R;

/**
 * A page of GuidePagerActivity: told when it is shown and when it is left. The last page's
 * button leaves the guide for WelcomeActivity.
 */
public abstract class GuideBaseFragment extends Fragment {

    public void onShow() {
    }

    public void onHide() {
    }

    protected View createPage(LayoutInflater inflater, ViewGroup container, String text, boolean last) {
        // attachToRoot is false because the pager adds the page itself.
        View view = inflater.inflate(R.layout.guide_page, container, false);
        ((TextView) view.findViewById(R.id.guide_text)).setText(text);
        View start = view.findViewById(R.id.guide_start);
        // Pages other than the last have the button hidden, though it is still wired.
        start.setVisibility(last ? View.VISIBLE : View.GONE);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the guide keeps Back from WelcomeActivity from returning to it.
                startActivity(new Intent(getActivity(), WelcomeActivity.class));
                getActivity().finish();
            }
        });
        return view;
    }
}
