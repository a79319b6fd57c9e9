/*
 * Shows a progress dialog whose message is the "text" string from the fragment arguments. Touches
 * outside it do not dismiss it, and both show overrides only pass through to DialogFragment.
 */
package app.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;

import app.core.StyleRes;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class LoadingDialogFragment extends androidx.fragment.app.DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		
		String full_tip = arguments.getString("text");
		
		ProgressDialog dialog = new ProgressDialog(getActivity(), StyleRes.progressDialogTheme);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			// A dim amount of 0 leaves the screen behind the dialog undimmed.
			dialog.getWindow().setDimAmount(0.0f);
		}
		
		dialog.setMessage(full_tip);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		return super.show(transaction, tag);
	}

}
