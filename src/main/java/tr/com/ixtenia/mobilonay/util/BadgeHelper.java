/*
 * Sets the launcher-icon badge count on Samsung and Sony devices and does nothing on other makers.
 * Samsung gets a broadcast, while Sony gets an insert into its launcher's badge provider, run
 * through the application's queryHandler. Both name the launcher activity that
 * getLauncherActivityName finds.
 */
package tr.com.ixtenia.mobilonay.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import java.util.List;

import tr.com.ixtenia.mobilonay.MobilOnayApplication;

public class BadgeHelper {

    /**
     * Content Uri of the Sony launcher's badge provider.
     */
    private static final Uri SONY_BADGE_URI = Uri.parse("content://com.sonymobile.home.resourceprovider/badge");

    //region Private Static Methods
    private static String getLauncherActivityName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Lists every MAIN/LAUNCHER activity on the device and keeps the first one from this
        // package, or null if there is none.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);

        String className = null;

        for (ResolveInfo info : resolveInfoList) {
            if (info.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                className = info.activityInfo.name;
                break;
            }
        }

        return className;
    }
    //endregion

    //region Private Methods
    private static void insertBadgeRecord(int badgeCount, String packageName, String className) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("badge_count", badgeCount);
        contentValues.put("package_name", packageName);
        contentValues.put("activity_name", className);

        // Passes the values to the application's shared queryHandler with token 0 and no cookie;
        // activity_name is null when getLauncherActivityName finds nothing.
        MobilOnayApplication.getInstance()
                .queryHandler
                .startInsert(
                        0,
                        null,
                        SONY_BADGE_URI,
                        contentValues
                );
    }

    private static void sendBadgeBroadcast(Context context, int badgeCount) {
        String className = getLauncherActivityName(context);
        // Without a launcher activity there is no class to badge, so nothing is sent.
        if (className == null) return;

        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeIntent.putExtra("badge_count", badgeCount);
        badgeIntent.putExtra("badge_count_package_name", context.getPackageName());
        badgeIntent.putExtra("badge_count_class_name", className);
        context.sendBroadcast(badgeIntent);
    }
    //endregion

    //region Public Static Methods
    public static void updateBadge(Context context, int badgeCount) {
        // Build.MANUFACTURER is compared ignoring case, so "SAMSUNG" and "samsung" both take the
        // broadcast path; a count of 0 is passed on unchanged.
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equalsIgnoreCase("samsung")) {
            sendBadgeBroadcast(context, badgeCount);
        } else if (manufacturer.equalsIgnoreCase("Sony")) {
            insertBadgeRecord(badgeCount,
                    context.getPackageName(),
                    getLauncherActivityName(context));
        }
    }
    //endregion


}
