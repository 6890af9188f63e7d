/*
 * Finds a 16-bit PCM recording format the device accepts and publishes it in static fields, which
 * VoiceRecorder copies. On the first run, a fixed 22050 Hz mono format is applied for certain
 * screen widths, API levels and device models, and a preference flag is set. Later runs read a
 * saved rate and channel mask instead. If the chosen pair gives no positive buffer size, the
 * method scans common rates and saves the first pair that works.
 */
package com.valdarex.view.note.memo.submemo.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Build;

import com.valdarex.model.Preferences;
import com.valdarex.model.common.DisplayUtils;

/**
 * --------------------------------------------------------------------------
 * AudioFormatDetector
 * --------------------------------------------------------------------------
 */
public final class AudioFormatDetector {
	/** キー値：初期化判定用 */
	private static final String KEY_AUDIOREC_INITIALIZED = "audiorec_inited";
	/** キー値：サンプリング周波数 */
	private static final String KEY_AUDIOREC_SAMPLERATE = "audiorec_samplerate";
	/** キー値：チャンネル構成 */
	private static final String KEY_AUDIOREC_CHANNEL = "audiorec_channel";

	/** サンプリング周波数 */
	public static int sampleRate;
	/** チャンネル構成 */
	public static int channelConfig;
	/** バッファサイズ */
	public static int bufferSize;

	/** 初期化されているか */
	protected static boolean initialized;

	/**
	 * フォーマットを検出する
	 */
	public static void detectFormat() {
		// 各変数の初期化
		sampleRate = 0;
		channelConfig = 0;
		bufferSize = 0;
		// 初期化判定値を読み込む
		initialized = Preferences.getBoolean(KEY_AUDIOREC_INITIALIZED, false);
		if(!initialized) {
			// On screens wider than 480 px, the fixed format is used only on API level 8;
			// otherwise the values stay 0 and the scan below runs.
			if(DisplayUtils.screenWidth > 480) {
				if(Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
					sampleRate = 22050;
					channelConfig = AudioFormat.CHANNEL_IN_MONO;
				}
			}
			else {
				// Nexus S と GT-I902x 系の機種は固定値を使う
				String model = Build.MODEL.toUpperCase();
				// Certain device models are matched by name and get the fixed 22050 Hz mono format
				// at any API level.
				if(model.equalsIgnoreCase("NEXUS S") || model.startsWith("GT-I902")) {
					sampleRate = 22050;
					channelConfig = AudioFormat.CHANNEL_IN_MONO;
				}
				else {
					if(Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
						sampleRate = 22050;
						channelConfig = AudioFormat.CHANNEL_IN_MONO;
					}
				}
			}
			// Once this flag is saved, later runs take the else branch and read the stored format.
			Preferences.putBoolean(KEY_AUDIOREC_INITIALIZED, true);
			initialized = true;
		}
		else {
			// Both values default to 0 when no scan has saved a format, and that forces the scan
			// below.
			sampleRate = Preferences.getInt(KEY_AUDIOREC_SAMPLERATE, 0);
			channelConfig = Preferences.getInt(KEY_AUDIOREC_CHANNEL, 0);
		}

		// フォーマットが設定されている場合はバッファサイズを再計算する
		if(sampleRate > 0 && channelConfig > 0) {
			// getMinBufferSize returns a negative error code for unsupported pairs, so a bad
			// stored or fixed format falls through to the scan.
			bufferSize = minBufferSize(sampleRate, channelConfig);
		}

		// 設定されていない場合は自動検出
		if(bufferSize <= 0) {
			// Rates are tried from highest to lowest, and stereo before mono at each rate. A
			// device that rejects 44100 stereo but accepts 44100 mono stops at 44100 mono.
			int[] rates = new int[] {
					44100,	// 44.1kHz
					22050,	// 22.05kHz
					16000,	// 16kHz
					11025,	// 11.025kHz
					8000	// 8kHz
			};
			int len = rates.length;
			for(int i = 0; i < len; i++) {
				// 各値のリセット
				sampleRate = rates[i];
				channelConfig = 0;
				// バッファサイズの計算 stereo
				if((bufferSize = minBufferSize(sampleRate, AudioFormat.CHANNEL_IN_STEREO)) > 0) {
					channelConfig = AudioFormat.CHANNEL_IN_STEREO;
				}
				// バッファサイズの計算 mono
				else if((bufferSize = minBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO)) > 0) {
					channelConfig = AudioFormat.CHANNEL_IN_MONO;
				}
				// 設定されていればループ抜け
				if(channelConfig > 0) {
					// 設定値をプリファレンスに保存
					Preferences.putInt(KEY_AUDIOREC_SAMPLERATE, sampleRate, false);
					// Only a format found by the scan is saved, and the loop ends at the first
					// hit. If no rate works, sampleRate ends at 8000 with channelConfig 0.
					Preferences.putInt(KEY_AUDIOREC_CHANNEL, channelConfig, true);
					break;
				}
			}
		}
	}

	/**
	 * 最小バッファサイズを計算し、バッファサイズを返す
	 * @param pSampleRate
	 * @param pChannelConfig
	 * @return
	 */
	public static int minBufferSize(int pSampleRate, int pChannelConfig) {
		int bufferSize = 0;
		try {
			// 16-bit PCM is always assumed, matching the encoding VoiceRecorder records with.
			bufferSize = AudioRecord.getMinBufferSize(pSampleRate, pChannelConfig, AudioFormat.ENCODING_PCM_16BIT);
		}
		catch(Exception e) { }
		// Any exception leaves the result at 0, which callers treat as a failure because they test
		// for a positive size.
		return bufferSize;
	}

} // end class
