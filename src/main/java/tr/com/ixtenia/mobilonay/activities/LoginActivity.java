/*
 * Sign-in screen. It checks for root and fills in the username and password saved in preferences.
 * When the device has a screen lock and both saved values are present, it ticks remember-me and
 * logs in at once. attemptLogin validates the fields, shows the shared progress dialog and calls
 * ServiceLauncher.login. onSuccess then updates the saved credentials, stores the User on the
 * application and opens ConfirmationsActivity, while onError shows the message. On first launch
 * the screen adds a home screen shortcut and hands over to ShowCaseActivity.
 */
package tr.com.ixtenia.mobilonay.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import tr.com.ixtenia.mobilonay.MobilOnayApplication;
import tr.com.ixtenia.mobilonay.ProgressDialogManager;
import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.components.AttachmentFiles;
import tr.com.ixtenia.mobilonay.components.PermissionHelper;
import tr.com.ixtenia.mobilonay.components.RootChecker;
import tr.com.ixtenia.mobilonay.dialogs.ErrorDialog;
import tr.com.ixtenia.mobilonay.intentservices.ServiceLauncher;
import tr.com.ixtenia.mobilonay.model.User;
import tr.com.ixtenia.mobilonay.util.Logger;
import tr.com.ixtenia.mobilonay.util.Preferences;

public class LoginActivity extends AppCompatActivity implements ServiceLauncher.ServiceCallback {

    final ProgressDialogManager progressDialog = ProgressDialogManager.getInstance();

    private Context context;

    private void createShortcut() {
        Intent shortcutIntent = new Intent(getApplicationContext(), LoginActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));

        addIntent.putExtra(
                Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(
                        getApplicationContext(),
                        R.mipmap.launcher_icon
                )
        );

