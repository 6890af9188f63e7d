/*
 * getInstance caches one repository in a static field. It rebuilds the repository whenever
 * WomanUser.getInstance returns a different object, and clears it when that call gives null.
 */
package com.valdarex.model.plugin.woman;

import android.content.Context;

import com.valdarex.model.woman.WomanUser;

/**
 * The woman's calendar data of the user: there is one only once the user info (woman_user row)
 * is saved; before that getInstance returns null and the info view shows every line unset.
 */
public final class WomanRepository {

	/**
	 * @return the repository over the saved user info, or null while no user info is saved
	 */
	public static WomanRepository getInstance(Context context) {
		WomanUser user = WomanUser.getInstance(context);
		if (user == null) {
			instance = null;
		} else if (instance == null || instance.user != user) {
			instance = new WomanRepository(user);
		}
		return instance;
	}

	protected static WomanRepository instance;

	public final WomanUser user;

	protected WomanRepository(WomanUser user) {
		this.user = user;
	}
}
