/*
 * Makes the same-named base class final here, adding no behaviour.
 */
package com.valdarex.amznpro.extern.webserver;

public final class WebHttpService extends com.valdarex.extern.webserver.WebHttpService {
}
