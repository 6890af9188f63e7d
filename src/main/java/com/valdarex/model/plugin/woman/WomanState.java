/*
 * One mutable static int, 0 until some code assigns it; nothing here computes or refreshes it.
 */
package com.valdarex.model.plugin.woman;

/**
 * Shared state of the woman's calendar: today's packed date (yyyymmdd) that the info view's
 * woman_item queries compare against.
 */
public final class WomanState {

	public static int today;

	private WomanState() {
	}
}
