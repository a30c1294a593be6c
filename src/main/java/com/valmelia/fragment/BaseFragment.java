package com.valmelia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lazy base of the live, on-demand and web tabs. The root view comes from createView or
 * createRootView and is set up by initViews, findViews, setListeners and initData. Each time
 * the tab is shown the load hooks run (lazyLoad, loadContent, tryLoad: subclasses load there
 * once their views exist); onInvisible runs when it is hidden.
 */
public abstract class BaseFragment extends Fragment {
    protected boolean isVisible;
    /**
     * onLazyLoad runs once per instance, even when the view is recreated. The other load hooks run
     * on every showing.
     */
    private boolean lazyLoaded;
    private boolean viewCreated;

    public View createView(LayoutInflater inflater) {
        return null;
    }

    public View createRootView(LayoutInflater inflater) {
        return null;
    }

    protected void initViews(View rootView) {
    }

    protected void findViews(View rootView) {
    }

    public void setListeners() {
    }

    public void initData() {
    }

    protected void lazyLoad() {
    }

    protected void loadContent() {
    }

    protected void tryLoad() {
    }

    protected void onInvisible() {
    }

    public void onLazyLoad() {
    }

    protected void onLazyDestroy() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hint can arrive before the view exists. Reading it here lets a tab that is already
        // shown load now.
        isVisible = getUserVisibleHint();
        View view = createView(inflater);
        if (view == null) {
            view = createRootView(inflater);
        }
        initViews(view);
        findViews(view);
        setListeners();
        initData();
        // Set before the hooks run, so a visibility change during them also sees the views.
        viewCreated = true;
        if (isVisible) {
            runLoadHooks();
        }
        return view;
    }

    private void runLoadHooks() {
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
        lazyLoad();
        loadContent();
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // A tab shown before its view exists loads in onCreateView instead.
        if (isVisibleToUser) {
            if (viewCreated) {
                runLoadHooks();
            }
        } else {
            onInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a later showing won't run load hooks against a torn-down view.
        viewCreated = false;
        onLazyDestroy();
    }
}
