/*
 * Holds app-wide state in one Application object that getInstance() returns: a pending count, a
 * one-shot refresh flag, the signed-in User and an AsyncQueryHandler. onCreate turns on
 * Crashlytics collection, publishes the instance, and builds the notification helper only on
 * Android 8.0 and newer.
 */
package tr.com.ixtenia.mobilonay;

import android.content.AsyncQueryHandler;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import tr.com.ixtenia.mobilonay.components.NotificationHelper;
import tr.com.ixtenia.mobilonay.model.User;

public class MobilOnayApplication extends MultiDexApplication {

	/**
	 * Set in onCreate, so getInstance() returns null until the application has been created.
	 */
	private static MobilOnayApplication instance;
	public Integer pendingCount = 0;
	private boolean flagSet = false;
	/**
	 * Stays null below API 26 (Oreo), so getHelper() returns null on those versions.
	 */
	private NotificationHelper helper;
	private User user;

	public static MobilOnayApplication getInstance(){
		return instance;
	}

	public Integer getPendingCount() {
		return pendingCount;
	}

	public NotificationHelper getHelper(){
		return helper;
	}

	/**
	 * Not getUser(): Context has a hidden getUser() that returns a UserHandle, and the full
	 * framework the app is compiled against here exposes it.
	 */
	public User getCurrentUser(){
		return user;
	}

	public boolean isFlagSet(){
		return flagSet;
	}

	public void setPendingCount(Integer count){
		this.pendingCount = count;
	}

	public void setFlagSet(boolean flag){
		this.flagSet = flag;
	}

	public void setUser(User user){
		this.user=user;
	}

	public AsyncQueryHandler queryHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
		instance = this;
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		// A builder with no detections set yields an empty VM policy, which replaces whatever VM
		// policy was active.
		StrictMode.setVmPolicy(builder.build());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			helper = new NotificationHelper(this);
		}

		queryHandler = new AsyncQueryHandler(
				getApplicationContext().getContentResolver()) {
			//Nothing to do
			@Override
			protected void onInsertComplete(int token, Object cookie,
											Uri uri) {
			}
		};
	}
}
