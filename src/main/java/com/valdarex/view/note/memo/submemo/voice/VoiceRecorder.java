/*
 * Records microphone audio as 16-bit PCM into a temporary raw file and turns it into a WAV file
 * when recording stops. start opens an AudioRecord with the format found by AudioFormatDetector
 * and launches a writer thread running writeLoop. That loop copies read buffers to the raw file
 * while the shared recording flag stays true. stopRecording clears the flag, stops the recorder
 * and waits for the writer, then writes a WAV header and the raw bytes to wavPath, deletes the raw
 * file and notifies the listener. reset and the writer's error path delete both files instead, and
 * release calls reset and drops all references.
 */
package com.valdarex.view.note.memo.submemo.voice;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.FileUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * --------------------------------------------------------------------------
 * VoiceRecorder
 * --------------------------------------------------------------------------
 */
public final class VoiceRecorder {
	/** 音声録音クラス */
	protected AudioRecord audioRecord;
	/** サンプリング周波数 */
	protected int sampleRate;
	/** チャンネル構成 */
	protected int channelCount;
	/** サンプリングビット数 */
	protected final int sampleBits = 16;	// PCM 16bit
	/** バッファサイズ, AudioFormatDetectorにより自動算出 */
	protected int bufferBytes;
	/** 一時保存ファイルPATH */
	protected String rawPath;
	/** 出力ファイルPATH */
	protected String wavPath;
	/** 出力ファイル上書 */
	protected String outputPathOverride;
	/** バックグランドスレッド */
	protected Thread thread;
	/** メインアクティビティ */
	protected Activity context;
	/** 録音状態 */
	protected boolean recording;
	/** リソースの解放 */
	protected boolean released;
	/** 停止時にリスナーへ通知するか */
	protected boolean paused;
	/** 終了後に停止 */
	protected boolean stopOnEnd;
	/** 停止処理済みか */
	protected boolean cleaning;
	/** 出力ストリーム */
	protected FileOutputStream output;
	/** 録音リスナー */
	protected RecorderListener listener;

