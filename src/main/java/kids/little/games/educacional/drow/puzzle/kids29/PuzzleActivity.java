/*
 * Runs the puzzle game's picture-selection menu. It shows a gallery of twenty drawables with
 * previous and next arrows, three difficulty buttons that start PuzzleGameActivity for a result,
 * and two social links that open a browser. A one-second Timer feeds a main-thread Handler that
 * keeps a loading layout up for five ticks, then shows the menu and starts an AirPlay smart wall;
 * the same handler later delays the back-key exit. When a game reports a win, onActivityResult
 * goes straight into another game. The views, the loading flag and the selected index are static,
 * so they outlive one activity instance.
 */
package kids.little.games.educacional.drow.puzzle.kids29;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.kpenilmccz.tbyyaffenz116164.AdCallbackListener;
import com.kpenilmccz.tbyyaffenz116164.AirPlay;

import java.util.Timer;
import java.util.TimerTask;

public class PuzzleActivity extends Activity
{

    /**
     * Request code for every game launch; onActivityResult acts only on results that carry it.
     */
    public static final int PUZZLE_CODE = 1;

    /**
     * Intent extra keys, used both when starting PuzzleGameActivity and when reading its result.
     */
    public static final String DIFFICULTY_TAG = "difficulty",
            PICTURE_INDEX_TAG = "picture_index",
            PICTURE_TAG = "picture";
    /**
     * Difficulty values passed to the game; onActivityResult treats 6, one past hard, as the point
     * to wrap back to easy.
     */
    public static final int DIFFICULTY_EASY = 3,
            DIFFICULTY_MEDIUM = 4,
            DIFFICULTY_HARD = 5;

    private static final String facebookURL = "http://www.facebook.com";
    private static final String twitterURL = "https://twitter.com";
    /**
     * Static, so once the loading screen has finished it stays false for later instances in the
     * same process, and onWindowFocusChanged then goes straight to showing the menu.
     */
    private static boolean loading = true;
    private static LinearLayout loadingLayout;
    private static LinearLayout mainLayout;
    private static TextView loadingTextView;

    /**
     * Gallery position, pictureIndex and the PICTURE_INDEX_TAG extra all index into this array,
     * and the PICTURE_TAG extra carries the drawable id at that index.
     */
    public static int[] pictures = {
            R.drawable.image_1, R.drawable.image_2, R.drawable.image_3, R.drawable.image_4,
            R.drawable.image_5, R.drawable.image_6, R.drawable.image_7, R.drawable.image_8,
            R.drawable.image_9, R.drawable.image_10, R.drawable.image_11, R.drawable.image_12,
            R.drawable.image_13, R.drawable.image_14, R.drawable.image_15, R.drawable.image_16,
            R.drawable.image_17, R.drawable.image_18, R.drawable.image_19, R.drawable.image_20
    };

    /**
     * Twenty, used to hide the next arrow when the saved index is the last picture.
     */
    private static final int PICTURES_COUNT = pictures.length;
    private static ImageButton nextButton, backButton, easyButton, mediumButton, hardButton;
    private static ImageView twitterButton, facebookButton;
    private static Gallery picturesGallery;
    /**
     * sound is set true in onCreate and checked before every click sound in this class;
     * showAirpush is raised by the back key so that a regained focus starts the smart wall once
     * more.
     */
    private static boolean sound, showAirpush = false;
    /**
     * Shared by the gallery listener and the three difficulty buttons; it is first loaded from
     * Settings in onCreate.
     */
    private static int pictureIndex;
    private SoundManager soundManager;
    PowerManager powerManager;
    /**
     * A full wake lock, acquired in onResume and released in onPause so the two calls stay
     * balanced.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * Counts loading ticks starting at 1, so the fifth tick (about four seconds after the timer
     * starts, since the first fires at once) ends the loading screen.
     */
    private int loadingTime = 1;
    private static Handler loadingHandler;
    private Timer mTimer = null ;
    private TimerTask mTimerTask = null ;
    /**
     * Period of the loading timer, one second.
     */
    private int mTaskIntervalInMillis = 1 * 1000 ;

    public static int soundThreadInt = -1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is only created here; it is held no earlier than onResume.
        wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Mi wake lock");

