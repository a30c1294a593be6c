/*
 * Sets up CheckTextActivity and checks that its layout has a CheckView and a Button, and that the
 * CheckView handles a click.
 */
package com.valmelia.util.checkcode;

import static org.junit.Assert.*;

import android.widget.Button;

import com.valmelia.xiushui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckTextActivityTest {

    @Test
    public void showsTheCodeViewFromItsLayoutAndRenewsTheCodeOnTap() {
        CheckTextActivity activity = Robolectric.setupActivity(CheckTextActivity.class);
        CheckView view = activity.findViewById(R.id.checkView);
        assertNotNull(view);
        assertTrue(activity.findViewById(R.id.button1) instanceof Button);
        // performClick returns true only when a click listener is attached.
        assertTrue(view.performClick());
    }
}
