/*
 * Keeps one progress dialog at a time for the whole app through a lazily created shared instance.
 * showProgress builds a non-cancelable, untitled dialog with a transparent background from the
 * custom_progress layout, and dismissProgress closes it.
 */
package tr.com.ixtenia.mobilonay;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public class ProgressDialogManager {

	private Dialog dialog;

	public static ProgressDialogManager instance;

	public static ProgressDialogManager getInstance()
	{
		if(instance == null)
		{
			instance = new ProgressDialogManager();
		}
		return instance;
	}

	public void dismissProgress()
	{
		if(dialog != null)
		{
			dialog.dismiss();
			// Clearing the reference makes a second dismiss call do nothing.
			dialog = null;
		}
	}

	public void showProgress(Activity activity)
	{
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.custom_progress, null,false);
		dialog = new Dialog(activity);

		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(view);
		dialog.show();
	}
}
