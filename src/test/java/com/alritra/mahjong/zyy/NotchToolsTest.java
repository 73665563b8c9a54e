/*
 * Checks NotchTools against a plain Activity under a plain Application, so MyApp is not involved.
 * With the window's default insets it reports no notch and a height of 0. After a DisplayCutout is
 * written into the view root's last window insets, it reports a notch and a height of 80.
 */
package com.alritra.mahjong.zyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotchToolsTest {

    @Test
    public void notchAnswerFollowsTheWindowsCutout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        NotchTools tools = NotchTools.getInstance();

        assertFalse(tools.isNotchScreen(activity.getWindow()));
        assertEquals(0, tools.getNotchHeight(activity.getWindow()));

        // The cutout's top inset is 80 and its top rect spans y 0 to 80, so getNotchHeight is
        // expected to give 80.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 80, 0, 0), null,
                new Rect(400, 0, 680, 80), null, null);
        WindowInsets insets = new WindowInsets.Builder().setDisplayCutout(cutout).build();
        // The insets are placed by reflection in ViewRootImpl's mLastWindowInsets field, which is
        // what the assertions below depend on.
        ReflectionHelpers.setField(decor.getViewRootImpl(), "mLastWindowInsets", insets);
        assertTrue(tools.isNotchScreen(activity.getWindow()));
        assertEquals(80, tools.getNotchHeight(activity.getWindow()));

        // Empty insets take the cutout away again, and the answer returns to false.
        ReflectionHelpers.setField(decor.getViewRootImpl(), "mLastWindowInsets", new WindowInsets.Builder().build());
        assertFalse(tools.isNotchScreen(activity.getWindow()));
    }
}
