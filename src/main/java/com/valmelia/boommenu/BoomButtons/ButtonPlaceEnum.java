package com.valmelia.boommenu.BoomButtons;

/** How many ham buttons fly out, stacked in the middle of the screen. */
public enum ButtonPlaceEnum {
    /**
     * The value sets the most shops shown at once. There is no value for 4.
     */
    HAM_1(1), HAM_2(2), HAM_3(3), HAM_5(5);

    private final int buttonNumber;

    ButtonPlaceEnum(int buttonNumber) {
        this.buttonNumber = buttonNumber;
    }

    public int buttonNumber() {
        return buttonNumber;
    }
}
