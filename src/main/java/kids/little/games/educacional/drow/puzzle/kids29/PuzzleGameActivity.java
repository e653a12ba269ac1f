/*
 * Runs one round of a sliding-picture puzzle: it cuts the chosen picture into a difficulty ×
 * difficulty grid of tile bitmaps, builds a random permutation of tile positions, and hands both
 * to PuzzleView, which shares the same array and list. Each completed move reaches doMove, which
 * counts it, charges points and checks whether every position is back in order. A Timer thread
 * posts a message every second to a Handler on the UI thread, and the clock and time penalties
 * advance only while playing is true. The help and winner overlays, window focus and the shuffle
 * button switch that flag. On a win the best score is saved through Settings and the result is
 * returned to the caller.
 */
package kids.little.games.educacional.drow.puzzle.kids29;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PuzzleGameActivity extends Activity {

	private static RelativeLayout helpLayout,winnerLayout;
	private static ImageButton helpButton,shuffleButton,backButton,helpExitButton,winnerExitButton,setAsWallpaperButton;
	private static TextView imageText,movesText,timeText,time,chances;
	private static ImageView picturePreview,winnerPicturePreview;
	private static PuzzleView puzzleView;
	private static FrameLayout pictureLayout;
	public static boolean button;
	private static boolean sound;
	private static int timeByDifficulty;
	private static int pointsPerMoveByDifficulty;
	private static int pointsPerPeekByDifficulty;
	public static int PICTURE_WIDTH;
	public static int PICTURE_HEIGHT;
	public static int TILE_WIDTH;
	public static int TILE_HEIGHT;
	public static int difficulty;
	public static int moves;
	public static int peeks;
	public static int points;
	public static int beforeScore;
	public static int pictureId,pictureIndex;
	private static int chancesByDifficulty;
	/**
	 * A permutation of 0..n-1 with one entry per tile; the puzzle counts as solved when every
	 * entry equals its own index.
	 */
	public static ArrayList<Integer> tilesPositions;
	private static TextView movesCount, winnerScoreCount,winnerTimeCount;
	public static int seconds,minutes,hours;
	public static String secondsString, minutesString,hoursString;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private int mTaskIntervalInMillis = 1000;
	public boolean winner;
	public static Bitmap picture;
	private Handler handler;
	private SoundManager soundManager;
	public boolean playing;
	PowerManager pm;
	PowerManager.WakeLock wl;
	public Bitmap[] tiles;
	private Activity act;
	private InterstitialAd interstitial;
	private AdView adView;  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A full wake lock keeps the screen on at full brightness while held; it is acquired in
		// onResume and released in onPause, so holds and releases stay paired.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Mi wake lock");
		setContentView(R.layout.game);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		cargarBanner();

		//Inizialización de valores y vistas
		difficulty = getIntent().getIntExtra(PuzzleActivity.DIFFICULTY_TAG, PuzzleActivity.DIFFICULTY_EASY);
		pictureId = getIntent().getIntExtra(PuzzleActivity.PICTURE_TAG, 0);
		pictureIndex = getIntent().getIntExtra(PuzzleActivity.PICTURE_INDEX_TAG, 0);
		// Every tile dimension below derives from this decoded bitmap, so it must be loaded before
		// the sizes and createTiles.
		picture=BitmapFactory.decodeResource(this.getResources(), pictureId);
		tiles = new Bitmap[difficulty * difficulty];
		button = getIntent().getBooleanExtra("button", true);
		beforeScore= Settings.getImageScore(this, pictureIndex);
		winner=false;
		peeks=0;
		moves = 0;
		// Points start from the difficulty's base and are reduced by peeks, moves and elapsed
		// time; for example, easy with 2 peeks and 10 moves gives 4000 - 2×50 - 10×30 = 3600
		// before time penalties.
		points = getInitialPoints();
		chancesByDifficulty = getChances();
		timeByDifficulty = getPenalizeTime();
		pointsPerMoveByDifficulty = getMovePoints();
		pointsPerPeekByDifficulty = getPeekPoints();
		playing = false;
		PICTURE_WIDTH = picture.getWidth();
		PICTURE_HEIGHT = picture.getHeight();
		// Integer division drops leftover pixels; a 301-pixel-wide picture at difficulty 3 gives
		// 100-pixel tiles, and its last pixel column is never shown.
		TILE_WIDTH=PICTURE_WIDTH / difficulty;
		TILE_HEIGHT=PICTURE_HEIGHT / difficulty;
		tilesPositions = new ArrayList<Integer>(difficulty*difficulty);
		act = this;

		soundManager = SoundManager.getInstance(getApplicationContext());
		sound=true;

		pictureLayout = (FrameLayout) this.findViewById(R.id.picture_layout);
		// This must run after tilesPositions, tiles and the tile sizes exist; PuzzleView then
		// receives the same array and list, so later shuffles are visible to it after invalidate.
		createTiles();
		resetTime();
		puzzleView = new PuzzleView(this,tiles,tilesPositions);
		puzzleView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Inserting at index 0 makes the puzzle the first child of the FrameLayout, so the other
		// children of the frame draw over it.
		pictureLayout.addView(puzzleView,0);

		helpLayout = (RelativeLayout) this.findViewById(R.id.help_layout);
		helpLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed by this listener.
				return false;
			}
		});
		winnerLayout = (RelativeLayout) this.findViewById(R.id.winner_layout);

		Typeface font = Typeface.createFromAsset(getAssets(), "HoboStd.otf");	
		imageText= (TextView)findViewById(R.id.image_text);
		movesText= (TextView)findViewById(R.id.moves_text);
		movesCount = (TextView)findViewById(R.id.movescount_text);
		timeText = (TextView)findViewById(R.id.time_text);
		time = (TextView)findViewById(R.id.timecount_text);
		chances = (TextView)findViewById(R.id.chance_text);
		winnerScoreCount=(TextView)findViewById(R.id.winner_score_count_text);
		winnerTimeCount=(TextView)findViewById(R.id.winner_time_count_text);
		imageText.setTypeface(font);
		movesText.setTypeface(font);
		movesCount.setTypeface(font);
		timeText.setTypeface(font);
		time.setTypeface(font);
		chances.setTypeface(font);
		winnerScoreCount.setTypeface(font);
		winnerTimeCount.setTypeface(font);
		((TextView)findViewById(R.id.winner_score_text)).setTypeface(font);
		((TextView)findViewById(R.id.winner_time_text)).setTypeface(font);
		imageText.setText("Image " + (pictureIndex + 1));
		time.setText(" 00:00:00");
		movesCount.setText(" 0");
		picturePreview = (ImageView) findViewById(R.id.picture_preview);
		winnerPicturePreview = (ImageView) findViewById(R.id.winner_picture_preview);
		picturePreview.setImageBitmap(picture);
		winnerPicturePreview.setImageBitmap(picture);
		helpButton = (ImageButton) findViewById(R.id.bt_help);
		shuffleButton = (ImageButton) findViewById(R.id.bt_shuffle);
		backButton = (ImageButton) findViewById(R.id.bt_back);
		helpExitButton = (ImageButton) findViewById(R.id.bt_help_exit);
		winnerExitButton = (ImageButton) findViewById(R.id.bt_winner_exit);
		setAsWallpaperButton = (ImageButton) findViewById(R.id.bt_setAsWallpaper);

		//Sin botones: ocultar contador de pistas y mostrar la ayuda
		if(!button) {
			chances.setVisibility(View.INVISIBLE);
			helpLayout.setVisibility(View.VISIBLE);
		}
		//Botones
		//Pista
		helpButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Buttons ignore clicks while either overlay is showing, so peeking, shuffling and
				// leaving cannot overlap the help or winner screens.
				if(helpLayout.getVisibility()==View.INVISIBLE && winnerLayout.getVisibility() == View.INVISIBLE) { 
					if(sound) soundManager.playSound(R.raw.menu_select, 1, 1, 1, 0);

					// Each peek costs points and pauses the clock by clearing playing; once the
					// difficulty's limit is reached, further clicks only play the sound.
					if(peeks < chancesByDifficulty) {
						chances.setVisibility(View.VISIBLE);
						peeks++;
						playing = false;
						points -= pointsPerPeekByDifficulty;
						chances.setText(" "+peeks);
						helpLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		//Barajar
		shuffleButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(helpLayout.getVisibility()==View.INVISIBLE && winnerLayout.getVisibility() == View.INVISIBLE) {
					if(sound) soundManager.playSound(R.raw.menu_select, 1, 1, 1, 0);
					// Shuffling restarts the round without touching the Timer; it keeps ticking,
					// and the clock simply counts up from zero again. It cannot follow a win,
					// because the winner overlay blocks this button.
					resetTime();
					time.setText(" 00:00:00");
					movesCount.setText(" 0");
					shuffleTiles();
					peeks=0;
					moves=0;
					points = getInitialPoints();
					puzzleView.invalidate();
					winner=false;
					playing=true;
				}
			}
		});
		//Salir
		backButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(helpLayout.getVisibility()==View.INVISIBLE && winnerLayout.getVisibility() == View.INVISIBLE){
					if(sound) soundManager.playSound(R.raw.menu_select, 1, 1, 1, 0);
					setResult(RESULT_CANCELED);
					// Cancelling stops further ticks, so no message reaches the Handler after the
					// activity finishes.
					mTimer.cancel();
					finish();
				}
			}
		});
		//Salir ayuda
		helpExitButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(sound) soundManager.playSound(R.raw.menu_select, 1, 1, 1, 0);
				helpLayout.setVisibility(View.INVISIBLE);
				// After a win the clock stays stopped even when help is closed.
				if(!winner)playing=true;
			}
		});
		winnerExitButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(sound) soundManager.playSound(R.raw.menu_select, 1, 1, 1, 0);
				// The activity's own launch intent is reused as the result, with a "winner" extra
				// added, and returned as RESULT_OK.
				act.getIntent().putExtra("winner", true);
				act.setResult(RESULT_OK, act.getIntent());
				mTimer.cancel();
				finish();
			}
		});
		setAsWallpaperButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(sound) soundManager.playSound(R.raw.menu_select, 1, 1, 1, 0);
				setImageAsWallpaper();
			}
		});

		//Lanzar Timer
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_UPDATE_VIEW:
					if(playing) updateClock();
					break;
				}
			}
		};
		// TimerTask runs on a background thread, so it only posts a message. The Handler, created
		// on the UI thread, calls updateClock there, because views may only be changed from that
		// thread.
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what =WHAT_UPDATE_VIEW;
				handler.sendMessage(msg);
			}
		};
		// A zero delay makes the first tick immediate, but playing is still false then, so that
		// tick leaves the clock unchanged.
		mTimer.schedule(mTimerTask, 0, mTaskIntervalInMillis);
	}

	//Incrementar tiempo
	protected void updateClock() {
		this.seconds++;
		// The penalty is charged at second 30 and again at the minute rollover, so once per 30
		// seconds; at medium difficulty, 90 seconds of play costs 3 × 30 = 90 points.
		if (this.seconds == 30) {
			points -= timeByDifficulty;
		}
		if (this.seconds == 60) {
			this.seconds = 0;
			this.minutes++;
			if (this.minutes == 60) {
				this.minutes = 0;
				this.hours++;
			}
			points -= timeByDifficulty;
		}
		time.setText(" " + getTimeString(this.hours) + ":" + getTimeString(this.minutes) + ":" + getTimeString(this.seconds));
	}
	@Override
	public void onBackPressed(){
		// Unlike the back button, this path sets no result before finishing, and it clears the
		// played-image mark in Settings first.
		Settings.resetImagePlayed(this);
		mTimer.cancel();
		this.finish();
	}

	//Crear tiles en el orden en el que aparecen los puzzles
	private void createTiles() {

		int Xcoord;
		int Ycoord;
		int maxTiles = difficulty * difficulty;
		Random r = new Random();
		
		//Recorrer los puzzles añadiendolos al ArrayList
		for (int i = 0; i < maxTiles; i++) {
			// Tiles are cut row by row; at difficulty 3 with 100×80 tiles, i = 5 is row 1, column
			// 2, cut from x = 200, y = 80.
			Ycoord = i / difficulty;
			Xcoord = i % difficulty;
			tiles[i] = Bitmap.createBitmap(picture, Xcoord * TILE_WIDTH, Ycoord * TILE_HEIGHT, TILE_WIDTH, TILE_HEIGHT);
			// Draws repeat until they hit a value not yet used, so after n draws the list holds
			// each of 0..n-1 exactly once.
			int newPos = r.nextInt(maxTiles);
			while(tilesPositions.contains(newPos))
				newPos = r.nextInt(maxTiles);
			tilesPositions.add(newPos);
		}
	}

	//Posicionar tiles aleatoriamente
	private void shuffleTiles(){

		int maxTiles = difficulty * difficulty;
		Random r = new Random();
		// The list is cleared in place, not replaced, because PuzzleView holds this same instance.
		tilesPositions.clear();
	
		//Recorrer los puzzles añadiendolos al ArrayList
		for (int i = 0; i < maxTiles; i++) {
			int newPos = r.nextInt(maxTiles);
			while(tilesPositions.contains(newPos)) newPos = r.nextInt(maxTiles);
			tilesPositions.add(newPos);
		}
	}

	public boolean setTileIfValid(int i, int j, int value) {
		// Ignores its arguments and returns true in every case.
		return true;
	}
	
	//Comprobar si el puzzle está ordenado
	private boolean checkPuzzle(){
	
		// The list is unboxed for the comparison, so it tests values rather than Integer identity.
		for(int i = 0; i < difficulty * difficulty; i++)
			if (tilesPositions.get(i) != i)
				return false;
	
		return true;
	}
	
	//Puntos base según dificultad
	public int getInitialPoints(){
		// Any difficulty other than the three known ones yields 0 here, and likewise in the other
		// per-difficulty lookups below.
		if (difficulty == PuzzleActivity.DIFFICULTY_EASY)
			return 4000;
		else if (difficulty == PuzzleActivity.DIFFICULTY_MEDIUM)
			return 7000;
		else if (difficulty == PuzzleActivity.DIFFICULTY_HARD)
			return 10000;
		else return 0;

	}
	
	//Calcular puntos que se pierden por pedir pista según dificultad
	public int getPeekPoints(){
		if (difficulty == PuzzleActivity.DIFFICULTY_EASY)
			return 50;
		else if (difficulty == PuzzleActivity.DIFFICULTY_MEDIUM)
			return 100;
		else if (difficulty == PuzzleActivity.DIFFICULTY_HARD)
			return 200;
		else return 0;
	}
	
	//Calcular puntos que se pierden por mover ficha láminas según dificultad
	public int getMovePoints(){
		if (difficulty == PuzzleActivity.DIFFICULTY_EASY)
			return 30;
		else if (difficulty == PuzzleActivity.DIFFICULTY_MEDIUM)
			return 60;
		else if (difficulty == PuzzleActivity.DIFFICULTY_HARD)
			return 75;
		else return 0;
	}
	
	//Calcular puntos que se pierden por cada 30 segundos según dificultad
	public int getPenalizeTime(){
		if (difficulty == PuzzleActivity.DIFFICULTY_EASY)
			return 10;
		else if (difficulty == PuzzleActivity.DIFFICULTY_MEDIUM)
			return 30;
		else if (difficulty == PuzzleActivity.DIFFICULTY_HARD)
			return 45;
		else return 0;
	}
	
	//Calcular número de pistas según dificultad
	public int getChances(){
		if (difficulty == PuzzleActivity.DIFFICULTY_EASY)
			return 2;
		else if (difficulty == PuzzleActivity.DIFFICULTY_MEDIUM)
			return 4;
		else if (difficulty == PuzzleActivity.DIFFICULTY_HARD)
			return 5;
		else return 0;
	}
	
	//Al mover pieza: actualizar marcador de movimientos y puntos 
	//y comprobar si el puzzle está acabado
	public void doMove(){
		// The move is charged before the solved check, so the winning move's cost is already taken
		// off the saved score.
		moves++;
		points -= pointsPerMoveByDifficulty;
		movesCount.setText(" "+moves);
		winner=checkPuzzle();
		if(winner){
			displayInterstitial();
			playing=false;
			// The stored score is replaced only when this round beats the score read at startup.
			if(points>beforeScore)Settings.setImageScore(this, pictureIndex, points);
			winnerScoreCount.setText(" "+Settings.getTotalScore(this, pictureIndex+1));
			winnerTimeCount.setText(" " + getTimeString(this.hours) + ":" + getTimeString(this.minutes) + ":" + getTimeString(this.seconds));
			// Stopping the timer freezes the time shown in the winner overlay; the later cancel
			// calls on exit have no further effect.
			mTimer.cancel();
			winnerLayout.setVisibility(View.VISIBLE);
			Settings.setImagePlayed(this, difficulty, pictureIndex);
		}
	}
	
	//Resetear tiempo
	private void resetTime(){
		this.hours = 0;
		this.minutes = 0;
		this.seconds = 0;
	}

	//Guardar imagen como wallpaper
	public void setImageAsWallpaper() {
		
		// The file name combines the app name, with spaces turned into underscores, and the
		// picture index, so each picture overwrites its own earlier save.
		String app_name =getResources().getString(R.string.app_name).replace(" ", "_");
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;

		final WallpaperManager m = WallpaperManager.getInstance(this);
		try {
			// The bitmap is scaled to twice the screen width by the screen height; a 1080×1920
			// screen gives a 2160×1920 image.
			Bitmap result = Bitmap.createScaledBitmap(picture, width*2, height, true);
			String compressedFilePath = Environment.getExternalStorageDirectory() + File.separator
					+ "BlueOtterWallpapers";
			File compressedFile = new File(compressedFilePath);

				// Failures in directory creation, writing or WallpaperManager.setBitmap that raise
				// an IOException all lead to the failure toast; mkdirs does nothing when the
				// directory already exists.
				compressedFile.mkdirs();
				FileOutputStream out = new FileOutputStream(
						compressedFile + File.separator + app_name+pictureIndex+".jpg");
				result.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();

				m.setBitmap(result);

			Toast.makeText(this, "Wallpaper Set Successfully!"+ " Saved in "+compressedFilePath, Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(this, "Setting WallPaper Failed!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Regaining focus resumes the clock only when launched with buttons; otherwise it stays
		// paused until the help overlay is closed.
		if(hasFocus && button) playing=true;
		else playing=false;
	}

	@Override
	protected void onResume() {
		wl.acquire();
		super.onResume();
	}

	@Override
	protected void onPause() {
		wl.release();
		super.onPause();
	}
	
	//Devuelve el tiempo en formato "00"
	private String getTimeString(int unit){
		// Pads single digits, so 7 becomes "07" and 12 stays "12"; values of 100 or more print in
		// full.
		return (unit < 10)?"0"+unit:""+unit;
	}
	
	//Codigo para mensajes Handler del Timer
	private static final int WHAT_UPDATE_VIEW = 1;

	//Liberar memoria
	private void recicleTiles(){
		// After recycling, the tile bitmaps can no longer be drawn, so this runs only from
		// onDestroy, after the timer is cancelled.
		for(int i = 0; i < tiles.length; i++)
			tiles[i].recycle();
	}
	@Override
	protected void onDestroy() {
		mTimer.cancel();
		recicleTiles();
		super.onDestroy();
	}
	
	//Banner
	protected void cargarBanner(){
		// The banner is appended as the last child of mainLayout and starts loading at once,
		// during onCreate.
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
		adView.setAdSize(AdSize.SMART_BANNER);
		LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayout);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	//Interstitial
	protected void displayInterstitial() {
		// The interstitial loaded in onCreate is shown only if loading has finished by the time of
		// the win; otherwise nothing is shown.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
