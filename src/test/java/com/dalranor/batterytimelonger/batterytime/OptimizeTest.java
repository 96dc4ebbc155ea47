/*
 * Robolectric tests for the optimize screen, each building a fresh activity through its lifecycle
 * before checking its views. One test presses start, then advances the paused main looper so that
 * the activity's delayed work runs, and checks the painted cells, the toast and the restored
 * button. Another checks that back and the toolbar's home item both finish the screen, and that a
 * check left running when the activity is destroyed shows no toast later.
 */
package com.dalranor.batterytimelonger.batterytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptimizeTest {
    /**
     * setupActivity takes the activity through create, start and resume, so its views and action
     * bar exist before any assertion.
     */
    private optimize open() {
        return Robolectric.setupActivity(optimize.class);
    }

    @Test
    public void opensWithTheToolbarAsActionBarShowingUp() {
        optimize activity = open();
        ActionBar bar = activity.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
    }

    /**
     * Looks up button0 to button19 by resource name and counts those whose tint default colour
     * equals the given colour resource; a missing button or tint list throws instead of counting
     * zero.
     */
    private int count(optimize activity, int color) {
        int n = 0;
        for (int i = 0; i < 20; i++) {
            int id = activity.getResources().getIdentifier("button" + i, "id", activity.getPackageName());
            Button cell = activity.findViewById(id);
            n += cell.getBackgroundTintList().getDefaultColor() == activity.getResources().getColor(color) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startChecksThenPaintsTheCells() {
        // fixed is static, so it carries over between tests in one JVM; resetting it keeps this
        // outcome independent of test order.
        optimize.fixed = 0;
        optimize activity = open();
        Button start = activity.findViewById(R.id.bt_start);
        start.performClick();
        assertEquals("CHECKING", start.getText().toString());
        assertFalse(start.isEnabled());

        // Main-looper tasks run only when the test advances time; idling 51 seconds runs every
        // callback posted within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertEquals(1, count(activity, R.color.inactive));
        assertEquals(1, count(activity, R.color.low));
        assertEquals("Optimize! Battery Error have been fixed!", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isEnabled());
        assertEquals("START", start.getText().toString());
    }

    @Test
    public void backAndUpEachCloseTheScreen() {
        ActivityController<optimize> controller = Robolectric.buildActivity(optimize.class).setup();
        optimize back = controller.get();
        back.findViewById(R.id.bt_start).performClick();
        back.onBackPressed();
        assertTrue(back.isFinishing());
        // Once destroyed, idling past the check's duration must produce no toast at all.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertNull(ShadowToast.getLatestToast());

        optimize up = open();
        // Imitates a tap on the toolbar's up arrow; a true result means the activity handled the
        // item itself.
        assertTrue(up.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(up.isFinishing());
    }
}
