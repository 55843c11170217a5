/*
 * Receives push messages, keeps the push token and the badge count, and shows notifications.
 * onNewToken stores each new token in Preferences, where getToken reads it. onMessageReceived acts
 * only on messages with a data payload. It sets the application's flag and, when the stored user
 * has a non-empty email, calls showNotification; any exception on that path is logged and
 * swallowed. showNotification updates the pending count and launcher badge from the "badge" field.
 * On Android O and later it hands the text to the application's notification helper; on older
 * versions it builds the notification itself.
 */
package tr.com.ixtenia.mobilonay.intentservices;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import tr.com.ixtenia.mobilonay.MobilOnayApplication;
import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.activities.ConfirmationsActivity;
import tr.com.ixtenia.mobilonay.model.User;
import tr.com.ixtenia.mobilonay.util.Logger;
import tr.com.ixtenia.mobilonay.util.Preferences;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
	private static final String TAG = "MyFirebaseMessagingS";

	/**
	 * Returns the token stored by onNewToken.
	 */
	public static String getToken()
	{
		return Preferences.getToken();
	}

	/**
	 * True when this package's process is the one in front; a task of it can remain in the
	 * background.
	 */
	public static boolean isAppInForeground (Context context)
	{
		// Matches by process name, so only the package's process named after the package counts,
		// and only at IMPORTANCE_FOREGROUND.
		List <ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService (Context.ACTIVITY_SERVICE)).getRunningAppProcesses ();
		if (processes == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo processInfo : processes)
		{
			if (context.getPackageName().equalsIgnoreCase(processInfo.processName)
					&& processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				return true;
		}
		return false;
	}

	private void showNotification(RemoteMessage remoteMessage)
	{
		// A badge is applied only when present and non-negative. A non-numeric value makes
		// Integer.valueOf throw NumberFormatException, which onMessageReceived catches, so no
		// notification is shown.
		if(remoteMessage.getData().get("badge")!=null &&
                Integer.valueOf(remoteMessage.getData().get("badge"))>=0)
		{
			MobilOnayApplication.getInstance().setPendingCount(Integer.valueOf(remoteMessage.getData().get("badge")));
			ShortcutBadger.applyCount(MobilOnayApplication.getInstance().getApplicationContext(),Integer.valueOf(remoteMessage.getData().get("badge")));
		}
		String message = remoteMessage.getData().get("message");
		String image = remoteMessage.getData().get("image");
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O)
			// Without a badge in the message the app's pending count is shown.
			showOreoNotification(message,remoteMessage.getData().get("badge")==null ?
					MobilOnayApplication.getInstance().getPendingCount() : Integer.valueOf(remoteMessage.getData().get("badge")));
		else
		{
			Intent intent;
			// In the foreground the notification opens ConfirmationsActivity directly; otherwise
			// it uses the package's launch intent.
			if(isAppInForeground(getApplicationContext()))
			{
				intent = new Intent(getApplicationContext(), ConfirmationsActivity.class);
			}
			else
			{
				intent = getPackageManager().getLaunchIntentForPackage("tr.com.ixtenia.mobilonay");
			}
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.putExtra("image", image);
			intent.putExtra("message", message);
			// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
			// PendingIntent, whose extras are replaced by the latest image and message.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.ic_check_white_24dp)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.launcher_icon))
					.setContentTitle("Mobil Onay")
					.setContentText(message)
					.setAutoCancel(true)
					.setSound(defaultSoundUri)
					.setContentIntent(pendingIntent);
			NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			// Id 0 makes each new notification replace the previous one instead of adding another.
			notificationManager.notify(0 , notificationBuilder.build());
		}
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		Log.d(TAG, "From: " + remoteMessage.getFrom());
		if (remoteMessage.getData().size() > 0)
		{
			Log.d(TAG, "Message data payload: " + remoteMessage.getData());
			MobilOnayApplication.getInstance().setFlagSet(true);
			try
			{
				// Only a user with a non-empty email gets a notification; if Get returns null, the
				// NullPointerException lands in the catch below and nothing is shown.
				if(!User.Get().geteMail().equals(""))
					showNotification(remoteMessage);
			}
			catch (Exception e)
			{
				Logger.logError(e.getMessage());
			}
		}
		// Notification payloads are only logged; nothing is displayed for them here.
		if (remoteMessage.getNotification() != null)
		{
			Log.d(TAG, "Message NotificationModel Body: " + remoteMessage.getNotification().getBody());
		}
	}

	@Override
	public void onNewToken(String token)
	{
		super.onNewToken(token);
		Preferences.setToken(token);
	}

    @TargetApi(Build.VERSION_CODES.O)
    public void showOreoNotification(String message,int badge)
    {
        // If the helper returns null, nothing is shown; id 1 is separate from the id 0 used on
        // older versions.
        Notification.Builder builder = MobilOnayApplication.getInstance().getHelper().buildNotification(message,badge);
        if(builder!=null)
            MobilOnayApplication.getInstance().getHelper().showNotification(1,builder);
    }
}
