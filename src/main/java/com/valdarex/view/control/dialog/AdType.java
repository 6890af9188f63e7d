/*
 * Picks which RateHelper app-opening call a tap on DialogHelper's default ad image makes.
 */
package com.valdarex.view.control.dialog;

enum AdType {
	NCM, 
	NCT,
	NBC
}
