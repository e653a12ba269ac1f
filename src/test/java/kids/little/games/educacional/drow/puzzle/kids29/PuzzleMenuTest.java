/*
 * Robolectric tests of the picture menu in PuzzleActivity: paging the gallery, starting a game at
 * each difficulty, the social links, the back key with its smart wall and delayed exit, and what
 * the menu starts after a won game. Each test reaches the menu through
 * PuzzleActivityTest.startMenu, and each click is followed by settle, which moves the shadow clock
 * by hand.
 */
package kids.little.games.educacional.drow.puzzle.kids29;

import static kids.little.games.educacional.drow.puzzle.kids29.PuzzleActivityTest.smartWallRequests;
import static kids.little.games.educacional.drow.puzzle.kids29.PuzzleActivityTest.startMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PuzzleMenuTest {

    /**
     * The gallery's fling re-posts itself at once until its time runs out, so idling never ends:
     * move the clock a second in frames, with a few tasks a frame.
     */
    private static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // 60 frames of 16 ms come to 960 ms of simulated time.
        for (int frame = 0; frame < 60; frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int task = 0; task < 20 && !looper.isIdle(); task++) {
                looper.runOneTask();
            }
        }
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    @Test
    public void nextAndPreviousMoveTheGalleryAndHideAtTheEnds() throws Exception {
        PuzzleActivity menu = startMenu().get();
        Gallery gallery = menu.findViewById(R.id.pictures_gallery);
        View previous = menu.findViewById(R.id.bt_prev);
        View next = menu.findViewById(R.id.bt_next);
        // 20 pictures; previous is hidden at the first one, position 0.
        assertEquals(20, gallery.getCount());
        assertEquals(View.INVISIBLE, previous.getVisibility());

        click(menu, R.id.bt_next);
        assertEquals(1, gallery.getSelectedItemPosition());
        assertEquals(View.VISIBLE, previous.getVisibility());

        click(menu, R.id.bt_prev);
        assertEquals(0, gallery.getSelectedItemPosition());
        assertEquals(View.INVISIBLE, previous.getVisibility());

        // 19 is the last position, where next is hidden and previous shows.
        gallery.setSelection(19);
        settle();
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, previous.getVisibility());
    }

    @Test
    public void difficultyButtonsStartTheChosenPictureWithAClick() throws Exception {
        PuzzleActivity menu = startMenu().get();
        // Moves to picture index 1, whose drawable is image_2, before the difficulty buttons are
        // tried.
        click(menu, R.id.bt_next);
        int[] buttons = {R.id.bt_easy, R.id.bt_medium, R.id.bt_hard};
        for (int i = 0; i < buttons.length; i++) {
            click(menu, buttons[i]);
            IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
            assertEquals(PuzzleActivity.PUZZLE_CODE, started.requestCode);
            assertEquals(PuzzleGameActivity.class.getName(),
                    started.intent.getComponent().getClassName());
            assertEquals(R.drawable.image_2, started.intent.getIntExtra("picture", 0));
            assertEquals(1, started.intent.getIntExtra("picture_index", 0));
            // The three buttons give consecutive difficulties starting at DIFFICULTY_EASY, each
            // with button true.
            assertEquals(PuzzleActivity.DIFFICULTY_EASY + i,
                    started.intent.getIntExtra("difficulty", 0));
            assertTrue(started.intent.getBooleanExtra("button", false));
        }
        // SoundManager keeps its pool in a private field, read by reflection to check that the
        // menu_select sound was played.
        SoundPool pool = ReflectionHelpers.getField(SoundManager.getInstance(menu), "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.menu_select));
    }

    @Test
    public void socialButtonsOpenTheirAddresses() throws Exception {
        PuzzleActivity menu = startMenu().get();
        click(menu, R.id.bt_twitter);
        Intent twitter = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals("https://twitter.com", twitter.getDataString());
        click(menu, R.id.bt_facebook);
        assertEquals("http://www.facebook.com", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void backKeyAsksForTheSmartWallNowAndOnTheNextFocusThenLeaves() throws Exception {
        ActivityController<PuzzleActivity> controller = startMenu();
        int before = smartWallRequests();
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back asks for a smart wall at once but does not leave; the next regain of focus asks
        // again, later ones do not, and the menu finishes once three seconds have passed.
        assertEquals(before + 1, smartWallRequests());
        assertFalse(controller.get().isFinishing());
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(before + 2, smartWallRequests());
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(before + 2, smartWallRequests());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void wonGameStartsTheNextUnwonPictureOrTheNextLevel() throws Exception {
        PuzzleActivity menu = startMenu().get();
        // Pictures 0 and 1 of level 3 are marked played before the easy game on picture 0 is
        // started and won.
        Settings.setImagePlayed(menu, 3, 0);
        Settings.setImagePlayed(menu, 3, 1);
        click(menu, R.id.bt_easy);
        Intent game = shadowOf(menu).getNextStartedActivityForResult().intent;
        // A RESULT_OK result with winner true makes the menu start the next game straight away.
        shadowOf(menu).receiveResult(game, Activity.RESULT_OK,
                new Intent(game).putExtra("winner", true));
        // The next picture not yet played at level 3 is 2, drawn from image_3, and a chained game
        // carries button false.
        Intent next = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(2, next.getIntExtra("picture_index", 0));
        assertEquals(R.drawable.image_3, next.getIntExtra("picture", 0));
        assertEquals(3, next.getIntExtra("difficulty", 0));
        assertFalse(next.getBooleanExtra("button", true));

        // With all 20 pictures of level 5 played, a win reported at difficulty 5 falls through to
        // picture 0 at level 3.
        for (int picture = 0; picture < 20; picture++) {
            Settings.setImagePlayed(menu, 5, picture);
        }
        shadowOf(menu).receiveResult(next, Activity.RESULT_OK, new Intent(next)
                .putExtra("difficulty", 5).putExtra("winner", true));
        Intent wrapped = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(0, wrapped.getIntExtra("picture_index", -1));
        assertEquals(R.drawable.image_1, wrapped.getIntExtra("picture", 0));
        assertEquals(3, wrapped.getIntExtra("difficulty", 0));
    }
}
