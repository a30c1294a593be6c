/*
 * Last page of the alternate guide set: welcome text with the start button that opens
 * WelcomeActivity.
 */
package com.valmelia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Guide_CN_LastFragment extends GuideBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createPage(inflater, container, "欢迎使用", true);
    }
}
