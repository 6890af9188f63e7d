/*
 * Makes the same-named base class final here, adding no behaviour.
 */
package com.valdarex.amznpro.controller.misc.mission;

public final class AmznMissionListActivity extends com.valdarex.controller.misc.mission.AmznMissionListActivity {
}
