/*
 * Static helpers that read and write the app's settings and progress in the default
 * SharedPreferences, saving each write with a synchronous commit. Music and sound default to on,
 * first play defaults to true and the rating flag to false. Scores are stored under one key per
 * picture number and summed on request. Played pictures are kept per difficulty index as a string
 * of '0' and '1' characters, one per entry of PuzzleActivity.pictures, so the played helpers and
 * resetImagePlayed all depend on that array's length.
 */
package kids.little.games.educacional.drow.puzzle.kids29;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {
	private static final String OPT_MUSIC = "music";
	private static final String OPT_SOUND = "sound";	
	private static final String OPT_RATING_GAME = "rating";
	private static final String OPT_IMAGE_PREFIX = "picture_"; 
	private static final String OPT_FIRST_PLAY = "first_play";
	private static final String OPT_PICTURE_INDEX = "picture_index";
	private static final String OPT_IMAGE_PLAY_PREFIX = "image_played";
	
	public static boolean getMusic(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getBoolean(OPT_MUSIC, true);
	}
	
	public static boolean getSound(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getBoolean(OPT_SOUND, true);
	}
			
	public static boolean getFirstPlay(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getBoolean(OPT_FIRST_PLAY, true);
	}
	
	public static int getPictureIndex(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getInt(OPT_PICTURE_INDEX, 0);
	}
		
	public static void setMusic(Context c, boolean bol) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(OPT_MUSIC, bol);
		// commit writes to disk before it returns, so a read right after sees the new value.
		editor.commit();
	}
	
	public static void setSound(Context c, boolean bol) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(OPT_SOUND, bol);
		editor.commit();
	}
		
	public static void setPictureIndex(Context c, int index) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(OPT_PICTURE_INDEX, index);
		editor.commit();
	}
			
	public static void setImageScore(Context c, int img, int score) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = prefs.edit();
		// The key is the prefix followed by the picture number, such as picture_3.
		editor.putInt(OPT_IMAGE_PREFIX + (img), score);
		editor.commit();
	}
			
	/**
	 * Stores the flag as given; getRating returns false until it is first set.
	 */
	public static void setRating(Context c, boolean hide_market) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(OPT_RATING_GAME, hide_market);
		editor.commit();
	}
			
	public static int getImageScore(Context c, int image) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getInt(OPT_IMAGE_PREFIX + image, 0);
	}
			
	/**
	 * Adds the scores of pictures 0 to translated_ones-1. A picture never scored adds 0, and a
	 * count of zero or less gives 0.
	 */
	public static int getTotalScore(Context c, int translated_ones) {
		int ret = 0;
		for (int i = 0; i < translated_ones; i++) {			
			ret += getImageScore(c, i);
		}
			
		return ret;
	}
			
	public static boolean getRating(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getBoolean(OPT_RATING_GAME, false);
	}
	
	public static int getImagePlayed(Context c, int index) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		// If nothing is stored for this index, every picture counts as unplayed.
		String s = prefs.getString(OPT_IMAGE_PLAY_PREFIX + index, getDefaultPlayed());
		// First image not played yet, or -1 if all were played.
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i)=='0')
				return i;
		}
		return -1;
	}
	/**
	 * Builds one '0' per picture, for example 000 when there are three.
	 */
	private static String getDefaultPlayed() {
		String def = "";
		for (int i=0; i<PuzzleActivity.pictures.length; i++) {
			def += "0";
		}
		return def;
	}
	
	/**
	 * image must lie between 0 and the stored string's length, or substring throws.
	 */
	public static void setImagePlayed(Context c, int index, int image){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		String s = prefs.getString(OPT_IMAGE_PLAY_PREFIX + index, getDefaultPlayed());
		// Rebuilds the string with a '1' at position image. For s=000 and image=1 this gives
		// 0+1+0=010. For the last position, 2, the tail check fails and the result is 001.
		String newVal = s.substring(0, image);
		newVal += "1";
		if (image + 1 < s.length())
			newVal += s.substring(image + 1, s.length());
		
		SharedPreferences.Editor editor = prefs.edit();		
		editor.putString(OPT_IMAGE_PLAY_PREFIX + index, newVal);
		editor.commit();
	}
	
	public static void resetImagePlayed(Context c){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);		
		SharedPreferences.Editor editor = prefs.edit();		
		// Only the three difficulties are reset. Any other index keeps its played flags.
		editor.putString(OPT_IMAGE_PLAY_PREFIX + PuzzleActivity.DIFFICULTY_EASY, getDefaultPlayed());
		editor.putString(OPT_IMAGE_PLAY_PREFIX + PuzzleActivity.DIFFICULTY_MEDIUM, getDefaultPlayed());
		editor.putString(OPT_IMAGE_PLAY_PREFIX + PuzzleActivity.DIFFICULTY_HARD, getDefaultPlayed());
		editor.commit();
	}
}
