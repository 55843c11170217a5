/*
 * Exercises the messaging service's handling of incoming messages and new tokens, the registration
 * service, and the launcher badge, using Robolectric shadows of the notification, package,
 * activity and content-resolver managers. Messages carry "badge" and "message" data and are
 * delivered by calling onMessageReceived on a freshly created service. Results are read back from
 * posted notifications, badge broadcasts, content-provider inserts, preferences, and the app's
 * pending count and flag. Most tests log in first, because a message that arrives with no stored
 * user posts nothing.
 */
package tr.com.ixtenia.mobilonay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tr.com.ixtenia.mobilonay.activities.ConfirmationsActivity;
import tr.com.ixtenia.mobilonay.activities.LoginActivity;
import tr.com.ixtenia.mobilonay.activities.RequestActivity;
import tr.com.ixtenia.mobilonay.intentservices.MyFirebaseMessagingService;
import tr.com.ixtenia.mobilonay.intentservices.RegistrationIntentService;
import tr.com.ixtenia.mobilonay.intentservices.RequestService;
import tr.com.ixtenia.mobilonay.util.Preferences;

/**
 * Push messages, the push token's registration and the launcher badge; Robolectric plays the
 * device and Firebase's delivery.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {

    /**
     * Action used both to register the fake launcher receiver and to pick badge broadcasts out of
     * everything the app sent.
     */
    private static final String BADGE_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    private static RemoteMessage message(String badge, String text) {
        // Both data values are strings; the first test expects a badge of "3" to become a pending
        // count of 3.
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("badge", badge).addData("message", text).build();
    }

    private static MyFirebaseMessagingService messagingService() {
        // Each call creates a new service instance, so anything that carries over from one message
        // to the next, such as the pending count, has to live in the app rather than in the
        // service.
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent lastBadgeBroadcast() {
        // The loop keeps the last matching intent, so later badge updates win over earlier ones,
        // and the result is null when no badge broadcast was sent.
        Intent last = null;
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (BADGE_ACTION.equals(intent.getAction())) last = intent;
        }
        return last;
    }

    @Test
    public void aPushMessageSetsTheBadgeAndShowsTheNotification() throws Exception {
        ActivityController<ConfirmationsActivity> list = logIn("ayse.demir", "Onay.2024");
        // a launcher that takes badge counts, which ShortcutBadger finds
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.BadgeReceiver";
        // Registering a ResolveInfo for the badge intent makes the package manager report a
        // receiver for it, and that receiver is what gets the badge broadcast.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(BADGE_ACTION), launcher);

        messagingService().onMessageReceived(message("3", "Onayınızı bekleyen yeni bir talep var"));

        // The badge value 3 is stored as the app's pending count and sent as badge_count; the -1
        // default tells a missing extra apart from a real count.
        assertEquals(3, (int) app().getPendingCount());
        assertEquals(3, lastBadgeBroadcast().getIntExtra("badge_count", -1));
        Notification notification = notifications().get(0);
        assertEquals("tr.com.ixtenia.mobilonay", notification.getChannelId());
        assertEquals("Onayınızı bekleyen yeni bir talep var", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's number shows the same count as the badge.
        assertEquals(3, notification.number);
        // the list is in front, so the notification opens it
        assertEquals(ConfirmationsActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // in the background, with its task kept, the app opens from its start; a message without
        // a badge shows the pending count
        ActivityManager manager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app(), LoginActivity.class);
        // A task whose base activity is the login screen, together with a process of cached
        // importance, makes the app look like it is in the background with its task still kept.
        shadowOf(manager).setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        // This message has no badge key, yet the number stays 3, the pending count stored from the
        // previous message.
        messagingService().onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("message", "Hatırlatma").build());
        notification = notifications().get(0);
        assertEquals("Hatırlatma", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(3, notification.number);
        // With the app in the background, the content intent targets LoginActivity instead of the
        // list.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // the flag makes the list fetch again when it shows next
        assertTrue(app().isFlagSet());
        // Pausing and resuming the list while the flag is set must start RequestService, which
        // fetches the waiting requests again.
        list.pause().resume();
        assertEquals(RequestService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withoutAStoredUserAPushMessageShowsNothing() {
        messagingService().onMessageReceived(message("1", "Yeni talep"));
        // There is no logIn in this test, so no stored user exists and no notification is posted.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aNewTokenIsStored() {
        messagingService().onNewToken("new-token");
        // The token from onNewToken is stored unchanged in Preferences.
        assertEquals("new-token", Preferences.getToken());
    }

    @Test
    public void registrationSendsTheStoredTokenKeepsTheEndpointAndTellsTheApp() throws Exception {
        logIn("ayse.demir", "Onay.2024");
        // Play services are missing under Robolectric: the app warns instead of registering
        assertEquals(app().getString(R.string.google_account_warning), ShadowToast.getTextOfLatestToast());
        // An empty ARN after login shows that no endpoint was registered once the Play services
        // check failed.
        assertEquals("", Preferences.getArn());

        List<Intent> completed = new ArrayList<>();
        // The receiver listens on LocalBroadcastManager for registrationComplete, so only the
        // app's local broadcast is counted; exactly one must arrive.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.add(intent);
            }
        }, new IntentFilter("registrationComplete"));

        // the token's Base64 text holds "+" and "="
        String arn = registerPushEndpoint("push-token~~?>");
        // registerPushEndpoint returns the endpoint id. The stub server must now hold that
        // endpoint, and the token-sent flag must be set.
        assertTrue(server.hasEndpoint(arn));
        assertTrue(Preferences.isTokenSent());
        assertEquals(1, completed.size());
    }

    @Test
    public void withoutAStoredTokenRegistrationEndsUnsent() throws Exception {
        logIn("ayse.demir", "Onay.2024");
        // Setting the flag to true first proves that the service clears it when no token is
        // stored, rather than leaving an old value.
        Preferences.setTokenSent(true);

        // The service is started directly, with no token ever stored; the ARN must stay empty
        // afterwards.
        app().startService(new Intent(app(), RegistrationIntentService.class));
        runStartedServices();

        assertFalse(Preferences.isTokenSent());
        assertEquals("", Preferences.getArn());
    }

    @Test
    public void onASamsungTheBadgeFollowsFetchesAndApprovals() throws Exception {
        // The manufacturer is set before logIn so the badge code sees it when the first fetch
        // updates the count.
        ShadowBuild.setManufacturer("samsung");
        ConfirmationsActivity list = logIn("ayse.demir", "Onay.2024").get();
        Intent badge = lastBadgeBroadcast();
        // The login fetch finds 6 waiting requests. The broadcast also names the app's package and
        // LoginActivity as the launcher class.
        assertEquals(6, badge.getIntExtra("badge_count", -1));
        assertEquals("tr.com.ixtenia.mobilonay", badge.getStringExtra("badge_count_package_name"));
        assertEquals(LoginActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));

        clickText(list.findViewById(R.id.list_customers), "İzin Talebi");
        clickText(list.findViewById(R.id.list_customers), "Burak Yıldız");
        RequestActivity request = startedActivity(list, RequestActivity.class).get();
        clickText(request.findViewById(R.id.request_coord_layout), "Onay");
        runStartedServices();
        // Approving one request lowers the count from 6 to 5.
        assertEquals(5, lastBadgeBroadcast().getIntExtra("badge_count", -1));
    }

    @Test
    public void onASonyTheBadgeRecordGoesToTheLaunchersProvider() throws Exception {
        ShadowBuild.setManufacturer("Sony");
        logIn("ayse.demir", "Onay.2024");

        ShadowContentResolver resolver = shadowOf(app().getContentResolver());
        // The insert does not happen at once, so the test idles until one is recorded instead of
        // reading the list straight away.
        idleUntil(() -> !resolver.getInsertStatements().isEmpty());
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        // For this manufacturer the count goes into a content-provider insert instead of a
        // broadcast, using the columns badge_count, package_name and activity_name.
        assertEquals("content://com.sonymobile.home.resourceprovider/badge", insert.getUri().toString());
        assertEquals(6, (int) insert.getContentValues().getAsInteger("badge_count"));
        assertEquals("tr.com.ixtenia.mobilonay", insert.getContentValues().getAsString("package_name"));
        assertEquals(LoginActivity.class.getName(), insert.getContentValues().getAsString("activity_name"));
    }
}
