/*
 * After boot, starts LockScreenService and hands each stored alarm whose switcher is non-zero to
 * AlarmUtils.setAlarm; any other broadcast action is ignored.
 */
package com.solralix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solralix.x585.db.AppDB;
import com.solralix.x585.entity.AlarmEntity;
import com.solralix.x585.utils.AlarmUtils;

import java.util.List;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
            startLockScreenService(context);
            resetAlarm(context);
        }
    }

    private void startLockScreenService(Context context) {
        context.startService(new Intent(context, LockScreenService.class));
    }

    private void resetAlarm(Context context) {
        List<AlarmEntity> alarms= AppDB.getInstance().getAlarms();
        for(AlarmEntity entity:alarms){
            // Alarms with switcher 0 are skipped; every other value, not just 1, counts as on.
            if(entity.getSwitcher()!=0){
                AlarmUtils.setAlarm(context,entity);
            }
        }
    }
}
