/*
 * Shows a themed exit dialog that cannot be cancelled by the system; its only text is
 * AppConfig.placeholderText, drawn in AppConfig.titleTypeface. The first show3 call inflates one
 * of two layouts, chosen by AppConfig.packageName, then creates the dialog and keeps it in dialog.
 * Later calls only show that same instance again. A back press closes it and notifies the
 * listener, and dismiss3 closes it from outside.
 */
package app.ads.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ads2.AdDialogTheme;
import app.ads.AdIds;
import app.ads.AdLayouts;
import app.ads.prefs.AppConfig;

public class ExitDialog
{
	public interface ExitListener
	{
		public void dismiss();
	}
	
	public Context context;
	public AlertDialog dialog;
	
	public ExitListener listener;
	
	public ExitDialog(Context context)
	{
		this.context = context;
	}
	
	public void dismiss3()
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}
	
	public ExitDialog setListener(ExitListener listener)
	{
		this.listener = listener;
		return this;
	}
	
	public ExitDialog show3()
	{
		try
		{
			// On reuse, the view, text and key listener set up on the first call stay as they
			// were, so later changes to AppConfig are not picked up.
			if (dialog != null)
			{
				dialog.show();
				return this;
			}
			
			AlertDialog.Builder adb2 = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				adb2 = new AlertDialog.Builder(context, AdDialogTheme.styleRes);
			}
			
			LayoutInflater inflater = LayoutInflater.from(context);
			
			View view;
			
			if (!TextUtils.isEmpty(AppConfig.packageName) && AppConfig.packageName.equals("videoeditor.videomaker.slideshow.fotoplay"))
			{
				view = inflater.inflate(AdLayouts.exitDialogAlt, null);
			}
			else
			{
				view = inflater.inflate(AdLayouts.exitDialog, null);
			}
			
			TextView title = view.findViewById(AdIds.exitMessage);
			
			title.setTypeface(AppConfig.titleTypeface);
			title.setText(AppConfig.placeholderText);
			
			adb2.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
				{
					// A held back key sends repeated key-downs with a repeat count above zero;
					// these are ignored, so the action does not run again for each repeat.
					if (keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
					{
						if (listener != null)
						{
							dialog.dismiss();
							listener.dismiss();
						}
						// Returning true consumes the key, so with no listener set a back press
						// leaves the dialog open.
						return true;
					}
					else
					{
						return false; // 默认返回 false
					}
				}
			});
			
			adb2.setCancelable(false);
			dialog = adb2.create();
			dialog.show();
			// AlertDialog installs its own layout when it is first shown, so the custom view is
			// set after show() to replace it rather than be overwritten.
			dialog.getWindow().setContentView(view);
		}
		catch(Exception e)
		{
			// A failure while building is only logged and this is still returned, so callers
			// cannot tell whether the dialog appeared.
			e.printStackTrace();
		}
		
		return this;
	}
	
}
