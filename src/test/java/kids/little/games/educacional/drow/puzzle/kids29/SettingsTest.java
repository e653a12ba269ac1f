/*
 * Robolectric tests of the per-level played flags and per-picture scores kept by Settings, calling
 * its static methods with the test application as context.
 */
package kids.little.games.educacional.drow.puzzle.kids29;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void playedFlagsGiveTheFirstUnplayedPictureOfEachLevel() {
        // getImagePlayed gives the first picture not yet played at a level, or -1 once all are.
        assertEquals(0, Settings.getImagePlayed(context, 3));
        Settings.setImagePlayed(context, 3, 0);
        Settings.setImagePlayed(context, 3, 2);
        // Pictures 0 and 2 played leave 1 as the first gap, while level 4 keeps its own flags.
        assertEquals(1, Settings.getImagePlayed(context, 3));
        assertEquals(0, Settings.getImagePlayed(context, 4));

        for (int picture = 0; picture < PuzzleActivity.pictures.length; picture++) {
            Settings.setImagePlayed(context, 3, picture);
        }
        assertEquals(-1, Settings.getImagePlayed(context, 3));
    }

    @Test
    public void totalScoreSumsThePicturesBeforeTheCount() {
        Settings.setImageScore(context, 0, 100);
        Settings.setImageScore(context, 1, 20);
        Settings.setImageScore(context, 2, 3);
        // The count is exclusive: indices 0 and 1 give 100 + 20 = 120, index 2 is left out, and a
        // count of 0 gives 0.
        assertEquals(120, Settings.getTotalScore(context, 2));
        assertEquals(0, Settings.getTotalScore(context, 0));
    }

    @Test
    public void resetClearsTheThreeLevelsOnly() {
        for (int level = 3; level <= 6; level++) {
            Settings.setImagePlayed(context, level, 0);
        }
        Settings.resetImagePlayed(context);
        assertEquals(0, Settings.getImagePlayed(context, 3));
        assertEquals(0, Settings.getImagePlayed(context, 4));
        assertEquals(0, Settings.getImagePlayed(context, 5));
        // Reset clears levels 3 to 5; level 6 keeps picture 0 played, so its first unplayed is 1.
        assertEquals(1, Settings.getImagePlayed(context, 6));
    }
}