        setContentView(R.layout.main);
        // The interstitial is loaded here with AD_UNIT_ID, which is declared further down as an
        // instance field initialised before onCreate runs.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AD_UNIT_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

            // Must run after setContentView, because cargarBanner looks up a view in the inflated
            // layout.
            cargarBanner();


        // Saved before any handler or key callback can build an AirPlay, which needs it.
        activity = this;

        soundManager = SoundManager.getInstance(getApplicationContext());
        sound = true;
        // The saved index decides the initial arrow visibility near the end of onCreate.
        pictureIndex = Settings.getPictureIndex(this);

        loadingTextView = (TextView) findViewById(R.id.text_loading);
        Typeface font = Typeface.createFromAsset(getAssets(), "handsean.ttf");
        loadingTextView.setTypeface(font);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        nextButton = (ImageButton) findViewById(R.id.bt_next);
        backButton = (ImageButton) findViewById(R.id.bt_prev);
        easyButton = (ImageButton) findViewById(R.id.bt_easy);
        mediumButton = (ImageButton) findViewById(R.id.bt_medium);
        hardButton = (ImageButton) findViewById(R.id.bt_hard);
        picturesGallery = (Gallery) findViewById(R.id.pictures_gallery);
        // The adapter gets the same drawable array, so gallery positions match indexes into
        // pictures.
        PieceAdapter adapter = new PieceAdapter(this, pictures);
        picturesGallery.setAdapter(adapter);
        // Fires for every selection change, including those caused by the arrow buttons, and keeps
        // pictureIndex and both arrows in step with the gallery.
        picturesGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position,
                                       long l)
            {
                pictureIndex = position;
                // Si seleccion'o la ultima deshabilita
                // el boton
                if (position == pictures.length - 1)
                    nextButton.setVisibility(View.INVISIBLE);
                else
                    nextButton.setVisibility(View.VISIBLE);
                // Si seleccion'o el primero
                // deshabilita el boton
                if (position == 0)
                    backButton.setVisibility(View.INVISIBLE);
                else
                    backButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });

        twitterButton = (ImageView) findViewById(R.id.bt_twitter);
        twitterButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (sound)
                    soundManager.playSound(R.raw.menu_select, 1, 1, 1, 0);
                // Each social button opens its fixed URL through ACTION_VIEW, so the system
                // chooses the app that handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(twitterURL));
                startActivity(intent);
            }
        });

        facebookButton = (ImageView) findViewById(R.id.bt_facebook);
        facebookButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (sound)
                    soundManager.playSound(R.raw.menu_select, 1, 1, 1, 0);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(facebookURL));
                startActivity(intent);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                if (sound)
                    soundManager.playSound(R.raw.menu_select, 1, 1, 1, 0);
                // Moving by a simulated D-pad key lets the gallery change its own selection, which
                // then reaches onItemSelected to update the index and arrows.
                picturesGallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DPAD_RIGHT));
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                if (sound)
                    soundManager.playSound(R.raw.menu_select, 1, 1, 1, 0);
                picturesGallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DPAD_LEFT));
            }
        });

        easyButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                if (sound)
                    soundManager.playSound(R.raw.menu_select, 1, 1, 1, 0);

                // The medium and hard buttons build the same intent, differing only in the
                // difficulty extra; all three send the currently selected picture.
                Intent gameIntent = new Intent(PuzzleActivity.this,
                        PuzzleGameActivity.class);
                gameIntent.putExtra(PICTURE_TAG, pictures[pictureIndex]);
                gameIntent.putExtra(PICTURE_INDEX_TAG, pictureIndex);
                gameIntent.putExtra(DIFFICULTY_TAG, DIFFICULTY_EASY);
                // True marks a launch from a menu button; the automatic follow-up launch in
                // onActivityResult sends false.
                gameIntent.putExtra("button", true);
                startActivityForResult(gameIntent, PUZZLE_CODE);
            }
        });

        mediumButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                if (sound)
                    soundManager.playSound(R.raw.menu_select, 1, 1, 1, 0);

                Intent gameIntent = new Intent(PuzzleActivity.this,
                        PuzzleGameActivity.class);
                gameIntent.putExtra(PICTURE_TAG, pictures[pictureIndex]);
                gameIntent.putExtra(PICTURE_INDEX_TAG, pictureIndex);
                gameIntent
                        .putExtra(DIFFICULTY_TAG, DIFFICULTY_MEDIUM);
                gameIntent.putExtra("button", true);
                startActivityForResult(gameIntent, PUZZLE_CODE);
            }
        });

        hardButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                if (sound)
                    soundManager.playSound(R.raw.menu_select, 1, 1, 1, 0);

                Intent gameIntent = new Intent(PuzzleActivity.this,
                        PuzzleGameActivity.class);
                gameIntent.putExtra(PICTURE_TAG, pictures[pictureIndex]);
                gameIntent.putExtra(PICTURE_INDEX_TAG, pictureIndex);
                gameIntent.putExtra(DIFFICULTY_TAG, DIFFICULTY_HARD);
                gameIntent.putExtra("button", true);
                startActivityForResult(gameIntent, PUZZLE_CODE);
            }
        });

        /* Set initial state */
        if (pictureIndex == 0)
            backButton.setVisibility(View.INVISIBLE);
        // With twenty pictures this hides next only for index 19.
        if (pictureIndex == PICTURES_COUNT - 1)
            nextButton.setVisibility(View.INVISIBLE);

        // Handler that ends the loading screen and starts the SmartWall ad
        loadingHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Only the timer's what == 1 messages advance loading; any other message is
                // ignored.
                if (msg.what == 1)
                {
                    // Example: ticks arrive with loadingTime 1, 2, 3, 4, 5; on the fifth the timer
                    // stops, the menu appears and the smart wall starts.
                    if (loadingTime >= 5)
                    {
                        mTimer.cancel();
                        loading = false;
                        loadingLayout.setVisibility(View.INVISIBLE);
                        // AirPlay is built lazily here, on the back key or on regained focus, and
                        // the one instance is reused by all three.
                        if (airPlay == null)
                        {
                            airPlay = new AirPlay(activity, adCallbackListener, false);
                        }
                        airPlay.startSmartWallAd();
                        mainLayout.setVisibility(View.VISIBLE);

                    }
                    loadingTime++;
                }
            }
        };

    }

    // Genera n aleatorios entre min y max
    public int[] random(int numero, int min, int max)
    {
        // Math.random() is in [0, 1), so each value falls in [min, max + 1) before the cast
        // truncates it: with min 1 and max 3, 3 × 0.99 + 1 = 3.97 gives 3, and 0.0 gives 1; a
        // negative count throws NegativeArraySizeException.
        int[] resultado = new int[numero];
        for (int i = 0; i < resultado.length; i++)
            resultado[i] = (int) ((max - min + 1) * Math.random() + min);
        return resultado;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (hasFocus)
        {
            // The timer only starts once the window has focus, after onCreate has created
            // loadingHandler, so its posts never find the handler null.
            if (loading)
            {
                // The null check stops repeated focus changes from starting more than one timer
                // per instance.
                if (mTimerTask == null)
                {
                    mTimer = new Timer();
                    mTimerTask = new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            Message msg = loadingHandler
                                    .obtainMessage();
                            msg.what = 1;
                            loadingHandler.sendMessage(msg);
                        }
                    };
                    // The task runs on the Timer's own thread, so it only posts a message, and the
                    // Handler, created on the main thread, changes the views.
                    mTimer.schedule(mTimerTask, 0,
                            mTaskIntervalInMillis);
                }
            }
            else
            {
                //si se le da al boton de volver, sacara el airplay
                if (showAirpush)
                {
                    // Runs only when focus returns after a back press and before the activity has
                    // finished; clearing the flag limits this to one extra smart wall per press.
                    if (airPlay == null)
                    {
                        airPlay = new AirPlay(activity, adCallbackListener, false);
                    }
                    airPlay.startSmartWallAd();
                    showAirpush = false;
                }

                loadingLayout.setVisibility(View.INVISIBLE);
                mainLayout.setVisibility(View.VISIBLE);
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    //Listeners de los anuncios de airplay
    AdCallbackListener adCallbackListener = new AdCallbackListener()
    {
        @Override
        public void onAdError(String s)
        {
        }

        @Override
        public void onAdCached(AdType adType)
        {
        }

        @Override
        public void onSmartWallAdShowing()
        {
        }

        @Override
        public void onSmartWallAdClosed()
        {
        }

        @Override
        public void onSDKIntegrationError(String s)
        {
        }

        @Override
        public void onVideoAdFinished()
        {
        }

        @Override
        public void onVideoAdShowing()
        {
        }
    };

    //Para sacar el airplay al darle a la tecla de volver
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first down event of a back press is handled, so holding the key does not queue
        // several delayed exits.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0)
        {
            if (airPlay == null)
            {
                airPlay = new AirPlay(activity, adCallbackListener, false);
            }
            airPlay.startSmartWallAd();
            // The exit is posted to loadingHandler, so it runs on the main thread three seconds
            // later, after the smart wall has been started.
            showAirpush = true;

			/* Wait for 3s, without holding up the main thread, then leave as back does. */
            loadingHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    onBackPressed();
                }
            }, 3000);
            // Returning true consumes the key, so the immediate default back action does not
            // happen.
            return true;
        }
        // Other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        wakeLock.acquire();
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        wakeLock.release();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Stops a loading timer that is still running, so it posts no more to the shared handler.
        if (mTimer != null)
            mTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Si ha completado el puzzle
        if (requestCode == PUZZLE_CODE && resultCode == RESULT_OK)
        {
            // A result without the winner extra counts as not won, and no new game starts.
            boolean winner = data.getBooleanExtra("winner", false);
            // This local variable hides the static pictureIndex, so chaining games does not change
            // the menu's selection; when the extra is missing it falls back to 1.
            int pictureIndex = data.getIntExtra(PICTURE_INDEX_TAG, 1);
            int difficulty = data.getIntExtra(DIFFICULTY_TAG,
                    DIFFICULTY_EASY);

            if (winner)
            {
                // Settings returns -1 or a picture index for this difficulty; any index it returns
                // must be within 0..19 to index pictures.
                int not_winned = Settings.getImagePlayed(PuzzleActivity.this,
                        difficulty);
                if (not_winned == -1)
                {
                    pictureIndex = 0;
                    // Example: after hard (5), difficulty becomes 6 and wraps to easy (3); after
                    // easy (3) it becomes medium (4), starting again from picture 0.
                    if (++difficulty == 6)
                        difficulty = DIFFICULTY_EASY;
                }
                else
                {
                    pictureIndex = not_winned;
                }
                // Starts the next game at once, so each win with a non-null result leads into
                // another game.
                Intent gameIntent = new Intent(PuzzleActivity.this,
                        PuzzleGameActivity.class);
                gameIntent.putExtra(PICTURE_TAG, pictures[pictureIndex]);
                gameIntent.putExtra(PICTURE_INDEX_TAG, pictureIndex);
                gameIntent.putExtra(DIFFICULTY_TAG, difficulty);
                gameIntent.putExtra("button", false);
                startActivityForResult(gameIntent, PUZZLE_CODE);
            }
        }
    }

    private InterstitialAd interstitial;

    private AdView adView;

    /**
     * AD_UNIT_ID configures the interstitial in onCreate, and AD_UNIT_ID_Mediation configures the
     * banner in cargarBanner.
     */
    private final String AD_UNIT_ID="YOUR_INTERSTITIAL_AD_UNIT_ID";
    private final String AD_UNIT_ID_Mediation="YOUR_BANNER_AD_UNIT_ID";

    /**
     * Builds a smart-size banner and adds it to the view with id mainLayout, which is a different
     * id from main_layout used for the menu, then requests its first ad.
     */
    protected void cargarBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(AD_UNIT_ID_Mediation);
        adView.setAdSize(AdSize.SMART_BANNER);
        LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayout);
        layout.addView(adView);

        // Lanzar publicidad
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /**
     * Starts null and is created on first need by the loading handler, the back key or a regained
     * focus; all three pass adCallbackListener, whose callbacks are all empty.
     */
    private AirPlay airPlay;
    private Activity activity;



}
