/*
 * Builds one shared SoundPool in the background and publishes it and its sound ids through
 * Configure, so that screens can play key clicks and menu voices.
 */
package cn.lanbedor.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;

import cn.lanbedor.iqt.R;

/** Loads the key sound and the menu voices into Configure's SoundPool. */
public class SoundPoolAsyncTask extends AsyncTask<Void, Void, Void> {
	private Context ctx;

	public SoundPoolAsyncTask(Context context) {
		// The application context keeps the task from holding a reference to the activity that
		// started it.
		ctx = context.getApplicationContext();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Makes the task run only once; later tasks see the pool and return.
		if (Configure.btnPlayer != null) {
			return null;
		}
		SoundPool sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		int[] voices = { R.raw.voice_0, R.raw.voice_1, R.raw.voice_2, R.raw.voice_3, R.raw.voice_4,
				R.raw.voice_5, R.raw.voice_6, R.raw.voice_7, R.raw.voice_8 };
		for (int i = 0; i < voices.length; i++) {
			Configure.g_voiceIds[i] = sp.load(ctx, voices[i], 1);
		}
		Configure.btnvo = sp.load(ctx, R.raw.btnvo, 1);
		// The pool is published only after every id has been stored, so a non-null btnPlayer means
		// the ids are filled in. SoundPool.load still decodes in the background, though, so a
		// sound may not be ready the moment its id exists.
		Configure.btnPlayer = sp;
		return null;
	}
}
