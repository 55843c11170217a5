package tr.com.ixtenia.mobilonay.dialogs;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public DatePickerDialog datePickerDialog;
    public Date date;
    private DateSelectedListener listener;

    // The system uses this one when it recreates the dialog, e.g. after a rotation; the listener
    // given before is gone then, so a date picked in it is not passed on.
    public DatePickerFragment() {
    }

    @SuppressLint("ValidFragment")
    public DatePickerFragment(Date date, DateSelectedListener listener) {
        this.listener = listener;
        if (date != null) this.date = date;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (date == null) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
        } else {
            // Start the picker at the given date
            datePickerDialog = new DatePickerDialog(getActivity(), this, date.getYear() + 1900, date.getMonth(), date.getDate());
        }
        // Use the hosting activity as listener when it implements the callback
        if (getActivity() instanceof DateSelectedListener) {
            // An implementing activity replaces the listener passed to the constructor.
            listener = (DateSelectedListener) getActivity();
        }
        return datePickerDialog;
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        String year_ = String.valueOf(year);
        String month_ = "0";
        // DatePicker months are zero-based, so month + 1 gives 1 to 12. Month 8 becomes "09".
        // Month 9 becomes "10" through the ternary, which avoids "010".
        if (month < 10) {
            month_ = month + 1 == 10 ? String.valueOf(month + 1) : month_ + String.valueOf(month + 1);
        } else {
            month_ = String.valueOf(month + 1);
        }

        String day_ = String.valueOf(day);
        // A day of 5 becomes "05".
        if (day < 10) {   //Padding the date if its single digit
            day_ = "0" + day_;
        }
        // The result is dd-MM-yyyy. For example, day 5, month 2, year 2024 gives "05-03-2024".
        if (listener != null) listener.onDateSelected(day_ + "-" + month_ + "-" + year_);
    }

    public interface DateSelectedListener {
        /**
         * Callback method to be invoked when some date has been selected
         * @param selectedDate - String represents a selected date (format of date: dd-MM-yyyy)
         */
        void onDateSelected(String selectedDate);
    }

}
