/*
 * Launches the app through Thermometer.launch as a launcher would, prints every visible non-empty
 * text of the home window in tree order, and then checks the watcher label and that, with no
 * device connected, the digital clock shows while the countdown view is gone.
 */
package com.vellenia.thermometer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does and prints what the home screen shows; the README's start
 * command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        Thermometer.resetApp();
    }

    @Test
    public void launcherOpensHomeScreen() throws Exception {
        Activity home = Thermometer.launch().get();
        System.out.println("Home screen (" + home.getClass().getSimpleName() + "):");
        print(home.getWindow().getDecorView());

        TextView watcher = (TextView) home.findViewById(R.id.watcher);
        assertEquals(home.getString(R.string.watcher), watcher.getText().toString());
        // Nothing is connected: the clock shows, not the recording countdown.
        assertEquals(View.VISIBLE, home.findViewById(R.id.digitalClock).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.time).getVisibility());
    }

    /**
     * Depth-first walk: an invisible view is skipped together with all its children, and only
     * TextViews with non-empty text are printed, indented by two spaces.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
