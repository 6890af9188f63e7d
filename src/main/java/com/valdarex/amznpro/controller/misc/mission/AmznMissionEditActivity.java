/*
 * Makes the same-named base class final here, adding no behaviour.
 */
package com.valdarex.amznpro.controller.misc.mission;

public final class AmznMissionEditActivity extends com.valdarex.controller.misc.mission.AmznMissionEditActivity {
}
