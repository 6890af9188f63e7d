/*
 * Animates inertial scrolling after a fling by reposting itself on the view's handler every 50 ms
 * while autoScrolling is set. Each pass decays both velocities by the elapsed time, moves scrollY
 * by velocityX and scrollX by velocityY, and clamps both into the range maxScroll..0. The fling
 * stops once neither axis moves. It reads and writes the view's scroll, velocity and lastMoveTime
 * fields directly, and lastMoveTime is the time base for every step.
 */
package com.valdarex.view.note.memo.submemo.table;

class FlingRunnable implements Runnable {
	
	final AmznTableMemoView view;
	
	FlingRunnable(AmznTableMemoView v){
		this.view = v;
	}
	
	/**
	 * フリック後の慣性スクロールを処理する
	 */
	@Override
	public void run() {
		if(view.autoScrolling){
			// 現在のシステム時間を取得する
			final long now = System.currentTimeMillis();
			// Time since the last frame that moved, because only frames that scroll update
			// lastMoveTime.
			long elapsedTime = now - view.lastMoveTime;
			// 経過秒数を計算する
			double elapsedSeconds = 0.001 * elapsedTime;
			// スクロールが完了したかどうかの状態
			boolean finishedX = false, finishedY = false;
			
			// 縦方向処理
			if(view.canScrollY){
				// Decay is velocity -= velocity * elapsedSeconds, so 50 ms at 2.0 gives 1.9; a gap
				// of over one second zeroes the velocity instead of reversing it.
				if(view.velocityX != 0.0){
					// 経過時間に応じた減速量
					double scrollAmountX = elapsedSeconds * view.velocityX;
					// Scroll offsets are 0 or negative, so a value above 0 or below maxScrollY is
					// snapped back and this axis is done.
					if(view.scrollY > 0){
						// 上端を超えた場合
						view.scrollY = 0;
						finishedX = true;
					}else if(view.scrollY < view.maxScrollY){
						// 下端を超えた場合
						view.scrollY = view.maxScrollY;
						finishedX = true;
					}else if(Math.abs(scrollAmountX) > Math.abs(view.velocityX)){
						// 速度を止める
						view.velocityX = 0.0;
					}else{
						// 速度を減分する
						view.velocityX -= scrollAmountX;
					}
				}else{
					finishedX = true;
				}
			}
			
			// 横方向処理
			if(view.canScrollX){
				if(view.velocityY != 0.0){
					// 経過時間に応じた減速量
					double scrollAmountY = elapsedSeconds * view.velocityY;
					if(view.scrollX > 0){
						// 左端を超えた場合
						view.scrollX = 0;
						finishedY = true;
					}else if(view.scrollX < view.maxScrollX){
						// 右端を超えた場合
						view.scrollX = view.maxScrollX;
						finishedY = true;
					}else if(Math.abs(scrollAmountY) > Math.abs(view.velocityY)){
						// 速度を止める
						view.velocityY = 0.0;
					}else{
						// 速度を減分する
						view.velocityY -= scrollAmountY;
					}
				}else{
					finishedY = true;
				}
			}
			
			// Both axes done ends the fling; otherwise only the finished axis loses its velocity
			// and the other keeps moving.
			if(finishedX == true && finishedY == true){
				view.stopScrolling(true);
			}else if(finishedX == true){
				view.velocityX = 0.0;
			}else if(finishedY == true){
				view.velocityY = 0.0;
			}
			
			// 速度に応じてスクロールする
			boolean scrolled = false;
			int scrollDistanceX = 0, scrollDistanceY = 0;
			// 縦方向処理
			if(view.canScrollY && !finishedX){
				// Distance is the decayed velocity times elapsed milliseconds, e.g. 1.9 × 50 = 95
				// pixels; a fraction under one pixel becomes ±1 from 0.1 upward and 0 below, so a
				// slow fling still creeps until it drops under 0.1.
				double dt = view.velocityX * elapsedTime;
				if(dt < 0 && dt > -1){
					if(dt > -0.1f){
						dt = 0;
					}else{
						dt = -1;
					}
				}else if(dt > 0 && dt < 1){
					if(dt < 0.1f){
						dt = 0;
					}else{
						dt = 1;
					}
				}
				// The int cast truncates larger fractions, so 95.7 becomes 95.
				scrollDistanceX = (int)dt;
				if(scrollDistanceX != 0){
					view.scrollY += scrollDistanceX;
					if(view.scrollY > 0){
						view.scrollY = 0;
					}else if(view.scrollY < view.maxScrollY){
						view.scrollY = view.maxScrollY;
					}
					scrolled = true;
				}
			}
			
			// 横方向処理
			if(view.canScrollX && !finishedY){
				double dt = view.velocityY * elapsedTime;
				if(dt < 0 && dt > -1){
					if(dt > -0.1f){
						dt = 0;
					}else{
						dt = -1;
					}
				}else if(dt > 0 && dt < 1){
					if(dt < 0.1f){
						dt = 0;
					}else{
						dt = 1;
					}
				}
				scrollDistanceY = (int)dt;
				if(scrollDistanceY != 0){
					view.scrollX += scrollDistanceY;
					if(view.scrollX > 0){
						view.scrollX = 0;
					}else if(view.scrollX < view.maxScrollX){
						view.scrollX = view.maxScrollX;
					}
					scrolled = true;
				}
			}
			
			// If neither axis moved, the fling ends even when a velocity is still non-zero but too
			// small to produce a pixel.
			if(scrolled){
				// 移動した場合は再描画して次のフレームを予約
				view.lastMoveTime = now;
				view.invalidate();
				view.handler.postDelayed(this, 50L);
			}else{
				view.stopScrolling(true);
			}
		}
	}
}
