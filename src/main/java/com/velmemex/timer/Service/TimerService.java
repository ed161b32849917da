/*
 * A started, unbound service whose behaviour depends only on the action of each start intent. The
 * start action puts it in the foreground with an ongoing notification whose tap opens the main
 * activity. The stop action removes that notification and stops the service, and any other action
 * does nothing. START_NOT_STICKY means the system does not recreate it after killing it.
 */
package com.velmemex.timer.Service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.velmemex.timer.Activities.MainActivity;
import com.velmemex.timer.R;

/**
 * Keeps the app in the foreground, with an ongoing notification, while timers run.
 */
public class TimerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Constants.ACTION.STARTFOREGROUND_ACTION.equals(intent.getAction())) {
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, MainActivity.class), 0);
            startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE,
                    new NotificationCompat.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setSmallIcon(R.drawable.alarm)
                            .setContentIntent(pendingIntent)
                            .setOngoing(true)
                            .build());
        } else if (Constants.ACTION.STOPFOREGROUND_ACTION.equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is only started.
        return null;
    }
}
