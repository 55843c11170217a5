/*
 * Posts high-importance notifications on one channel whose id is the package name. Each instance
 * registers that channel when constructed and fetches the NotificationManager lazily, caching it.
 * buildNotification returns a builder whose tap target depends on whether the app's process is in
 * the foreground at build time. showNotification posts the built result under an id chosen by the
 * caller.
 */
package tr.com.ixtenia.mobilonay.components;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.util.List;

import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.activities.ConfirmationsActivity;

public class NotificationHelper extends ContextWrapper {

    //region Constructor
    public NotificationHelper(Context base) {
        super(base);

        // Registering a channel id that already exists does not reset settings the user changed,
        // so this runs on every construction.
        createNotificationChannel();
    }
    //endregion

    //region Attributes
    private NotificationManager notificationManager;
    //endregion

    //region Private Methods
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }

    private PendingIntent createContentIntent() {
        Intent contentIntent;
        // In the foreground a tap opens ConfirmationsActivity directly; otherwise it opens the
        // launch activity of the package whose name is given here as text.
        if (isAppInForeground(getApplicationContext())) {
            contentIntent = new Intent(getApplicationContext(), ConfirmationsActivity.class);
        } else {
            contentIntent = getPackageManager().getLaunchIntentForPackage("tr.com.ixtenia.mobilonay");
        }
        contentIntent.setAction(Intent.ACTION_MAIN);
        contentIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 and FLAG_UPDATE_CURRENT make notifications with the same target share one
        // PendingIntent, whose extras the latest build replaces.
        return PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    //endregion

    //region Public Static Methods
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        // A task of the app can remain in the background, so the app's process must be the one
        // in front. The list is null when no process runs.
        List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
        if (processInfo == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processInfo) {
            // Only a process named exactly like the package, ignoring case, counts, so a process
            // whose name has a ":name" suffix never makes this true.
            if (context.getPackageName().equalsIgnoreCase(process.processName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    //endregion

    //region Public Methods
    public void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel("tr.com.ixtenia.mobilonay",
                "Mos", NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setShowBadge(true);

        getNotificationManager().createNotificationChannel(channel);
    }


    public Notification.Builder buildNotification(String message, int badgeNumber) {
        // The channel id must equal the one registered in createNotificationChannel. From API 26
        // the channel's importance governs, and setPriority only affects older releases.
        return new Notification.Builder(getApplicationContext(), "tr.com.ixtenia.mobilonay")
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_check_white_24dp)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_notification))
                .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                .setNumber(badgeNumber)
                .setContentTitle("Mobil Onay")
                .setContentText(message)
                .setContentIntent(createContentIntent())
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true);
    }

    public void showNotification(int id, Notification.Builder notification) {
        // Posting again with the same id replaces the notification on screen instead of adding a
        // second one.
        getNotificationManager().notify(id, notification.build());
    }
    //endregion
}
