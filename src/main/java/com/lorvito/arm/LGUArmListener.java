/*
 * Declares an empty interface with no methods in the arm package.
 */
package com.lorvito.arm;

public interface LGUArmListener {
}
