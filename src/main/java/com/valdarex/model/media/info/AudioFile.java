/*
 * Holds an audio track's metadata as strings, plus a selected flag, and formats its millisecond
 * duration as mm:ss on demand. The text is cached on first use, so later changes to durationMs
 * don't alter it.
 */
package com.valdarex.model.media.info;

import com.valdarex.model.processor.DateUtils;

public final class AudioFile {
	
	private String durationText;
	
	public String title;
	public String artist;
	public String album;
	public String genre;
	public String date;

	public String path;
	public String durationMs;
	public boolean selected;

	public AudioFile(String title, String path, String artist, String durationMs, String album, String date, String genre) {
		this.title = title;
		this.path = path;
		this.artist = artist;
		this.album = album;
		this.date = date;
		this.genre = genre;
		this.durationMs = durationMs;
	}
	
	/**
	 * Copies the fields and the cached duration text; selected isn't copied and starts false.
	 */
	public AudioFile(AudioFile audioFile) {
		this(audioFile.title, audioFile.path, audioFile.artist, audioFile.durationMs, audioFile.album, audioFile.date, audioFile.genre);
		this.durationText = audioFile.durationText;
	}
	
	/**
	 * Shows whole minutes and leftover seconds: "125000" gives "02:05". Minutes don't wrap at 60,
	 * so 3900000 gives "65:00". Null, or a value that parseIntOrDefault turns into 0 or less,
	 * gives "00:00".
	 */
	public String getDurationText() {
		if(durationText == null) {
			if(durationMs != null) {
				int durationInt = DateUtils.parseIntOrDefault(durationMs, 0);
				if(durationInt > 0) {
					durationText = String.format("%02d:%02d", durationInt/(1000*60), (durationInt%(1000*60))/1000);
				}
				else {
					durationText = "00:00";
				}
			}
			else {
				durationText = "00:00";
			}
		}
		return durationText;
	}
}
