/*
 * Lets the user create or edit an attorney record made of a receiver email and a start and end
 * date. When started with extras it runs in edit mode and fills the fields from the serialized
 * Attorney; without extras it creates a new record. After a confirm dialog it shows the shared
 * progress dialog and calls ServiceLauncher. The result comes back through onSuccess, which closes
 * the screen, or onError, which shows the message.
 */
package tr.com.ixtenia.mobilonay.activities;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import tr.com.ixtenia.mobilonay.MobilOnayApplication;
import tr.com.ixtenia.mobilonay.ProgressDialogManager;
import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.dialogs.DatePickerFragment;
import tr.com.ixtenia.mobilonay.dialogs.Dialogs;
import tr.com.ixtenia.mobilonay.dialogs.ErrorDialog;
import tr.com.ixtenia.mobilonay.intentservices.ServiceLauncher;
import tr.com.ixtenia.mobilonay.model.Attorney.Attorney;
import tr.com.ixtenia.mobilonay.model.Attorney.AttorneyDTO;
import tr.com.ixtenia.mobilonay.model.User;
import tr.com.ixtenia.mobilonay.util.DateFormatter;
import tr.com.ixtenia.mobilonay.util.Logger;

public class AttorneyActivity extends AppCompatActivity implements ServiceLauncher.ServiceCallback {
	final ProgressDialogManager progressDialog = ProgressDialogManager.getInstance();
	private Attorney attorney = null;
	private boolean editMode = false;
	private EditText startDateInput;
	private EditText endDateInput;
	private EditText emailInput;

	@Override
	public void onSuccess() {
		// The service answer can arrive after the activity is gone; in that case dismissing the
		// dialog and finishing are skipped.
		if (isDestroyed()){
			return;
		}

		progressDialog.dismissProgress();
		finish();
	}

	@Override
	public void onError(String errorMessage) {
		if (isDestroyed()){
			return;
		}

		progressDialog.dismissProgress();
		ErrorDialog.showError(this, errorMessage, "Uyarı", new ErrorDialog.ErrorListener() {
			@Override
			public void onOk() {
				Logger.logError("Dialog closed");
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attorney);

		startDateInput = findViewById(R.id.start_date_edittext);
		// With no input type and no focus the keyboard never opens, so the date can only be set
		// through the picker that the click listener below opens.
		startDateInput.setInputType(InputType.TYPE_NULL);
		startDateInput.setFocusable(false);

		endDateInput = findViewById(R.id.end_date_edittext);
		endDateInput.setInputType(InputType.TYPE_NULL);
		endDateInput.setFocusable(false);

		emailInput  = findViewById(R.id.email_edittext);

		Bundle extras = getIntent().getExtras();
		// Any extras at all switch to edit mode. The Attorney extra is then expected to be
		// present, because its dates are read right away.
		if (extras != null) {
			editMode = true;
			attorney = (Attorney) extras.getSerializable("Attorney");
			String startDate = DateFormatter.formatDate(this.attorney.getStartDate());
			startDateInput.setText(startDate);
			String endDate = DateFormatter.formatDate(this.attorney.getEndDate());
			endDateInput.setText(endDate);
			emailInput.setText(attorney.getReceiverEmail());
		}

		startDateInput.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The picker starts on the date parsed from the field's current text, and the
				// chosen date string replaces that text.
				DatePickerFragment datePickerFragment = new DatePickerFragment(DateFormatter.parseDate(startDateInput.getText().toString()), new DatePickerFragment.DateSelectedListener() {
					@Override
					public void onDateSelected(String date) {
						startDateInput.setText(date);
					}
				});
				datePickerFragment.show(getFragmentManager(), "datePicker");
			}
		});

		endDateInput.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				DatePickerFragment datePickerFragment = new DatePickerFragment(DateFormatter.parseDate(endDateInput.getText().toString()), new DatePickerFragment.DateSelectedListener() {
					@Override
					public void onDateSelected(String date) {
						endDateInput.setText(date);
					}
				});
				datePickerFragment.show(getFragmentManager(), "datePicker");
			}
		});

		Button attornButton = findViewById(R.id.btn_save_Attorney);
		attornButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view)
			{
				// All three fields must be non-empty; otherwise an error dialog asks the user to
				// fill them and nothing is sent.
				if(!emailInput.getText().toString().isEmpty() && !startDateInput.getText().toString().isEmpty() && !endDateInput.getText().toString().isEmpty())
				{
					Dialogs.showConfirmById(AttorneyActivity.this, R.string.attorney_warning_message, "Uyarı",
							new Dialogs.ConfirmListener() {
								@Override
								public void onNegative() {
									Logger.logError("Negative selected");
								}

								@Override
								public void onPositive() {

									// The progress dialog stays up until onSuccess or onError
									// dismisses it.
									progressDialog.showProgress(AttorneyActivity.this);
									if(!editMode)
									{
										try
										{
											User user = User.Get();
											// Dates are converted from the display form to the
											// server form, and the current user's email is passed
											// as the second argument after the receiver email.
											AttorneyDTO attorneyDTO = new AttorneyDTO(emailInput.getText().toString(), user.geteMail(), false, DateFormatter.toServerDate(startDateInput.getText().toString()), DateFormatter.toServerDate(endDateInput.getText().toString()));
											new ServiceLauncher().createAttorney(attorneyDTO, AttorneyActivity.this);
										}catch (Exception er){
											// Errors while building or sending the create request
											// are only logged.
											String message  = er.getMessage();
											Logger.logError(message);
										}
									}
									else
									{
										// The field values are written onto the object returned by
										// Attorney.fill(), which is then sent as an update.
										attorney = Attorney.fill();
										attorney.setReceiverEmail(emailInput.getText().toString());
										attorney .setStartDate(DateFormatter.toServerDate(startDateInput.getText().toString()));
										attorney .setEndDate(DateFormatter.toServerDate(endDateInput.getText().toString()));
										new ServiceLauncher().updateAttorney(attorney, AttorneyActivity.this);
									}
								}
							});
				}
				else {
					ErrorDialog.showError(AttorneyActivity.this, MobilOnayApplication.getInstance().getString(R.string.fill_empty_fields),
							"Uyarı", new ErrorDialog.ErrorListener() {
								@Override
								public void onOk() {
									Logger.logError("Dialog closed");
								}
							});
				}

			}
		});
	}
}
