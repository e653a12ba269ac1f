/*
 * Robolectric tests of PuzzleGameActivity on the easy 3 x 3 board. The board order, move count,
 * points and seconds live in static fields of the activity, so tests set tilesPositions directly
 * through order and read the counters straight from the class. Touches go to the first child of
 * picture_layout as down, move and up events at cell centres. Each test starts its game through
 * startGame, which stores the controller so the @After method can stop it.
 */
package kids.little.games.educacional.drow.puzzle.kids29;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PuzzleGameActivityTest {

    /**
     * Holds the most recent game; a test that starts a second game replaces it, and destroyGame
     * then tears down whichever one is current.
     */
    private ActivityController<PuzzleGameActivity> controller;

    /** Starts the easy game on the first picture with the extras the menu sends. */
    private PuzzleGameActivity startGame(boolean button) {
        // Difficulty 3 gives the 3 x 3 grid the drag helper assumes; button true matches a game
        // opened from a menu button, false one the menu chains after a win.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleGameActivity.class)
                .putExtra("picture", R.drawable.image_1).putExtra("picture_index", 0)
                .putExtra("difficulty", 3).putExtra("button", button);
        controller = Robolectric.buildActivity(PuzzleGameActivity.class, intent).setup()
                .windowFocusChanged(true);
        return controller.get();
    }

    /** Its timer would go on ticking into the next test. */
    @After
    public void destroyGame() {
        controller.pause().stop().destroy();
    }

    private static void order(Integer... positions) {
        // Refills the shared static list in place rather than assigning a new one.
        PuzzleGameActivity.tilesPositions.clear();
        PuzzleGameActivity.tilesPositions.addAll(Arrays.asList(positions));
    }

    private static View puzzleView(Activity game) {
        return ((FrameLayout) game.findViewById(R.id.picture_layout)).getChildAt(0);
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Drags from the middle of one cell of the 3 x 3 grid to the middle of another. */
    private static void drag(View view, int from, int to) {
        float cellWidth = view.getWidth() / 3f, cellHeight = view.getHeight() / 3f;
        // Example: cell 5 is column 5 % 3 = 2 and row 5 / 3 = 1, so the touch lands 2.5 cell
        // widths across and 1.5 cell heights down.
        touch(view, MotionEvent.ACTION_DOWN, (from % 3 + 0.5f) * cellWidth, (from / 3 + 0.5f) * cellHeight);
        touch(view, MotionEvent.ACTION_MOVE, (to % 3 + 0.5f) * cellWidth, (to / 3 + 0.5f) * cellHeight);
        touch(view, MotionEvent.ACTION_UP, (to % 3 + 0.5f) * cellWidth, (to / 3 + 0.5f) * cellHeight);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void draggingATileOntoAnotherSwapsThemAndCountsAMove() {
        PuzzleGameActivity game = startGame(true);
        View view = puzzleView(game);
        // Tiles 0 and 2 are swapped so the board is not solved and the drag below cannot end the
        // game.
        order(2, 1, 0, 3, 4, 5, 6, 7, 8);

        drag(view, 3, 4);
        // Dragging cell 3 onto cell 4 swaps the entries at those two indices.
        assertEquals(Arrays.asList(2, 1, 0, 4, 3, 5, 6, 7, 8), PuzzleGameActivity.tilesPositions);
        assertEquals(1, PuzzleGameActivity.moves);
        // One move costs 30 of the 4000 starting points.
        assertEquals(4000 - 30, PuzzleGameActivity.points);
        assertEquals(" 1", text(game, R.id.movescount_text));

        // Dropping a tile back on its own cell counts no move, and a press released elsewhere with
        // no move event between leaves the order as it was.
        drag(view, 5, 5);
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(Arrays.asList(2, 1, 0, 4, 3, 5, 6, 7, 8), PuzzleGameActivity.tilesPositions);
        assertEquals(1, PuzzleGameActivity.moves);
    }

    @Test
    public void placingTheLastTileWinsKeepsTheBestScoreAndReturnsTheWin() {
        PuzzleGameActivity game = startGame(true);
        // Only tiles 0 and 1 are out of place, so swapping them solves the board.
        order(1, 0, 2, 3, 4, 5, 6, 7, 8);
        drag(puzzleView(game), 0, 1);

        assertTrue(game.winner);
        assertFalse(game.playing);
        assertEquals(View.VISIBLE, visibility(game, R.id.winner_layout));
        // 4000 less 30 for the one move; no second has been counted before the win, so the time
        // reads zero.
        assertEquals(" 3970", text(game, R.id.winner_score_count_text));
        assertEquals(" 00:00:00", text(game, R.id.winner_time_count_text));
        // The win stores the score under picture index 0, and picture 0 of level 3 now counts as
        // played, so the first unplayed one is 1.
        assertEquals(3970, Settings.getImageScore(game, 0));
        assertEquals(1, Settings.getImagePlayed(game, 3));

        game.findViewById(R.id.bt_winner_exit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        assertTrue(shadowOf(game).getResultIntent().getBooleanExtra("winner", false));
        assertTrue(game.isFinishing());
        // Ended by hand here; the @After call then ends the second game started below.
        destroyGame();

        // A stored score higher than this win's 3970 is kept.
        Settings.setImageScore(game, 0, 5000);
        PuzzleGameActivity again = startGame(true);
        order(1, 0, 2, 3, 4, 5, 6, 7, 8);
        drag(puzzleView(again), 1, 0);
        assertTrue(again.winner);
        assertEquals(5000, Settings.getImageScore(again, 0));
    }

    @Test
    public void hintShowsThePictureAtItsCostUpToTheLevelsLimit() {
        PuzzleGameActivity game = startGame(true);
        for (int peek = 1; peek <= 2; peek++) {
            game.findViewById(R.id.bt_help).performClick();
            assertEquals(View.VISIBLE, visibility(game, R.id.help_layout));
            assertFalse(game.playing);
            // Each look costs 50, giving 3950 after the first and 3900 after the second;
            // chance_text shows how many looks were taken.
            assertEquals(4000 - 50 * peek, PuzzleGameActivity.points);
            assertEquals(" " + peek, text(game, R.id.chance_text));

            game.findViewById(R.id.bt_help_exit).performClick();
            assertEquals(View.INVISIBLE, visibility(game, R.id.help_layout));
            assertTrue(game.playing);
        }
        // A third press, past the two looks the easy level allows, neither opens the panel nor
        // costs points.
        game.findViewById(R.id.bt_help).performClick();
        assertEquals(View.INVISIBLE, visibility(game, R.id.help_layout));
        assertEquals(3900, PuzzleGameActivity.points);
    }

    @Test
    public void shuffleGivesANewOrderAndResetsClockMovesAndPoints() {
        PuzzleGameActivity game = startGame(true);
        order(2, 1, 0, 3, 4, 5, 6, 7, 8);
        drag(puzzleView(game), 3, 4);
        // Ticks the clock by hand so seconds is not zero before the shuffle.
        game.updateClock();
        List<Integer> before = new ArrayList<>(PuzzleGameActivity.tilesPositions);

        game.findViewById(R.id.bt_shuffle).performClick();
        assertNotEquals(before, PuzzleGameActivity.tilesPositions);
        List<Integer> sorted = new ArrayList<>(PuzzleGameActivity.tilesPositions);
        // Sorting shows the new order still holds each tile 0 to 8 exactly once.
        sorted.sort(null);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8), sorted);
        assertEquals(0, PuzzleGameActivity.moves);
        assertEquals(4000, PuzzleGameActivity.points);
        assertEquals(0, PuzzleGameActivity.seconds);
        assertEquals(" 00:00:00", text(game, R.id.timecount_text));
        assertEquals(" 0", text(game, R.id.movescount_text));
    }

    @Test
    public void clockCountsOnlyWhilePlayingAndPenalisesEachHalfMinute() throws Exception {
        PuzzleGameActivity game = startGame(true);
        // With playing false, over a second of real time and a run of the main looper add no
        // second; with it true the same wait does.
        game.playing = false;
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PuzzleGameActivity.seconds);

        game.playing = true;
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PuzzleGameActivity.seconds > 0);

        game.playing = false;
        // playing stays false so only the direct updateClock calls advance the clock: 29 ticks
        // cost nothing, the 30th takes 10 points, and reaching 60 takes 10 more, leaving 3980.
        PuzzleGameActivity.seconds = 0;
        for (int second = 1; second < 30; second++) {
            game.updateClock();
        }
        assertEquals(4000, PuzzleGameActivity.points);
        game.updateClock();
        assertEquals(3990, PuzzleGameActivity.points);
        for (int second = 31; second <= 60; second++) {
            game.updateClock();
        }
        assertEquals(3980, PuzzleGameActivity.points);
        assertEquals(" 00:01:00", text(game, R.id.timecount_text));
    }

    @Test
    public void backButtonReturnsNoResultAndBackKeyResetsThePlayedFlags() {
        PuzzleGameActivity game = startGame(true);
        game.findViewById(R.id.bt_back).performClick();
        // 0 is Activity.RESULT_CANCELED, so the menu gets no win.
        assertEquals(0, shadowOf(game).getResultCode());
        assertTrue(game.isFinishing());
        destroyGame();

        PuzzleGameActivity other = startGame(true);
        // Marks picture 0 played at level 4; the back key clears that, so picture 0 is again the
        // first unplayed.
        Settings.setImagePlayed(other, 4, 0);
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(0, Settings.getImagePlayed(other, 4));
        assertTrue(other.isFinishing());
    }

    @Test
    public void wallpaperButtonSavesTheJpegAndSetsTheWallpaper() {
        PuzzleGameActivity game = startGame(true);
        game.findViewById(R.id.bt_setAsWallpaper).performClick();

        // The file name ends with the picture index, 0 here.
        File saved = new File(Environment.getExternalStorageDirectory(),
                "BlueOtterWallpapers/Puzzle_Kids0.jpg");
        assertTrue(saved.length() > 0);
        assertNotNull(shadowOf(WallpaperManager.getInstance(game))
                .getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Wallpaper Set Successfully!"));
    }

    @Test
    public void chainedGameOpensOnTheHelpPanelWithTheClockStopped() {
        // A game started with button false opens on the help panel with the hint count hidden and
        // the clock stopped until the panel is closed.
        PuzzleGameActivity game = startGame(false);
        assertEquals(View.VISIBLE, visibility(game, R.id.help_layout));
        assertEquals(View.INVISIBLE, visibility(game, R.id.chance_text));
        assertFalse(game.playing);

        game.findViewById(R.id.bt_help_exit).performClick();
        assertTrue(game.playing);
    }
}
