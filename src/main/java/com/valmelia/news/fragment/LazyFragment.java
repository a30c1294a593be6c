package com.valmelia.news.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of ScrollTabHolderFragment, which nothing extends.
 */
public abstract class LazyFragment extends Fragment {
}
