/*
 * Shows a one-button error dialog that can be closed only with its OK button, then notifies the
 * ErrorListener if one was given.
 */
package tr.com.ixtenia.mobilonay.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import tr.com.ixtenia.mobilonay.R;

public class ErrorDialog {
    /**
     * Both strings are resolved before showError's try block, so an invalid resource id throws to
     * the caller instead of being swallowed.
     */
    public static void showErrorById(Context context, int messageId, int titleId, ErrorListener listener) {
        showError(context, context.getString(messageId), context.getString(titleId), listener);
    }

    public static void showError(final Context context, String message, String title, final ErrorListener listener) {
        // Any failure while building or showing the dialog is printed and swallowed, and the
        // listener is never called. One example is a window token error when the context's
        // activity has finished.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setCancelable(false);
            builder.setMessage(message);
            builder.setPositiveButton(context.getString(R.string.dialog_error_btn), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onOk();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ErrorListener {
        void onOk();
    }
}
