/*
 * Singleton wrapper around one SoundPool that loads a single sound resource and plays it by
 * resource id. Three parallel arrays hold, for each slot, the raw resource id, the sample id
 * returned by load and a load status set from the load-complete callback. playSound maps a
 * resource id to its slot, while isSoundLoaded takes the sample id instead.
 */
package kids.little.games.educacional.drow.puzzle.kids29;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;

public class SoundManager 
{

	private  SoundPool soundPool;
	private  int[] loadedSounds;
	private  int[] sounds;
	private  int[] soundsId;
	private  Context context;
	
	private static SoundManager instance;
	
	private SoundManager(Context context) {
		this.context = context;
		// Allows at most five sounds to play at once.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);
		loadedSounds = new int[1];
		sounds = new int[1];
		soundsId = new int[1];
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
				int status) {
							
				// Status 0 means the load succeeded. The slot gets 1 when ready and -1 on failure,
				// and stays 0 while loading.
				if (status == 0) {
					loadedSounds[findPositionSound(sampleId)] = 1;					
				}else{
					loadedSounds[findPositionSound(sampleId)] = -1;
				}
			}
		});		
		loadResources();
	}
	
	/**
	 * The first caller's context is kept for the life of the instance; contexts passed on later
	 * calls are ignored.
	 */
	public static SoundManager getInstance(Context context) {
		if (instance == null) {
			instance = new SoundManager(context);
		}	
		return instance;
	}
	
	public void loadResources()
	{
		soundsId[0] = R.raw.menu_select;
		sounds[0] = soundPool.load(context, R.raw.menu_select, 1);		
	}
	
	public int playSound(int sound, float volume_left, float volume_right, int priority, int loop) 
	{ 
		// Rate 1f plays at normal speed; the returned stream id is what stop expects.
		return soundPool.play(sounds[findPositionSoundId(sound)], volume_left, volume_right, priority, loop, 1f); 
	}
		
	private int findPositionSound(int sound_id)
	{	
		for (int i=0; i < sounds.length; i++)
		{
			if (sounds[i] == sound_id)
			{
				return i;
			}
		}
		// An id that matches no slot falls back to slot 0.
		return 0;
	}

	private int findPositionSoundId(int sound_id)
	{	
		for (int i=0; i < soundsId.length; i++)
		{
			if (soundsId[i] == sound_id)
				return i;
		}
		return 0;
	}

	public void stop(int streamID)
	{
		soundPool.stop(streamID);
	}
	
	public  boolean isSoundLoaded(int soundID)
	{
		return loadedSounds[findPositionSound(soundID)] > 0;
	}
	
	public void releaseResources() 
	{
		soundPool.release();
	}
}
