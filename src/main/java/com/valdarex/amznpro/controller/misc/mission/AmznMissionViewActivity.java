/*
 * Makes the same-named base class final here, adding no behaviour.
 */
package com.valdarex.amznpro.controller.misc.mission;

public final class AmznMissionViewActivity extends com.valdarex.controller.misc.mission.AmznMissionViewActivity {
}
