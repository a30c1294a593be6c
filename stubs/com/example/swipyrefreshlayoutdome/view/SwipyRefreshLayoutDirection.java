// Stand-in for the SwipyRefreshLayout widget (com.example.swipyrefreshlayoutdome): which pulls it answers, written from the app's calls.
package com.example.swipyrefreshlayoutdome.view;

public enum SwipyRefreshLayoutDirection {
    TOP, BOTTOM, BOTH
}
