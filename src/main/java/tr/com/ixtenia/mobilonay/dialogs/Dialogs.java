/*
 * Shows a two-button confirmation dialog and reports the choice through ConfirmListener.
 * showConfirmById resolves the message from a resource and passes zero for both buttons, so the
 * default labels apply. Button and message styling is applied in an OnShowListener because those
 * views are not available until the dialog is shown.
 */
package tr.com.ixtenia.mobilonay.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.TextView;

import tr.com.ixtenia.mobilonay.R;

public class Dialogs {

    public static void showConfirmById(final Context context, int msgId, final String title, final ConfirmListener listener) {
        showConfirm(context, context.getString(msgId), title, 0, 0, listener);
    }

    /**
     * Zero for either button id selects its default label, since zero is never a valid resource
     * id. The listener must be non-null because both buttons call it without a check. The dialog
     * stays cancelable, so back or an outside tap closes it with neither callback.
     */
    public static void showConfirm(final Context context, String msg, final String title, int btnPositive, int btnNegative, final ConfirmListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(msg);
        if (btnNegative == 0) btnNegative = R.string.dialog_confirm_btn_negative;
        if (btnPositive == 0) btnPositive = R.string.dialog_confirm_btn_positive;
        builder.setPositiveButton(btnPositive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPositive();
            }
        });

        final AlertDialog dialog = builder.setNegativeButton(btnNegative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onNegative();
            }
        }).create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Colors both buttons, then sets the message to 14sp with 5dp extra line spacing
                // (10px at density 2.0) and a 1.2 multiplier.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                ((TextView) dialog.findViewById(android.R.id.message)).setTextSize(14);
                ((TextView) dialog.findViewById(android.R.id.message)).setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                ((TextView) dialog.findViewById(android.R.id.message)).setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()),
                        1.2f);
            }
        });
        dialog.show();
    }


    public interface ConfirmListener {
        void onPositive();

        void onNegative();
    }
}
