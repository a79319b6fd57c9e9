/*
 * A RelativeLayout that inflates the input bar layout into itself and sets up its title, subtitle,
 * text field, send label and close icon with the app's fonts and strings. The close icon and text
 * field are kept in fields for callers, while the send view is looked up again on each getsendbt
 * call.
 */
package app.video.speed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util3.AppConfig;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.StringRes;

public class InputBarView extends RelativeLayout {
    public ImageView close;
    public EditText editText;

    public InputBarView(Context context) {
        super(context);
        initViews();
    }

    public final void initViews() {
        // Inflates with the application context and attaches to this view, so the children are
        // then found through findViewById on this layout.
        LayoutInflater.from(AppConfig.appContext).inflate(LayoutRes.inputBar, this, true);
        TextView titleView =   findViewById(IdRes.tvTitle);
        titleView.setTypeface(AppConfig.fontSerif);
        titleView.setText(AppConfig.appContext.getText(StringRes.inputTitle));
        TextView subtitleView =   findViewById(IdRes.tvSubtitle);
        subtitleView.setTypeface(AppConfig.fontDefault);
        subtitleView.setText(AppConfig.appContext.getText(StringRes.inputSubtitle));
        editText = findViewById(IdRes.etInput);
        editText.setTypeface(AppConfig.fontDefault);
        editText.setHint(AppConfig.appContext.getString(StringRes.inputHint));
        TextView sendView =   findViewById(IdRes.tvSend);
        sendView.setTypeface(AppConfig.fontSerif);
        // setText with a resource id resolves the string itself, whereas the other labels fetch
        // their text first.
        sendView.setText(StringRes.send);
        close = findViewById(IdRes.ivClose);
    }


    public ImageView getClose() {
        return close;
    }

    public EditText getEt() {
        if (editText == null) {
            editText = findViewById(IdRes.etInput);
        }
        return editText;
    }

    public View getsendbt() {
        return findViewById(IdRes.tvSend);
    }

}
