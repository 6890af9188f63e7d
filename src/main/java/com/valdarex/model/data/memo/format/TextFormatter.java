/*
 * Static-only forwarder: format hands the image id straight to ImageRecord.getPathById and returns
 * its answer unchanged, and the private constructor blocks instances.
 */
package com.valdarex.model.data.memo.format;

import com.valdarex.model.content.ImageRecord;

/**
 * The memo list's name for looking up the file of a text+image sub-memo's picture (ctnt_img).
 */
public final class TextFormatter {

	private TextFormatter() {
	}

	/** Same as ImageRecord.getPathById: the path of the picture, or null. */
	public static String format(final int imageDbId) {
		return ImageRecord.getPathById(imageDbId);
	}
}
