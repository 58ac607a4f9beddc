/*
 * Controls an audio effect driver through sysfs attribute files. Each public setter writes a text
 * value to one fixed path under /sys/class/npca110p, and each getter reads that path back as a
 * trimmed string. Every access goes through the private readFile and writeFile helpers. These
 * check that the path exists first and swallow I/O errors, so failures show up only in the log and
 * as null or false results. Boolean enable switches are stored as "1" or "0". One shared instance
 * is handed out by getInstance, and the nested MaxxEQConfig holds the five fields that
 * saveMaxxEQConifg joins into one equalizer command.
 */
package com.dravazo.manager;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SoundEffectManager {
	
	/**
	 * Lazily created shared instance; once set, it is returned by every later getInstance call.
	 */
	private static SoundEffectManager mEffectEntity = null;
	/**
	 * Holds the Context from whichever getInstance call created the instance.
	 */
	private Context mContext = null;
	
	// param config file path
	// max eq
	private static final String MAXX_EQ_CONFIG_FILE = "/sys/class/npca110p/maxxeq/eq";
	/**
	 * Per-channel equalizer attribute paths ch0 to ch9, in the same directory as the combined eq
	 * file.
	 */
	private static final String MAXX_EQ_0_CONFIG_FILE = "/sys/class/npca110p/maxxeq/ch0";
	private static final String MAXX_EQ_1_CONFIG_FILE = "/sys/class/npca110p/maxxeq/ch1";
	private static final String MAXX_EQ_2_CONFIG_FILE = "/sys/class/npca110p/maxxeq/ch2";
	private static final String MAXX_EQ_3_CONFIG_FILE = "/sys/class/npca110p/maxxeq/ch3";
	private static final String MAXX_EQ_4_CONFIG_FILE = "/sys/class/npca110p/maxxeq/ch4";
	private static final String MAXX_EQ_5_CONFIG_FILE = "/sys/class/npca110p/maxxeq/ch5";
	private static final String MAXX_EQ_6_CONFIG_FILE = "/sys/class/npca110p/maxxeq/ch6";
	private static final String MAXX_EQ_7_CONFIG_FILE = "/sys/class/npca110p/maxxeq/ch7";
	private static final String MAXX_EQ_8_CONFIG_FILE = "/sys/class/npca110p/maxxeq/ch8";
	private static final String MAXX_EQ_9_CONFIG_FILE = "/sys/class/npca110p/maxxeq/ch9";
	
	// max bass
	private static final String MAXXBASS_INTENSITY_CONFIG_FILE = "/sys/class/npca110p/maxxbass/bass_intensity";
	private static final String MAXXBASS_CUTOOFF_FREQ_CONFIG_FILE = "/sys/class/npca110p/maxxbass/bass_cutofffreq";
	
	// max treble
	private static final String MAXXTREBLE_INTENSITY_CONFIG_FILE = "/sys/class/npca110p/maxxtreble/treble_intensity";
	private static final String MAXXTREBLE_CUTOOFF_FREQ_CONFIG_FILE = "/sys/class/npca110p/maxxtreble/treble_cutofffreq";
	
	// max dialog
	private static final String MAXXDIALOG_CENTER_CONFIG_FILE = "/sys/class/npca110p/maxxdialog/dialog_center";
	private static final String MAXXDIALOG_SIDES_CONFIG_FILE = "/sys/class/npca110p/maxxdialog/dialog_sides";
	
	// max volume
	private static final String MAXXVOLUME_GAIN_CONFIG_FILE = "/sys/class/npca110p/maxxvolume/volume_gain";
	private static final String MAXXVOLUME_KNEE_CONFIG_FILE = "/sys/class/npca110p/maxxvolume/volume_knee";
	private static final String MAXXVOLUME_NOISE_GATE_CONFIG_FILE = "/sys/class/npca110p/maxxvolume/volume_noisegate";
	private static final String MAXXVOLUME_LOWLEV_GAIN_CONFIG_FILE = "/sys/class/npca110p/maxxvolume/volume_lowgain";
	private static final String MAXXVOLUME_DYNAMIC_CONFIG_FILE = "/sys/class/npca110p/maxxvolume/volume_dynamic_range";
	private static final String MAXXVOLUME_LEV_TARGET_CONFIG_FILE = "/sys/class/npca110p/maxxvolume/volume_leveler_target";
	private static final String MAXXVOLUME_LEV_RANGE_CONFIG_FILE = "/sys/class/npca110p/maxxvolume/volume_leveler_range";
	
	// max 3D
	private static final String MAXX3D_INTENSITY_CONFIG_FILE = "/sys/class/npca110p/maxx3d/3d_intensity";
	private static final String MAXX3D_SPAN_CONFIG_FILE = "/sys/class/npca110p/maxx3d/3d_span";
	
	// maxx mode
	private static final String PROFILES_MODE_CONFIG_FILE = "/sys/class/npca110p/maxxmode/mode";
	
	// maxx enable
	private static final String MAXX_BASS_ENABLE_FILE = "/sys/class/npca110p/maxxbass/bass_enable";
	private static final String MAXX_TREBLE_ENABLE_FILE = "/sys/class/npca110p/maxxtreble/treble_enable";
	private static final String MAXX_VOLUME_ENABLE_FILE = "/sys/class/npca110p/maxxvolume/volume_enable";
	private static final String MAXX_3D_ENABLE_FILE = "/sys/class/npca110p/maxx3d/3d_enable";
	private static final String MAXX_DIALOG_ENABLE_FILE = "/sys/class/npca110p/maxxdialog/dialog_enable";
	
	/**
	 * Text written to and expected from every *_enable attribute; the getters compare it
	 * case-insensitively after readFile has trimmed the content.
	 */
	private static final String ENABLE = "1";
	private static final String DISABLE = "0";
	private static final String TAG = "SoundEffectEntity";
	/**
	 * Gates the diagnostic logging in the enable getters and in both file helpers; the
	 * bass-disable log line is not gated by it.
	 */
	private static final boolean DEBUG = true;
	
	/**
	 * Values meant for setMaxxProfilesMode(String); the class passes whatever it is given through
	 * without checking.
	 */
	public static final String PROFILES_NORMAL_MODE = "0";
	public static final String PROFILES_MOVIE_MODE = "1";
	public static final String PROFILES_MUSIC_MODE = "2";
	public static final String PROFILES_GAME_MODE = "3";
	public static final String PROFILES_NEWS_MODE = "4";
	
	private SoundEffectManager(Context context) {
		mContext = context;
	}
	
	/**
	 * Returns the single shared instance, creating it on the first call with that call's context;
	 * context arguments on later calls have no effect.
	 */
	public static SoundEffectManager getInstance(Context context) {
		if (mEffectEntity == null) {
			mEffectEntity = new SoundEffectManager(context);
		}
		return mEffectEntity;
	}

	/**
	 * set enable property of Max Dialog
	 * @value true/false
	 */
	public void setMaxxDialogEnable(boolean value) {
		// Writes "1" for true and "0" for false; if the attribute file does not exist, writeFile
		// skips the write and only logs it.
		if (value) {
			writeFile(MAXX_DIALOG_ENABLE_FILE, ENABLE);
		} else {
			writeFile(MAXX_DIALOG_ENABLE_FILE, DISABLE);
		}
	}
	
	/**
	 * get enable property of Max Dialog
	 */
	public boolean getMaxxDialogEnable() {
		// readFile yields null when the file is missing, otherwise the trimmed file content.
		String status = readFile(MAXX_DIALOG_ENABLE_FILE);
		if (DEBUG) {
			Log.e(TAG, "get maxxdialog enable :" + status);
		}
		// Only a reading of "1" gives true; null, "0" and any other text all end in false, so a
		// device without the driver reads as disabled.
		if (status != null) {
			if (status.equalsIgnoreCase(ENABLE)) {
				return true;
			} else if (status.equalsIgnoreCase(DISABLE)) {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * set Max Dialog Enhancement
	 */
	public void setMaxxDialogCenter(String center) {
		// Passes the string to the driver unchanged; no range or format check happens here, so the
		// driver decides what it accepts.
		writeFile(MAXXDIALOG_CENTER_CONFIG_FILE, center);
	}
	
	/**
	 * get Max Dialog Enhancement
	 */
	public String getMaxxDialogCenter() {
		// Returns null if the attribute file is absent.
		return readFile(MAXXDIALOG_CENTER_CONFIG_FILE);
	}
	
	/**
	 * set Max Dialog Width,
	 */
	public void setMaxxDialogSides(String sides) {
		writeFile(MAXXDIALOG_SIDES_CONFIG_FILE, sides);
	}
	
	/**
	 * get Max Dialog Width,
	 */
	public String getMaxxDialogSides() {
		return readFile(MAXXDIALOG_SIDES_CONFIG_FILE);
	}
	
	/**
	 * save Maxx EQ Config
	 *
	 * @param config
	 */
	public void saveMaxxEQConifg(MaxxEQConfig config) {
		// Joins the five fields with single spaces in the order channel, filter type, frequency,
		// Q, gain. For example, channel "3", type "1", freq "1000", Q "0.7" and gain "6" produce
		// "3 1 1000 0.7 6". A field left null is appended as the text "null" by string
		// concatenation.
		StringBuffer sb = new StringBuffer();
		sb.append(config.getMaxxEQChannel() + " ");
		sb.append(config.getMaxxEQFilterType() + " ");
		sb.append(config.getMaxxEQFreq() + " ");
		sb.append(config.getMaxxEQQpoint() + " ");
		sb.append(config.getMaxxEQGain());

		// send to driver
		writeFile(MAXX_EQ_CONFIG_FILE, new String(sb));
	}
	
	public MaxxEQConfig getMaxxEQConfig() {
		// Returns a new config with every field null; nothing is read back from the driver.
		return (new MaxxEQConfig());
	}
	
	/**
	 * set enable property of Max Bass
	 * @value true/false
	 */
	public void setMaxxBassEnable(boolean value) {
		if (value) {
			writeFile(MAXX_BASS_ENABLE_FILE, ENABLE);
		} else {
			Log.e("PX", "------------disabale");
			writeFile(MAXX_BASS_ENABLE_FILE, DISABLE);
		}
	}

	/**
	 * get enable property of Max Bass
	 */
	public boolean getMaxxBassEnable() {
		String status = readFile(MAXX_BASS_ENABLE_FILE);
		if (DEBUG) {
			Log.e(TAG, "get maxxbass enable :" + status);
		}
		if (status != null) {
			if (status.equalsIgnoreCase(ENABLE)) {
				return true;
			} else if (status.equalsIgnoreCase(DISABLE)) {
				return false;
			}
		}
		return false;
	}

	/**
	 * set Max Bass Intensity
	 */
	public void setMaxxBassIntensity(String intensity) {
		// Intensity, cutoff and the other tuning values travel as text; units and ranges are left
		// to the driver.
		writeFile(MAXXBASS_INTENSITY_CONFIG_FILE, intensity);
	}

	/**
	 * get Max Bass Intensity
	 */
	public String getMaxxBassIntensity() {
		return readFile(MAXXBASS_INTENSITY_CONFIG_FILE);
	}

	/**
	 * set Max Bass Cutoff Frequency
	 */
	public void setMaxxBassCutoFreq(String freq) {
		writeFile(MAXXBASS_CUTOOFF_FREQ_CONFIG_FILE, freq);
	}

	/**
	 * get Max Bass Cutoff Frequency
	 */
	public String getMaxxBassCutoFreq() {
		return readFile(MAXXBASS_CUTOOFF_FREQ_CONFIG_FILE);
	}
	
	/**
	 * set enable property of Max 3D
	 * @value true/false
	 */
	public void setMaxx3DEnable(boolean value) {
		if (value) {
			writeFile(MAXX_3D_ENABLE_FILE, ENABLE);
		} else {
			writeFile(MAXX_3D_ENABLE_FILE, DISABLE);
		}
	}
	
	/**
	 * get enable property of Max 3D
	 */
	public boolean getMaxx3DEnable() {
		String status = readFile(MAXX_3D_ENABLE_FILE);
		if (DEBUG) {
			Log.e(TAG, "get maxx3d enable :" + status);
		}
		if (status != null) {
			if (status.equalsIgnoreCase(ENABLE)) {
				return true;
			} else if (status.equalsIgnoreCase(DISABLE)) {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * set Max 3D Intensity
	 */
	public void setMaxx3DIntensity(String Intensity) {
		writeFile(MAXX3D_INTENSITY_CONFIG_FILE, Intensity);
	}
	
	/**
	 * get Max 3D Intensity
	 */
	public String getMaxx3DIntensity() {
		return readFile(MAXX3D_INTENSITY_CONFIG_FILE);
	}
	
	/**
	 * get Max 3D span
	 */
	public String getMaxx3DSpan() {
		return readFile(MAXX3D_SPAN_CONFIG_FILE);
	}
	
	/**
	 * set Max 3D span
	 */
	public void setMaxx3DSpan(String Intensity) {
		// The value goes to the span attribute, even though the parameter is named Intensity.
		writeFile(MAXX3D_SPAN_CONFIG_FILE, Intensity);
	}
	
	/**
	 * set enable property of Max Treble
	 * @value true/false
	 */
	public void setMaxxTrebleEnable(boolean value) {
		if (value) {
			writeFile(MAXX_TREBLE_ENABLE_FILE, ENABLE);
		} else {
			writeFile(MAXX_TREBLE_ENABLE_FILE, DISABLE);
		}
	}
	
	/**
	 * get enable property of Max Treble
	 */
	public boolean getMaxxTrebleEnable() {
		String status = readFile(MAXX_TREBLE_ENABLE_FILE);
		if (DEBUG) {
			Log.e(TAG, "get maxxtreble enable :" + status);
		}
		if (status != null) {
			if (status.equalsIgnoreCase(ENABLE)) {
				return true;
			} else if (status.equalsIgnoreCase(DISABLE)) {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * set Max Treble Intensity
	 */
	public void setMaxxTrebleIntensity(String intensity) {
		writeFile(MAXXTREBLE_INTENSITY_CONFIG_FILE, intensity);
	}
	
	/**
	 * get Max Treble Intensity
	 */
	public String getMaxxTrebleIntensity() {
		return readFile(MAXXTREBLE_INTENSITY_CONFIG_FILE);
	}
	
	/**
	 * set Max Treble Cutoff Frequency
	 */
	public void setMaxxTrebleCutoFreq(String freq) {
		writeFile(MAXXTREBLE_CUTOOFF_FREQ_CONFIG_FILE, freq);
	}
	
	/**
	 * get Max Treble Cutoff Frequency
	 */
	public String getMaxxTrebleCutoFreq() {
		return readFile(MAXXTREBLE_CUTOOFF_FREQ_CONFIG_FILE);
	}

	/**
	 * set enable property of Maxx Volume
	 */
	public void setMaxxVolumeEnable(boolean value) {
		if (value) {
			writeFile(MAXX_VOLUME_ENABLE_FILE, ENABLE);
		} else {
			writeFile(MAXX_VOLUME_ENABLE_FILE, DISABLE);
		}
	}

	/**
	 * get enable property of Maxx Volume
	 */
	public boolean getMaxxVolumeEnable() {
		String status = readFile(MAXX_VOLUME_ENABLE_FILE);
		if (DEBUG) {
			Log.e(TAG, "get maxxbass enable :" + status);
		}
		if (status != null) {
			if (status.equalsIgnoreCase(ENABLE)) {
				return true;
			} else if (status.equalsIgnoreCase(DISABLE)) {
				return false;
			}
		}
		return false;
	}

	/**
	 * set Maxx Volume Maxx Gain
	 */
	public void setMaxxVolumeGain(String gain) {
		writeFile(MAXXVOLUME_GAIN_CONFIG_FILE, gain);
	}

	/**
	 * get Maxx Volume Maxx Gain
	 */
	public String getMaxxVolumeGain() {
		return readFile(MAXXVOLUME_GAIN_CONFIG_FILE);
	}

	/**
	 * set Maxx Volume Knee Point
	 */
	public void setMaxxVolumeKnee(String knee) {
		writeFile(MAXXVOLUME_KNEE_CONFIG_FILE, knee);
	}

	/**
	 * get Maxx Volume Knee Point
	 */
	public String getMaxxVolumeKnee() {
		return readFile(MAXXVOLUME_KNEE_CONFIG_FILE);
	}

	/**
	 * set Maxx Volume Noise Gate
	 */
	public void setMaxxVolumeNoiseGate(String gate) {
		writeFile(MAXXVOLUME_NOISE_GATE_CONFIG_FILE, gate);
	}

	/**
	 * get Maxx Volume Noise Gate
	 */
	public String getMaxxVolumeNoiseGate() {
		return readFile(MAXXVOLUME_NOISE_GATE_CONFIG_FILE);
	}

	/**
	 * set Maxx Volume Gain at low-level region
	 */
	public void setMaxxVolumeLowGain(String gain) {
		writeFile(MAXXVOLUME_LOWLEV_GAIN_CONFIG_FILE, gain);
	}

	/**
	 * get Maxx Volume Gain at low-level region
	 */
	public String getMaxxVolumeLowGain() {
		return readFile(MAXXVOLUME_LOWLEV_GAIN_CONFIG_FILE);
	}

	/**
	 * set Maxx Volume Dynamic range
	 */
	public void setMaxxVolumeDynamic(String range) {
		writeFile(MAXXVOLUME_DYNAMIC_CONFIG_FILE, range);
	}

	/**
	 * get Maxx Volume Dynamic range
	 */
	public String getMaxxVolumeDynamic() {
		return readFile(MAXXVOLUME_DYNAMIC_CONFIG_FILE);
	}

	/**
	 * set Maxx Volume Leveler Target
	 */
	public void setMaxxVolumeLevTarget(String target) {
		writeFile(MAXXVOLUME_LEV_TARGET_CONFIG_FILE, target);
	}

	/**
	 * get Maxx Volume Leveler Target
	 */
	public String getMaxxVolumLevTarget() {
		return readFile(MAXXVOLUME_LEV_TARGET_CONFIG_FILE);
	}

	/**
	 * set Maxx Volume Leveler range
	 */
	public void setMaxxVolumeLevRange(String range) {
		writeFile(MAXXVOLUME_LEV_RANGE_CONFIG_FILE, range);
	}

	/**
	 * get Maxx Volume Leveler range
	 */
	public String getMaxxVolumeLevRange() {
		return readFile(MAXXVOLUME_LEV_RANGE_CONFIG_FILE);
	}

	/**
	 * set Maxx Mode
	 */
	public void setMaxxProfilesMode(String mode) {
		// Expects one of the PROFILES_*_MODE strings, but any text is written as given.
		writeFile(PROFILES_MODE_CONFIG_FILE, mode);
	}

	/**
	 * get Maxx mode
	 */
	public String setMaxxProfilesMode() {
		// This overload reads rather than writes: it returns the current mode text from the
		// driver, or null if the attribute is missing.
		return readFile(PROFILES_MODE_CONFIG_FILE);
	}

	/**
	 * Returns null only when the path does not exist. Otherwise it reads into a 100-byte
	 * zero-filled buffer and copies each chunk to standard output as it goes. It builds the result
	 * from the whole buffer, and trim removes the trailing newline and the unused zero bytes,
	 * since both are at or below the space character. If opening or reading throws, the stack
	 * trace is printed and whatever the buffer holds is still returned, trimmed.
	 */
	private String readFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			if (DEBUG) {
				Log.e(TAG, path + " not exist!(read)");
			}
			return null;
		}
		byte[] b = new byte[100];
		InputStream is = null;
		try {
			is = new FileInputStream(path);
			int len = 0;
			while ((len = is.read(b)) != -1) {
				System.out.write(b, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					// Close errors are ignored because the data has already been read into the
					// buffer.
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return new String(b).trim();
	}

	/**
	 * Skips the write, logging the path and data, when the attribute file is absent, so setters on
	 * a device without the driver do nothing. Otherwise the whole string is encoded with the
	 * platform default charset and written in one call. Exceptions are printed and not rethrown,
	 * so callers get no sign of failure.
	 */
	private void writeFile(String path, String data) {
		File file = new File(path);
		if (!file.exists()) {
			if (DEBUG) {
				Log.e(TAG, path + " not exist!(write) data:" + data);
			}
			return;
		}
		OutputStream os = null;
		// A null data string throws NullPointerException here, before the try block, so it reaches
		// the caller.
		byte[] b = data.getBytes();
		try {
			// FileOutputStream opens the file for writing from the start, so the new value
			// replaces the previous text instead of being appended.
			os = new FileOutputStream(path);
			os.write(b, 0, b.length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// maxx eq config
	public static class MaxxEQConfig {
		/**
		 * Channel identifiers "0" to "9" for setMaxxEQChannel; the chosen one becomes the first
		 * token of the command built by saveMaxxEQConifg.
		 */
		public static final String MAXX_EQ_CHANNEL_0 = "0";
		public static final String MAXX_EQ_CHANNEL_1 = "1";
		public static final String MAXX_EQ_CHANNEL_2 = "2";
		public static final String MAXX_EQ_CHANNEL_3 = "3";
		public static final String MAXX_EQ_CHANNEL_4 = "4";
		public static final String MAXX_EQ_CHANNEL_5 = "5";
		public static final String MAXX_EQ_CHANNEL_6 = "6";
		public static final String MAXX_EQ_CHANNEL_7 = "7";
		public static final String MAXX_EQ_CHANNEL_8 = "8";
		public static final String MAXX_EQ_CHANNEL_9 = "9";

		/**
		 * All five fields start null and are plain mutable strings with no validation;
		 * saveMaxxEQConifg reads them through the getters.
		 */
		private String channel = null;
		private String filterType = null;
		private String freq = null;
		private String qPoint = null;
		private String gain = null;

		public void setMaxxEQChannel(String channel) {
			this.channel = channel;
		}

		public String getMaxxEQChannel() {
			return this.channel;
		}

		public void setMaxxEQFreq(String freq) {
			this.freq = freq;
		}

		public String getMaxxEQFreq() {
			return this.freq;
		}

		public void setMaxxEQQpoint(String q) {
			this.qPoint = q;
		}

		public String getMaxxEQQpoint() {
			return this.qPoint;
		}

		public void setMaxxEQFilterType(String filter) {
			this.filterType = filter;
		}

		public String getMaxxEQFilterType() {
			return this.filterType;
		}

		public void setMaxxEQGain(String gain) {
			this.gain = gain;
		}

		public String getMaxxEQGain() {
			return this.gain;
		}

	}
}