        // The uninstall broadcast is sent before the install broadcast with the same extras, so a
        // launcher that handles both drops an existing shortcut of this name instead of adding a
        // second one.
        addIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);

        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);

    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean isDeviceSecure() {
        KeyguardManager keyguardManager =
                (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // isDeviceSecure exists only from API 23, hence the annotation and the version check in
        // isDeviceLockEnabled.
        return keyguardManager.isDeviceSecure();
    }

    private boolean isKeyguardSecure() {
        KeyguardManager keyguardManager =
                (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardSecure();
    }

    private boolean isLockPatternEnabled() {
        ContentResolver contentResolver = this.getContentResolver();
        boolean patternEnabled = false;

        try{
            // Reads the raw secure setting; only the value 1 counts as enabled.
            if (Settings.Secure.getInt(contentResolver, "lock_pattern_autolock") == 1) {
                patternEnabled = true;
            }
        }catch (Settings.SettingNotFoundException e){
            // setting missing: treat the pattern lock as disabled
        }

        return patternEnabled;
    }

    public boolean isDeviceLockEnabled() {
        boolean screenLockEnabled = false;

        // From API 23 the keyguard's device-secure check decides; earlier versions accept either
        // the pattern setting or a secure keyguard.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            screenLockEnabled = isDeviceSecure();
        }
        else {
            screenLockEnabled =  isLockPatternEnabled() || isKeyguardSecure();
        }

        return screenLockEnabled;
    }

    private void onLoginClick(View v){
    	// Any exception from validation or from starting the request is logged and shown in an
    	// error dialog, so the click does not crash the app.
    	try {
            attemptLogin();
        } catch (Exception e) {
			String message  = e.getMessage();
			Logger.logError(message);
			ErrorDialog.showError(this, e.getMessage(), getString(R.string.error), () -> Logger.logError("Dialog closed"));
        }
    }

    private void attemptLogin(){
        // All whitespace is removed from the username, so " ab c " is sent as "abc" and a name
        // made only of spaces counts as empty; the password is taken exactly as typed.
        String user = ((EditText) findViewById(R.id.input_username)).getText().toString().replaceAll("\\s", "");
        String pass = ((EditText) findViewById(R.id.input_password)).getText().toString();

        // The username is checked first, so when both fields are empty only the username message
        // appears.
        if (isEmpty(user) || isEmpty(pass)){
          if (isEmpty(user)) ErrorDialog.showErrorById(this, R.string.empty_username, R.string.warning, null);
          else if (isEmpty(pass)) ErrorDialog.showErrorById(this, R.string.empty_password, R.string.warning, null);
        }
        else {
            // The shared progress dialog is closed in onSuccess or onError.
            progressDialog.showProgress(LoginActivity.this);
            new ServiceLauncher().login(user, pass, context);
        }
    }

    @Override
    public void onSuccess() {
	    // An answer that arrives after the activity is destroyed is ignored.
	    if (isDestroyed()){
		    return;
	    }

	    progressDialog.dismissProgress();

        try
        {
            String uName = ((EditText) findViewById(R.id.input_username)).getText().toString();
            String pass = ((EditText) findViewById(R.id.input_password)).getText().toString();
            User user = User.Get();

            CheckBox checkBox = findViewById(R.id.chbx_remember_me);

            // When checked, both name and password are saved. When unchecked, a saved name that
            // differs from this login clears the stored credentials, while the same name keeps the
            // name with an empty password.
            if(checkBox.isChecked())
            {
                Preferences.setCredentials(uName, pass);
            }
            else
            {
                if(Preferences.getUname() != null) {
                    if (!Preferences.getUname().equals(uName)) {
                        Preferences.clearCredentials();
                    } else {
                        // Not remembered any more: the stored password goes, the name stays.
                        Preferences.setCredentials(uName, "");
                    }
                }
            }

            // The name is stored in every case, so the next start fills it in.
            Preferences.setUname(uName);
            //Defining user Object
            MobilOnayApplication.getInstance().setUser(user);
            AttachmentFiles.deleteOldFiles(context);

            // CLEAR_TOP together with SINGLE_TOP reuses an existing ConfirmationsActivity in the
            // task and removes the activities above it, instead of stacking a new copy. The login
            // screen then finishes, so Back does not return to it.
            startActivity(
                    new Intent(this, ConfirmationsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            );

            finish();
        } catch (Exception e) {
	        Logger.logError(e.getMessage());
	        ErrorDialog.showError(this, e.getMessage(), getString(R.string.error), () -> Logger.logError("login unsuccessful"));
        }
    }

    @Override
    public void onError(String errorMessage) {
	    if (isDestroyed()){
		    return;
	    }

        progressDialog.dismissProgress();
	    Logger.logError(errorMessage);
        ErrorDialog.showError(this, errorMessage, "Uyarı", new ErrorDialog.ErrorListener() {
            @Override
            public void onOk() {
                Logger.logError("Dialog closed");
            }
        });
    }

    private boolean isEmpty(String s){
        // Only the exact empty string counts as empty, so a password of spaces passes.
        return s.equals("");
    }


    //Reads the app version name
    private void readAppVersion() {

        String appVersion = "";

        try {
            PackageInfo pInfo =  getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;
            appVersion = "v" + appVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        context = this;

        // A rooted device gets a warning dialog, but the screen keeps loading and login is still
        // possible.
        if(RootChecker.isRooted()) {

            ErrorDialog.showError(this, getString(R.string.error_root), getString(R.string.warning), new ErrorDialog.ErrorListener() {
                @Override
                public void onOk() {
                    Logger.logError("Rooted");
                }
            });
        }

        readAppVersion();

        PermissionHelper.checkStoragePermissions(this);

        final CheckBox rememberMe = findViewById(R.id.chbx_remember_me);

        ((EditText) findViewById(R.id.input_username)).setText(Preferences.getUname());
        ((EditText) findViewById(R.id.input_password)).setText(Preferences.getPass());

        // Checking remember-me without a screen lock is undone at once, and a warning explains
        // why.
        rememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean screenLockEnabled = isDeviceLockEnabled();
                if(isChecked && !screenLockEnabled) {
                    rememberMe.setChecked(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, R.style.AppCompatAlertDialogStyle);
                    builder.setTitle("Mobil Onay");
                    builder.setMessage(R.string.device_lock_warn);
                    builder.setNegativeButton("Tamam", null);
                    builder.show();
                }
            }
        });

        // Auto-login needs a screen lock and both saved fields non-empty. Ticking the box here
        // passes the listener's lock check, since the lock was just confirmed.
        if(isDeviceLockEnabled() && ((EditText) findViewById(R.id.input_username)).getText().length() > 0 && ((EditText) findViewById(R.id.input_password)).getText().length() > 0)
        {
            ((CheckBox)findViewById(R.id.chbx_remember_me)).setChecked(true);
            attemptLogin();
        }

        Button btnLogin =  findViewById(R.id.btn_login);
        btnLogin.setOnClickListener((View c)-> onLoginClick(c));

        /*QuickStart*/
        if (Preferences.isFirstTime()){
            createShortcut();
            Preferences.markNotFirstTime();
            Intent intent = new Intent(this, ShowCaseActivity.class);
            context.startActivity(intent);
            finish();
        }
    }
}
