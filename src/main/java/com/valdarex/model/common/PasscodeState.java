/*
 * A one-way static flag: every setter turns it on and nothing here turns it off. volatile makes a
 * set on one thread visible to reads on others.
 */
package com.valdarex.model.common;

/**
 * Whether the passcode has been proved in this run of the app: set when the user enters the right
 * passcode or sets a new one, so that settings and backups do not ask for it a second time. It
 * lasts until the process ends.
 */
public final class PasscodeState {

	private static volatile boolean authorized;

	private PasscodeState() {
	}

	public static void setAuthorized() {
		authorized = true;
	}

	/** After a correct passcode: the pending check is over and the user counts as authorized. */
	public static void reset() {
		setAuthorized();
	}

	public static boolean isAuthorized() {
		return authorized;
	}

	public static boolean isUnlocked() {
		return isAuthorized();
	}
}
