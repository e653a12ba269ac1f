/*
 * Robolectric tests of the start-up path of PuzzleActivity: a freshly set-up activity shows its
 * loading layout, and once it has window focus and its timer has run on the main looper, the menu
 * layout replaces it with a banner and one smart wall request. startMenu and smartWallRequests are
 * shared with PuzzleMenuTest, which reaches its menus the same way and counts smart wall requests
 * through the same log tag.
 */
package kids.little.games.educacional.drow.puzzle.kids29;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest {

    /** Starts the menu as Android does and lets the loading timer run until the menu shows. */
    static ActivityController<PuzzleActivity> startMenu() throws InterruptedException {
        ActivityController<PuzzleActivity> controller =
                Robolectric.buildActivity(PuzzleActivity.class).setup().windowFocusChanged(true);
        View menu = controller.get().findViewById(R.id.main_layout);
        // Polls at most 100 times, 100 ms apart, so a menu that never shows gives up after about
        // ten seconds and the controller is returned anyway.
        for (int i = 0; i < 100 && menu.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    static int smartWallRequests() {
        // Each AirPlay.startSmartWallAd call writes one line under this tag, so the number of
        // lines is the number of requests.
        return ShadowLog.getLogsForTag("AirPlay").size();
    }

    @Test
    public void startsThroughLoadingToMenuWithBannerAndSmartWall() throws Exception {
        // Right after setup, before any focus change, the loading layout is what shows; this first
        // activity is finished before the focused run.
        PuzzleActivity activity = Robolectric.buildActivity(PuzzleActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());
        activity.finish();

        PuzzleActivity menu = startMenu().get();

        assertEquals(View.INVISIBLE, menu.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.main_layout).getVisibility());
        LinearLayout bannerLayout = menu.findViewById(R.id.mainLayout);
        // The banner is checked as the last child added to the layout.
        assertTrue(bannerLayout.getChildAt(bannerLayout.getChildCount() - 1) instanceof AdView);
        assertEquals(1, smartWallRequests());
        assertFalse(ShadowLog.getLogsForTag("AdView").isEmpty());
    }
}
