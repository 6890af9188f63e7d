/*
 * Makes the same-named base class final here, adding no behaviour.
 */
package com.valdarex.amznpro.service.receiver.alarm;

public final class AmznMissionStmtAlarmReceiver extends com.valdarex.service.receiver.alarm.AmznMissionStmtAlarmReceiver {
}
