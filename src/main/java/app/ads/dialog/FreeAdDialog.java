/*
 * Shows a themed offer dialog with accept and close buttons, gated by a count stored under FreeAD
 * in the AD preferences store. Each show2 call reads that count and also counts its own calls on
 * this instance. Once the stored count has reached 2, it is reset to 0 when more than a day has
 * passed since FreeADTime. On the third call, while the count read is below 2, no dialog appears
 * and onSkip fires instead. Otherwise the dialog is built once, cached in dialog, and shown again
 * on later calls.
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
import app.logging.Logger;

public class FreeAdDialog
{
	public interface AdListener2
	{
		public void onAccept();
		public void onSkip();
		public void dismiss();
	}
	
	public Context context;
	public AlertDialog dialog;
	
	public AdListener2 listener;
	/**
	 * Last FreeAD value read from preferences. It is also passed as the default when the key is
	 * absent, which makes that default 0 on the first call.
	 */
	public int freeAdCount;
	/**
	 * Counts show2 calls on this instance; a skip happens only when it equals 3.
	 */
	public int showAttempts = 0;
	
	public FreeAdDialog(Context context)
	{
		this.context = context;
	}
	
	public void dismiss2()
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}
	
	public FreeAdDialog setListener(AdListener2 listener)
	{
		this.listener = listener;
		return this;
	}
	
	public FreeAdDialog show2()
	{
		freeAdCount = (Integer) PrefsUtil.getPreference(context, "AD", "FreeAD", freeAdCount);
		showAttempts ++;
		
		// Check if we should reset free ad count.
		if (freeAdCount >= 2)
		{
			// The default is the current time, so when no time is stored the one-day check below
			// fails and nothing is reset.
			long time = (Long) PrefsUtil.getPreference(context, "AD", "FreeADTime", System.currentTimeMillis());
			
			Logger.log("加载广告失败 " + (System.currentTimeMillis() - 24 * 1000 * 60 * 60) + "，" + time);
			
			// Reset once a day has passed since the stored time.
			if (System.currentTimeMillis() - 24 * 1000 * 60 * 60 > time)
			{
				// 24 * 1000 * 60 * 60 is 86,400,000 ms, which fits in an int. Example: with stored
				// time T and now T + 90,000,000, the left side is T + 3,600,000 > T, so the stored
				// count is reset. The local freeAdCount keeps its old value for the rest of this
				// call, so the skip check below still sees 2.
				PrefsUtil.putPreference(context, "AD", "FreeAD", 0);
			}
		}
		
		// On the third attempt while below the free ad limit, skip the dialog.
		if (freeAdCount < 2 && showAttempts == 3)
		{
			// The skip returns before the cached-dialog check, so even an existing dialog is not
			// shown on that call.
			if (listener != null)
				listener.onSkip();
			return this;
		}
		
		try
		{
			if (dialog != null)
			{
				dialog.show();
				return this;
			}
			
			AlertDialog.Builder adb2 = null;
			if (Build.VERSION.SDK_INT >= 11)
			{
				adb2 = new AlertDialog.Builder(context, AdDialogTheme.styleRes);
			}
			
			LayoutInflater inflater = LayoutInflater.from(context);
			
			View view;
			
			if (!TextUtils.isEmpty(AppConfig.packageName) && AppConfig.packageName.equals("videoeditor.videomaker.slideshow.fotoplay"))
			{
				view = inflater.inflate(AdLayouts.freeAdDialogAlt, null);
				
				TextView title = (TextView) view.findViewById(AdIds.contentText);
				TextView summary = (TextView) view.findViewById(AdIds.extraText);
				TextView cancelText = (TextView) view.findViewById(AdIds.cancelText);
				
				title.setTypeface(AppConfig.titleTypeface);
				summary.setTypeface(AppConfig.bodyTypeface);
				cancelText.setTypeface(AppConfig.bodyTypeface);
				
				title.setText(context.getString(AdStrings.freeAdTitleAlt));
				summary.setText(context.getString(AdStrings.freeAdMessageAlt));
				cancelText.setText(context.getString(AdStrings.cancel));
			}
			else
			{
				view = inflater.inflate(AdLayouts.freeAdDialog, null);
				
				TextView title = (TextView) view.findViewById(AdIds.titleText);
				TextView ok = (TextView) view.findViewById(AdIds.contentText);
				TextView cancelText = (TextView) view.findViewById(AdIds.cancelText);
				
				title.setTypeface(AppConfig.titleTypeface);
				ok.setTypeface(AppConfig.titleTypeface);
				cancelText.setTypeface(AppConfig.titleTypeface);
				
				title.setText(context.getString(AdStrings.freeAdTitle));
				ok.setText(context.getString(AdStrings.freeAdMessage));
				cancelText.setText(context.getString(AdStrings.cancel));
			}
			
			View cross = view.findViewById(AdIds.closeButton);
			View viewTv = view.findViewById(AdIds.acceptButton);
			viewTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Logger.log("点击加载广告");
					if (listener != null)
					{
						// The dialog closes before onAccept runs. With no listener set, the button
						// does nothing at all.
						dialog.dismiss();
						listener.onAccept();
					}
				}
			});
			
			cross.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Close only notifies the listener and leaves the dialog open; the listener
					// can close it through dismiss2.
					if (listener != null)
						listener.dismiss();
				}
			});
			
			adb2.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
				{
					// Acting on the key release alone makes one press fire once, and returning
					// true consumes the key.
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
			
			adb2.setCancelable(false);
			dialog = adb2.create();
			dialog.show();
			// Same order as in ExitDialog: the custom view must be set after show(), or the
			// dialog's own layout would replace it.
			dialog.getWindow().setContentView(view);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return this;
	}
}
