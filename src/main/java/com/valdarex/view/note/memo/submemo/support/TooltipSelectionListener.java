/*
 * Handles the tooltip menu. Position 0 opens text input. Positions 1 to 3 choose small, normal or
 * big text: the level is saved to preferences, the paint size is changed and the tooltip is
 * re-wrapped and redrawn. Position 4 commits or removes the tooltip, depending on the option this
 * listener was built with. Position 5 removes it. After either of the last two, the owner returns
 * to crop mode.
 */
package com.valdarex.view.note.memo.submemo.support;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds2;

class TooltipSelectionListener implements MaterialDialog.ListCallback {

	final AmznPictureCanvasScrollView owner;
	final int option;

	TooltipSelectionListener(final AmznPictureCanvasScrollView owner, final int option) {
		this.owner = owner;
		this.option = option;
	}
	
	@Override
	public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
		switch (which) {
			case 0:
				owner.showTextInput();
				break;

			case 1:
			case 2:
			case 3:
				if (which == 1) {
					owner.textSizeLevel = 1;
				} else if (which == 2) {
					owner.textSizeLevel = 2;
				} else {
					owner.textSizeLevel = 3;
				}
				// Save setting
				Preferences.putInt("57368692476-5", owner.textSizeLevel);
				// Set new text size
				int textSize;
				if (owner.textSizeLevel == 2) {
					textSize = ResourceIds2.apenTooltipTxtSizeNormal;
				} else if (owner.textSizeLevel == 1) {
					textSize = ResourceIds2.apenTooltipTxtSizeSmall;
				} else {
					textSize = ResourceIds2.apenTooltipTxtSizeBig;
				}
				owner.textPaint.setTextSize(ResourceHelper.getDimension(textSize));
				// layoutText reads the line height from its paint, so it runs after the size
				// change.
				owner.tooltipItem.layoutText();
				// Refresh
				owner.invalidate();

				break;

			case 4:
				// option is fixed at construction. It decides whether this position keeps the edit
				// or discards the tooltip.
				if (option == ResourceIds.APenAddTooltipOption2) {
					owner.commitTooltipEdit();
				} else {
					owner.removeTooltip(true);
				}
				owner.setCropMode(true);
				break;

			case 5:
				owner.removeTooltip(true);
				owner.setCropMode(true);
				break;
		}
		
	}

}
