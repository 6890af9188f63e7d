/*
 * Makes the same-named base class final here, adding no behaviour.
 */
package com.valdarex.amznpro.service.receiver;

public final class AmznBootReceiver extends com.valdarex.service.receiver.AmznBootReceiver {
}
