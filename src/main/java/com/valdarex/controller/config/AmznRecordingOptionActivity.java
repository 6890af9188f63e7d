/*
 * Builds the recording options screen, four rows for reset, sample rate, channel and a test
 * recording, and keeps the stored audio format in step with them. A rate or channel picked in a
 * dialog reaches applyFormat through RecordingOptionListener, is checked against the recorder's
 * minimum buffer size and stored as a custom format. Reset clears the stored values, disables its
 * row for a second and lets the detector choose again. The test records into a fixed temp file
 * through VoiceRecorder, stops after ten seconds or on any row tap, and is cleaned up in
 * onRecordingStopped.
 */
package com.valdarex.controller.config;

import android.media.AudioFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.ItemClickListener;
import com.valdarex.view.control.wrapper.ItemWrapper;
import com.valdarex.view.note.memo.submemo.voice.AudioFormatDetector;
import com.valdarex.view.note.memo.submemo.voice.RecorderListener;
import com.valdarex.view.note.memo.submemo.voice.VoiceRecorder;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 녹음 옵션 화면: 샘플링 주파수, 채널, 기본값 복원, 10초 녹음 테스트
 */
public class AmznRecordingOptionActivity extends AmznAbsConfigActivity
     implements ItemClickListener, RecorderListener {
	
	/** The rates of array record_sample_rates, in its order. */
	protected final int[] sampleRates = new int[]{44100, 22050, 16000, 11025, 8000};
	/** The channel configurations of array record_channels: mono, stereo. */
	protected final int[] channelConfigs = new int[]{AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO};
	
	/**
	 * Row ids run from defaultItemId in row order: reset 1000, rate 1001, channel 1002, test 1003,
	 * as onItemClick expects.
	 */
	private final int itemCount = 4,
			defaultItemId = 1000,
			sampleRateItemId = 1001,
			channelItemId = 1002,
			testItemId = 1003;
	
	/** A test recording stops by itself after 10 seconds. */
	protected final long maxTestMillis = 10000L;
	/** The default row is enabled again this long after a reset. */
	protected final long resetDelayMillis = 1000L;
	
	// 항목: 기본값, 녹음 테스트
	RelativeLayout defaultItem;
	/**
	 * The test row; its check mark shows whether the test file exists, and its summary switches to
	 * recording while a test runs.
	 */
	RelativeLayout pathItem;
	
	// 녹음 테스트 파일
	String recordPath;
	
	// 기본값 복원 후 다시 사용 가능하게 하는 작업
	TimerTask resetTask;
	/**
	 * The reset row while it is disabled after a reset.
	 */
	View resetControl;
	
	/**
	 * The current format, filled from AudioFormatDetector by reloadSettings; customFormat is true
	 * once a format was picked and stored.
	 */
	protected int sampleRate;
	protected int channelConfig;
	protected boolean customFormat;
	
	/**
	 * Non-null only from a successful start until onRecordingStopped or onDestroy releases it;
	 * onItemClick uses it to tell that a test is running.
	 */
	protected VoiceRecorder recorder;
	/**
	 * Created on the first reset and reused; cancelled and dropped in onDestroy.
	 */
	protected Timer resetTimer;
	/**
	 * Posts the automatic stop; stopTask is cleared when a test is stopped early.
	 */
	protected Handler stopHandler;
	protected Runnable stopTask;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before the layout, which checks whether this file exists.
		recordPath = StoragePaths.getTempDir() + "recording_test.wav";
		// Runs before the layout so the rows are built from the detected format; defaultItem is
		// still null here, so no summaries are touched yet.
		this.reloadSettings();
		
		// 액션바 초기화
		this.setupToolbar(ResourceIds3.word_config_space2, 0);
		
		// 레이아웃 구성
		this.onLayoutReady();
		
		// 액션바 '뒤로' 문구 설정
		this.setBackLabel(ResourceIds3.word_back);
		
		// AD 배너 불러오기
		AdHelper.loadBanner(this, ViewIds.adBanner);
	}
	
	@Override
	protected void onDestroy() {
		// A pending automatic stop is removed so it cannot run after the screen is gone.
		if (stopHandler != null && stopTask != null) stopHandler.removeCallbacks(stopTask);
		if (recorder != null) {
			// A test still running when the screen closes is stopped and its recorder released.
			recorder.stopRecording(false);
			recorder.release();
			recorder = null;
		}
		if (resetTimer != null) {
			// Cancelling the timer drops a pending re-enable of the reset row.
			resetTimer.cancel();
			resetTimer = null;
		}
		resetTask = null;
		super.onDestroy();
	}
	
	/** Reads the stored format; without one, the one AudioFormatDetector finds. */
	void reloadSettings() {
		// detectFormat fills the detector's static sampleRate and channelConfig, which are copied
		// right after.
		AudioFormatDetector.detectFormat();
		sampleRate = AudioFormatDetector.sampleRate;
		channelConfig = AudioFormatDetector.channelConfig;
		customFormat = Preferences.getBoolean("audiorec_custom", false);
		// defaultItem exists only after the layout, so the first call from onCreate skips the
		// summaries; later calls refresh the rate and channel rows.
		if (defaultItem != null) {
			this.setRowSummary(viewFactory.getItem(1), sampleRate + " Hz");
			this.setRowSummary(viewFactory.getItem(2), channelLabel());
		}
	}
	
	private String channelLabel() {
		final String[] labels = ResourceHelper.getStringArray(ResourceIds.record_channels);
		// Stereo shows the second label; any other configuration shows the first.
		return labels[channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 1 : 0];
	}
	
	@Override
	protected void onLayoutReady() {
		scrollView = new ScrollView(this);
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(contentLayout);
		
		viewFactory = new ItemWrapper(this, defaultItemId, itemCount);
		viewFactory.setItemClickListener(this);
		viewFactory.configure(LinearLayout.LayoutParams.MATCH_PARENT, ItemWrapper.defaultSpacing, ItemWrapper.defaultSpacing, true);
		itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemParams.leftMargin = AmznConfigActivity.leftMargin;
		itemParams.topMargin = AmznConfigActivity.topMargin;
		
		this.addSectionTitle(ResourceHelper.getString(ResourceIds3.word_config) + " > " + ResourceHelper.getString(ResourceIds3.config_default_recording));
		// 기본값 (자동 검출)
		defaultItem = this.addResRow(0, 5, ResourceIds3.word_default, ResourceIds3.word_reset, !customFormat);
		// 샘플링 주파수
		this.addRowMixed(1, 9, ResourceIds3.sampleRate, sampleRate + " Hz", false);
		// 채널
		this.addRowMixed(2, 9, ResourceIds3.channel, channelLabel(), false);
		// 녹음 테스트 (최대 10초)
		pathItem = this.addResRow(3, 5, ResourceIds3.recording__max_10sec, ResourceIds3.config_record_test_comment, FileUtils.exists(recordPath, false));
		
		viewFactory.attachTo(contentLayout);
		
		this.addScrollView();
	}
	
	/** Checks or clears the accessory image of a row (the last child, see fillRowText). */
	void setItemChecked(final View row, final boolean checked) {
		final RelativeLayout layout = (RelativeLayout) row;
		// The accessory image must stay the row's last child for this cast to hold.
		final ImageView image = (ImageView) layout.getChildAt(layout.getChildCount() - 1);
		image.setBackgroundDrawable(checked ? checkedDrawable : uncheckedDrawable);
	}
	
	/** Called by RecordingOptionListener with the chosen rate or channel configuration. */
	final void applyFormat(final int rate, final int channel) {
		// A format the device's recorder refuses is not stored.
		if (AudioFormatDetector.minBufferSize(rate, channel) <= 0) {
			ToastUtil.showToast(this, com.valdarex.R.string.config_record_format_unsupported);
			return;
		}
		Preferences.putInt("audiorec_samplerate", rate, false);
		Preferences.putInt("audiorec_channel", channel, false);
		Preferences.putBoolean("audiorec_inited", true, false);
		Preferences.putBoolean("audiorec_custom", true, true);
		// reloadSettings now finds defaultItem set and updates both summary rows.
		this.reloadSettings();
		// The stored format is now custom, so the reset row loses its check.
		this.setItemChecked(defaultItem, false);
	}
	
	@Override
	public void onItemClick(final ItemWrapper wrapper, final RelativeLayout item) {
		if (recorder != null && recorder.isRecording()) {
			// While the test runs, any row stops it.
			stopTestRecording();
			return;
		}
		int index;
		switch(item.getId()) {
			case defaultItemId:
				// The stored format is dropped and the detector probes the device again.
				Preferences.putInt("audiorec_samplerate", 0, false);
				Preferences.putInt("audiorec_channel", 0, false);
				Preferences.putBoolean("audiorec_custom", false, true);
				resetControl = item;
				// Disabled until the reset task runs resetDelayMillis later, which blocks repeated
				// taps meanwhile.
				resetControl.setEnabled(false);
				this.runOnUiThread(new RecordingOptionRefreshRunnable(this));
				// One timer serves every reset; a new task is scheduled on it each time.
				if (resetTimer == null) resetTimer = new Timer();
				resetTask = new ResetTimerTask(this);
				resetTimer.schedule(resetTask, resetDelayMillis);
				break;
			case sampleRateItemId:
				index = 0;
				// The dialog preselects the current rate, e.g. 16000 gives index 2; a rate not in
				// the list leaves index 0, which is 44100.
				for (int i = 0; i < sampleRates.length; i++) if (sampleRates[i] == sampleRate) index = i;
				new MaterialDialog.Builder(this)
				.title(ResourceIds3.sampleRate)
				.items(ResourceIds.record_sample_rates)
				.itemsCallbackSingleChoice(index, new RecordingOptionListener(this, true))
				.positiveText(ResourceIds3.word_ok)
				.negativeText(ResourceIds3.word_cancel)
				.show();
				break;
			case channelItemId:
				new MaterialDialog.Builder(this)
				.title(ResourceIds3.channel)
				.items(ResourceIds.record_channels)
				.itemsCallbackSingleChoice(channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 1 : 0, new RecordingOptionListener(this, false))
				.positiveText(ResourceIds3.word_ok)
				.negativeText(ResourceIds3.word_cancel)
				.show();
				break;
			case testItemId:
				// The test begins through RecordingTestRunnable only once the record permissions
				// are granted.
				this.checkPermissions(ProStatus.recordPermissions, ResourceHelper.getString(ResourceIds3.reqAccessPermissionRecord1),
						new RecordingTestRunnable(this), null);
				break;
		}
	}
	
	/** Records up to maxTestMillis into recordPath with the current format. */
	final void startTestRecording() {
		// An older test file is removed first, so a start that fails leaves no stale file behind.
		FileUtils.deleteFile(recordPath);
		recorder = new VoiceRecorder(this, this);
		recorder.setFormat(sampleRate, channelConfig);
		recorder.setOutputPath(recordPath);
		// On a failed start the recorder is released and cleared, so onItemClick does not see a
		// test running and the next tap can try again.
		if (!recorder.start()) {
			recorder.release();
			recorder = null;
			return;
		}
		this.setRowSummaryRes(pathItem, ResourceIds3.recording);
		stopHandler = new Handler();
		stopTask = new RecordingStopRunnable(this);
		// The stop fires after maxTestMillis unless stopTestRecording removes it first.
		stopHandler.postDelayed(stopTask, maxTestMillis);
	}
	
	final void stopTestRecording() {
		// Stopping early removes the pending automatic stop; the recorder itself is released later
		// in onRecordingStopped, not here.
		if (stopHandler != null && stopTask != null) stopHandler.removeCallbacks(stopTask);
		stopTask = null;
		if (recorder != null) recorder.stop();
	}
	
	@Override
	public void onRecordingStarted(final VoiceRecorder pRecorder) {
	}
	
	@Override
	public void onRecordingStopped(final VoiceRecorder pRecorder) {
		// Null when onDestroy has already released the recorder.
		if (recorder != null) {
			// The test file stays; the recorder must not delete it on release.
			recorder.takeWavPath();
			recorder.release();
			recorder = null;
		}
		// Both UI updates are posted through runOnUiThread whatever thread delivers this callback.
		this.runOnUiThread(new RecordingOptionRefreshRunnable(this));
		this.runOnUiThread(new RecordingTestDoneRunnable(this));
	}
}
