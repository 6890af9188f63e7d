/*
 * UI-thread step that VoiceMemoPanel.run posts about every 200 ms; it advances the panel's shared
 * tick counter and moves the progress view, showing the playback position while playing and a
 * cycling counter otherwise.
 */
package com.valdarex.view.note.memo.submemo;

/**
 * プログレスバーの進行Ticker
 *
 */
class ProgressTicker implements Runnable {
	/**
	 * 音声メモパネル
	 */
	final VoiceMemoPanel panel;

	ProgressTicker(VoiceMemoPanel panel) {
		super();
		this.panel = panel;
	}
	
	@Override
	public void run() {
		if (panel.voicePlayer.isPlaying()) {
			// While playing, every fourth call pauses the timer and resets tick to 0.
			if (++panel.tick >= 4) {
				panel.controls.pauseTimer();
				panel.tick = 0;
			}
//			再生位置を表示する
			panel.progress.setProgress(panel.voicePlayer.getPositionMillis());
		} else {
			panel.controls.resumeTimer();
			// When not playing, tick wraps from 19 back to 0, so the bar cycles through 0, 5, ...
			// 95.
			if (++panel.tick == 20) panel.tick = 0;
//			20段階で周回するカウンタを表示する
			panel.progress.setProgress(panel.tick * 5);
		}
	}
}
