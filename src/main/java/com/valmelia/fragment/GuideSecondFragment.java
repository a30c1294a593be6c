/*
 * Second guide page: shows the life-services text with the start button hidden, since more pages
 * follow.
 */
package com.valmelia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GuideSecondFragment extends GuideBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createPage(inflater, container, "生活服务 一键直达", false);
    }
}
