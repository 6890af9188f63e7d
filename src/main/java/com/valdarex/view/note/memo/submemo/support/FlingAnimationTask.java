/*
 * Animates a fling on the owning scroll view one frame at a time. Each run takes the milliseconds
 * since owner.upTime and decays each velocity by its own value times the elapsed seconds. It
 * clamps the matching scroll offset to the range maxScroll..0 and then moves that offset by
 * velocity times elapsed milliseconds. While there is movement, it resets upTime, redraws and
 * reposts itself after 50 ms. Otherwise it calls stopFling(true). velocityX drives scrollY and
 * velocityY drives scrollX.
 */
package com.valdarex.view.note.memo.submemo.support;

class FlingAnimationTask implements Runnable {
	
	final AmznPictureCanvasScrollView owner;

	FlingAnimationTask(final AmznPictureCanvasScrollView owner) {
		this.owner = owner;
	}

	@Override
    public void run() {
    	// Once owner.flinging is false, a run still queued does nothing.
    	if(owner.flinging) {
			boolean xFinished = false;
			boolean yFinished = false;
    		
    		long curTime = System.currentTimeMillis();
    		// Elapsed time since the last frame, because upTime is reset after each frame that
    		// moves.
    		long milisecond = curTime - owner.upTime;
    		double second = (milisecond)*0.001;
 
    		// Do scroll Y
    		if(owner.canScrollY) {
    			// A zero velocity counts as finished on this axis.
    			if(owner.velocityX == 0.0) {
    				yFinished = true;
    			} else {
    				// Decay amount for this frame. For example, velocityX 2.0 over 50 ms gives
    				// 0.05 s × 2.0 = 0.1, so the velocity becomes 1.9.
    				second = second * owner.velocityX;
        			// Offsets outside maxScrollY..0 are snapped to the nearest end, and the axis
        			// finishes without decaying the velocity.
        			if(owner.scrollY > 0) {
            			owner.scrollY = 0;
            			yFinished = true;
            		} else if(owner.scrollY < owner.maxScrollY) {
            			owner.scrollY = owner.maxScrollY;
            			yFinished = true;
            		} else if(Math.abs(second) > Math.abs(owner.velocityX)) {
            			owner.velocityX = 0.0;
            		} else {
            			owner.velocityX = owner.velocityX - second;
            		}
    			}
    		}
    		
    		// Do scroll X
    		if(owner.canScrollX) {
    			if(owner.velocityY == 0.0) {
    				xFinished = true;
    			} else {
    				// Recomputes second from the elapsed time, since the Y branch may have scaled it.
    				second = (milisecond)*0.001*owner.velocityY;
        			if(owner.scrollX > 0) {
            			owner.scrollX = 0;
            			xFinished = true;
            		} else if(owner.scrollX < owner.maxScrollX) {
            			owner.scrollX = owner.maxScrollX;
            			xFinished = true;
            		} else if(Math.abs(second) > Math.abs(owner.velocityY)) {
            			owner.velocityY = 0.0;
            		} else {
            			owner.velocityY = owner.velocityY - second;
            		}
    			}
    		}
    		
    		// With only one axis finished, its velocity is zeroed and the other axis keeps going.
    		if(yFinished == true && xFinished == true) {
    			owner.stopFling(true);
    		} else if(yFinished == true) {
    			owner.velocityX = 0;
    		} else if(xFinished == true) {
    			owner.velocityY = 0;
    		}
    		
    		boolean doInvalidate = false;
    		int step;
    		
    		if(owner.canScrollY && yFinished == false) {
    			// Pixels to move this frame, from the decayed velocity times the elapsed ms. For
    			// example, 1.9 × 50 gives a step of 95.
    			second = (double)(owner.velocityX)*milisecond;
    			// Moves below one pixel are rounded to ±1 when their size is at least 0.1 and
    			// dropped below that. For example, -0.5 gives -1 and 0.05 gives 0.
    			if(second < 0.0 && second > -1.0) {
        			if(second > -0.1f) {
        				step = 0;
        			} else {
        				step = -1;
        			}
        		} else if(second > 0.0 && second < 1.0) {
        			if(second < 0.1f) {
        				step = 0;
        			} else {
        				step = 1;
        			}
        		} else {
        			// Larger values, and exactly 0, are truncated toward zero, so 95.7 becomes 95.
        			step = (int)second;
        		}
 
    			if(step != 0) {
    				doInvalidate = true;
    				owner.scrollY = owner.scrollY + step;
    			}
    		}
    		
    		if(owner.canScrollX && xFinished == false) {
    			// Same stepping rule as the Y axis, applied to velocityY and scrollX.
    			second = (double)(owner.velocityY)*milisecond;
        		if(second < 0.0 && second > -1.0) {
        			if(second > -0.1f) {
        				step = 0;
        			} else {
        				step = -1;
        			}
        		} else if(second > 0.0 && second < 1.0) {
        			if(second < 0.1f) {
        				step = 0;
        			} else {
        				step = 1;
        			}
        		} else {
        			step = (int)second;
        		}
 
    			if(step != 0) {
    				doInvalidate = true;
    				owner.scrollX = owner.scrollX + step;
    			}
    		}
    			
			// A frame with no pixel step on either axis ends the fling.
			if(doInvalidate == true) {
				// Resetting upTime makes the next frame measure only its own interval.
				owner.upTime = curTime;
				owner.invalidate();
        		owner.handler.postDelayed(this, 50L);
			} else {
				owner.stopFling(true);
			}
    	}
    }
}
