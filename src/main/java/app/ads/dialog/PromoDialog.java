/*
 * Shows a themed promotion dialog and records each first build in the AD preferences store that
 * FreeAdDialog reads. The first show4 call reads FreeAD and builds one of two layouts, chosen by
 * AppConfig.packageName. It then calls onAccept and stores FreeAD plus one, with the current time
 * as FreeADTime, before showing the dialog. Later calls on the same instance only show the cached
 * dialog, so they neither call onAccept nor raise the count.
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
import app.ads.AdStrings;
import app.ads.prefs.AppConfig;
import app.ads.prefs.PrefsUtil;

public class PromoDialog
{
	public interface PromoListener
	{
		public void onAccept();
		public void dismiss();
	}
	
	public Context context;
	public AlertDialog dialog;
	
	public PromoListener listener;
	/**
	 * Copy of the stored FreeAD value, read once on the first build with 0 as the default.
	 */
	public int freeAdCount;
	
	public PromoDialog(Context context)
	{
		this.context = context;
	}
	
	public void dismiss4()
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}
	
	public PromoDialog setListener(PromoListener listener)
	{
		this.listener = listener;
		return this;
	}
	
	public PromoDialog show4()
	{
		try
		{
			if (dialog != null)
			{
				dialog.show();
				return this;
			}
			
			freeAdCount = (Integer)PrefsUtil.getPreference(context, "AD", "FreeAD", 0);
			
			AlertDialog.Builder adb2 = null;
			if (Build.VERSION.SDK_INT >= 11)
			{
				adb2 = new AlertDialog.Builder(context, AdDialogTheme.styleRes);
			}
			
			LayoutInflater inflater = LayoutInflater.from(context);
			
			View view;
			
			if (!TextUtils.isEmpty(AppConfig.packageName) && AppConfig.packageName.equals("videoeditor.videomaker.slideshow.fotoplay"))
			{
				view = inflater.inflate(AdLayouts.promoDialogAlt, null);
				
				TextView title = (TextView) view.findViewById(AdIds.titleText);
				TextView body = (TextView) view.findViewById(AdIds.contentText);
				
				title.setTypeface(AppConfig.titleTypeface);
				body.setTypeface(AppConfig.bodyTypeface);
				
				title.setText(context.getString(AdStrings.promoTitle));
				body.setText(context.getString(AdStrings.promoMessage));
			}
			else
			{
				view = inflater.inflate(AdLayouts.promoDialog, null);
				
				TextView title = (TextView) view.findViewById(AdIds.titleText);
				TextView body = (TextView) view.findViewById(AdIds.contentText);
				TextView rate = (TextView) view.findViewById(AdIds.extraText);
				
				title.setTypeface(AppConfig.titleTypeface);
				body.setTypeface(AppConfig.bodyTypeface);
				rate.setTypeface(AppConfig.titleTypeface);
				
				title.setText(context.getString(AdStrings.promoTitle));
				body.setText(context.getString(AdStrings.promoMessage));
				rate.setText(context.getString(AdStrings.promoAction));
				
				// Only the default layout has this action button. It closes the dialog and calls
				// dismiss, not onAccept.
				view.findViewById(AdIds.actionButton).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (listener != null)
						{
							dialog.dismiss();
							listener.dismiss();
						}
					}
				});
			}
			
			View cross = view.findViewById(AdIds.closeButton);
			
			cross.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null)
					{
						dialog.dismiss();
						listener.dismiss();
					}
				}
			});
			
			adb2.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
				{
					// A back release notifies the listener but leaves the dialog open, unlike the
					// close button.
					if (keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_UP)
					{
						if (listener != null)
							listener.dismiss();
						return true;
					}
					else
					{
						return false; // 默认返回 false
					}
				}
			});
			
			// onAccept fires while the dialog is still being built, before it is shown and before
			// any user input.
			if (listener != null)
				listener.onAccept();
			
			// Example: a stored FreeAD of 1 becomes 2 and FreeADTime becomes now. FreeAdDialog
			// then sees the limit reached and resets the count to 0 only once a day has passed.
			freeAdCount ++;
			PrefsUtil.putPreference(context, "AD", "FreeAD", freeAdCount);
			PrefsUtil.putPreference(context, "AD", "FreeADTime", System.currentTimeMillis());
			
			adb2.setCancelable(false);
			dialog = adb2.create();
			dialog.show();
			dialog.getWindow().setContentView(view);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return this;
	}
	
}
