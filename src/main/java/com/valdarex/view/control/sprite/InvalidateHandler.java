package com.valdarex.view.control.sprite;

import android.os.Handler;
import android.os.Message;

/**
 * Each message from the repeat thread becomes one more onSelected call for the active sprite.
 */
final class InvalidateHandler extends Handler {
	@Override
	public void handleMessage(Message inMessage) {
		if( SelectableSprite.active != null ) {	// 마지막 Event로 들어오는 경우 뒤 Message들에서 null값일 수 있음. Catch 시점을 놓치기때문에 방어코드.
			SelectableSprite.active.getListener().onSelected(SelectableSprite.active);	// Auto Repeat로 Selected콜백
		}
	}
}
