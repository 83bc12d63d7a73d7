package gujarati.calendar.panchang.classes;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import gujarati.calendar.panchang.R;
import gujarati.calendar.panchang.activity.MainActivity;

/**
 * Started by Reminder_recv: posts a notification with the reminder's title and date, which opens
 * MainActivity when tapped, then releases the receiver's wake lock.
 */
public class Rem_service extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Expects the extras "title" and "date" from the starting intent. With no extras,
        // getExtras returns null.
        Bundle bundle = intent.getExtras();

        // Request code 0 and no flags: every notification shares one PendingIntent, which just
        // opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.book)
                .setContentTitle(bundle.getString("title"))
                .setContentText(bundle.getString("date"))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Each reminder gets its own id, so reminders of the same day do not replace each other.
        manager.notify((int) System.currentTimeMillis(), builder.build());

        // Released only after the notification is posted, so the device stays awake until then.
        Reminder_recv.completeWakefulIntent(intent);
        // Stops only if no newer start has arrived since this startId.
        stopSelf(startId);
        // Not restarted after the process is killed, so onStartCommand never gets a null intent
        // from a restart.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
