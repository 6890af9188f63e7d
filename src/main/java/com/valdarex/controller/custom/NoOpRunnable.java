package com.valdarex.controller.custom;

/**
 * No Operation
 */
final class NoOpRunnable
	implements Runnable
{
	/**
	 * 何もしない。
	 */
	@Override
	public void run()
	{
		/* 何もしない */
	}
}