	/**
	 * コンストラクタ
	 * @param pActivity
	 * @param pListener
	 */
	public VoiceRecorder(Activity pActivity, RecorderListener pListener) {
		// 初期化
		context = pActivity;
		listener = pListener;

		// サンプリング周波数とチャンネル数の決定
		AudioFormatDetector.detectFormat();
		// The detector's results are static, so each new recorder re-runs detection and copies the
		// current values; setFormat can override them per instance.
		this.sampleRate = AudioFormatDetector.sampleRate;
		this.channelCount = AudioFormatDetector.channelConfig;
		// bufferBytes also sets the size of the writer's and the converter's read buffers.
		this.bufferBytes = AudioFormatDetector.bufferSize;
	}

	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}

	/**
	 * リソースを解放する
	 */
	public void release() {
		if(!released) {
			// The flag is set first, so a second call, including the one from finalize, skips the
			// cleanup.
			released = true;
			// recorderを解放
			reset();
			// 参照の解除とGCはシステムに任せる
			outputPathOverride = null;
			// The paths are cleared only after reset, because reset uses rawPath and wavPath to
			// delete the files.
			rawPath = null;
			wavPath = null;
			listener = null;
			context = null;
		}
	}

	/**
	 * 終了時に停止する指定を行う。
	 * @param pEos
	 */
	public void setStopOnEnd(boolean pEos) {
		// start clears this flag. While it is true, the writer stops the AudioRecord after the
		// current pass and then runs the normal stop.
		stopOnEnd = pEos;
	}

	/**
	 * 録音中かのチェックを行う
	 * @return
	 */
	public boolean isRecording() {
		return recording;
	}

	/**
	 * 録音データの出力先PATHを設定する
	 * @param pOutput
	 */
	public void setOutputPath(String pOutput) {
		// The next start uses this path instead of the default temporary WAV path.
		outputPathOverride = pOutput;
	}

	/**
	 * 録音データの変換済みPATHを返却する
	 * @return
	 */
	public String getWavPath() {
		return wavPath;
	}

	/**
	 * 録音データの変換済みPATHを返却し、PATHをリセットする
	 */
	public String takeWavPath() {
		// Once wavPath is cleared, a later reset or deleteWav no longer targets this file, so the
		// caller takes it over.
		String ret = wavPath;
		wavPath = null;
		return ret;
	}

	/**
	 * サンプリング周波数を返却する
	 * @return
	 */
	public int getSampleRate() {
		return sampleRate;
	}

	/**
	 * チャンネル構成を返却する
	 * @return
	 */
	public int getChannelCount() {
		return channelCount;
	}

	/**
	 * ステレオかどうかのチェックを行う
	 * @return
	 */
	public boolean isStereo() {
		// channelCount holds an AudioFormat channel mask, not a number of channels.
		return (channelCount == AudioFormat.CHANNEL_IN_STEREO);
	}

	/**
	 * 録音フォーマットの設定を行う
	 * @param sampleRate
	 * @param channelConf
	 * @return
	 */
	public boolean setFormat(int sampleRate, int channelConf) {
		// 変更後のバッファサイズの計算結果が 0 より大きければ変換する
		int minBufferSize = AudioFormatDetector.minBufferSize(sampleRate, channelConf);
		boolean result = false;
		// An unsupported pair yields 0 or an error code, so the current format is kept and false
		// is returned.
		if(minBufferSize > 0) {
			this.sampleRate = sampleRate;
			this.channelCount = channelConf;
			this.bufferBytes = minBufferSize;
			result = true;
		}
		return result;
	}

	/**
	 * 録音開始
	 * @return
	 */
	public boolean start() {
		// A second start during a recording returns false without touching the running session.
		if(recording) {
			return false;
		}

		// Cleared for each session, so a stop-on-end request from an earlier session does not end
		// this one.
		stopOnEnd = false;
		// 録音開始の実行
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelCount,
					AudioFormat.ENCODING_PCM_16BIT, bufferBytes);

			// 一時保存ファイル
			if(rawPath == null) {
				// rawPath is built once and reused, so every session writes the same voicerec.raw
				// file; the temporary directory is created if it is missing.
				rawPath = StoragePaths.getTempDir();
				if(!FileUtils.exists(rawPath, true)) {
					FileUtils.create(rawPath, true);
				}
				rawPath += "voicerec.raw";
			}
			// 出力先の指定
			wavPath = (outputPathOverride != null ? outputPathOverride : StoragePaths.getTempPath("voicerec.wav"));

			// 録音の実行
			audioRecord.startRecording();

			// 録音中フラグ
			recording = true;
			// Write the output audio in byte
			thread = new Thread(new RecordWriterTask(this), "writeAudioRecordData");
			// recording is set before the thread starts, because writeLoop exits at once if it
			// sees false.
			thread.start();

			if(listener != null) {
				// The listener hears of the start only after the writer thread is running.
				listener.onRecordingStarted(this);
			}
			return true;
		}
		catch(Exception e) {
			// logging
			ErrorLogger.log(e);
			// リセットする
			reset();
			// Any failure, such as AudioRecord rejecting the format or startRecording throwing,
			// frees the recorder, deletes both files and leaves recording false.
			return false;
		}
	}

	/**
	 * 停止時にリスナーへ通知するかを返却する
	 * @return
	 */
	public boolean isPaused() {
		// Holds the pSave flag from the last stopRecording call.
		return paused;
	}

	/**
	 * 録音を停止する
	 * @return
	 */
	public boolean stop() {
		// This stop saves the recording: the WAV file is written and the listener is notified.
		return stopRecording(true);
	}

	/**
	 * 録音を停止する
	 * @param pSave 停止時にリスナーへ通知するか
	 * @return
	 */
	public boolean stopRecording(boolean pSave) {
		// The flag is stored even when no recording is running.
		paused = pSave;
		if(recording) {
			// Cleared before stopRecorder joins the writer, because the writer's loop tests this
			// flag and the join can then finish.
			recording = false;
			if(audioRecord != null) {
				// 録音を停止
				stopRecorder();
				cleaning = true;
				output = null;
				// WAV形式への変換
				if(FileUtils.exists(rawPath, false)) {
					// Conversion runs on the calling thread after the writer has closed the raw
					// file, so the raw data is complete.
					convertToWav(rawPath, wavPath);
				}
				// 一時ファイルの削除
				deleteRaw();
				// 保存完了
				if(listener != null && isPaused()) {
					// The listener is notified only when pSave was true. The writer's read-error
					// path passes false, so a cancelled recording sends no notice.
					listener.onRecordingStopped(this);
				}
				// true means a running recorder was stopped. false means no recording was active
				// or the recorder was already gone.
				return true;
			}
		}
		return false;
	}

	/**
	 * 録音停止とリセット
	 */
	public void reset() {
		// Clearing recording first lets the writer loop end, so the join in stopRecorder can
		// return.
		recording = false;
		// 停止
		stopRecorder();

		audioRecord = null;
		// ファイルの消去
		cleanFiles();
	}

	/**
	 * ファイルを削除する
	 */
	private void cleanFiles() {
		// RAWファイルの削除
		deleteRaw();
		// WAVファイルの削除
		deleteWav();
	}

	/**
	 * ファイルを削除する
	 */
	public void deleteRaw() {
		FileUtils.delete(rawPath);
	}

	/**
	 * ファイルを削除する
	 */
	public void deleteWav() {
		FileUtils.delete(wavPath);
	}

	/**
	 * 録音を停止する
	 */
	private void stopRecorder() {
		// Does nothing when no recorder exists, so repeated calls only drop the thread reference.
		// stop is skipped on an uninitialized AudioRecord, which would throw
		// IllegalStateException.
		if(audioRecord != null) {
			// 録音を停止
			if(audioRecord.getState() == AudioRecord.STATE_INITIALIZED) audioRecord.stop();
			// The writer leaves its read loop (recording is false) before the release
			if(thread != null && thread != Thread.currentThread()) {
				try {
					// Waits for writeLoop to close the raw file before the recorder is released.
					// An interrupt ends the wait early and is ignored.
					thread.join();
				}
				catch(InterruptedException e) { }
			}

			// リソースを解放
			audioRecord.release();
			audioRecord = null;
		}
		// The writer has ended (joined above, or it runs this); only the reference is dropped.
		thread = null;
	}

	/**
	 * 録音データの書き込み処理
	 */
	final void writeLoop() {
		// The array size is fixed from bufferBytes when the loop starts, so a later setFormat call
		// does not affect a running loop.
		final byte[] buffer = new byte[bufferBytes];
		// 出力ストリームの準備
		output = null;
		boolean readError = false;
		try {
			// Opening the stream truncates any earlier raw file at the same path.
			output = new FileOutputStream(rawPath);
		}
		catch(FileNotFoundException e) {
			// An unopenable path skips the loop, and the code below then cancels the session and
			// deletes the files.
			readError = true;
			// logging
			ErrorLogger.log(e);
		}
		// 録音の実行
		if(!readError && output != null) {
			while(recording && !readError) {
				// Blocks until up to bufferBytes of PCM data are read; the count returned may be
				// smaller than the buffer.
				int readBytes = audioRecord.read(buffer, 0, bufferBytes);
				if(readBytes != AudioRecord.ERROR_INVALID_OPERATION) {
					// Write the output audio in byte
					if(output != null) {
						try {
							// Only the bytes read are written.
							output.write(buffer, 0, readBytes);
						}
						catch(Exception e) {
							// logging
							ErrorLogger.log(e);
							// A write failure ends the session through stop on this thread. That
							// clears recording, so the loop exits on its next check.
							stop();
						}
					}
				}
				else {
					// Only ERROR_INVALID_OPERATION is treated as a read failure that cancels the
					// recording.
					readError = true;
				}
				// 終了後に停止
				if(stopOnEnd && audioRecord != null) {
					// With stopOnEnd set, the recorder is stopped after this pass's write and the
					// loop is left, so the data already read is kept.
					try {
						audioRecord.stop();
					}
					catch(Exception e) { }
					break;
				}
			}
			// ストリームを閉じる
			DateUtils.closeQuietly(output);
			output = null;
		}
		/*
		 * 終了後に停止する指定の場合は通常の停止処理、
		 * 読み込みエラーの場合は録音をキャンセルしてファイルを消去する
		 */
		if(stopOnEnd) {
			// stop converts the file and notifies the listener as a normal save. It runs on the
			// writer thread, so stopRecorder skips the join.
			stop();
		}
		else {
			if(readError) {
				// Cancels without notifying, then deletes both the raw and the WAV file. If the
				// loop ended because recording was cleared elsewhere, neither branch runs and the
				// stopping thread finishes the work.
				stopRecording(false);
				// ファイルの消去
				cleanFiles();
			}
		}
	}

	/**
	 * RAWをWAVに変換する
	 * @param src
	 * @param dest
	 * @return
	 */
	private boolean convertToWav(String src, String dest) {
		// WAVファイルのヘッダーを作成
		long nFileSize = 0L + 36L;
		// The channel mask becomes a count: the stereo mask gives 2, and any other mask gives 1.
		int channels = (channelCount == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1);
		long longSampleRate = sampleRate;
		// Example: 44100 Hz, 16-bit stereo gives 44100 × 16 × 2 / 8 = 176400 bytes per second.
		long byteRate = sampleRate * sampleBits * channels / 8;
		byte[] buffer = new byte[this.bufferBytes];

		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(src);
			// Opening dest truncates any existing WAV file at that path.
			out = new FileOutputStream(dest);

			// WAVファイルのヘッダーを作成
			long totalAudioLen = in.getChannel().size();
			// The RIFF size is the whole file minus its first 8 bytes: a 44-byte header plus the
			// audio, minus 8, is the audio plus 36. For example, 1000 audio bytes give 1036.
			long totalDataLen = totalAudioLen + nFileSize;
			writeWavHeader(out, totalAudioLen, totalDataLen, longSampleRate, channels, byteRate);

			// ストリームデータの展開
			int readBytes;
			// The raw bytes are appended unchanged after the header.
			while((readBytes = in.read(buffer)) != -1) {
				out.write(buffer, 0, readBytes);
			}
			// Both streams are closed in finally on every path. A failure is logged and the method
			// returns false.
			return true;
		}
		catch(Exception e) {
			// logging
			ErrorLogger.log(e);
		}
		finally {
			DateUtils.closeQuietly(in);
			DateUtils.closeQuietly(out);
		}
		return false;
	}

	/**
	 * WAVファイルのヘッダーを書き込む
	 * @param pOut
	 * @param totalAudioLen
	 * @param totalDataLen
	 * @param longSampleRate
	 * @param channels
	 * @param byteRate
	 * @throws IOException
	 */
	private void writeWavHeader(FileOutputStream pOut, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate)
	throws IOException {

		// ヘッダーバイトの作成
		byte[] header = new byte[44];
		// Riff Chunk(12byte)の作成
		header[0] = 'R';
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';
		// Sizes are written little-endian, low byte first, keeping only the low 32 bits; 1036
		// becomes 0C 04 00 00.
		header[4] = (byte)(totalDataLen & 0xff);
		header[5] = (byte)((totalDataLen >> 8) & 0xff);
		header[6] = (byte)((totalDataLen >> 16) & 0xff);
		header[7] = (byte)((totalDataLen >> 24) & 0xff);
		header[8] = 'W';
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E';
		// format Chunk(24byte)の作成
		header[12] = 'f';		// 'fmt ' chunk
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';
		header[16] = 16;		// 4 bytes: size of 'fmt ' chunk
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;
		// Format tag 1 means uncompressed PCM in the WAV format.
		header[20] = 1;			// format = 1
		header[21] = 0;
		// The channel count is written as a 16-bit little-endian value with a high byte of 0.
		header[22] = (byte)channels;
		header[23] = 0;
		header[24] = (byte)(longSampleRate & 0xff);
		header[25] = (byte)((longSampleRate >> 8) & 0xff);
		header[26] = (byte)((longSampleRate >> 16) & 0xff);
		header[27] = (byte)((longSampleRate >> 24) & 0xff);
		header[28] = (byte)(byteRate & 0xff);
		header[29] = (byte)((byteRate >> 8) & 0xff);
		header[30] = (byte)((byteRate >> 16) & 0xff);
		header[31] = (byte)((byteRate >> 24) & 0xff);
		// Block align is the number of bytes per sample frame: 2 for mono and 4 for stereo at 16
		// bits.
		header[32] = (byte)(channels * 16 / 8);	// block align
		header[33] = 0;
		// The 16 bits per sample match sampleBits and the ENCODING_PCM_16BIT format used for
		// recording.
		header[34] = 16;					// bits per sample
		header[35] = 0;
		// Data Chunk(8byte)の作成
		header[36] = 'd';
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';
		// The data chunk size is the raw audio length alone, without any header bytes.
		header[40] = (byte)(totalAudioLen & 0xff);
		header[41] = (byte)((totalAudioLen >> 8) & 0xff);
		header[42] = (byte)((totalAudioLen >> 16) & 0xff);
		header[43] = (byte)((totalAudioLen >> 24) & 0xff);

		// ヘッダの書き込み
		pOut.write(header, 0, 44);
	}

} // end class
