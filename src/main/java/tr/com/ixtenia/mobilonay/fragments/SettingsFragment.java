/*
 * Runs the settings screen. It shows the signed-in user's name and company, a switch kept in
 * Preferences, the app version, and a card for one attorney record with create, edit and delete
 * actions, plus showcase and logout entries. onCreateView inflates the layout and wires every
 * listener. onStart reloads the attorney through Attorney.fill each time the fragment starts and
 * switches between the created area and the arrow. Delete and logout show the shared
 * ProgressDialogManager loader and dismiss it in their callbacks. Logout then clears credentials,
 * the badge and the database instance before opening LoginActivity as a new task.
 */
package tr.com.ixtenia.mobilonay.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import tr.com.ixtenia.mobilonay.MobilOnayApplication;
import tr.com.ixtenia.mobilonay.ProgressDialogManager;
import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.activities.AttorneyActivity;
import tr.com.ixtenia.mobilonay.activities.LoginActivity;
import tr.com.ixtenia.mobilonay.activities.ShowCaseActivity;
import tr.com.ixtenia.mobilonay.dialogs.Dialogs;
import tr.com.ixtenia.mobilonay.dialogs.ErrorDialog;
import tr.com.ixtenia.mobilonay.database.DatabaseHelper;
import tr.com.ixtenia.mobilonay.intentservices.DeleteEndpointService;
import tr.com.ixtenia.mobilonay.intentservices.ServiceLauncher;
import tr.com.ixtenia.mobilonay.model.Attorney.Attorney;
import tr.com.ixtenia.mobilonay.model.User;
import tr.com.ixtenia.mobilonay.network.ApiResultReceiver;
import tr.com.ixtenia.mobilonay.util.BadgeHelper;
import tr.com.ixtenia.mobilonay.util.DateFormatter;
import tr.com.ixtenia.mobilonay.util.Logger;
import tr.com.ixtenia.mobilonay.util.Preferences;

/**
 * The fragment itself serves as a ServiceLauncher.ServiceCallback. Its onSuccess hides the created
 * attorney area, and its onError shows the message in a warning dialog; the delete path passes its
 * own anonymous callback instead.
 */
public class SettingsFragment extends Fragment implements ServiceLauncher.ServiceCallback {

    /**
     * Kept as a field so onStart and the asynchronous callbacks can still look up views after
     * onCreateView has returned.
     */
    private View rootView;
    /**
     * A process-wide singleton, so showProgress here and dismissProgress in any callback act on
     * the same dialog.
     */
    final ProgressDialogManager loader = ProgressDialogManager.getInstance();
    private TextView dateView;
    private TextView receiverView;

    /**
     * Null means no attorney is loaded. onStart sets it from Attorney.fill, a successful delete
     * resets it to null, and the new and edit click handlers read it.
     */
    private Attorney attorney;

    public SettingsFragment() {
    }

    @Override
    public void onSuccess() {
        // A result can arrive after requireActivity() is destroyed. Returning first keeps it from dismissing the
        // loader or touching rootView.
        if (requireActivity().isDestroyed()) {
            return;
        }
        loader.dismissProgress();
        rootView.findViewById(R.id.created_attorney_area).setVisibility(View.GONE);
    }

    @Override
    public void onError(String message) {
        // Same guard as in onSuccess: nothing is shown once requireActivity() is destroyed.
        if (requireActivity().isDestroyed()) return;
        loader.dismissProgress();
        ErrorDialog.showError(requireContext(), message, "Uyarı", () -> Logger.logError("Dialog closed"));
    }

    private void onNewAttorneyClick(View view) {
        // This only opens the creation screen when no attorney is loaded. Once onStart has filled one,
        // taps on the new area do nothing.
        if (attorney == null) {
            Intent intent = new Intent(requireContext(), AttorneyActivity.class);
            requireContext().startActivity(intent);
        }
    }

    private void onEditAttorneyClick(View view) {
        // Unlike the new-attorney path, this sends the loaded attorney under the "Attorney" key so
        // AttorneyActivity can open it for editing.
        Intent intent = new Intent(requireContext(), AttorneyActivity.class);
        intent.putExtra("Attorney", attorney);
        requireContext().startActivity(intent);
    }

