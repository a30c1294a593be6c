package com.valmelia.boommenu;

/** Kind of the buttons that fly out: Ham, wide bars with a picture and text. */
public enum ButtonEnum {
    /**
     * The only value, and the default of BoomMenuButton.
     */
    Ham
}
