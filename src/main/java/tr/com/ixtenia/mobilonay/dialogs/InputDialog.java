/*
 * Shows a non-cancelable dialog with a single text field from the dialog_input layout. It hands
 * the typed text to an InputListener on save, or signals cancel. Button colors are set in an
 * OnShowListener because the buttons exist only once the dialog is shown.
 */
package tr.com.ixtenia.mobilonay.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import tr.com.ixtenia.mobilonay.R;

public class InputDialog {
   public static void showInput(final Context context, int titleId, final InputListener listener) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
        // Unlike the other dialogs, this builder gets no style, so it uses the context's default
        // alert dialog theme.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setTitle(titleId);
        final EditText editText = view.findViewById(R.id.ed_input);
        builder.setCancelable(false)
                .setPositiveButton(R.string.save_description, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The text is read when Save is pressed and passed on with no trimming or
                        // empty check. The listener must be non-null, since neither button checks
                        // it.
                        listener.onSave(editText.getText().toString());
                    }
                });
        final android.app.AlertDialog dialog = builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.onCancel();
            }
        }).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }
        });
        dialog.show();
    }

    public interface InputListener {
        void onSave(String description);

        void onCancel();
    }
}
