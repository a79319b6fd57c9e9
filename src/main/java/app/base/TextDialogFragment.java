/*
 * Hosts a LoadingDialog showing the "text" argument and tells one registered caller, once, when
 * the fragment's dialog is dismissed.
 */
package app.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class TextDialogFragment extends androidx.fragment.app.DialogFragment {
	public DismissListener dismissListener_;
	public LoadingDialog dialog;

	public void setDismissListener(DismissListener dismissListener) {
		dismissListener_ = dismissListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		
		// A missing "text" key yields an empty message rather than null.
		String full_tip = arguments.getString("text", "");
		
		dialog = new LoadingDialog(getActivity(), full_tip);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			dialog.getWindow().setDimAmount(0.0f);
		}
		
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The listener is cleared right after firing, so it runs at most once per registration and
		// the fragment stops holding it; the dialog field is dropped too.
		if (dismissListener_ != null) {
			dismissListener_.onDismiss();
		}
		dismissListener_ = null;
		this.dialog = null;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		return super.show(transaction, tag);
	}

	public interface DismissListener {
		public void onDismiss();
	}
}
