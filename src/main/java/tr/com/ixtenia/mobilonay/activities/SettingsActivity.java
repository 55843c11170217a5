/*
 * Settings screen that shows the signed-in user, a notification-style switch, a summary of any
 * attorney delegation, and a logout flow. onCreate fills the name and company, and it binds the
 * switch to Preferences so that each toggle is saved at once. onStart reloads the attorney on
 * every visit and shows either the summary area or the arrow. Logout asks for confirmation, then
 * starts DeleteEndpointService with the stored endpoint and an ApiResultReceiver. Whatever result
 * code comes back, the receiver wipes local credentials, the badge and the database, and opens
 * LoginActivity in a new task. onSuccess and onError are the ServiceLauncher callbacks, and both
 * ignore results that arrive after destruction.
 */
package tr.com.ixtenia.mobilonay.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import tr.com.ixtenia.mobilonay.MobilOnayApplication;
import tr.com.ixtenia.mobilonay.ProgressDialogManager;
import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.database.DatabaseHelper;
import tr.com.ixtenia.mobilonay.dialogs.Dialogs;
import tr.com.ixtenia.mobilonay.dialogs.ErrorDialog;
import tr.com.ixtenia.mobilonay.intentservices.DeleteEndpointService;
import tr.com.ixtenia.mobilonay.intentservices.ServiceLauncher;
import tr.com.ixtenia.mobilonay.model.Attorney.Attorney;
import tr.com.ixtenia.mobilonay.model.User;
import tr.com.ixtenia.mobilonay.network.ApiResultReceiver;
import tr.com.ixtenia.mobilonay.util.BadgeHelper;
import tr.com.ixtenia.mobilonay.util.DateFormatter;
import tr.com.ixtenia.mobilonay.util.Logger;
import tr.com.ixtenia.mobilonay.util.Preferences;

public class SettingsActivity extends AppCompatActivity implements ServiceLauncher.ServiceCallback {
    private TextView dateRangeView;
    private TextView emailView;
    /**
     * Same object as this. It is kept for the confirm dialog.
     */
    private Context context;
    final ProgressDialogManager loadingDialog = ProgressDialogManager.getInstance();
    /**
     * Reloaded in each onStart. If it is null, the screen shows the create arrow instead of the
     * summary.
     */
    private Attorney attorney;

    private void onLogoutClicked(View view) {
        // onNegative only logs, so cancelling leaves the session untouched.
        Dialogs.showConfirmById(this.context, R.string.exit_confirm, "Çıkış", new Dialogs.ConfirmListener() {
            @Override
            public void onPositive() {
                loadingDialog.showProgress(SettingsActivity.this);
                Intent intent = new Intent(SettingsActivity.this, DeleteEndpointService.class);
                // The endpoint is read here, before clearCredentials runs in the result callback.
                intent.putExtra("endpoint", Preferences.getArn());
                // A Handler made with no arguments binds to the calling thread's looper, so
                // onResult runs on that thread.
                ApiResultReceiver apiResultReceiver = new ApiResultReceiver(new Handler());
                apiResultReceiver.setCallback(new ApiResultReceiver.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Bundle resultData) {
                        loadingDialog.dismissProgress();
                        // Only code 200 counts as a successful delete. Both branches still go on
                        // to sign out locally, so a failed server delete never blocks logout.
                        if (resultCode == 200) {
                            Logger.logInfo("Endpoint delete Success");
                        } else {
                            Logger.logInfo("Endpont delete Failed");
                        }
                        // Local state is wiped before LoginActivity starts: credentials first,
                        // then the badge count is set to 0, then the database instance is cleared.
                        Preferences.clearCredentials();
                        // The application context is used because this activity finishes right
                        // after.
                        BadgeHelper.updateBadge(MobilOnayApplication.getInstance().getApplicationContext(), 0);
                        DatabaseHelper.getInstance().clearInstance();
                        Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                        // Login opens in a fresh task, and Back cannot return to signed-in screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
                // The receiver already has its callback set when it travels with the intent, so
                // the service's result reaches the code above.
                intent.putExtra("RECEIVER", apiResultReceiver);
                startService(intent);
            }

            @Override
            public void onNegative() {
                Logger.logError("Negative selected");
            }
        });
    }

    @Override
    public void onSuccess() {
        // Once destroyed, the result is dropped.
        if (!isDestroyed()) {
            this.loadingDialog.dismissProgress();
            // Hides the attorney summary after a successful call. onStart may show it again on the
            // next visit.
            findViewById(R.id.created_attorney_area).setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String message) {
        // Same guard as onSuccess: no dialog is dismissed and no error is shown once the activity
        // is destroyed.
        if (!isDestroyed()) {
            this.loadingDialog.dismissProgress();
            ErrorDialog.showError(this, message, "Uyarı", new ErrorDialog.ErrorListener() {
                @Override
                public void onOk() {
                    Logger.logError("Dialog closed");
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);
        this.context = this;
        this.emailView = findViewById(R.id.attorney_receiver_textview);
        this.dateRangeView = findViewById(R.id.attorney_date_textview);
        // If User.Get() throws, the error is printed and the rest of setup still runs, so the
        // switch and logout keep working.
        try {
            ((TextView) findViewById(R.id.tv_username)).setText(User.Get().getFullName());
            ((TextView) findViewById(R.id.tv_company)).setText(User.Get().getCompany());
        } catch (Exception e) {
            e.printStackTrace();
        }
        SwitchCompat switchCompat = findViewById(R.id.sw_enable);
        // The switch starts from the stored value, and each change is written back at once with no
        // separate save step.
        switchCompat.setChecked(Preferences.isChecked());
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setChecked(isChecked);
            }
        });
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLogoutClicked(view);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If fill throws, the error is logged and attorney keeps whatever an earlier onStart
        // loaded.
        try {
            this.attorney = Attorney.fill();
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
        if (this.attorney != null) {
            this.emailView.setText(this.attorney.getReceiverEmail());
            String startDate = this.attorney.getStartDate();
            String endDate = this.attorney.getEndDate();
            // Each end of the range is formatted on its own and the two are joined with " - ".
            this.dateRangeView.setText(DateFormatter.formatDate(startDate) + " - " + DateFormatter.formatDate(endDate));
            // With an attorney the summary shows and the arrow hides; without one, the reverse.
            findViewById(R.id.created_attorney_area).setVisibility(View.VISIBLE);
            findViewById(R.id.attorney_arrow).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.created_attorney_area).setVisibility(View.GONE);
        findViewById(R.id.attorney_arrow).setVisibility(View.VISIBLE);
    }
}