    private void onDeleteAttorneyClick(View view) {
        loader.showProgress(requireActivity());
        // The id comes from a fresh Attorney.fill() call, not from the cached attorney field. The
        // anonymous callback does what the fragment's own onSuccess does, and also resets the
        // field.
        new ServiceLauncher().deleteAttorney(Attorney.fill().getAttorneyId(), requireContext(), new ServiceLauncher.ServiceCallback() {
            @Override
            public void onSuccess() {
                // A late result after requireActivity() is destroyed is dropped before the views are touched.
                if (requireActivity().isDestroyed()) return;
                loader.dismissProgress();
                rootView.findViewById(R.id.created_attorney_area).setVisibility(View.GONE);
                // Only a deleted attorney clears the field and shows the arrow.
                attorney = null;
                rootView.findViewById(R.id.attorney_arrow).setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String message) {
                if (requireActivity().isDestroyed()) return;
                loader.dismissProgress();
                ErrorDialog.showError(requireContext(), message, "Uyarı", () -> Logger.logError("Dialog closed"));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // Any exception while reading the user only prints a stack trace, so both text views keep
        // their layout text and the rest of the setup still runs.
        try {
            TextView textViewUsername = rootView.findViewById(R.id.tv_username);
            textViewUsername.setText(User.Get().getFullName());

            TextView textViewCompanyName = rootView.findViewById(R.id.tv_company);
            textViewCompanyName.setText(User.Get().getCompany());
        } catch (Exception e) {
            e.printStackTrace();
        }

        SwitchCompat switchCompat = rootView.findViewById(R.id.sw_enable);
        // The switch starts from the stored value, and every toggle is written straight back
        // through Preferences.setChecked.
        switchCompat.setChecked(Preferences.isChecked());
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> Preferences.setChecked(isChecked));

        showVersionName();

        rootView.findViewById(R.id.delete_attorney_button).setOnClickListener(this::onDeleteAttorneyClick);
        rootView.findViewById(R.id.edit_attorney_view).setOnClickListener(this::onEditAttorneyClick);
        rootView.findViewById(R.id.new_attorney_area).setOnClickListener(this::onNewAttorneyClick);

        // These two views are cached here because onStart fills them on each call.
        dateView = rootView.findViewById(R.id.attorney_date_textview);
        receiverView = rootView.findViewById(R.id.attorney_receiver_textview);

        rootView.findViewById(R.id.showcase_area).setOnClickListener(this::onShowCaseClick);
        rootView.findViewById(R.id.btn_logout).setOnClickListener(this::onLogoutClick);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item acts as back, but the return value is still whatever super.onOptionsItemSelected decides.
        if (item.getItemId() == android.R.id.home)
            requireActivity().onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private void showVersionName() {
        // The label is set only inside the try. If the package lookup throws
        // NameNotFoundException, txt_versionName keeps its layout text. A versionName of "2.4" is
        // shown as "v2.4".
        String version = "";
        try {
            version = "v" + requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0).versionName;
            TextView textView = rootView.findViewById(R.id.txt_versionName);
            textView.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void onLogoutClick(View v) {
        // Only onPositive does any work. onNegative only logs, and the user stays signed in.
        Dialogs.showConfirmById(requireContext(), R.string.exit_confirm, "Çıkış", new Dialogs.ConfirmListener() {
            @Override
            public void onPositive() {
                loader.showProgress(requireActivity());
                Intent mServiceIntent = new Intent(requireContext(), DeleteEndpointService.class);
                // The push endpoint stored in Preferences is handed to DeleteEndpointService under
                // the "endpoint" key.
                mServiceIntent.putExtra("endpoint", Preferences.getArn());
                // The Handler is bound to the thread that runs onPositive, which is where the
                // receiver's callback is delivered.
                ApiResultReceiver mReceiver = new ApiResultReceiver(new Handler());
                mReceiver.setCallback((resultCode, resultData) -> {
                    loader.dismissProgress();
                    // The result code only changes the log line. The logout steps below run
                    // whether or not the endpoint delete returned 200.
                    if (resultCode == 200)
                        Logger.logInfo("Endpoint delete Success");
                    else
                        Logger.logInfo("Endpont delete Failed");

                    // Local state is cleared in this order: stored credentials, the app badge set
                    // to 0, then the database helper instance. Only after that does LoginActivity
                    // start.
                    Preferences.clearCredentials();
                    BadgeHelper.updateBadge(MobilOnayApplication.getInstance().getApplicationContext(), 0);
                    DatabaseHelper.getInstance().clearInstance();
                    Intent intent = new Intent(requireContext(), LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK starts LoginActivity in a fresh task, so
                    // Back cannot return to this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    requireActivity().finish();

                });
                // The receiver travels inside the intent under "RECEIVER", so it has to be
                // attached before startService sends the intent.
                mServiceIntent.putExtra("RECEIVER", mReceiver);
                requireActivity().startService(mServiceIntent);
            }

            @Override
            public void onNegative() {
                Logger.logError("Negative selected");
            }
        });
    }

    private void onShowCaseClick(View v) {
        Intent intent = new Intent(requireContext(), ShowCaseActivity.class);
        // Here "Attorney" carries the boolean true, not an Attorney object as in the edit intent.
        intent.putExtra("Attorney", true);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // If fill throws, the message is logged and attorney keeps its previous value, which
            // the branch below then shows.
            attorney = Attorney.fill();
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }

        if (attorney != null) {
            receiverView.setText(attorney.getReceiverEmail());
            String start = attorney.getStartDate();
            String end = attorney.getEndDate();
            // Both ends are passed through DateFormatter.formatDate and joined with " - ", so
            // formatted dates A and B appear as "A - B".
            dateView.setText(DateFormatter.formatDate(start) + " - " + DateFormatter.formatDate(end));

            // The created area and the arrow are always shown as opposites: a loaded attorney
            // shows the card, and no attorney shows the arrow.
            rootView.findViewById(R.id.created_attorney_area).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.attorney_arrow).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.created_attorney_area).setVisibility(View.GONE);
            rootView.findViewById(R.id.attorney_arrow).setVisibility(View.VISIBLE);

        }
    }
}
