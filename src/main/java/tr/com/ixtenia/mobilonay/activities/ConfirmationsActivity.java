/*
 * Main screen after login. A bottom navigation bar swaps the pending request list, past demands
 * and settings fragments into one container, starting with the request list. The activity is also
 * the ServiceLauncher callback for loading requests, so onSuccess and onError close the shared
 * progress dialog and refresh whichever fragment is on screen. On creation it starts push
 * registration when no ARN is stored, and on each resume it reloads requests if the application's
 * refresh flag is set.
 */
package tr.com.ixtenia.mobilonay.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import tr.com.ixtenia.mobilonay.MobilOnayApplication;
import tr.com.ixtenia.mobilonay.ProgressDialogManager;
import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.database.DatabaseHelper;
import tr.com.ixtenia.mobilonay.dialogs.Dialogs;
import tr.com.ixtenia.mobilonay.dialogs.ErrorDialog;
import tr.com.ixtenia.mobilonay.fragments.RequestListFragment;
import tr.com.ixtenia.mobilonay.fragments.SettingsFragment;
import tr.com.ixtenia.mobilonay.fragments.pastdemands.PastDemandsFragment;
import tr.com.ixtenia.mobilonay.intentservices.RegistrationIntentService;
import tr.com.ixtenia.mobilonay.intentservices.ServiceLauncher;
import tr.com.ixtenia.mobilonay.util.Logger;
import tr.com.ixtenia.mobilonay.util.Preferences;

public class ConfirmationsActivity extends AppCompatActivity implements ServiceLauncher.ServiceCallback{

    private Context context;
    public RequestListFragment demandListFragment = null;
    public PastDemandsFragment pastDemandsFragment = null;
    public SettingsFragment settingsFragment = null;
    final ProgressDialogManager progressDialog = ProgressDialogManager.getInstance();

    private boolean isGooglePlayAvailable() {
        // Any result other than SUCCESS, including an outdated or disabled Play services install,
        // counts as unavailable.
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        return result == ConnectionResult.SUCCESS;
    }

    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener =
            this::onNavigationItemSelected;

    private boolean onNavigationItemSelected(MenuItem item) {

        // Each tab press builds a new fragment instance and stores it in the matching field, which
        // the service callbacks use later. Returning false for an unknown id leaves the navigation
        // selection unchanged.
        switch (item.getItemId()) {
            case R.id.navigation_demandList:

                demandListFragment = new RequestListFragment();
                showFragment(demandListFragment);
                return true;

            case R.id.navigation_pastDemands:
                pastDemandsFragment = new PastDemandsFragment();
                showFragment(pastDemandsFragment);
                return true;

            case R.id.navigation_settings:
                settingsFragment = new SettingsFragment();
                showFragment(settingsFragment);
                return true;
        }
        return false;
    }

    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes the fragments already in the container, so only one tab's fragment is
        // attached there at a time.
        transaction.replace(R.id.container_fragment, fragment);
        transaction.commit();

    }

	@Override
	public void onSuccess() {
		// The progress dialog is closed before the destroyed check, so it goes away even when the
		// activity is already gone.
		if(progressDialog != null)
		{
			progressDialog.dismissProgress();
		}

		if (isDestroyed()){
			return;
		}

		// The first fragment held by the manager is taken as the visible tab.
		Fragment selectedFragment = getSupportFragmentManager().getFragments().get(0);
		try {
			// For the request list, the pull-to-refresh spinner and the refresh button animation
			// are stopped, then the adapter reloads and the request dates are collected again. Any
			// exception in these steps is logged and swallowed.
			if (selectedFragment instanceof RequestListFragment && demandListFragment != null){
				if(demandListFragment.swipeRefresh != null)
				{
					demandListFragment.swipeRefresh.setRefreshing(false);
					demandListFragment.refreshButton.clearAnimation();
				}
				demandListFragment.reloadAdapter();
				demandListFragment.collectRequestDates();
			}
			else if (selectedFragment instanceof PastDemandsFragment){
				pastDemandsFragment.refreshSelectedTab();
			}
		}
		catch (Exception e){
			if (e.getMessage() != null) {
				Logger.logError(e.getMessage());
			}
		}

	}

	@Override
	public void onError(String errorMessage) {
		if(progressDialog != null)
		{
			progressDialog.dismissProgress();
		}

		if (isDestroyed()){
			return;
		}

		Logger.logError("error while confirming");
		// The list's views are touched only while that fragment is attached; after a tab switch it
		// has been replaced and its views are not on screen.
		if(demandListFragment.isAdded()) {
			demandListFragment.swipeRefresh.setRefreshing(false);
			demandListFragment.refreshButton.clearAnimation();
			demandListFragment.reloadAdapter();
		}
		ErrorDialog.showError(this, errorMessage, "Uyarı", () -> Logger.logError("Dialog closed"));
	}

    @Override
    public void onBackPressed(){
        Dialogs.showConfirmById(context, R.string.exit_confirm_no_reset, "Çıkış",
                new Dialogs.ConfirmListener() {
                    @Override
                    public void onNegative() {
                        Logger.logError("Negative selected");
                    }

                    @Override
                    public void onPositive() {
                        // Confirming exit clears the shared database helper instance before the
                        // screen closes.
                        DatabaseHelper.getInstance().clearInstance();
                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmations);
        context = this;

        // The refresh flag starts cleared, so the first onResume does not trigger a reload.
        MobilOnayApplication.getInstance().setFlagSet(false);

        demandListFragment = new RequestListFragment();
        showFragment(demandListFragment);

        BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        navigation.clearAnimation();
        navigation.setOnNavigationItemSelectedListener(navigationListener);

        Logger.logInfo(Preferences.getToken());

        BroadcastReceiver mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (Preferences.isTokenSent()) {
                    Log.d("LOG", "TRUE SENT TOKEN");
                } else {
                    Log.e("LOG", "ERROR SENT TOKEN");
                }
            }
        };

        // Push registration runs only when no ARN is stored. Without Google Play services a toast
        // warns the user instead and registration is skipped.
        if(Preferences.getArn()== null || Preferences.getArn().isEmpty()) {

            if (isGooglePlayAvailable()) {
                Intent intent = new Intent(this, RegistrationIntentService.class);
                startService(intent);
            } else {
                Toast.makeText(this, getString(R.string.google_account_warning), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        // the list's search is cleared only while the list tab shows: another tab's screen has
        // replaced its fragment, whose text watcher needs it attached
        if (demandListFragment.isAdded()) demandListFragment.searchEdit.setText("");
        // The flag is cleared before the request starts, so each time it is set leads to exactly
        // one reload.
        if (MobilOnayApplication.getInstance().isFlagSet()){
            progressDialog.showProgress(ConfirmationsActivity.this);
            MobilOnayApplication.getInstance().setFlagSet(false);
            new ServiceLauncher().getRequests(context);
        }
        super.onResume();
    }
}
