/*
 * Inflates and keeps the tab's root view once, so ViewPager recreating the view reuses it and
 * initViews runs only once. Loading is gated on both the view existing and the tab being visible;
 * loadIfShown is called from the two places where either condition may become true, and dataLoaded
 * keeps it to a single call. checkPermissions and onRequestPermissionsResult share the stored
 * callback, so a request's result reaches the callback of the latest check.
 */
package com.valmelia.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import unnamed.PermissionCallback;
import unnamed.PermissionUtils;

/**
 * Base of the main screen's tabs. The view comes from the layout reset() names and is set up
 * once by initViews; loadData runs the first time the tab is both created and shown, and
 * onVisibilityChanged follows every change of the tab's visibility.
 */
public abstract class MainBaseFragment extends Fragment {
    /**
     * Kept across onDestroyView, so state set up by initViews survives page swaps.
     */
    private View rootView;
    private boolean dataLoaded = false;
    private PermissionCallback permissionCallback;

    protected abstract int reset();

    public void initViews(View view) {
    }

    protected void loadData() {
    }

    protected void onVisibilityChanged(boolean visible) {
    }

    public View findView(int id) {
        // Valid only after onCreateView has built the root view; before that rootView is null.
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(reset(), container, false);
            initViews(rootView);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a tab visible from the start, whose visibility hint came before the view existed.
        loadIfShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints before the view exists are ignored here; onActivityCreated picks them up later.
        if (rootView != null) {
            onVisibilityChanged(isVisibleToUser);
            loadIfShown();
        }
    }

    private void loadIfShown() {
        // Example: the hint turns true before creation, so nothing loads; onActivityCreated then
        // finds the view and the hint and loads once; later hints skip because dataLoaded is set.
        if (!dataLoaded && rootView != null && getUserVisibleHint()) {
            dataLoaded = true;
            loadData();
        }
    }

    public void checkPermissions(String[] permissions, PermissionCallback callback) {
        // Stored before any request, since the result arrives later in onRequestPermissionsResult.
        permissionCallback = callback;
        List<String> missing = PermissionUtils.missing(getActivity(), permissions);
        // When nothing is missing the callback runs at once and no request is made; otherwise only
        // the missing permissions are asked for.
        if (missing.isEmpty()) {
            callback.onAllGranted();
        } else {
            requestPermissions(missing.toArray(new String[missing.size()]), PermissionUtils.REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are left to the base class; only this code's result goes
        // to the stored callback.
        if (requestCode == PermissionUtils.REQUEST_CODE) {
            PermissionUtils.dispatch(getActivity(), permissions, grantResults, permissionCallback);
        }
    }
}
